/*
 * Sets up the Dagger subgraph for the login flow, built from LoginModule under LoginScope and
 * obtained from BoilerplateComponent's loginComponent. The login activity and its landing,
 * gate-open, waitlist and registration fragments share the objects scoped to LoginScope for one
 * component instance.
 */
package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.LoginActivity
import com.alvalix.fawkes.dagger.modules.LoginModule
import com.alvalix.fawkes.dagger.scopes.LoginScope
import com.alvalix.fawkes.fragments.LandingPageFragment
import com.alvalix.fawkes.fragments.LandingPageGateOpenFragment
import com.alvalix.fawkes.fragments.UserRegistrationFragment
import com.alvalix.fawkes.fragments.WaitlistFragment

import dagger.Subcomponent

/**
 * Method names shouldn't matter here.
 */
@Subcomponent(modules = arrayOf(LoginModule::class))
@LoginScope
interface LoginComponent {
    fun inject(activity: LoginActivity)

    fun inject(fragment: LandingPageFragment)
    fun inject(fragment: WaitlistFragment)
    fun inject(fragment: LandingPageGateOpenFragment)
    fun inject(fragment: UserRegistrationFragment)
}
