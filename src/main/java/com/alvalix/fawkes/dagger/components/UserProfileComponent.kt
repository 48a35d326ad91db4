/*
 * Dagger subcomponent that injects the user profile activity, both profile fragments and the
 * overflow actions dialog from the user profile scope's bindings.
 */
package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.UserProfileActivity
import com.alvalix.fawkes.dagger.modules.UserProfileModule
import com.alvalix.fawkes.dagger.scopes.UserProfileScope
import com.alvalix.fawkes.dialogfragments.ProfileOverflowActionsDialogFragment
import com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment
import com.alvalix.fawkes.fragments.UserProfileFragment

import dagger.Subcomponent

@UserProfileScope
@Subcomponent(modules = [UserProfileModule::class])
interface UserProfileComponent {

    fun inject(target: UserProfileActivity)

    fun inject(target: UserProfileFragment)

    fun inject(target: ThirdPartyUserProfileFragment)

    /**
     * The dialog sees the same scoped objects as the profile screens only if it is injected from
     * the same component instance.
     */
    fun inject(target: ProfileOverflowActionsDialogFragment)
}
