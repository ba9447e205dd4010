/*
 * A closed set of view event kinds, each an empty subclass told apart by its type.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

sealed class ViewsEvents {
    class CLICKED:ViewsEvents()
    class SHOW:ViewsEvents()
    class HIDE:ViewsEvents()
    class LONGPRESS:ViewsEvents()
    class NONE:ViewsEvents()
}
