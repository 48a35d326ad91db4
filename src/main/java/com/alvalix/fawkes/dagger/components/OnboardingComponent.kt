package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.OnboardingActivity
import com.alvalix.fawkes.dagger.modules.OnboardingModule
import com.alvalix.fawkes.dagger.scopes.OnboardingScope

import dagger.Subcomponent

/**
 * A graph of classes managed by Dagger.
 * A subcomponent, so it can use classes in its parent component (BoilerplateComponent).
 * Method names shouldn't matter here.
 */
@Subcomponent(modules = arrayOf(OnboardingModule::class))
@OnboardingScope
interface OnboardingComponent {
    /**
     * Only the activity is injected from this graph.
     */
    fun inject(activity: OnboardingActivity)
}
