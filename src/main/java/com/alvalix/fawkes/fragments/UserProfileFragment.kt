/*
 * Shows a user's profile: name, picture, city and address text, plus a non-interactive map centred
 * on the user's city. A user id travels from newInstance through the arguments bundle into userId.
 * Every onResume asks the view model to fetch that profile. Each Person the view model emits is
 * written into the bound views and used to move the map camera. The fragment forwards its
 * lifecycle calls to the embedded map view, which needs onCreate first, and the binding's Handler
 * routes back, settings and edit clicks.
 */
package com.alvalix.fawkes.fragments

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.EditUserProfileActivity
import com.alvalix.fawkes.activities.UserProfileActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.dagger.components.UserProfileComponent
import com.alvalix.fawkes.databinding.FragmentUserProfileBinding
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.UserProfileViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import io.swagger.client.model.Person
import javax.inject.Inject
import timber.log.Timber

class UserProfileFragment : CoreFragment() {

    /**
     * Stays null when the fragment was built without an id; the fetch then receives null and
     * editing is disabled.
     */
    private var userId: Int? = null

    override fun viewModel() = viewModel
    @Inject lateinit internal var viewModel: UserProfileViewModel

    internal lateinit var binding: FragmentUserProfileBinding

    companion object {
        fun newInstance(userId: Int?) : UserProfileFragment {
            val fragment = UserProfileFragment()
            val args = Bundle()
            // requireNotNull throws IllegalArgumentException on a null id; catching it leaves the
            // key out of the bundle, which onCreate reads back as null.
            try {
                args.putInt(Constants.EXTRA_USER_ID, requireNotNull(userId))
            } catch (e: IllegalArgumentException) {
                Timber.e(e, " [ID-ERROR] Id for starting fragment is null")
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is absent, so a fragment built without an id keeps userId
        // null instead.
        userId = if (arguments.containsKey(Constants.EXTRA_USER_ID)) arguments.getInt(Constants.EXTRA_USER_ID) else null
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_user_profile, container, false)
        binding.eventsList.setHasFixedSize(true)
        val root = binding.root
        val mLayoutManager = LinearLayoutManager(activity)
        binding.eventsList.layoutManager = mLayoutManager
        binding.handler = Handler()

        // The map view field is nullable, so each forwarded lifecycle call is skipped when it is
        // absent; onCreate gets null rather than the saved state.
        binding.mapUserCity?.onCreate(null)
        binding.mapUserCity?.isClickable = false
        binding.mapUserCity?.getMapAsync {
            it.uiSettings.isMapToolbarEnabled = false
            try {
                // setMapStyle returns false when the style cannot be applied, and loading the raw
                // resource may throw; either way the map keeps its default look.
                val success = it.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_json))
                if (success) {
                    Timber.d("[UserProfileFragment] Map styled successfully")
                }
            } catch (t: Throwable) {
                Timber.d(t, "[UserProfileFragment] Map styling error")
            }
        }
        return root
    }

    override fun onResume() {
        super.onResume()

        // Analytics calls
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.PROFILE))
        AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(AnalyticsEvent.ScreenViewed.ScreenName.PROFILE))

        binding.mapUserCity?.onResume()
        // Runs on every resume, so the profile is fetched again each time the screen comes back.
        viewModel.getUserProfileDetailsFromApi(userId, null)
    }

    override fun onPause() {
        super.onPause()
        binding.mapUserCity?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        binding.mapUserCity?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.mapUserCity?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapUserCity?.onLowMemory()
    }

    override fun onInjectDependencies() {
        // Injection only happens when hosted by UserProfileActivity; viewModel is lateinit, and
        // binding must already exist since it is assigned here.
        val component: UserProfileComponent? = (context as? UserProfileActivity)?.component
        component?.inject(this)
        binding.viewModel = viewModel
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()
        viewModel.userProfileDetailsObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams { person ->
                    setProfileVariables(person)
                    // Each emitted Person updates both the texts and the map; the subscription
                    // ends with the fragment's lifecycle.
                    updateMapLocation(person)
                }
    }

    //NOTE the map is loaded asynchronously using a lazy-load callback
    private fun updateMapLocation(person: Person) {
        try{

            Timber.d("[PROFILE_FRAGMENT] Updating the location of the user in the map view")

            binding.mapUserCity?.getMapAsync {
                // Both coordinates must be present; a location with lat 40.4 and no lng leaves the
                // camera where it was.
                val lat = person.location?.geoPoint?.lat?.toDouble()
                val lon = person.location?.geoPoint?.lng?.toDouble()
                if (null != lat && null != lon) {
                    val userCityCoordinates = LatLng(lat, lon)
                    it.moveCamera(CameraUpdateFactory.newLatLngZoom(userCityCoordinates,
                                                                    Constants.MAPS_CITY_ZOOM_LEVEL))
                }
            }
        }catch (t: Throwable) {
            Timber.e(t, "[PROFILE_FRAGMENT] Error updating the map view to show the user location")
        }

    }

    private fun setProfileVariables(person: Person) {
        // Without this, string concatenation would print the word null for a missing surname.
        val userSurname = if (null != person.surname) {
            person.surname
        } else {
            ""
        }

        binding.userPicture.setImageURI(person.pictureUrl)
        binding.userName.text = person.name + " " + userSurname
        // A missing location sets null text, which TextView shows as empty.
        binding.userCity.text = person.location?.name
        binding.userAddress.text = person.location?.address
    }

    /**
     * Assigned to binding.handler so the layout's click bindings call these methods with the
     * clicked view.
     */
    inner class Handler {
        fun onBackClicked(v: View) {
            onNavigateBack()
        }

        /**
         * Does nothing when the host activity does not implement OnNavigateToListener.
         */
        fun onSettingsButtonClicked(v: View) {
            (activity as? OnNavigateToListener)?.onNavigateToActivity(UserProfileActivity.UserProfileActivityType.SETTINGS)
        }

        fun onEditClicked(v: View) {
            // The edit screen is opened only for a known id.
            if (null != userId) {
                startActivity(EditUserProfileActivity.buildNewInstanceIntent(context, userId!!))
            }
        }
    }
}
