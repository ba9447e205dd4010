package com.dalviVia.myapplication.Fragments.OuterFragments

/**
 * Interstitial ad unit id, visible only inside this module.
 */
internal val mInterstitialAdUnitId2 = "ca-app-pub-3940256099942544/1033173712"
