/*
 * Subclasses supply only a layout resource. onCreateView inflates it with attach set to false,
 * because the fragment manager adds the returned view to the container itself.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * Inflates the layout that the subclass names in getLayoutId().
 */
abstract class Base2Fragment : Fragment() {

    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }
}
