package com.alvalix.fawkes.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.StreamItemActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.api.stream.models.DisplayWhenModel
import com.alvalix.fawkes.api.stream.models.StreamDocument
import com.alvalix.fawkes.core.CoachmarkManager
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.GooglePlacesDetailsFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.core.StreamCaptureIconListener
import com.alvalix.fawkes.dagger.components.StreamItemComponent
import com.alvalix.fawkes.databinding.FragmentStreamItemBinding
import com.alvalix.fawkes.utils.GooglePlaceType
import com.alvalix.fawkes.utils.fillOutUrlTemplate
import com.alvalix.fawkes.utils.toCloudinaryUrl
import com.alvalix.fawkes.utils.WhenItemFormatter
import com.alvalix.fawkes.utils.extensions.setURIWithGifSupport
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.StreamItemViewModel
import com.google.android.gms.location.places.Place
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import javax.inject.Inject
import timber.log.Timber

/**
 * A simple [Fragment] subclass to display the details of an expanded stream item.
 */
class StreamItemFragment : GooglePlacesDetailsFragment() {

    /**
     * The uid of the specific stream event being displayed
     */
    private lateinit var streamItemId: String

    /**
     * An optional from location string parameter.
     */
    private var fromLocation: String? = null

    /**
     * Flag to track if we already updated the google places information pane.
     */
    private var updatedGooglePlacesInformationPane = false

    @Inject
    internal lateinit var viewModel: StreamItemViewModel

    @Inject
    internal lateinit var whenItemFormatter: WhenItemFormatter

    @Inject
    internal lateinit var coachmarkManager: CoachmarkManager

    /**
     * Our data-binding object
     */
    internal lateinit var binding: FragmentStreamItemBinding

    /**
     * Our FAB Button listener
     */
    internal lateinit var streamCaptureIconListener: StreamCaptureIconListener

    /**
     * Whether the small FAB uses the alternate icon.
     */
    var shouldUseAlternateSmallFABIcon = false

    /**
     * The list of views representing the price levels for google places items.
     */
    private lateinit var priceLevels: Array<ImageView>

    override fun viewModel(): StreamItemViewModel {
        return this.viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The stream item id is required: newInstance always puts it, and a fragment created
        // without it fails here instead of loading nothing.
        streamItemId = arguments?.getString(Constants.EXTRA_STREAM_EVENT_ID) ?: throw IllegalArgumentException("Required value was null.")
        fromLocation = arguments?.getString(Constants.EXTRA_FROM_LOCATION)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The host activity must implement StreamCaptureIconListener. Any other host is logged
            // and the cast failure is rethrown, so attaching fails.
            streamCaptureIconListener = context as StreamCaptureIconListener
        } catch (t: Throwable) {
            Timber.e(t, "[USER_REGISTRATION] Error onAttach")
            throw t
        }

    }

    /**
     * If there is a google places item available for this profile, then update the information pane.
     */
    private fun maybeUpdateGooglePlacesInformationPane() {
        try {
            val whereItemProviderId = viewModel.streamItem?.whereItem?.providerId
            val whereItemProviderType = viewModel.streamItem?.whereItem?.providerType
            val diditItemProviderId = viewModel.streamItem?.diditItem?.locationProviderId?.providerId
            val diditItemProviderType = viewModel.streamItem?.diditItem?.locationProviderId?.providerType
            val connectItemProviderId = viewModel.streamItem?.connectItem?.locationProviderId?.providerId
            val connectItemProviderType = viewModel.streamItem?.connectItem?.locationProviderId?.providerType


            // The where item is checked first, then the didit item, then the connect item. Type
            // and id each take the first non-null value on their own.
            val providerType = whereItemProviderType ?: diditItemProviderType ?: connectItemProviderType
            val providerId = whereItemProviderId ?: diditItemProviderId ?: connectItemProviderId

            // only fetch the place details once, and only for google places locations
            if (!updatedGooglePlacesInformationPane) {
                if (viewModel.streamItem != null) {
                    if (providerType == "google_places" && providerId != null && providerId.isNotEmpty()) {
                        // The flag is set before the fetch starts, so later stream emissions never
                        // trigger a second fetch, even if this one never completes.
                        updatedGooglePlacesInformationPane = true

                        // go fetch the place details
                        setGooglePlaceIdAndFetchPlaceDetails(providerId)
                    }
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[DISCOVERY] Error updating the google places information UI")
        }
    }

    override fun onPlaceDetailsFetched(place: Place) {
        // use the place details to update the price level icons and rating
        updateGooglePlacesInformationPane(place)
    }

    /**
     * Use the place details to update the price level icons and rating on the UI
     */
    private fun updateGooglePlacesInformationPane(place: Place) {
        try {

            val rating = place.rating
            viewModel.placeRating = rating

            val priceLevel = place.priceLevel
            // Only the first place type is used. An unknown type leaves the view model's placeType
            // unchanged.
            val type = place.placeTypes.firstOrNull()
            val phoneNumber = place.phoneNumber?.toString()?.trim()
            val website = place.websiteUri?.toString()?.trim()
            val combinedPhoneNumberAndWebsite = combinePhoneNumberAndWebsite(phoneNumber, website)

            viewModel.combinedPhoneNumberAndWebsite = combinedPhoneNumberAndWebsite

            updatePriceLevel(priceLevel)

            if (type != null) {
                val gpType = GooglePlaceType.fromTypeCode(type)
                if (gpType != GooglePlaceType.TYPE_UNKNOWN) {
                    viewModel.placeType = gpType.humanReadableString
                }
            }

            Timber.d("[DISCOVERY] Rating: ${viewModel.placeRating} priceLevel: $priceLevel type: $type")

        } catch (t: Throwable) {
            Timber.e(t, "[DISCOVERY] Error updating the google places information pane")
        }
    }

    /**
     * If we have a phone number and a website, string them together with a separator.
     */
    private fun combinePhoneNumberAndWebsite(phoneNumber: String?, website: String?): String? {
        val phoneNumberNotNull = phoneNumber?.trim() ?: ""
        val websiteNotNull = website?.trim() ?: ""

        return if (phoneNumberNotNull.isNotEmpty() && websiteNotNull.isNotEmpty()) {
            val trimThreshold = 50
            // The 3 is the length of " | ". A 20-char website and a 14-char phone give 20 + 3 + 14
            // = 37, which is under 50, so the result is "site | phone" on one line. At 50 or more,
            // the two are split by a blank line.
            val combinedString = if (websiteNotNull.length + 3 + phoneNumberNotNull.length < trimThreshold) "$websiteNotNull | $phoneNumberNotNull" else "$websiteNotNull\n\n$phoneNumberNotNull"

            combinedString.trim()
        } else if (websiteNotNull.isNotEmpty()) {
            websiteNotNull.trim()
        } else if (phoneNumberNotNull.isNotEmpty()) {
            phoneNumberNotNull.trim()
        } else {
            // Null is returned only when both values are null or blank after trimming.
            return null
        }
    }

    /**
     * Given a price level, update the icons on screen to match.
     */
    private fun updatePriceLevel(priceLevel: Int) {
        // Levels outside 1..4 return early, so the icons keep their current visibility.
        if (priceLevel < 1 || priceLevel > 4) {
            return
        }

        try {
            (1..priceLevel).forEach { priceLevels[it - 1].visibility = View.VISIBLE }
            ((priceLevel + 1)..4).forEach { priceLevels[it - 1].visibility = View.GONE }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHERE] Error updating the price level for a place: $t")
        }

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        // do the real binding now
        binding = FragmentStreamItemBinding.inflate(inflater, container, false)

        // The MapView needs its lifecycle calls forwarded by hand. It is created here with no
        // saved state, and the later callbacks pass on pause, save, destroy and low memory.
        binding.map?.onCreate(null)
        // The map is display-only, so it does not react to taps.
        binding.map?.isClickable = false

        binding.handler = Handler()

        // The order matters: updatePriceLevel reads slot n - 1 as the icon for price level n.
        priceLevels = arrayOf(binding.iconPriceLevel1, binding.iconPriceLevel2, binding.iconPriceLevel3, binding.iconPriceLevel4)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        binding.map?.onResume()

        maybeUseAlternateFabIcon()

        // track the screen view
        trackAnalyticsEvents()
    }

    /**
     * Try to switch the small FAB icon based on the listener's configuration.
     */
    private fun maybeUseAlternateFabIcon() {
        try {
            // The listener is read again on every resume, so the icon follows the listener's
            // current setting.
            shouldUseAlternateSmallFABIcon = streamCaptureIconListener.shouldUseAlternateFABIcon
            if (shouldUseAlternateSmallFABIcon) {
                binding.fab.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fab_capture_small_plus))
            } else {
                binding.fab.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fab_capture_small))
            }
        } catch (t: Throwable) {
            Timber.e(t, "[LEANPLUM] Error on maybeUseAlternateSmallFabIcon")
        }
    }

    /**
     * Track the screen state and screen view analytics for this screen.
     */
    private fun trackAnalyticsEvents() {
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.PROFILE))
        AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(AnalyticsEvent.ScreenViewed.ScreenName.PROFILE))
    }

    override fun onPause() {
        super.onPause()
        binding.map?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        binding.map?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.map?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.map?.onLowMemory()
    }

    /**
     * Injection only happens when the host is a StreamItemActivity with a component. Otherwise
     * viewModel stays uninitialized and the access below throws. The binding must already be
     * inflated, because binding.viewModel is set next.
     */
    override fun onInjectDependencies() {

        // configure our dagger dependencies
        val component: StreamItemComponent? = (context as? StreamItemActivity)?.component
        component?.inject(this)

        // attach our view model to the UI
        binding.viewModel = viewModel

        // download the item model now
        viewModel.getStreamItem(streamItemId)

    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // watch for the stream event from the backend
        viewModel.streamItemObservable.bindToLifecycle(this)
                .subscribeWithNamedParams(onError = { Timber.d("[RX] The streamItemObservable stream was terminated exceptionally") },
                        onNext = { streamDocument ->
                            Timber.d("[DISCOVERY] Stream item loaded: $streamDocument")

                            updateUI(streamDocument)
                            trackExpandedViewAnalyticsEvent(streamDocument)

                            binding.fab?.let { fab ->
                                context?.let { ctx ->
                                    coachmarkManager.maybeShowTapStreamCaptureButtonTooltip(ctx, fab)
                                }
                            }

                        })

    }

    /**
     * Track the appropriate analytics for when a user views an expanded stream item.
     */
    private fun trackExpandedViewAnalyticsEvent(streamDocument: StreamDocument) {
        try {
            val displayReason = AnalyticsEvent.ParamDisplayReason.fromBackendType(streamDocument.itemReason)
            // When the document has no stream id, analytics receives "-1".
            val streamId = streamDocument.streamId ?: "-1"
            val fromLocationParam = AnalyticsEvent.ParamFromLocation.fromValue(fromLocation)

            AnalyticsManager.trackEvent(AnalyticsEvent.StreamExpandedViewViewed(fromLocationParam, displayReason, streamId))

        } catch (t: Throwable) {
            Timber.e(t, "[DISCOVERY] Error on trackExpandedViewAnalyticsEvent")
        }
    }

    /**
     * Update the views on the UI to match the data in the stream document specified.
     */
    private fun updateUI(streamDocument: StreamDocument) {
        try {
            // update the attribution image view
            binding.influencerPhoto.setImageURI(streamDocument?.displayModel?.attribution?.pictureUrl)

            // update the cover photo
            updateCoverPhoto(streamDocument)

            // update the map
            maybeUpdateMapLocation(streamDocument)

            // The stream item is read from the view model here, not from streamDocument. The
            // once-only flag keeps repeated emissions from refetching.
            maybeUpdateGooglePlacesInformationPane()

            val whenData: DisplayWhenModel? = streamDocument.displayModel?.when_
            binding?.lblWhen?.text = whenItemFormatter?.toDisplayStringWithoutLineBreaksAndSometimeHeader(whenData)

        } catch (t: Throwable) {
            Timber.e(t, "[DISCOVERY] Error updating the UI")
        }
    }

    /**
     * If the stream event had a geopoint available, then now is the time to update the
     * map view.
     */
    private fun maybeUpdateMapLocation(streamDocument: StreamDocument) {
        // Both coordinates must be present. If either is missing, the map keeps its current
        // visibility.
        val lat: Double? = streamDocument?.displayModel?.geoPoint?.lat
        val lon: Double? = streamDocument?.displayModel?.geoPoint?.lon

        if (lat != null && lon != null) {
            updateMapLocation(lat, lon)
        }
    }

    /**
     * Actually move camera to the location specified and set the zoom to a reasonable default.
     */
    private fun updateMapLocation(lat: Double, lng: Double) {
        try {
            val mapView = binding.map
            // The callback runs once the map is ready, which may be after this method returns. The
            // map and its container only become visible if the setup inside succeeds.
            mapView?.getMapAsync { googleMap ->
                try {
                    googleMap.uiSettings.isMapToolbarEnabled = false

                    val userCityCoordinates = LatLng(lat, lng)
                    Timber.d("[DISCOVERY] Setting the camera to lat: $lat lon: $lng")

                    val mapMarker = MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_waypoint)).position(LatLng(lat, lng))
                    googleMap.addMarker(mapMarker)

                    // setup the street zoom level
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userCityCoordinates,
                            Constants.MAPS_STREET_ZOOM_LEVEL))

                    // These become visible only after the camera move is issued, so a map with no
                    // location stays hidden.
                    binding.mapContainer?.visibility = View.VISIBLE
                    binding.mapDivider?.visibility = View.VISIBLE
                    mapView.visibility = View.VISIBLE

                    Timber.d("[DISCOVERY] Map view is now visible")

                } catch (t: Throwable) {
                    Timber.d(t, "[UserProfileFragment] Map styling error")
                }
            }

        } catch (t: Throwable) {
            Timber.e(t, "[PROFILE_FRAGMENT] Error updating the map view to show the user location")
        }
    }

    /**
     * Given a stream document, update the current cover photo that we use.
     */
    private fun updateCoverPhoto(streamDocument: StreamDocument?) {
        val urlTemplate: String? = streamDocument?.displayModel?.photos?.firstOrNull()?.urlTemplate
        val ctx = context

        // An empty template is treated the same as no photo.
        if (urlTemplate != null && urlTemplate.isNotEmpty()) {
            val photoUrl = urlTemplate.fillOutUrlTemplate()

            binding.coverPhoto.visibility = View.VISIBLE
            binding.coverPhoto.setURIWithGifSupport(photoUrl.toCloudinaryUrl())
            if (ctx != null) {
                // White title text is used over the cover photo. When there is no photo, the title
                // is black instead.
                binding.ideaTitle.setTextColor(ContextCompat.getColor(ctx, R.color.white))
            }

        } else {
            Timber.w("[DISCOVERY] This stream item had no cover photo: $streamDocument")

            // Clearing the URI stops a previously shown photo from staying loaded in the hidden
            // view.
            binding.coverPhoto.setURIWithGifSupport(null)
            binding.coverPhoto.visibility = View.GONE

            if (ctx != null) {
                binding.ideaTitle.setTextColor(ContextCompat.getColor(ctx, R.color.black))
            }
        }
    }

    inner class Handler {
        /**
         * Triggered when the back button has been clicked in the upper left corner.
         */
        fun onBackButtonClicked(v: View) {
            onNavigateBack()
        }

        /**
         * Triggered when the small FAB icon is clicked.
         */
        fun onFABClicked(v: View?) {
            Timber.d("[DISCOVERY] Stream item capture button clicked")

            // track the capture button tap
            trackStreamCaptureTappedAnalyticsEvent()

            // The capture screen receives the same stream item id and the display reason resolved
            // from the loaded item. The reason is resolved even when the item has not loaded yet.
            val streamDocumentId = streamItemId
            val ctx = context
            val streamItem = viewModel.streamItem
            val displayReason = AnalyticsEvent.ParamDisplayReason.fromBackendType(streamItem?.itemReason).value

            Timber.d("[DISCOVERY] Display reason: $displayReason")
            Timber.d("[DISCOVERY] Context: $ctx")

            val extras = Bundle()
            extras.putString(Constants.EXTRA_STREAM_EVENT_ID, streamDocumentId)
            extras.putString(Constants.EXTRA_DISPLAY_REASON, displayReason)

            // tell the listener to leave this activity and go to a new one
            (ctx as? OnNavigateToListener)?.onNavigateToActivity(StreamItemActivity.StreamItemActivityType.CAPTURE, extras)

            // Once the capture button has been tapped, its tooltip is marked skipped so it is not
            // offered again.
            if (ctx != null) {
                coachmarkManager.removeAll(ctx)
                coachmarkManager.skipTapStreamCaptureButtonTooltip(ctx)
            }
        }

        private fun trackStreamCaptureTappedAnalyticsEvent() {
            val streamItem = viewModel.streamItem
            val displayReason = AnalyticsEvent.ParamDisplayReason.fromBackendType(streamItem?.itemReason)
            // "-1" stands in for a missing stream id, the same as in the expanded-view event.
            val streamId = viewModel.streamItem?.streamId ?: "-1"

            AnalyticsManager.trackEvent(AnalyticsEvent.StreamCaptureTapped(AnalyticsEvent.ParamFromLocation.EXPANDED_VIEW, displayReason, streamId))

        }
    }

    companion object {
        fun newInstance(streamItemId: String, fromLocation: String?) =
                try {
                    StreamItemFragment().apply {
                        arguments = Bundle().apply {
                            // The from-location key is left out when the value is null, so
                            // onCreate reads it back as null.
                            if (fromLocation != null) {
                                putString(Constants.EXTRA_FROM_LOCATION, fromLocation)
                            }

                            // This key must always be set, because onCreate throws without it.
                            putString(Constants.EXTRA_STREAM_EVENT_ID, streamItemId)
                        }
                    }
                } catch (t: Throwable) {
                    Timber.e(t, " [DISCOVERY] Error creating a StreamItemFragment")
                    throw t
                }
    }
}
