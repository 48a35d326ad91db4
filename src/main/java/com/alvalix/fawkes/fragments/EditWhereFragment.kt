/*
 * Shows an event's saved location on an embedded map with a marker. Once the Play Services client
 * connects, it fetches the Google Places rating, price level, address and first photo for the
 * stored place id, and writes them into the view model. onCreate reads the coordinates, place id
 * and name from the arguments and builds the client. onCreateView inflates the layout, gathers the
 * price icons and adds the map. onInjectDependencies then seeds the view model. Place updates from
 * the view model drive the price icons, and the options menu leads to a change-or-remove dialog or
 * to external directions.
 */
package com.alvalix.fawkes.fragments

import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.activities.EditIdeaActivity
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.GoogleApiClientFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.databinding.FragmentEditWhereBinding
import com.alvalix.fawkes.dialogfragments.ChangeOrRemoveLocationDialogFragment
import com.alvalix.fawkes.models.PlaceResult
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.EditWhereViewModel
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.PlacePhotoMetadataBuffer
import com.google.android.gms.location.places.Places
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import javax.inject.Inject

import timber.log.Timber

/**
 * Registers itself as the listener for the client's connection events and for the change-or-remove
 * dialog's two choices.
 */
class EditWhereFragment : GoogleApiClientFragment(),
        ChangeOrRemoveLocationDialogFragment.ChangeOrDeleteLocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Holds the current PlaceResult; the fetch callbacks replace it with copies, and the layout
     * binding reads it after onInjectDependencies.
     */
    @Inject internal lateinit var viewModel: EditWhereViewModel

    private lateinit var binding: FragmentEditWhereBinding

    /**
     * The four price icons, where index i-1 stands for level i; they stay null until onCreateView
     * runs.
     */
    private var priceLevels: Array<ImageView>? = null
    /**
     * This field and the two below come from the arguments in onCreate; they place the map marker
     * and seed the view model's place.
     */
    private var locationPosition: LatLng? = null
    private var placeId: String? = null
    private var placeName: String? = null
    private var eventPictureImageView: ImageView? = null
    /**
     * These one-shot guards are set before each request is sent, so a later reconnect never
     * repeats a fetch, even a failed one.
     */
    private var photosFetchAttempted: Boolean = false
    private var detailsFetchAttempted: Boolean = false

    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.screen_where)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true)

        try {
            // event location details
            arguments.let {
                // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates give
                // LatLng(0.0, 0.0) instead of an error.
                val latitude = it.getDouble(Constants.EXTRA_LATITUDE)
                val longitude = it.getDouble(Constants.EXTRA_LONGITUDE)
                locationPosition = LatLng(latitude, longitude)
                placeId = it.getString(Constants.EXTRA_PLACE_ID)

                // The place name is required; when it is missing, the throw jumps to the catch
                // below, skipping the client setup.
                it.getString(Constants.EXTRA_PLACE_NAME)?.let {
                    placeName = it
                } ?: throw IllegalArgumentException("Required value was null.")

                // init google api client
                val googleApiClient = GoogleApiClient.Builder(context)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Places.GEO_DATA_API)
                        .addApi(Places.PLACE_DETECTION_API)
                        .addApi(LocationServices.API)
                        .build()

                // Kept in the base class field, which the fetch methods pass on to every Places
                // request.
                this.googleApiClient = googleApiClient
            }
        } catch (t: Throwable) {
            // Catches anything thrown in this block and only logs it.
            Timber.e("[SELECT_WHERE] Error creating EditWhereFragment: $t")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {

        // Defaults to false, so the menu without the directions entry is used unless the caller
        // asks for it.
        val showNavigationIcon = arguments.getBoolean(Constants.EXTRA_SHOW_NAVIGATION, false)
        inflater?.inflate(
                if (showNavigationIcon)
                    R.menu.fragment_edit_location_menu_with_show_navigation
                else
                    R.menu.fragment_edit_location_menu_without_show_navigation, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        when (id) {
            // The dialog is shown on the child fragment manager; the user's choice returns through
            // changeLocation or deleteLocation.
            R.id.edit_location -> ChangeOrRemoveLocationDialogFragment
                    .show(fragmentManager = childFragmentManager)
            R.id.get_path -> launchThirdPartyMapView()
        }
        // Returns true for every item, matched or not.
        return true
    }

    // lifecycle

    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // when the place definition comes in, update the UI accordingly
        viewModel.placeObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { Timber.e(it, "[RX] isCollapsedObservable stream terminated abnormally") },
                        onNext = { updatePriceLevel(it) }
                )
    }

    /**
     * Shows the first N icons and hides the rest. For example, priceLevel 2 makes icons 1 and 2
     * VISIBLE and icons 3 and 4 GONE. A level outside 1..4, such as 0, leaves the icons untouched.
     * A null level, or icons not yet created, throws and is only logged.
     */
    private fun updatePriceLevel(placeResult: PlaceResult) {
        try {
            val priceLevel: Int = placeResult.priceLevel ?: throw IllegalArgumentException("Required value was null.")
            val priceLevelIcons: Array<ImageView> = priceLevels ?: throw IllegalArgumentException("Required value was null.")
            if (priceLevel >= 1 && priceLevel <= 4) {
                for (i in 1..priceLevel) priceLevelIcons[i - 1].visibility = VISIBLE
                for (i in priceLevel + 1..4) priceLevelIcons[i - 1].visibility = GONE
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHERE] Error updating the price level for a place: $t")
        }
    }

    override fun onConnected(connectionHint: Bundle?) {
        Timber.d("[SELECT_WHERE] Play Services client connection successful")

        // Both fetch methods read this flag before sending a request.
        isConnected = true
        maybeFetchPlaceDetails()
        maybeFetchPlacePhoto()
    }

    // Places

    private fun maybeFetchPlaceDetails() {

        // Uses the view model's venueId rather than the placeId field; both start from the same
        // argument.
        val placeId = viewModel.place?.venueId

        if (isConnected && !placeId.isNullOrEmpty() && !detailsFetchAttempted) {
            detailsFetchAttempted = true
            Timber.d("[SELECT_WHERE] Fetching details for place with id: $placeId")

            // fetch place details from google places using the places id
            getDetailsForPlace(placeId, googleApiClient, { place ->
                Timber.d("[SELECT_WHERE] Details fetched. Rating: ${place?.rating}. Price level: ${place?.priceLevel}. Address: ${place?.address}")

                // store the details in the viewModel
                if (place != null) viewModel.place = viewModel.place?.copy(
                        rating = place?.rating,
                        priceLevel = place?.priceLevel,
                        address = place?.address.toString())
            })
        }

        // Logged on every call where no id is stored, whether or not a fetch was attempted.
        if (placeId.isNullOrEmpty()) Timber.w("[EDIT_WHERE] No place Id stored for: ${viewModel.place}. Can't fetch details. This might be an old place for which no place id was ever stored on the backend.")
    }

    private fun launchThirdPartyMapView() {
        try {
            // Either coordinate may be null; string templating then writes the text null into the
            // query.
            val longitude: Double? = viewModel.place?.coordinates?.longitude
            val latitude: Double? = viewModel.place?.coordinates?.latitude
            val uri = "http://maps.google.com/maps?f=d&daddr=$latitude,$longitude&dirflg=d&layer=t"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // Pins the intent to the Maps app. If that app is absent, startActivity throws, and
            // the catch shows a toast.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
            startActivity(intent)
        } catch (t: Throwable) {
            showToastShort(getString(R.string.error_no_google_maps))
            Timber.e(t, "[EDIT_WHERE] Couldn't launch google maps to handle the directions request")
        }
    }

    private fun maybeFetchPlacePhoto() {

        val placeId = viewModel.place?.venueId

        if (isConnected && !placeId.isNullOrEmpty() && !photosFetchAttempted) {
            photosFetchAttempted = true

            // fetch the first available photo for this place
            getPhotosForPlace(placeId, googleApiClient, { photos ->

                val photo: Bitmap? = photos.getOrNull(0)
                Timber.d("[SELECT_WHERE] Photos fetched: $photo")

                // store the photo in the viewModel
                viewModel.place = viewModel.place?.copy(
                        photo = photo)

                // update the image in the UI
                if (photo != null) {
                    // The empty-state placeholder is hidden only when a real bitmap arrives.
                    eventPictureImageView?.setImageBitmap(photo)
                    binding.imageViewEventPictureEmptyState.visibility = GONE
                }
            })
        }

        if (placeId.isNullOrEmpty()) Timber.w("[EDIT_WHERE] No place Id stored for: ${viewModel.place}. Can't fetch details. This might be an old place for which no place id was ever stored on the backend.")
    }

    /**
     * Sends the callback null at once for a null id. Otherwise it sends the first Place on
     * success, or null on a failed status, an empty result or an exception. The buffer is released
     * after the callback, so the callback must copy what it needs.
     */
    private fun getDetailsForPlace(placeId: String?,
                                   googleApiClient: GoogleApiClient,
                                   onPlaceReceived: (Place?) -> Unit) {

        if (placeId != null)
            Places.GeoDataApi.getPlaceById(googleApiClient, placeId).setResultCallback({ places ->
                try {
                    if (places.status.isSuccess && places.count > 0) {
                        onPlaceReceived.invoke(places.get(0))
                    } else {
                        onPlaceReceived.invoke(null)
                    }
                } catch (t: Throwable) {
                    Timber.e("[SELECT_WHERE] Error fetching the details for place with id $placeId")
                    onPlaceReceived.invoke(null)
                } finally {
                    places.release()
                }
            })
        else onPlaceReceived.invoke(null)
    }

    private fun getPhotosForPlace(placeId: String?,
                                  googleApiClient: GoogleApiClient,
                                  onPhotosReceived: (List<Bitmap>) -> Unit) {

        // With a null id or a failed status, the callback gets an empty list. On success, a scaled
        // photo for the first metadata entry is requested, and its own callback delivers one
        // bitmap or an empty list. When the place has no photos, only a debug line is logged and
        // the callback is never invoked.
        if (placeId != null)
            Places.GeoDataApi.getPlacePhotos(googleApiClient, placeId).setResultCallback({ photos ->
                if (photos?.status?.isSuccess != true)
                    onPhotosReceived.invoke(emptyList())
                else {
                    var photoMetadataBuffer: PlacePhotoMetadataBuffer? = null
                    try {
                        photoMetadataBuffer = photos.photoMetadata
                        if (photoMetadataBuffer.count > 0) {
                            // getScaledPhoto takes a maximum width and height, here 400 by 400
                            // pixels.
                            photoMetadataBuffer[0]
                                    .getScaledPhoto(googleApiClient, 400, 400)
                                    .setResultCallback({ placePhotoResult ->
                                        if (placePhotoResult?.status?.isSuccess == true) {
                                            onPhotosReceived.invoke(listOf(placePhotoResult.bitmap))
                                        } else {
                                            onPhotosReceived.invoke(emptyList())
                                        }
                                    })
                        } else Timber.d("[SELECT_WHERE] No photos found for place with Id: ${placeId}")
                    } catch (t: Throwable) {
                        Timber.e("[SELECT_WHERE] Error fetching the photos for place with id $placeId")
                        onPhotosReceived.invoke(emptyList())
                    } finally {
                        photoMetadataBuffer?.release()
                    }
                }
            })
        else onPhotosReceived.invoke(emptyList())
    }

    override fun onConnectionSuspended(cause: Int) {
        Timber.w("[SELECT_WHERE] Play Services client connection suspended. Cause: $cause")
        // Clearing the flag stops the fetch methods until onConnected runs again.
        isConnected = false
    }

    // views

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // onInjectDependencies assigns binding.viewModel, so it needs this binding to exist
        // already.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit_where, container, false)
        binding.setHandler(Handler())

        // The order matters: updatePriceLevel shows icon i-1 for level i.
        priceLevels = arrayOf(
                binding.iconPriceLevel1,
                binding.iconPriceLevel2,
                binding.iconPriceLevel3,
                binding.iconPriceLevel4)

        // instantiate the map fragment manually and add it to the map container
        val mapFragment = SupportMapFragment.newInstance()
        // The map is added through a child transaction into the layout's map frame.
        childFragmentManager
                .beginTransaction()
                .add(binding.frameLayoutMap.id, mapFragment)
                .commit()
        // Runs once the map is ready. It adds the waypoint marker and centres the camera at zoom
        // 14 on the argument coordinates; if locationPosition is null, the map gets no marker and
        // the camera does not move.
        mapFragment.getMapAsync({ map ->
            locationPosition?.let { locationPosition ->
                map.addMarker(MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_waypoint))
                        .position(locationPosition))
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(locationPosition, 14f))
            }
        })

        eventPictureImageView = binding.imageViewEventPicture

        return binding.root
    }

    override fun onInjectDependencies() {
        // The Dagger component comes from whichever of the three host activities owns the
        // fragment; any other host is only logged.
        when (context) {
            is EventDetailsActivity -> (context as EventDetailsActivity).component.inject(this)
            is EditIdeaActivity -> (context as EditIdeaActivity).component.inject(this)
            is CaptureActivity -> (context as CaptureActivity).component.inject(this)
            else -> Timber.e("[DAGGER] Don't know how to inject using this: $context")
        }

        binding.viewModel = viewModel

        // set the place in the view model from the fragment arguments
        viewModel.place = PlaceResult(locationPosition, placeName, venueId = placeId)
    }

    override fun viewModel(): ViewModel {
        return viewModel
    }

    // handlers

    inner class Handler {}

    // helpers

    private fun navigateToSelectWhereLandingFragment() {

        try {
            // A null activity throws into the catch below. The host type selects which
            // SELECT_WHERE fragment type to request, and the current arguments are forwarded
            // unchanged.
            when (activity ?: throw IllegalArgumentException()) {

                is CaptureActivity -> (activity as? OnNavigateToListener)?.onNavigateToFragment(
                        fragmentType = CaptureActivity.CreateEventFragmentType.SELECT_WHERE,
                        bundle = arguments)

                is EditIdeaActivity -> (activity as? OnNavigateToListener)?.onNavigateToFragment(
                        fragmentType = EditIdeaActivity.CreateEventFragmentType.SELECT_WHERE,
                        bundle = arguments)

                is EventDetailsActivity -> (activity as? OnNavigateToListener)?.onNavigateToFragment(
                        fragmentType = EventDetailsActivity.EventDetailsFragmentType.SELECT_WHERE,
                        bundle = arguments)

                else -> Timber.e("[SELECT_WHERE] Invalid activity: $activity")
            }
        } catch (t: Throwable) {
            Timber.e("[EDIT_WHERE] Error navigating to the where landing fragment")
        }
    }

    // ChangeOrRemoveLocationDialogFragment.ChangeOrDeleteLocationListener impl

    override fun changeLocation() {
        navigateToSelectWhereLandingFragment()
    }

    override fun deleteLocation() {
        // The view model removes the location before the fragment navigates back.
        viewModel.onRemoveLocation()
        onNavigateBack()
    }

    // static

    companion object {
        /**
         * Copies initParams into a fresh Bundle. A null initParams leaves the arguments empty, so
         * onCreate finds no place name.
         */
        fun newInstance(initParams: Bundle?): EditWhereFragment {
            val fragment = EditWhereFragment()
            val arguments = Bundle()
            // apply initParams if available
            initParams?.let { arguments.putAll(it) }
            fragment.arguments = arguments
            return fragment
        }
    }
}
