/*
 * Singleton view model holding the signed-in user's profile, location, token and device fields,
 * which it can restore from a JSON string. deserialize has Gson parse the string into a separate
 * LoginViewModel and then copies each field onto this instance, so this instance's injected
 * collaborators stay in place. The gson field is @Transient, so field-based serializers leave it
 * out.
 */
package com.alvalix.fawkes.viewmodels.toplevel

import android.content.Context

import com.alvalix.fawkes.api.auth.models.GeoPoint
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.google.gson.Gson

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LoginViewModel @Inject constructor(
        @Transient private val gson: Gson,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    var userId: Int? = null
    var userName: String? = null
    var userSurname: String? = null
    var userEmail: String? = null
    var userLocationName: String? = null
    var userAddress: String? = null
    var userLocationCoordinates: GeoPoint? = null
    /**
     * Non-null with a default of false, unlike the nullable fields around it, so a restore without
     * a value cannot leave it null.
     */
    var userRegistered: Boolean = false
    var userPhotoUrl: String? = null
    var accessToken: String? = null
    var accessTokenExpiresIn: Long? = null
    var refreshToken: String? = null
    var deviceId: String? = null
    var linkToken: String? = null
    var userPhoneNumber: String? = null

    // Restores the session fields from a previously serialized instance
    override fun deserialize(viewModelJsonString: String) {
        // Gson builds a new instance rather than filling this one, so each field must be copied by
        // hand below. A field added to the class but not to this list would not be restored. If
        // parsing throws, no field has been changed yet.
        val retainedViewModel = gson.fromJson(viewModelJsonString, LoginViewModel::class.java)

        // Every session field, including userRegistered, linkToken and userPhoneNumber, is
        // copied from the restored instance.
        userId = retainedViewModel.userId
        userName = retainedViewModel.userName
        userSurname = retainedViewModel.userSurname
        userEmail = retainedViewModel.userEmail
        userLocationName = retainedViewModel.userLocationName
        userAddress = retainedViewModel.userAddress
        userLocationCoordinates = retainedViewModel.userLocationCoordinates
        userPhotoUrl = retainedViewModel.userPhotoUrl
        accessToken = retainedViewModel.accessToken
        accessTokenExpiresIn = retainedViewModel.accessTokenExpiresIn
        refreshToken = retainedViewModel.refreshToken
        deviceId = retainedViewModel.deviceId
        userRegistered = retainedViewModel.userRegistered
        linkToken = retainedViewModel.linkToken
        userPhoneNumber = retainedViewModel.userPhoneNumber
    }
}
