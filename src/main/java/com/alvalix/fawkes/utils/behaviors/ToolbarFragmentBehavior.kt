/*
 * Base for the toolbar behaviors: it implements every FragmentBehavior hook as a no-op and holds
 * per-instance toolbar state. That state covers the title, home flags, toolbar, search view and
 * search text stream; subclasses read it when installing a toolbar or fill it while building the
 * menu. The companion object hands out preconfigured variants.
 */
package com.alvalix.fawkes.utils.behaviors

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.core.CoreFragment

import rx.Observable

/**
 * The flag is mutable, and among the subclasses here only the search behavior checks it, inside
 * onViewCreated.
 */
abstract class ToolbarFragmentBehavior(
        var shouldProvideItsOwnToolbar: Boolean = false
) : FragmentBehavior {

    open var displayHomeAsUp: Boolean = false
    open var displayShowHome: Boolean = false
    open var title: String = ""
    /**
     * Filled by the search behavior in onCreateOptionsMenu, so it stays null until the options
     * menu has been created.
     */
    open var searchStreamObservable: Observable<String>? = null
    open var toolbar: Toolbar? = null
    open var searchView: SearchView? = null

    override fun onAttach(fragment: CoreFragment, context: Context?) {

    }

    override fun onCreate(fragment: CoreFragment, savedInstanceState: Bundle?) {

    }

    override fun onCreateView(fragment: CoreFragment, inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

    override fun onViewCreated(fragment: CoreFragment, view: View?, savedInstanceState: Bundle?) {

    }

    override fun onActivityCreated(fragment: CoreFragment, savedInstanceState: Bundle?) {

    }

    override fun onStart(fragment: CoreFragment) {

    }

    override fun onResume(fragment: CoreFragment) {

    }

    override fun onPause(fragment: CoreFragment) {

    }

    override fun onStop(fragment: CoreFragment) {

    }

    override fun onDestroy(fragment: CoreFragment) {

    }

    override fun onCreateOptionsMenu(fragment: CoreFragment, menu: Menu?, inflater: MenuInflater?) {

    }

    override fun onOptionsItemSelected(fragment: CoreFragment, item: MenuItem?): Boolean {
        // False reports the item as not handled by this behavior.
        return false
    }


    companion object {

        /**
         * Each getter builds a new instance on every access, so fragments never share the mutable
         * fields above; read a constant once and keep the result.
         */
        val SEARCH_WITH_OWN_TOOLBAR: ToolbarFragmentBehavior get() {
            return SearchToolbarFragmentBehavior(overrideToolbar = true)
        }

        val SEARCH_WITHOUT_OWN_TOOLBAR: ToolbarFragmentBehavior get() {
            return SearchToolbarFragmentBehavior(overrideToolbar = false)
        }

        val SIMPLE: ToolbarFragmentBehavior get() {
            return SimpleToolbarBehavior()
        }

        val DEFAULT: ToolbarFragmentBehavior get() {
            return DefaultToolbarFragmentBehavior()
        }
    }
}
