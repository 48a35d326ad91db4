/*
 * Installs the layout's generic_toolbar on the fragment once the view exists, applies the
 * inherited title and home flags, and opts the fragment into options menus. It passes false for
 * shouldProvideItsOwnToolbar but never reads that flag, so the toolbar is installed whenever it is
 * found.
 */
package com.alvalix.fawkes.utils.behaviors

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.utils.extensions.setDisplayHomeUpAsEnabled
import com.alvalix.fawkes.utils.extensions.setDisplayShowHomeEnabled
import com.alvalix.fawkes.utils.extensions.setTitle
import com.alvalix.fawkes.utils.extensions.setToolbar

import timber.log.Timber

class SimpleToolbarBehavior : ToolbarFragmentBehavior(shouldProvideItsOwnToolbar = false) {

    override fun onCreate(fragment: CoreFragment, savedInstanceState: Bundle?) {
        fragment.setHasOptionsMenu(true)
    }

    override fun onViewCreated(fragment: CoreFragment, view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(fragment, view, savedInstanceState)

        // Unlike the search behavior, this stores the toolbar it finds in the inherited field, and
        // a missing toolbar is logged as an error.
        toolbar = view?.findViewById(R.id.generic_toolbar) as? Toolbar
        if (toolbar == null) {
            Timber.e("[TOOLBAR] Couldn't find a toolbar to add. Make sure your toolbar id is 'generic_toolbar'")
        } else {
            fragment.setToolbar(toolbar, View.OnClickListener { fragment.onGoBack() })
            // Home flags and title are read only at this point, so they must be set on the
            // behavior before the fragment's view is created.
            fragment.setDisplayShowHomeEnabled(displayShowHome)
            fragment.setDisplayHomeUpAsEnabled(displayHomeAsUp)
            fragment.setTitle(title)
        }
    }
}
