/*
 * Shows another user's profile (name, picture, address and a map of their city) and lets the
 * viewer block, unblock, report or start a plan with them. The user id travels from newInstance
 * through the fragment arguments into onCreate, then onto the injected view model in
 * onInjectDependencies. Each onResume asks the view model to reload the profile. Each Person the
 * view model emits goes through setProfileVariables and updateMapLocation. Block and unblock first
 * open a confirmation dialog, whose callback onActionConfirmed leads to the private methods that
 * call the view model. MapView lifecycle calls are forwarded by hand from the fragment's own
 * callbacks.
 */
package com.alvalix.fawkes.fragments

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.UserProfileActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentThirdPartyUserProfileBinding
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.ProfileOverflowActionsDialogFragment
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.instabug.library.IBGInvocationMode
import com.instabug.library.Instabug
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import io.swagger.client.model.Person

import timber.log.Timber

import javax.inject.Inject

class ThirdPartyUserProfileFragment : CoreFragment(), ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener,
    ProfileOverflowActionsDialogFragment.ProfileOverflowActionsDialogFragmentListener {

    internal lateinit var binding: FragmentThirdPartyUserProfileBinding

    @Inject
    internal lateinit var viewModel: ThirdPartyUserProfileViewModel

    override fun viewModel() = viewModel

    /**
     * Stays -1 when the arguments lack the id, and blockUser and unblockUser do nothing but log
     * while it is negative.
     */
    private var userId: Long = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing arguments bundle or a missing key throws here. The catch only logs it, so the
        // fragment is still created, with userId left at -1.
        try {
            val args = requireNotNull(arguments)
            check(args.containsKey(Constants.EXTRA_USER_ID))
            userId = args.getLong(Constants.EXTRA_USER_ID)
        } catch (t: Throwable) {
            Timber.e(t, "[USER_PROFILE] Error creating a ThirdPartyUserProfileFragment")
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_third_party_user_profile, container, false)
        // Lets RecyclerView skip re-measuring itself when the adapter contents change.
        binding.eventsList.setHasFixedSize(true)

        val view = binding.root

        binding.eventsList.layoutManager = LinearLayoutManager(activity)

        binding.handler = Handler()

        // MapView must get onCreate before anything else. Passing null means no saved map state is
        // restored.
        binding.mapUserCity?.onCreate(null)
        binding.mapUserCity?.isClickable = false
        binding.mapUserCity?.getMapAsync { map ->
            map.uiSettings.isMapToolbarEnabled = false

            // Styling failures are only logged at debug level, and the map keeps its default look.
            try {
                // Customise the styling of the base map using a JSON object defined in a raw resource file.
                val success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_json))

                if (success) {
                    Timber.d("[THIRD PARTY PROFILE] Map styled successfully")
                }
            } catch (t: Throwable) {
                Timber.d(t, "[THIRD PARTY PROFILE] Map styling error")
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to this screen counts as another profile view.
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.PROFILE))
        AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(AnalyticsEvent.ScreenViewed.ScreenName.PROFILE))

        binding.mapUserCity?.onResume()

        // Reloads the profile on every resume, so edits made elsewhere show when the user returns.
        viewModel.getUserProfileDetailsFromApi(null)
    }

    override fun onPause() {
        super.onPause()

        binding.mapUserCity?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // The map is destroyed before super, while binding still refers to the live views.
        binding.mapUserCity?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Passes the system's low-memory signal on so the MapView can release what it holds.
        binding.mapUserCity?.onLowMemory()
    }

    private fun updateMapLocation(person: Person) {
        try {
            Timber.d("[PROFILE_FRAGMENT] Updating the location of the user in the map view")

            // The try covers only the getMapAsync call; the lambda runs later, once the map is
            // ready.
            binding.mapUserCity?.getMapAsync { map ->

                val lat = person.location?.geoPoint?.lat?.toDouble()
                val lng = person.location?.geoPoint?.lng?.toDouble()

                //Only update map if we have latitude and longitude from user
                if (lat != null && lng != null) {

                    val userCityCoordinates = LatLng(lat, lng)

                    // For zooming automatically to the user's city
                    val cameraPosition = CameraUpdateFactory.newLatLngZoom(userCityCoordinates, Constants.MAPS_CITY_ZOOM_LEVEL)
                    // moveCamera jumps to the city at once, with no animation.
                    map.moveCamera(cameraPosition)
                }
            }

        } catch (t: Throwable) {
            Timber.e(t, "[PROFILE_FRAGMENT] Error updating the map view to show the user location")
        }
    }

    /** Injects dependencies and hands the user id and the view model on. */
    override fun onInjectDependencies() {
        // inject dependencies
        val activity = context as? UserProfileActivity
        // Injection happens only when the host is UserProfileActivity. The lines below read both
        // viewModel and binding, so this needs injection done and the layout already inflated.
        activity?.component?.inject(this)

        // set the userId on the viewModel
        viewModel.userId = userId

        // bind the viewModel to the XML layout
        binding.viewModel = viewModel
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // bindToLifecycle ends the subscription with the fragment, and each emitted Person
        // refreshes the text views and the map.
        with(viewModel) {

            // get user details
            userProfileDetailsObservable
                .bindToLifecycle(this@ThirdPartyUserProfileFragment)
                .subscribeWithNamedParams(
                    onNext = { person ->
                        setProfileVariables(person)
                        updateMapLocation(person)
                    })
        }
    }

    private fun setProfileVariables(person: Person) {

        val name = person.name?.trim() ?: ""
        val surname = person.surname?.trim() ?: ""

        binding.userPicture.setImageURI(person.pictureUrl)
        // A person counts as a guest when platform is null or empty and registered is false. For
        // example, platform "" with registered false is a guest, and registered true never is.
        val isGuest = person.platform.isNullOrEmpty() && !person.registered
        val lat = person.location?.geoPoint?.lat
        val lng = person.location?.geoPoint?.lng
        val address = person.location?.address

        // Same both-coordinates rule as updateMapLocation, so the map is shown only when it can be
        // centred.
        if (lat != null && lng != null) {
            binding.mapUserCity?.visibility = View.VISIBLE
        } else {
            binding.mapUserCity?.visibility = View.GONE
        }

        if (isGuest) {
            binding.createPlanWithFriend.visibility = View.GONE
            val phoneDirectory = viewModel.userDirectory

            // For guests the name field is looked up as a normalized phone number in the local
            // directory. A match named "Ana" with a null surname gives "Ana " and then "Ana" after
            // trim. No match gives " ", which trims to "" and shows Constants.GUEST.
            if (name.isNotEmpty()) {
                val phoneUser = phoneDirectory.getUserByNormalizedPhoneNumber(name)
                var guestName = phoneUser?.name ?: ""
                guestName += " " + (phoneUser?.surname ?: "")
                guestName = guestName.trim()

                if(guestName.isEmpty()){
                    binding.userName.text = Constants.GUEST
                }else{
                    binding.userName.text = guestName
                }
            } else {
                binding.userName.text = Constants.GUEST
            }
        } else {
            binding.userName.text = resources.getString(R.string.user_name_text, name, surname)
            // Blocked users get no create-plan button. For others, the button text includes their
            // first name.
            if(!viewModel.isUserBlocked){
                binding.createPlanWithFriend.visibility = View.VISIBLE
                binding.createPlanWithFriend.text = resources.getString(R.string.create_plan_with_friend, name)
            }else{
                binding.createPlanWithFriend.visibility = View.GONE
            }
        }

        // The text is cleared as well as hidden, so an address from an earlier emission does not
        // linger.
        if (!address.isNullOrEmpty()) {
            binding.userAddress.text = address
            binding.userAddress.visibility = View.VISIBLE
        } else {
            binding.userAddress.text = null
            binding.userAddress.visibility = View.GONE
        }
    }

    /**
     * Called from the overflow dialog. If the view is already gone, requireNotNull throws and the
     * catch only logs it. The dialog opens only if withNetworkCheck runs its block.
     */
    override fun onUnblockUser() {
        try {
            with(requireNotNull(view)) {
                withNetworkCheck(this) {
                    ConfirmActionDialogFragment.showWithUnblockUserAction(childFragmentManager)
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[USER_PROFILE] Error unblocking a user")
        }
    }

    private fun unblockUser() {
        try {
            // The confirmation dialog can return after onCreate failed, so the sentinel id is
            // checked before the view model acts.
            if (userId >= 0) {
                viewModel.unblockUser()
            } else {
                throw IllegalStateException(
                    "userId can't be negative"
                )
            }
        } catch (t: Throwable) {
            Timber.e(t, "[USER_PROFILE] Error while blocking a user")
        }
    }

    override fun onBlockUser() {
        try {
            with(requireNotNull(view)) {
                withNetworkCheck(this) {
                    ConfirmActionDialogFragment.showWithBlockUserAction(childFragmentManager)
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[USER_PROFILE] Error blocking a user")
        }
    }

    private fun blockUser() {
        try {
            if (userId >= 0) {
                viewModel.blockUser()
            } else {
                throw IllegalStateException(
                    "userId can't be negative"
                )
            }
        } catch (t: Throwable) {
            Timber.e(t, "[USER_PROFILE] Error while blocking a user")
        }
    }

    override fun onReport() {
        try {
            // The tags are reset first, so the report carries only REPORT_FROM_PROFILE. Nothing
            // happens when Instabug is disabled.
            if (Instabug.isEnabled()) {
                Instabug.resetTags()
                Instabug.addTags(Constants.REPORT_FROM_PROFILE)
                Instabug.invoke(IBGInvocationMode.IBGInvocationModeFeedbackSender)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[THIRD_PARTY_USER_PROFILE_FRAGMENT] Error while launching the Instabug report dialog")
        }
    }

    override fun onActionConfirmed(actionId: Int, passThroughBundle: Bundle?) {
        // Action ids other than block and unblock are ignored.
        when (actionId) {
            ConfirmActionDialogFragment.Action.ACTION_BLOCK_USER -> blockUser()
            ConfirmActionDialogFragment.Action.ACTION_UNBLOCK_USER -> unblockUser()
        }
    }

    /**
     * Set as a data-binding variable in onCreateView, so the layout's click bindings call these
     * methods. It is inner so it can reach the fragment's view model and child fragment manager.
     */
    inner class Handler {
        fun onBackClicked(v: View) {
            onNavigateBack()
        }

        fun onOverflowButtonClicked(v: View) {
            ProfileOverflowActionsDialogFragment.show(childFragmentManager)
        }

        fun onUnblockButtonClicked(v: View) {
            withNetworkCheck(v) {
                ConfirmActionDialogFragment.showWithUnblockUserAction(childFragmentManager)
            }
        }

        fun onCreatePlanWithFriendClicked(v: View) {
            // Reads the person the view model holds. With a null id the click does nothing.
            val contactId = viewModel.person.id
            if (contactId != null) {
                withNetworkCheck{
                    val extras = Bundle()
                    // toInt keeps only the low 32 bits, so 3000000000 arrives as -1294967296.
                    // Navigation happens only if the host implements OnNavigateToListener.
                    extras.putInt(Constants.EXTRA_THIRD_PARTY_USER_ID, contactId.toInt())
                    (context as? OnNavigateToListener)?.onNavigateToActivity(UserProfileActivity.UserProfileActivityType.CAPTURE, extras)
                }
            }
        }
    }

    companion object {
        /**
         * Stores the id under EXTRA_USER_ID, where onCreate reads it back. Keeping it in the
         * arguments means it survives the fragment being recreated by the framework.
         */
        fun newInstance(userId: Long): ThirdPartyUserProfileFragment {
            val args = Bundle()
            try {
                args.putLong(Constants.EXTRA_USER_ID, userId)
            } catch (e: IllegalArgumentException) {
                Timber.e(e, " [ID-ERROR] Id for starting fragment is null")
            }
            val fragment = ThirdPartyUserProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
