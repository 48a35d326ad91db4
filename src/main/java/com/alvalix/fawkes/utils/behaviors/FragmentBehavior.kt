/*
 * Declares the lifecycle and options-menu hooks that a fragment can hand off to a behavior object.
 * Each hook receives the owning CoreFragment, so an implementation acts on the fragment passed in
 * rather than on one it stores.
 */
package com.alvalix.fawkes.utils.behaviors

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.core.CoreFragment

interface FragmentBehavior {

    fun onAttach(fragment: CoreFragment, context: Context?)

    fun onCreate(fragment: CoreFragment, savedInstanceState: Bundle?)

    /**
     * Implementations may return null, and the base toolbar behavior always does.
     */
    fun onCreateView(fragment: CoreFragment, inflater: LayoutInflater?,
                     container: ViewGroup?, savedInstanceState: Bundle?): View?

    fun onViewCreated(fragment: CoreFragment, view: View?, savedInstanceState: Bundle?)

    fun onActivityCreated(fragment: CoreFragment, savedInstanceState: Bundle?)

    fun onStart(fragment: CoreFragment)

    fun onResume(fragment: CoreFragment)

    fun onPause(fragment: CoreFragment)

    fun onStop(fragment: CoreFragment)

    fun onDestroy(fragment: CoreFragment)

    fun onCreateOptionsMenu(fragment: CoreFragment, menu: Menu?, inflater: MenuInflater?)

    /**
     * Return true when the item was handled; the base toolbar behavior returns false for every
     * item.
     */
    fun onOptionsItemSelected(fragment: CoreFragment, item: MenuItem?): Boolean
}
