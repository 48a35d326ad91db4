/*
 * Provides the login flow's view models. LoginViewModel is built from Gson and session services,
 * and the landing, gate-open and registration view models each receive it as a constructor
 * argument. Because its provider is scoped, all three share one LoginViewModel within a
 * login-scoped component. Only the registration view model also takes an ImageUploader.
 */
package com.alvalix.fawkes.dagger.modules

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.scopes.LoginScope
import com.alvalix.fawkes.utils.ImageUploader
import com.alvalix.fawkes.viewmodels.LandingPageGateOpenViewModel
import com.alvalix.fawkes.viewmodels.LandingPageViewModel
import com.alvalix.fawkes.viewmodels.UserRegistrationViewModel
import com.alvalix.fawkes.viewmodels.toplevel.LoginViewModel
import com.google.gson.Gson

import dagger.Module
import dagger.Provides

@Module
class LoginModule {

  /**
   * Cached per login-scoped component; without the scope each dependent view model would be handed
   * a separate LoginViewModel.
   */
  @LoginScope
  @Provides
  fun provideLoginViewModel(
      gson: Gson, context: Context, userSessionManager: UserSessionManager,
      connectivityNinja: ConnectivityNinja
  ): LoginViewModel {
    return LoginViewModel(gson, context, userSessionManager, connectivityNinja)
  }

  @LoginScope
  @Provides
  fun provideLandingPageViewModel(
      loginViewModel: LoginViewModel,
      dataRepository: DataRepository, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): LandingPageViewModel {
    return LandingPageViewModel(
        loginViewModel, dataRepository, context, userSessionManager, connectivityNinja
    )
  }

  @LoginScope
  @Provides
  fun provideLandingPageGateOpenViewModel(
      loginViewModel: LoginViewModel,
      dataRepository: DataRepository, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): LandingPageGateOpenViewModel {
    return LandingPageGateOpenViewModel(
        loginViewModel, dataRepository, context, userSessionManager, connectivityNinja
    )
  }

  /**
   * Dagger matches on the return type UserRegistrationViewModel, not on this method's name.
   */
  @LoginScope
  @Provides
  fun provideUserRegistrationPageViewModel(
      loginViewModel: LoginViewModel,
      dataRepository: DataRepository,
      imageUploader: ImageUploader, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): UserRegistrationViewModel {
    return UserRegistrationViewModel(
        loginViewModel, dataRepository, imageUploader, context,
        userSessionManager, connectivityNinja
    )
  }

}
