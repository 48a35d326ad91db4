/*
 * Sets up the Dagger subgraph for editing the user profile, built from EditUserProfileModule under
 * EditUserProfileScope and obtained from BoilerplateComponent; its activity and fragment share the
 * scoped bindings.
 */
package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.EditUserProfileActivity
import com.alvalix.fawkes.dagger.modules.EditUserProfileModule
import com.alvalix.fawkes.dagger.scopes.EditUserProfileScope
import com.alvalix.fawkes.fragments.EditUserProfileFragment

import dagger.Subcomponent

/**
 * Method names shouldn't matter here.
 */
@Subcomponent(modules = arrayOf(EditUserProfileModule::class))
@EditUserProfileScope
interface EditUserProfileComponent {
    fun inject(activity: EditUserProfileActivity)
    fun inject(fragment: EditUserProfileFragment)
}
