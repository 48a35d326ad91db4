/*
 * Declares a Dagger module with no bindings, so including it adds nothing.
 */
package com.alvalix.fawkes.dagger.modules

import dagger.Module

@Module
class OnboardingModule {

}
