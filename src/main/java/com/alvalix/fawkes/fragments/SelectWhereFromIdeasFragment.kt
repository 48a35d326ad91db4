/*
 * Shows the places attached to existing ideas as a list, lets the user pick one as the "where",
 * and fills in each row's details and photo from the Google Places API. onStart asks the view
 * model to load the places; each placesSubject emission refreshes the adapter and starts detail
 * and photo requests through the GoogleApiClient built in onCreate. Results are written into the
 * view model's PlaceResult objects in place, and the adapter is notified. Picking a row calls
 * setWhere, and the following whereItemSubject emission returns to the host screen. The host
 * activity's type decides which navigation enum and which Dagger component are used, and
 * onInjectDependencies relies on onCreateView having already set binding.
 */
package com.alvalix.fawkes.fragments

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.activities.EditIdeaActivity
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.FragmentTabSelectedListener
import com.alvalix.fawkes.core.GoogleApiClientFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.databinding.FragmentSelectWhereFromIdeasBinding
import com.alvalix.fawkes.databinding.RowPlaceFromIdeasBinding
import com.alvalix.fawkes.models.PlaceResult
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.SelectWhereFromIdeasViewModel
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.PlacePhotoMetadataBuffer
import com.google.android.gms.location.places.Places
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import timber.log.Timber
import javax.inject.Inject

class SelectWhereFromIdeasFragment : GoogleApiClientFragment(), FragmentTabSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Inner class, so it reads the enclosing fragment's activity, context and resources; an
     * instance is set as the fragment layout's handler in onCreateView.
     */
    inner class Handler() {

        var show = false

        /**
         * The navigation runs inside withNetworkCheck with the clicked view. If the host is none
         * of the three activity types, or doesn't implement OnNavigateToListener, the safe cast
         * gives null and nothing happens.
         */
        fun onDisplayNearbyLocationsClicked(v: View) = withNetworkCheck(v) {
            when (activity) {
                is CaptureActivity -> {
                    (activity as? OnNavigateToListener)?.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.SELECT_WHERE_FROM_NEARBY)
                }
                is EditIdeaActivity -> {
                    (activity as? OnNavigateToListener)?.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.SELECT_WHERE_FROM_NEARBY)
                }
                is EventDetailsActivity -> {
                    (activity as? OnNavigateToListener)?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.SELECT_WHERE_FROM_NEARBY)
                }
            }
        }


        /**
         * Asks for confirmation before leaving the app. Yes opens the system location settings
         * screen; No passes a null listener, so the button only dismisses the dialog.
         */
        fun onTurnOnLocation(v: View) = AlertDialog.Builder(context)
                .setMessage(resources.getString(R.string.enable_location))
                .setPositiveButton(resources.getString(R.string.yes))
                {
                    _, _ ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    context.startActivity(intent)
                }
                .setNegativeButton(resources.getString(R.string.no), null)
                .create().show()


        }

    /**
     * Reads viewModel.placesFromIdeas live on every count and bind. Any change to that list must
     * therefore be followed by a notify call, which the fragment makes after each update.
     */
    class PlacesAdapter(val fragment: SelectWhereFromIdeasFragment, val viewModel:
    SelectWhereFromIdeasViewModel) : RecyclerView.Adapter<PlacesAdapter.ViewHolder>() {
        override fun getItemCount(): Int = viewModel.placesFromIdeas.size

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder
                .create(fragment, viewModel, parent)

        override fun onBindViewHolder(viewHolder: ViewHolder?, position: Int) {
            // Indexes straight into the live list, so the list's size must not change between a
            // change and its notify call.
            val place = viewModel.placesFromIdeas[position]
            viewHolder?.bindTo(place)
        }

        class ViewHolder private constructor(val fragment: SelectWhereFromIdeasFragment, val viewModel: SelectWhereFromIdeasViewModel, v: View) : RecyclerView.ViewHolder(v) {


            /**
             * Bound once per holder and reused each time RecyclerView recycles this row for
             * another position.
             */
            private val binding = RowPlaceFromIdeasBinding.bind(v)


            /**
             * A new row Handler is made on every bind so that clicks act on the place now shown,
             * not on the one this recycled view held before.
             */
            fun bindTo(placeResult: PlaceResult) {
                binding.place = placeResult
                binding.handler = PlacesAdapter.Handler(fragment, viewModel,
                        placeResult)
                // Forces the bindings to apply now rather than on the next frame, so a recycled
                // row doesn't briefly show the previous place.
                binding.executePendingBindings()
                val photo = placeResult.photo
                // Both branches set visibility, because a recycled view keeps whatever the last
                // bind left.
                if(photo != null) {
                    binding.imageViewEventPicture.setImageBitmap(photo)
                    binding.imageViewEventPicture.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the image's space, so rows with and without
                    // a photo keep the same layout.
                    binding.imageViewEventPicture.visibility = View.INVISIBLE
                }
            }

            /**
             * Divides the distance in meters by Constants.ONE_MILE_TO_METER and narrows the result
             * to Float.
             */
            fun convertMeterToMile(meter: Float): Float {
                return (meter / Constants.ONE_MILE_TO_METER).toFloat()
            }

            /**
             * Formats with the default locale, so the decimal separator follows the device; for
             * example 3.14159f.format(2) gives "3.14" in an English locale.
             */
            fun Float.format(digits: Int): String {
                return String.format("%." + digits + "f", this)
            }


            companion object {
                fun create(fragment: SelectWhereFromIdeasFragment, viewModel: SelectWhereFromIdeasViewModel, parent: ViewGroup?): ViewHolder {
                    // attachToRoot is false because RecyclerView adds the view itself; parent is
                    // passed only to resolve the layout params.
                    val view = LayoutInflater.from(parent?.context).inflate(R.layout.row_place_from_ideas, parent, false)
                    return ViewHolder(fragment, viewModel, view)
                }
            }
        }

        /**
         * One instance per bound row, holding that row's PlaceResult for its click handlers.
         */
        class Handler(val fragment: SelectWhereFromIdeasFragment,
                      val viewModel: SelectWhereFromIdeasViewModel,
                      val place: PlaceResult) {
            fun onPlaceSelected(v: View) {
                // Only records the choice; navigation follows when the view model emits on
                // whereItemSubject, which onBindToViewModel observes.
                viewModel.setWhere(place)
            }

            fun onLocationInfoButtonClicked(v: View) {
                val activity = fragment.activity ?: return // Without an activity the location details can't be displayed

                // When coordinates are already known, the map opens at once. Otherwise they are
                // looked up by venueId through the fragment's client, and the activity captured
                // above is used in the callback.
                val coordinates = place.coordinates
                if (coordinates != null) {
                    navigateToLocationInfoFragment(activity,
                            place.venueId,
                            place.name, place.address,
                            coordinates.latitude, coordinates.longitude)
                } else {
                    val placeId = place.venueId
                    if (placeId == null) {
                        Timber.e("[SELECT_WHERE] Selected a place without place id: $place")
                    } else {
                        // Only the first result is used. If the lookup fails, the list is empty,
                        // fetchedPlace is null, and the requireNotNull checks in
                        // navigateToLocationInfoFragment throw; the catch there logs the error and
                        // no navigation happens.
                        fragment.getDetailsForPlaces(listOf(placeId)) { places: List<Place>? ->
                            val fetchedPlace = places?.getOrNull(0)
                            navigateToLocationInfoFragment(activity,
                                    fetchedPlace?.id,
                                    fetchedPlace?.name?.toString(), fetchedPlace?.address?.toString(),
                                    fetchedPlace?.latLng?.latitude, fetchedPlace?.latLng?.longitude)
                        }
                    }
                }
            }

            /**
             * Latitude, longitude and name are required, while place id and address may be null.
             * For example, a place with coordinates but a null name makes requireNotNull throw
             * while the Bundle is built, so the catch logs and nothing is opened.
             */
            fun navigateToLocationInfoFragment(activity: Activity, placeId: String?, placeName: String?, placeAddress: String?, latitude: Double?, longitude: Double?) {
                try {
                    val arguments = Bundle().apply {
                        putDouble(Constants.EXTRA_LATITUDE, requireNotNull(latitude))
                        putDouble(Constants.EXTRA_LONGITUDE, requireNotNull(longitude))
                        putString(Constants.EXTRA_PLACE_ID, placeId)
                        putString(Constants.EXTRA_PLACE_NAME, requireNotNull(placeName))
                        putString(Constants.EXTRA_PLACE_ADDRESS, placeAddress)
                    }
                    when (activity) {
                        is CaptureActivity ->
                            (activity as? OnNavigateToListener)
                                    ?.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.SELECT_WHERE_MAP, arguments)
                        is EditIdeaActivity ->
                            (activity as? OnNavigateToListener)
                                    ?.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.SELECT_WHERE_MAP, arguments)
                        is EventDetailsActivity ->
                            (activity as? OnNavigateToListener)
                                    ?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.SELECT_WHERE_MAP, arguments)
                        else -> Timber.e("[SELECT_WHERE] Invalid activity: $activity")
                    }
                } catch (t: Throwable) {
                    Timber.e("[SELECT_WHERE] Error displaying info for place: $place")
                }
            }
        }
    }

    /**
     * Set by the Dagger component in onInjectDependencies; every other use of the view model
     * relies on that having run.
     */
    @Inject internal lateinit var viewModel: SelectWhereFromIdeasViewModel
    /**
     * Created in onInjectDependencies, after the view model exists, because the adapter reads it
     * on every bind.
     */
    private lateinit var adapter: PlacesAdapter
    /**
     * Inflated in onCreateView; onInjectDependencies uses it to attach the list's adapter and
     * layout manager.
     */
    private lateinit var binding: FragmentSelectWhereFromIdeasBinding

    override fun viewModel(): ViewModel = viewModel

    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.screen_where)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the client with the Places geo data, place detection and location APIs. This
        // fragment never connects it itself; every fetch below first checks the inherited
        // isConnected.
        googleApiClient = GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(LocationServices.API).build()

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_where_from_ideas, container, false)
        binding.handler = Handler()
        return binding.root
    }

    override fun onConnected(connectionHint: Bundle?) {
        super.onConnected(connectionHint)
    }

    /**
     * Sends all ids in one batched request. If the client is disconnected, or the id list is
     * empty, no request is made and the rows keep what they already show.
     */
    private fun maybeFetchPlacesDetails(placeIds: List<String>) {
        if (!isConnected) {
            Timber.w("[SELECT_WHERE] Can't fetch places details if the play services client is disconnected")
            return
        }
        if (isConnected && !placeIds.isEmpty()) {
            getDetailsForPlaces(placeIds, googleApiClient) { places ->
                updateDetailsForPlacesFromIdeas(places)
            }
        }

    }

    /**
     * Matches each fetched Place to a row by venueId == place.id. Only the first row with that id
     * is updated, so a duplicate venueId leaves later rows unchanged. A single
     * notifyDataSetChanged after the loop redraws everything at once.
     */
    private fun updateDetailsForPlacesFromIdeas(places: List<Place>) {
        for (place in places) {
            Timber.d("[SELECT_WHERE] Place: name: ${place.name} address: ${place.address} price level: ${place.priceLevel} rating: ${place.rating}")
            viewModel.placesFromIdeas.firstOrNull { it.venueId == place.id }?.let {
                Timber.d("[SELECT_WHERE] Updating details for $place")
                    it.priceLevel = place.priceLevel
                    it.address = place.address.toString()
                    it.rating = place.rating
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Unlike details, photos are requested one id at a time, and each result updates only its own
     * row when it arrives.
     */
    private fun maybeFetchPlacePhotos(placeIds: List<String>) {
        try {
            if (!isConnected) {
                Timber.w("[SELECT_WHERE] Can't fetch places details if the play services client is disconnected")
                return
            }
            if (isConnected && !placeIds.isEmpty()) {
                placeIds.forEach { placeId ->
                    getPhotosForPlace(placeId, googleApiClient) { photos ->
                        val fetchedPhoto = photos.getOrNull(0)
                        if(fetchedPhoto == null) return@getPhotosForPlace // No photo to update for this place
                        var updatedPlace: PlaceResult? = null
                        var updatedPlaceIndex: Int? = null
                        // The loop runs through the whole list, so if several rows share a
                        // venueId, the last one gets the photo. This differs from the details
                        // update, which takes the first.
                        for ((index, place) in viewModel.placesFromIdeas.withIndex()) {
                            if (place.venueId == placeId) {
                                updatedPlace = place
                                updatedPlaceIndex = index
                            }
                        }
                        if(updatedPlace == null || updatedPlaceIndex == null) return@getPhotosForPlace // Modified place must exist
                        Timber.d("[SELECT_WHERE] Updating photo for place: $updatedPlace")
                        updatedPlace.photo = fetchedPhoto
                        // Redraws only the changed row, so rows that already have photos are not
                        // rebound.
                        adapter.notifyItemChanged(updatedPlaceIndex)
                    }
                }
            }
        } catch(t: Throwable) {
            Timber.e("[SELECT_WHERE] Error fetching photos for places: $t")
        }
    }

    /**
     * Fetches in two steps: the place's photo metadata first, then a scaled bitmap of the first
     * entry, at most 300 by 300 pixels. The result is delivered as a list of zero or one bitmap. A
     * failed status or an exception gives an empty list.
     */
    private fun getPhotosForPlace(placeId: String?, googleApiClient: GoogleApiClient,
                                  onPhotosReceived: (List<Bitmap>) -> Unit) {
        placeId ?: onPhotosReceived(emptyList())
        Places.GeoDataApi.getPlacePhotos(googleApiClient, placeId).setResultCallback { placePhotosResult ->
            if(placePhotosResult?.status == null || !placePhotosResult.status.isSuccess) {
                onPhotosReceived(emptyList())
            }
            else {
                var photos: PlacePhotoMetadataBuffer? = null
                try {
                    photos = placePhotosResult.photoMetadata
                    if (photos.count > 0) {
                        photos[0].getScaledPhoto(googleApiClient, 300, 300).setResultCallback { placePhotoResult ->
                            val status = placePhotoResult.status
                            if (status == null || !status.isSuccess) {
                                onPhotosReceived(emptyList())
                            } else {
                                onPhotosReceived(listOf(placePhotoResult.bitmap))
                            }
                        }
                    }
                } catch (t: Throwable) {
                    Timber.e("[SELECT_WHERE] Error fetching the details for place with id $placeId")
                    onPhotosReceived(emptyList())
                } finally {
                    Timber.d("[SELECT_WHERE] Relesing photoMetadataBuffer")
                    // The metadata buffer is a Play services data buffer and is released here,
                    // whether or not the photo request succeeded.
                    photos?.release()
                }
            }
        }
    }

    /**
     * bindToLifecycle ends both subscriptions with the fragment's lifecycle, so late emissions
     * don't reach a dead view.
     */
    override fun onBindToViewModel() {
        viewModel.placesSubject.bindToLifecycle(this).subscribeWithNamedParams {
            adapter.notifyDataSetChanged()
            // Rows without a venueId are dropped before fetching; for example, places with ids
            // "a", null and "b" give ["a", "b"]. Both the detail fetch and the photo fetch use
            // this same list.
            val placeIds = it.map { it.venueId }.filterNotNull()
            maybeFetchPlacesDetails(placeIds)
            maybeFetchPlacePhotos(placeIds)
        }
        // Any emission, whatever its value, means a place was chosen, and the user is sent back to
        // the host screen.
        viewModel.whereItemSubject.bindToLifecycle(this).subscribeWithNamedParams {
            navigateToHostFragment()
        }

    }

    /**
     * The host is taken from context. If it doesn't implement OnNavigateToListener, requireNotNull
     * throws; the catch logs the error and the user stays on this screen.
     */
    private fun navigateToHostFragment() {
        try {
            val hostActivity = requireNotNull(context as? OnNavigateToListener)
            when (hostActivity) {
                is CaptureActivity -> hostActivity.onNavigateToFragment(CaptureActivity.CreateEventFragmentType.NEW_EVENT)
                is EventDetailsActivity -> hostActivity.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.EVENT_DETAILS)
                is EditIdeaActivity -> hostActivity.onNavigateToFragment(EditIdeaActivity.CreateEventFragmentType.NEW_EVENT)
                else -> Timber.e("[SELECT_WHERE] Don't know how to navigate to host fragment with: $hostActivity")
            }
        } catch(t: Throwable) {
            Timber.e("[SELECT_WHERE] Error navigating to the host fragment of SelectWhereFromNearbyFragment: $t")
        }
    }

    /**
     * Runs on every start, so coming back to this screen reloads the places, and the next emission
     * fetches details and photos again.
     */
    override fun onStart() {
        super.onStart()
        viewModel.loadPlacesFromIdeas()
    }

    /**
     * The Dagger component comes from whichever of the three host activities this fragment is
     * attached to. The adapter is set up only after injection because it needs the injected view
     * model, and binding must already be inflated by onCreateView.
     */
    override fun onInjectDependencies() {
        when(context) {
            is CaptureActivity -> {
                (context as CaptureActivity).component.inject(this)
            }
            is EventDetailsActivity -> {
                (context as EventDetailsActivity).component.inject(this)
            }
            is EditIdeaActivity -> {
                (context as EditIdeaActivity).component.inject(this)
            }
            else -> Timber.e("[DAGGER] Don't know how to inject using this: $context")
        }
        adapter = PlacesAdapter(this, viewModel)
        binding.modeIdeasPlacesList.adapter = adapter
        binding.modeIdeasPlacesList.layoutManager = LinearLayoutManager(activity)
        binding.viewModel = viewModel
    }

    /**
     * Tells analytics the user is now on the ideas tab of the where screen.
     */
    override fun onFragmentTabSelected() {
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.WHERE_IDEAS))
    }

    override fun onFragmentTabUnselected() {
    }

    companion object {
        /**
         * Starts with an empty arguments Bundle; this fragment reads nothing from it.
         */
        fun newInstance() = SelectWhereFromIdeasFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    /**
     * Looks up one place by id and passes the first result, or null when the status fails, nothing
     * is found or an error is thrown. The buffer is released in finally right after the callback
     * returns, so the callback must read what it needs from the Place before then.
     */
    private fun getDetailsForPlace(placeId: String?, googleApiClient: GoogleApiClient,
                                   onPlaceReceived: (Place?) -> Unit) {
        placeId ?: onPlaceReceived(null)
        Places.GeoDataApi.getPlaceById(googleApiClient, placeId).setResultCallback { places ->
            try {
                if (places.status.isSuccess && places.count > 0) {
                    val placeDetails = places.get(0)

                    onPlaceReceived(placeDetails)
                } else {
                    onPlaceReceived(null)
                }
            } catch(t: Throwable) {
                Timber.e("[SELECT_WHERE] Error fetching the details for place with id $placeId")
                onPlaceReceived(null)
            } finally {
                places.release()
            }

        }
    }

    /**
     * Same lookup, using the fragment's own client.
     */
    private fun getDetailsForPlace(placeId: String?, onPlaceReceived: (Place?) -> Unit) {
        getDetailsForPlace(placeId, googleApiClient, onPlaceReceived)
    }

    /**
     * Looks up the full Place for a search result by its venueId and sets it as the where. A null
     * result leaves the current choice unchanged.
     */
    private fun getLocationForPlace(searchResult: PlaceResult?) {
        getDetailsForPlace(searchResult?.venueId, googleApiClient) { place ->
            if (place != null) {
                viewModel.setWhere(place)
            }
        }
    }


    /**
     * Overload for callers without their own client reference, such as the row Handler, which
     * reaches it through the fragment.
     */
    private fun getDetailsForPlaces(placeIds: List<String>?, onPlaceReceived: (List<Place>) -> Unit) {
        getDetailsForPlaces(placeIds, googleApiClient, onPlaceReceived)
    }

    /**
     * A null id list gets an empty list at once, without a request. Otherwise all ids go into one
     * getPlaceById call through the vararg spread, and every returned place is handed on. As with
     * the single lookup, the buffer is released after the callback returns.
     */
    private fun getDetailsForPlaces(placeIds: List<String>?, googleApiClient: GoogleApiClient,
                                    onPlaceReceived: (List<Place>) -> Unit) {
        if (placeIds == null) {
            onPlaceReceived(emptyList())
        } else {
            Places.GeoDataApi.getPlaceById(googleApiClient, *(placeIds.toTypedArray())).setResultCallback { places ->
                try {
                    if (places.status.isSuccess && places.count > 0) {
                        onPlaceReceived(places.toList())
                    } else {
                        onPlaceReceived(emptyList())
                    }
                } catch(t: Throwable) {
                    Timber.e("[SELECT_WHERE] Error fetching the details for place with id $placeIds")
                    onPlaceReceived(emptyList())
                } finally {
                    places.release()
                }

            }
        }
    }
}
