/*
 * Adds a collapsible search action to the fragment's toolbar menu and, when built with
 * overrideToolbar true, also installs the layout's toolbar. onCreate opts the fragment into
 * options menus so that onCreateOptionsMenu runs. That method inflates the search menu, exposes
 * the SearchView's text stream through searchStreamObservable and keeps the view in searchView.
 * Opening the search hides the other menu items, and closing it brings them back.
 */
package com.alvalix.fawkes.utils.behaviors

import android.os.Bundle
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.utils.extensions.getTextStream
import com.alvalix.fawkes.utils.extensions.setDisplayHomeUpAsEnabled
import com.alvalix.fawkes.utils.extensions.setDisplayShowHomeEnabled
import com.alvalix.fawkes.utils.extensions.setTitle
import com.alvalix.fawkes.utils.extensions.setToolbar

import timber.log.Timber

class SearchToolbarFragmentBehavior(overrideToolbar: Boolean = false) : ToolbarFragmentBehavior(overrideToolbar) {

    override fun onCreate(fragment: CoreFragment, savedInstanceState: Bundle?) {

        fragment.setHasOptionsMenu(true)

    }

    override fun onViewCreated(fragment: CoreFragment, view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(fragment, view, savedInstanceState)

        // The toolbar is found by the fixed id generic_toolbar and held only in a local, so the
        // inherited toolbar field stays unset.
        val toolbar = view?.findViewById(R.id.generic_toolbar) as? Toolbar?
        if (toolbar == null) {
            Timber.w("[TOOLBAR] Couldn't find a toolbar to add")
        } else {
            // With the flag false, a toolbar that was found is left alone, and only the menu part
            // of this behavior applies.
            if (shouldProvideItsOwnToolbar) {
                fragment.setToolbar(toolbar, View.OnClickListener { fragment.onGoBack() })

                fragment.setDisplayShowHomeEnabled(displayShowHome)
                fragment.setDisplayHomeUpAsEnabled(displayHomeAsUp)
                fragment.setTitle(title)
            }
        }

    }

    override fun onCreateOptionsMenu(fragment: CoreFragment, menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_search, menu)
        val searchView = menu?.findItem(R.id.action_search)?.actionView as? SearchView?

        searchView?.maxWidth = Integer.MAX_VALUE
        searchView?.setIconifiedByDefault(true)
        // Stays null if the menu has no SearchView under action_search, because every step here is
        // null-safe.
        searchStreamObservable = searchView?.getTextStream()

        searchView?.setOnSearchClickListener {
            // For example, a menu with search plus two other items hides those two when search
            // expands; a null menu gives zero iterations.
            for (i in 0 until (menu?.size() ?: 0)) {
                val item = menu?.getItem(i)
                if (item?.itemId != R.id.action_search) {
                    item?.isVisible = false
                }
            }
        }

        searchView?.setOnCloseListener {
            for (i in 0 until (menu?.size() ?: 0)) {
                val item = menu?.getItem(i);
                if (item?.itemId != R.id.action_search) {
                    item?.isVisible = true
                }
            }
            // False lets SearchView continue its default close, which clears the query and
            // collapses it back to the icon.
            return@setOnCloseListener false
        }

        this.searchView = searchView
    }
}
