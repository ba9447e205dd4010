package com.dalviVia.myapplication.Fragments.OuterFragments

/**
 * App id string, visible only inside this module.
 */
internal val MAppUnitId2 = "ca-pub-XXXXXXXXXXXXXXXX"
