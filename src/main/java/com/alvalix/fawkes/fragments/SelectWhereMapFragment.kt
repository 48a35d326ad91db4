package com.alvalix.fawkes.fragments

import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.activities.EditIdeaActivity
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.GoogleApiClientFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.databinding.FragmentSelectWhereMapBinding
import com.alvalix.fawkes.models.PlaceResult
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.SelectWhereMapViewModel
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.PlaceBuffer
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
 * Fragment used to show a selected location on the Map.
 * Used inside the [CaptureActivity], the [EventDetailsActivity] and the [EditIdeaActivity]
 */
class SelectWhereMapFragment : GoogleApiClientFragment(),
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Helper object to contain the various event handlers utilized to handle user interaction with
     * all of the click effects available.
     */
    inner class Handler {
        /** Whether or not this fragment should be show. */
        var show = false

        /**
         * Event handler for when the user interacts with the back button on the search bar.
         **/
        fun onSearchBarBackButtonClicked(v: View) {
            onNavigateBack()
        }
    }

    /**
     * View model to handle all of the view-related logic and interactions with the models. The
     * instance is provided to this fragment by Dagger.
     */
    @Inject internal lateinit var viewModel: SelectWhereMapViewModel

    // See [GoogleApiClientFragment.viewModel]
    override fun viewModel(): ViewModel = viewModel

    /** Data binding utility instance used to access the various UI elements on this fragment. */
    private lateinit var binding: FragmentSelectWhereMapBinding

    /** [LatLng] to represent the location of the place that was tapped. */
    private var locationPosition: LatLng? = null

    /** The ID for the place that was tapped. */
    private var placeId: String? = null

    /** The name of the place that was tapped. */
    private var placeName: String? = null

    /** The address for the place that was tapped. */
    private var placeAddress: String? = null

    /** The category for the place that was tapped. */
    private var placeCategory: Int? = null

    /** Cached [Bitmap] for the place that was tapped. */
    private var placeBitmap: Bitmap? = null

    /** Cached [ImageView] showing the picture of the tapped place. */
    private var eventPictureImageView: ImageView? = null

    /**
     * List of all of the [ImageView]s that show the price level for a tapped place. There is a
     * total of four such visual elements, shown or hidden depending on the price level.
     */
    private var priceLevels: Array<ImageView>? = null

    /** Whether or not we've fetched the photos for this place. */
    private var photosFetchAttempted: Boolean = false

    /** Whether or not we've fetched the details for this place. */
    private var detailsFetchAttempted: Boolean = false

    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.screen_where)
    }

    /**
     * Configure and inflate the options menu for the toolbar.
     *
     * @param menu         the [Menu] instance to inflate the menu in
     * @param menuInflater the [MenuInflater] instance to provide to the fragment
     */
    override fun onCreateOptionsMenu(menu: Menu?, menuInflater: MenuInflater?) {
        // menuInflater may be null, in which case no menu is inflated.
        menuInflater?.inflate(R.menu.fragment_select_where_map, menu)
    }

    /**
     * Respond to actions on the options menu for the toolbar.
     *
     * @param menuItem the menu item that was selected some action
     *
     * @return always true
     */
    override fun onOptionsItemSelected(menuItem: MenuItem?): Boolean {
        val itemId = menuItem?.itemId
        if (itemId == R.id.save_where) {
            saveWhere()
        }
        // true is returned for every item, including unknown ones, so the event is always reported
        // as handled here.
        return true
    }

    /**
     * Create option menus from the fragment.
     *
     * @param savedInstanceState the saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //add menu items
        setHasOptionsMenu(true)

        // Get the location coordinates from the provided arguments
        try {
            // arguments come from newInstance. If they are missing, the catch below only logs, and
            // every place field and googleApiClient stay unset.
            val params = arguments!!

            // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates produce a
            // position at 0,0 rather than an error.
            val choiceLatitude = params.getDouble(Constants.EXTRA_LATITUDE)
            val choiceLongitude = params.getDouble(Constants.EXTRA_LONGITUDE)

            locationPosition = LatLng(
                    choiceLatitude,
                    choiceLongitude
            )

            // Place ID and name are required. Throwing here also skips building googleApiClient
            // below.
            placeId = params.getString(Constants.EXTRA_PLACE_ID) ?: throw IllegalArgumentException("Required value was null.")
            placeName = params.getString(Constants.EXTRA_PLACE_NAME) ?: throw IllegalArgumentException("Required value was null.")
            // The address is optional and may stay null.
            placeAddress = params.getString(Constants.EXTRA_PLACE_ADDRESS)
            // Bundle.getInt returns 0 when the category key is absent.
            placeCategory = params.getInt(Constants.EXTRA_CATEGORY)

            // Connect to the Play Services client
            googleApiClient = GoogleApiClient.Builder(context!!)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .addApi(LocationServices.API)
                    .build()
        } catch (t: Throwable) {
            // The fragment keeps running with whatever fields were set before the failure.
            Timber.e("[SELECT_WHERE] Error creating SelectWhereMapFragment: $t")
        }
    }

    override fun onBindToViewModel() {
        // Both subscriptions end with this fragment's lifecycle. Every emission from
        // whereItemSubject navigates back to the host.
        super.onBindToViewModel()

        // Bind to the view model for updates of the place
        viewModel.placeObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { Timber.e(it, "[RX] isCollapsedObservable stream terminated abnormally")},
                        onNext = { updatePriceLevel(it) }
                )

        // Navigate back to the host once the `where` item has been set
        viewModel.whereItemSubject
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onNext = {
                            navigateToHostFragment()
                        }
                )
    }

    override fun onResume() {
        super.onResume()
        // The analytics screen state is set again on every resume, not only on the first display.
        AnalyticsManager.advanceToState(
                AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.WHERE_MAP_DETAILS)
        )
    }

    /**
     * Simple utility function to navigate back to the host fragment to which this one was attached.
     * This fragment is utilized by multiple activities in the app: the [CaptureActivity], the
     * [EventDetailsActivity] and the [EditIdeaActivity].
     */
    private fun navigateToHostFragment() {
        try {
            // A context that does not implement OnNavigateToListener throws here and is only
            // logged, so no navigation happens.
            when (val listener = context as? OnNavigateToListener ?: throw IllegalArgumentException("Required value was null.")) {
                is CaptureActivity -> listener.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.NEW_EVENT)
                is EventDetailsActivity -> listener.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.EVENT_DETAILS)
                is EditIdeaActivity -> listener.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.NEW_EVENT)
                else -> Timber.e("[SELECT_WHERE] Don't know how to navigate to host fragment with: $listener")
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHERE] Error navigating to the host fragment of SelectWhereFromNearbyFragment: $t")
        }
    }

    /**
     * Update the UI elements responsible for the price level in the details view based on the
     * price level provided by the currently tapped place.
     *
     * @param placeResult the [PlaceResult] instance retrieved from the Places API
     */
    private fun updatePriceLevel(placeResult: PlaceResult) {
        try {
            // A place without a price level is expected, for example before the details fetch
            // finishes. It is routed to the catch below and only logged.
            val priceLevel = placeResult.priceLevel ?: throw IllegalArgumentException("Required value was null.")
            // priceLevels is only filled in onCreateView. An update that arrives before then is
            // logged by the catch below and changes nothing.
            val visuals = priceLevels ?: throw IllegalArgumentException("Required value was null.")

            // Values outside 1..4 leave every icon as it was. This also keeps the index loops
            // below inside the four-element array.
            if (!((priceLevel in 1..4))) {
                return
            }

            // Indexes are one-based here and the array is zero-based. For example, priceLevel 2
            // makes icons 0 and 1 visible.
            for (i in 1..priceLevel) {
                visuals[i - 1].visibility = View.VISIBLE
            }

            // This hides the rest. For priceLevel 2 that is icons 2 and 3, and for priceLevel 4
            // the range 5..4 is empty, so nothing is hidden.
            for (i in (priceLevel + 1)..4) {
                visuals[i - 1].visibility = View.GONE
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHERE] Error updating the price level for a place: $t")
        }
    }

    /**
     * Callback for the event in which the Play Services client is connected. Fetch the details and
     * photos for the place provided to this fragment, if that data hasn't been received yet
     * (they're only fetched once).
     */
    override fun onConnected(connectionHint: Bundle?) {
        Timber.d("[SELECT_WHERE] Play Services client connection successful")
        // This must be set before the two fetches below, because both return early while
        // isConnected is false.
        isConnected = true

        // Try to get more details about the place rendered by this fragment
        maybeFetchPlaceDetails()
        maybeFetchPlacePhoto()
    }

    /**
     * Fetches the place details for the place that was tapped on. Populates several additional
     * [PlaceResult] fields from the returned [Place] result.
     */
    private fun maybeFetchPlaceDetails() {
        // Get the place ID
        val placeItem = viewModel.place
        val placeId = placeItem?.venueId

        // isConnected is only true between onConnected and onConnectionSuspended, so no request
        // goes to a client that is not connected. A null or empty venueId skips the request. The
        // flag is set before the request, so a later reconnect never asks again, even if this
        // request fails.
        if (!isConnected || placeId.isNullOrEmpty() || detailsFetchAttempted) {
            return
        }

        // Do the fetching
        detailsFetchAttempted = true
        // The result replaces viewModel.place with a copy. coordinates, name and venueId are
        // kept, and rating, priceLevel, address and category are overwritten. On a null
        // result these four become null, and only the first place type is used as the category.
        getDetailsForPlace(placeId, googleApiClient) { result ->
            viewModel.place = viewModel.place?.copy(
                    rating = result?.rating,
                    priceLevel = result?.priceLevel,
                    address = result?.address?.toString(),
                    category = result?.placeTypes?.getOrNull(0)
            )
        }
    }

    /**
     * Fetches the photo for the place that was tapped on.
     */
    private fun maybeFetchPlacePhoto() {
        // Get the place ID
        val placeItem = viewModel.place
        val placeId = placeItem?.venueId

        if (!isConnected || placeId.isNullOrEmpty() || photosFetchAttempted) {
            return
        }

        // Do the fetching
        photosFetchAttempted = true
        getPhotosForPlace(placeId, googleApiClient) { result ->
            val photo = result.getOrNull(0)
            viewModel.place = viewModel.place?.copy(
                    photo = photo
            )

            // Update the state of the UI based on whether or not we received a photo
            if (photo == null) {
                binding.imageViewEventPictureEmptyState.visibility = View.VISIBLE
                binding.imageViewEventPicture.visibility = View.GONE
            } else {
                val displayTarget = eventPictureImageView

                displayTarget?.setImageBitmap(photo)

                // The bitmap is kept on the fragment as well as in the copied PlaceResult.
                placeBitmap = photo

                binding.imageViewEventPictureEmptyState.visibility = View.GONE
                binding.imageViewEventPicture.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fetches the details for a place with the provided unique ID from the Play Services client
     * using the provided [googleApiClient]. Returns the data received through a callback with the
     * provided [onPlaceReceived] callback. Automatically closes the buffer to avoid memory leaks.
     *
     * @param placeId       the unique ID of the place for which we want to fetch the details
     * @param googleApiClient the connected instance of the [GoogleApiClient] client
     * @param onPlaceReceived a callback fired with a resulting [Place] object when the fetching of
     *                        the details is completed, or null if the fetching fails
     */
    private fun getDetailsForPlace(
            placeId: String?,
            googleApiClient: GoogleApiClient,
            onPlaceReceived: (place: Place?) -> Unit
    ) {
        if (placeId == null) {
            onPlaceReceived(null)
        }

        Places.GeoDataApi.getPlaceById(googleApiClient, placeId).setResultCallback(object: ResultCallback<PlaceBuffer> {
            override fun onResult(place: PlaceBuffer) {
                try {
                    // The buffer is checked for success and for at least one entry before index 0
                    // is read.
                    if (place.status.isSuccess && place.count > 0) {
                        onPlaceReceived(place[0])
                    } else {
                        onPlaceReceived(null)
                    }
                } catch (t: Throwable) {
                    Timber.e("[SELECT_WHERE] Error fetching the details for place with id $placeId")
                    onPlaceReceived(null)
                } finally {
                    // The buffer is released in every case: on success, on an empty result and on
                    // an exception.
                    place.release()
                }
            }
        })
    }

    /**
     * Fetches the photos for a place with the provided unique ID from the Play Services client
     * using the provided [googleApiClient]. Returns the data received through a callback with the
     * provided [onPhotosReceived] callback. Automatically closes the buffer to avoid memory leaks.
     *
     * @param placeId         the unique ID of the place for which we want to fetch the details
     * @param googleApiClient the connected instance of the [GoogleApiClient] client
     * @param onPhotosReceived  a callback fired with a list of resulting [Bitmap] objects when the
     *                          fetching of the details is completed
     */
    private fun getPhotosForPlace(
            placeId: String?,
            googleApiClient: GoogleApiClient,
            onPhotosReceived: (photos: List<Bitmap>) -> Unit
    ) {
        if (placeId == null) {
            onPhotosReceived(emptyList())
        }

        Places.GeoDataApi.getPlacePhotos(googleApiClient, placeId)
                .setResultCallback { placePhotoMetadataResult ->
                    if (placePhotoMetadataResult?.status == null || !placePhotoMetadataResult.status.isSuccess) {
                        onPhotosReceived(emptyList())
                    } else {
                        var photoMetadataBuffer: PlacePhotoMetadataBuffer? = null

                        try {
                            photoMetadataBuffer = placePhotoMetadataResult.photoMetadata

                            if (photoMetadataBuffer.count > 0) {
                                // Only the first photo is requested, scaled to fit within 400 by
                                // 400 pixels.
                                photoMetadataBuffer[0].getScaledPhoto(googleApiClient, 400, 400).setResultCallback {
                                    if (it?.status == null || !it.status.isSuccess) {
                                        onPhotosReceived(emptyList())
                                    } else {
                                        onPhotosReceived(listOf(it.bitmap))
                                    }
                                }
                            }
                        } catch (t: Throwable) {
                            Timber.e("[SELECT_WHERE] Error fetching the details for place with id $placeId")
                            onPhotosReceived(emptyList())
                        } finally {
                            // The metadata buffer is released on every path of this callback.
                            photoMetadataBuffer?.release()
                        }
                    }
                }
    }

    /**
     * Callback for the event in which the Play Services client is suspended due to some
     * connection issues.
     *
     * @param cause the cause of the suspension
     */
    override fun onConnectionSuspended(cause: Int) {
        Timber.w("[SELECT_WHERE] Play Services client connection suspended. Cause: $cause")
        // The fetch flags are left set, so a later onConnected does not repeat either request.
        isConnected = false
    }

    override fun onCreateView(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Set up the data binding utility
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_where_map, container, false)

        // Get the UI elements
        priceLevels = arrayOf(
                binding.iconPriceLevel1,
                binding.iconPriceLevel2,
                binding.iconPriceLevel3,
                binding.iconPriceLevel4
        )

        // Create a new `MapFragment`
        val mapFragment = SupportMapFragment.newInstance()
        // Each call of onCreateView puts a fresh map fragment into frameLayoutMap through the
        // child fragment manager, in place of any map fragment it restored.
        childFragmentManager
                .beginTransaction()
                .replace(binding.frameLayoutMap.id, mapFragment)
                .commit()

        // Configure the new map fragment's callbacks
        mapFragment.getMapAsync { googleMap ->
            locationPosition?.let {
                // This runs only once the map is ready. If no position was parsed from the
                // arguments, the map shows neither a marker nor a camera move.
                googleMap.addMarker(
                        MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_waypoint))
                                .position(it)
                )
                // The camera moves without animation and centres on the place at zoom 14.
                googleMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                                it,
                                14f
                        )
                )
            }
        }

        // Get the UI elements
        eventPictureImageView = binding.imageViewEventPicture

        return binding.root
    }

    /**
     * The component comes from the host activity, and any other host is only logged, leaving
     * viewModel uninjected. binding is lateinit, so this must run after onCreateView has inflated
     * it, or reading it throws UninitializedPropertyAccessException. Seeding viewModel.place here
     * is what gives maybeFetchPlaceDetails and maybeFetchPlacePhoto a venueId to use.
     */
    override fun onInjectDependencies() {
        // Inject the dependencies using the host activity's component
        when (val parent = context) {
            is CaptureActivity -> parent.component.inject(this)
            is EventDetailsActivity -> parent.component.inject(this)
            is EditIdeaActivity -> parent.component.inject(this)
            else -> Timber.e("[DAGGER] Don't know how to inject using this: $parent")
        }

        // Hand the view model to the data binding
        binding.viewModel  = viewModel

        // Seed the view model with the place from the arguments
        viewModel.place = PlaceResult(
                coordinates = locationPosition,
                name = placeName,
                address = placeAddress,
                venueId = placeId,
                category = placeCategory
        )
    }

    /**
     * create a new Place in the viewModel when finishing the process of selecting the where
     * information
     */
    fun saveWhere() {
        Timber.d("PLACE ITEM${viewModel.place}")
        // When place is null nothing is saved and the fragment stays open.
        val place = viewModel.place
        if (place != null) {
            viewModel.setWhere(place)
        } else {
            Timber.e("[SELECT_WHERE_FRAGMENT] Place Result is null")
        }
    }


    companion object {
        /**
         * Utility function to construct a new instance of this [SelectWhereMapFragment].
         *
         * @param initParams an optional [Bundle] instance with which the user can parametrize the
         *                   functionality of this instance
         */
        fun newInstance(
                initParams: Bundle?
        ) : SelectWhereMapFragment = SelectWhereMapFragment().apply {
            // The initial parameters are copied into a new Bundle. A null initParams yields empty
            // arguments, so onCreate finds no place ID and only logs.
            val extraParams = Bundle()

            // Utilize the provided init params
            initParams?.let { extraParams.putAll(it) }

            arguments = extraParams
        }
    }

}
