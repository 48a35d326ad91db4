/*
 * Shows a paged, pull-to-refresh list of stream documents loaded by a view model, optionally near
 * the device's last known location. Three callbacks feed lastKnownLocation and then call
 * maybeLoadStreamEvents: Google API client connection, onResume and permission results. That
 * method makes the first request once, and later pages come from the endless-scroll listener or
 * swipe refresh. Each emission of the view model's observable redraws the adapter, which reads
 * items directly from the view model's streamEvents list. ViewHolder renders each document, sends
 * row and capture taps to the host activity through OnNavigateToListener, and records analytics. A
 * map keyed by stream id, shared by the adapter and all holders, limits each item to one
 * content-displayed event per fragment instance.
 */
package com.alvalix.fawkes.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.MainActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.api.stream.models.StreamDocument
import com.alvalix.fawkes.api.stream.models.StreamItemReason
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.FragmentTabSelectedListener
import com.alvalix.fawkes.core.GoogleApiClientFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.core.StreamCaptureIconListener
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.databinding.FragmentStreamListBinding
import com.alvalix.fawkes.databinding.RowStreamItemBinding
import com.alvalix.fawkes.utils.EndlessRecyclerViewScrollListener
import com.alvalix.fawkes.utils.WhenItemFormatter
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.openAppSettings
import com.alvalix.fawkes.utils.extensions.setURIWithGifSupport
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.fillOutUrlTemplate
import com.alvalix.fawkes.utils.fromDpToPx
import com.alvalix.fawkes.utils.hasCoarseLocationPermission
import com.alvalix.fawkes.utils.hasFineLocationPermission
import com.alvalix.fawkes.utils.toCloudinaryUrl
import com.alvalix.fawkes.viewmodels.StreamListViewModel
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import timber.log.Timber
import javax.inject.Inject

class StreamListFragment : GoogleApiClientFragment(), FragmentTabSelectedListener {
  /**
   * Only ever replaced by a non-null location, so a previously read value stays in use after
   * permission or connection is lost.
   */
  private var lastKnownLocation: Location? = null
  /**
   * Stops maybeLoadStreamEvents from repeating its first load on every resume or connection. It is
   * cleared only when a location permission result arrives.
   */
  private var hasAlreadyLoadedContent = false

  /**
   * Maps a stream id to true once its content-displayed event has been sent. The same map instance
   * is passed to the adapter and then to every ViewHolder.
   */
  private val streamContentDisplayedTracker = HashMap<String, Boolean>()
  /**
   * Built with the fragment, so it already exists when onInjectDependencies injects it and when
   * onCreateView attaches it to the list.
   */
  private val adapter = StreamEventsAdapter(streamContentDisplayedTracker)

  @Inject internal lateinit var viewModel: StreamListViewModel

  override fun viewModel() = viewModel

  @Inject internal lateinit var whenItemFormatter: WhenItemFormatter

  internal lateinit var binding: FragmentStreamListBinding

  private lateinit var scrollListener: EndlessRecyclerViewScrollListener

  /**
   * Copied from the host in onResume and read by ViewHolder.bindTo at bind time to pick the
   * capture icon.
   */
  var shouldUseAlternateFABIcon = false
  /**
   * Assigned in onAttach from the host context.
   */
  internal lateinit var enterCaptureButtonTypeListener: StreamCaptureIconListener

  companion object {
    fun newInstance(): StreamListFragment {
      return StreamListFragment().apply {
        arguments = Bundle()
      }
    }
  }

  override fun onInitializeBehaviors() {
    toolbarFragmentBehavior = ToolbarFragmentBehavior.SEARCH_WITHOUT_OWN_TOOLBAR
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The fragment itself gets the connection callbacks, so a successful connection runs
    // onConnected below.
    googleApiClient = GoogleApiClient.Builder(context)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build()
  }

  /**
   * Reading a location needs a connected client, so the first load may wait here until coordinates
   * can be read.
   */
  override fun onConnected(bundle: Bundle?) {
    super.onConnected(bundle)

    updateLastKnownLocation()
    maybeLoadStreamEvents()
  }

  /**
   * Location counts as available only when both fine and coarse are granted; missing either one
   * means a load without coordinates.
   */
  private fun hasBothLocationPermissions(): Boolean {
    return activity.hasFineLocationPermission() &&
        activity.hasCoarseLocationPermission()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // A host that does not implement StreamCaptureIconListener fails the cast. The error is logged
    // and rethrown, so attaching fails.
    try {
      // The hosting activity must provide the capture icon state
      enterCaptureButtonTypeListener = context as StreamCaptureIconListener
    } catch (t: Throwable) {
          Timber.e(t, "[USER_REGISTRATION] Error onAttach")
          throw t
    }
  }

  override fun onCreateView(inflater: LayoutInflater?,
      container: ViewGroup?,
      savedInstanceState: Bundle?): View {
    // Shared with the endless-scroll listener, which needs it to tell when the last rows come into
    // view.
    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    binding = FragmentStreamListBinding.inflate(inflater, container, false).apply {
      handler = UIClickHandlers()

      streamList.layoutManager = layoutManager
      streamList.addItemDecoration(ListDecoration(context.fromDpToPx(0F)))
      // Inside apply, adapter is the binding's property, so the fragment's own adapter must be
      // named through this@StreamListFragment.
      adapter = this@StreamListFragment.adapter
    }
    scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
      override fun onLoadMore() {
        Timber.d("[DISCOVERY] onLoadMore")
        // Either coordinate may be null when no location has been read yet.
        viewModel.loadMoreStreamEvents(
            lastKnownLocation?.latitude,
            lastKnownLocation?.longitude)
      }

    }
    binding.streamList.addOnScrollListener(scrollListener)

    // The refreshing spinner is turned off again in the onNext handler set up in
    // onBindToViewModel.
    binding.swipeRefreshLayout.setOnRefreshListener {
      viewModel.refreshStreamEvents(
          lastKnownLocation?.latitude,
          lastKnownLocation?.longitude)
    }

    return binding.root
  }

  override fun onResume() {
    super.onResume()

    Timber.d("[STREAM] Resuming stream list fragment")
    // This order matters: permissions are refreshed before the location is read, and both happen
    // before the load check that depends on them.
    updatePermissionsState()
    updateLastKnownLocation()
    maybeLoadStreamEvents()

    // Read again on each resume, so rows bound later pick up the host's current choice.
    shouldUseAlternateFABIcon = enterCaptureButtonTypeListener.shouldUseAlternateFABIcon
  }

  private fun updatePermissionsState() {
    try {
      // If the check throws, the error is logged and the view model keeps its previous flag.
      viewModel.areLocationPermissionsEnabled = hasBothLocationPermissions()
    } catch (t: Throwable) {
      Timber.e(t, "[DISCOVERY] Error while checking permissions state")
    }
  }

  private fun updateLastKnownLocation() {
    getLastKnownLocation()?.let { lastKnownLocation = it }
  }

  /**
   * Shows the system prompt only while at least one of the two permissions is missing.
   */
  private fun maybeRequestLocationPermissions() {
    try {
      if (!hasBothLocationPermissions()) {
        requestLocationPermissions()
      }
    } catch (t: Throwable) {
                  Timber.e(t, "[DISCOVERY] Error requesting location permissions")
    }
  }

  /**
   * RequestCode.PERMISSIONS_LOCATION is how onRequestPermissionsResult recognizes this reply.
   */
  private fun requestLocationPermissions() {
    // Data location permissions
    requestPermissions(
        arrayOf(
            // Coarse data location permissions
            Manifest.permission.ACCESS_COARSE_LOCATION,
            // Fine location permissions
            Manifest.permission.ACCESS_FINE_LOCATION),
        RequestCode.PERMISSIONS_LOCATION)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
      grantResults: IntArray) {
    if (requestCode == RequestCode.PERMISSIONS_LOCATION) {
      // Any denial disables the location feature
      val areAllPermissionsGranted = grantResults.filter {
        it == PackageManager.PERMISSION_DENIED
      }.isEmpty()

      Timber.d("[DISCOVERY] Location permissions granted: $areAllPermissionsGranted")
      viewModel.areLocationPermissionsEnabled = areAllPermissionsGranted

      // Reset state
      hasAlreadyLoadedContent = false
      // Clearing the events, the load flag and the pagination state makes the next
      // maybeLoadStreamEvents start over from the first page under the new permission state.
      viewModel.streamEvents.clear()
      scrollListener.reset()

      // When permissions are denied, no new location is read.
      if (areAllPermissionsGranted) {
        updateLastKnownLocation()
      }
    }
  }

  /**
   * Loads when permissions are missing, with no coordinates, or when permissions are granted and
   * the client is connected. Example: permissions granted but the client is still connecting on
   * resume, so nothing loads until onConnected calls this again.
   */
  private fun maybeLoadStreamEvents() {
    Timber.d("[DISCOVERY] Location: $lastKnownLocation")
    val loc = lastKnownLocation
    val lat = loc?.latitude
    val lon = lastKnownLocation?.longitude

    if (!hasAlreadyLoadedContent && (!hasBothLocationPermissions()
            || hasBothLocationPermissions() && googleApiClient.isConnected)) {
      // The flag is set before the request, so an overlapping call cannot start a second first
      // load.
      hasAlreadyLoadedContent = true
      viewModel.loadMoreStreamEvents(lat, lon)
    }
  }

  /**
   * Returns null when permissions are missing, when the client is not connected, or when the fused
   * location call throws (the error is logged).
   */
  private fun getLastKnownLocation(): Location? {
    var lastKnownLocation: Location? = null

    try {
      lastKnownLocation = if (hasBothLocationPermissions() && googleApiClient.isConnected) {
        LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
      } else {
        null
      }
    } catch(t: Throwable) {
      Timber.e(t, "[DISCOVERY] Error getting the last known location")
    }

    return lastKnownLocation
  }

  override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
    super.onCreateOptionsMenu(menu, inflater)

    // If there is a search view then observe its query updates
    toolbarFragmentBehavior.searchStreamObservable?.let { search ->
      search
          .subscribeWithNamedParams(
              onError = { Timber.e("[SEARCH] Error: $it") },
              onNext = {
                Timber.d("[SEARCH] New query: $it")
                onSearch(it)
              })
    }
  }

  /**
   * Null queries are ignored; any non-null query, including an empty one, is passed on to the view
   * model.
   */
  private fun onSearch(query: String?) {
    query?.let {
      viewModel.searchForIdea(it)
    }
  }

  override fun onInjectDependencies() {
    // Retrieve injected dependencies
    val currentContext = context
    // Only a MainActivity host can inject. The binding.viewModel assignment below needs both
    // viewModel and binding, the latter coming from onCreateView, to be set already.
    when (currentContext) {
      is MainActivity -> {
        currentContext.component.inject(this)
        // The adapter has its own viewModel field, filled through the same component.
        currentContext.component.inject(adapter)
      }
      else -> {
                    Timber.e("[DAGGER] Don't know how to inject using this: $currentContext")
      }
    }

    binding.viewModel = viewModel

    resetSearchState()
  }

  private fun resetSearchState() {
    // Passing false clears the text without submitting it as a query.
    toolbarFragmentBehavior.searchView?.setQuery(Constants.EMPTY_STRING, false)
    viewModel.shouldShowFilteredBanner = false
  }

  override fun onBindToViewModel() {
    super.onBindToViewModel()

    // bindToLifecycle ties the subscription to this fragment's lifecycle. Each emission redraws
    // the whole list and stops the refresh spinner.
    viewModel.streamEventsObservable
        .bindToLifecycle(this)
        .subscribeWithNamedParams(
            onError = { Timber.e("[RX] eventsObservable stream terminated exceptionally") },
            onNext = {
              Timber.d("[DISCOVERY] Notifying dataset changed")
              adapter.notifyDataSetChanged()
              binding.swipeRefreshLayout?.isRefreshing = false
            })
  }

  ///////////////////////////////////////////////////////////////////////////
  // Inner Classes
  ///////////////////////////////////////////////////////////////////////////
  class ListDecoration(val spaceValue: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State) {
      super.getItemOffsets(outRect, view, parent, state)
      // Sets the same spacing on all four sides of each item, overriding whatever the super call
      // wrote.
      outRect.set(spaceValue, spaceValue, spaceValue, spaceValue)
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Classes
  ///////////////////////////////////////////////////////////////////////////

  inner class UIClickHandlers {

    fun onCancelFilterClicked(view: View) {
      // Clears the search box without submitting, then sends the view model an empty query
      // directly.
      toolbarFragmentBehavior.searchView?.setQuery(Constants.EMPTY_STRING, false)
      viewModel.searchForIdea(Constants.EMPTY_STRING)
    }

    fun onRequestLocationPermissionButtonClicked() {
      // Prompt for location permissions
      val shouldProvideRationale = shouldShowRequestPermissionRationale(
          Manifest.permission.ACCESS_FINE_LOCATION)
          || shouldShowRequestPermissionRationale(
          Manifest.permission.ACCESS_COARSE_LOCATION)

      //
      // Provide an additional rationale to the user. This would happen if the user denied the
      // request previously, but didn't check the "Don't ask again" checkbox. Additionally,
      // we also need to check if the user has ever requested permission. If not this would cause
      // the dialogs to never appear on the first use.
      //
      context?.let { context ->
        if (shouldProvideRationale || !viewModel.getHasRequestedLocationPermissions(context)) {
          // Display permission request
          viewModel.setHasRequestedLocationPermissions(context)
          // This re-checks both permissions, so nothing is requested when they are already
          // granted.
          maybeRequestLocationPermissions()
        } else {
          // Redirect to settings
          openAppSettings()
        }
      }
    }
  }

  /////////////////////////////////////////////////////////////////////////////
  // StreamEventsAdapter
  /////////////////////////////////////////////////////////////////////////////
  inner class StreamEventsAdapter(private val streamContentDisplayedTracker: HashMap<String, Boolean>)
    : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Filled by the adapter's MembersInjector during onInjectDependencies. Item count and items
     * come from this field, while onCreateViewHolder takes userDirectory from the fragment's
     * viewModel.
     */
    @Inject lateinit var viewModel: StreamListViewModel

    override fun getItemCount(): Int {
      // Read live from the view model's list, so the count stays current after the
      // notifyDataSetChanged in onBindToViewModel.
      return viewModel.streamEvents.size()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder? {
      // Each holder receives the fragment, the user directory, the logged-in user id converted to
      // Long (or null), the formatter and the shared tracker map.
      return ViewHolder.create(this@StreamListFragment,
          parent,
          this@StreamListFragment.viewModel.userDirectory,
          viewModel.getIdForLoggedInUser()?.toLong(),
          whenItemFormatter,
          streamContentDisplayedTracker)
    }

    /**
     * A null holder is skipped.
     */
    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
      val streamEvent = viewModel.streamEvents[position]
      holder?.bindTo(streamEvent)
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // ViewHolder
  ///////////////////////////////////////////////////////////////////////////

  class ViewHolder private constructor(val streamListFragment: StreamListFragment,
      val v: View,
      private val userDirectory: UserDirectory?,
      val loggedInUserId: Long?,
      val whenItemFormatter: WhenItemFormatter,
      val streamContentDisplayedTracker: HashMap<String, Boolean>)
    : RecyclerView.ViewHolder(v) {

    val binding: RowStreamItemBinding = RowStreamItemBinding.bind(v)

    companion object {
      fun create(streamListFragment: StreamListFragment,
          parent: ViewGroup?,
          userDirectory: UserDirectory?,
          currentUserId: Long?,
          whenItemFormatter: WhenItemFormatter,
          streamContentDisplayedTracker: HashMap<String, Boolean>
      ) : ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val v = LayoutInflater.from(parent?.context).inflate(R.layout.row_stream_item, parent, false)
        return ViewHolder(streamListFragment, v, userDirectory,
            currentUserId, whenItemFormatter, streamContentDisplayedTracker)
      }
    }

    init {
      // The listener reads binding.streamDocument when clicked, so a recycled holder acts on the
      // document bound to it at that moment. A context that is not an OnNavigateToListener makes
      // the tap do nothing.
      binding.nonFabContainer?.setOnClickListener {
        Timber.d("[DISCOVERY] Stream item clicked")
        val context = v.context
        Timber.d("[DISCOVERY] Context: $context")
        val streamDocumentId = binding.streamDocument.streamId
        val initParams = Bundle()
        initParams.putString(Constants.EXTRA_STREAM_EVENT_ID, streamDocumentId)
        (context as? OnNavigateToListener)?.onNavigateToActivity(
            MainActivity.MainActivityType.STREAM_ITEM, initParams)
      }

      binding.fab?.setOnClickListener {
        Timber.d("[DISCOVERY] Stream item capture button clicked")
        val streamDocumentId = binding.streamDocument.streamId
        val context = v.context
        Timber.d("[DISCOVERY] Context: $context")

        // Without an id the capture screen cannot be opened, so a toast is shown instead; a
        // failure to show the toast is only logged.
        if (streamDocumentId == null) {
          context?.let {
            try {
              Toast.makeText(it,
                  it.resources.getString(R.string.error_no_stream_event_id),
                  Toast.LENGTH_SHORT).show()
            } catch(t: Throwable) {
              Timber.e(t, "[DISCOVERY] Error displaying a toast message")
            }
          }
        } else {
          trackStreamCaptureTappedAnalyticsEvent()

          // Maps the backend item reason to the analytics display-reason value sent along to the
          // capture screen.
          val displayReason = AnalyticsEvent.ParamDisplayReason.fromBackendType(
              binding.streamDocument.itemReason).value
          Timber.d("[DISCOVERY] Display reason: $displayReason")
          val initParams = Bundle()
          initParams.putString(Constants.EXTRA_STREAM_EVENT_ID, streamDocumentId)
          initParams.putString(Constants.EXTRA_DISPLAY_REASON, displayReason)
          (context as? OnNavigateToListener)?.onNavigateToActivity(
              MainActivity.MainActivityType.CREATE_EVENT, initParams)
        }
      }
    }

    /**
     * Failures are logged and swallowed, so the navigation that follows still happens.
     */
    private fun trackStreamCaptureTappedAnalyticsEvent() {
      try {
        // Sending feed capture tapped analytics event
        binding.streamDocument?.let { streamItem ->
          val displayReason = streamItem.itemReason
          val streamEventId = streamItem.streamId ?: "-1"

          AnalyticsManager.trackEvent(AnalyticsEvent.StreamCaptureTapped(
              AnalyticsEvent.ParamFromLocation.STREAM,
              AnalyticsEvent.ParamDisplayReason.fromBackendType(displayReason),
              streamEventId))
        }
      } catch (t: Throwable) {
        Timber.e(t, "[DISCOVERY] Error on trackStreamCaptureTappedAnalyticsEvent ")
      }
    }

    /**
     * Everything runs inside one try; if a step throws, the error is logged and the row keeps
     * whatever was set before that step.
     */
    fun bindTo(streamDocument: StreamDocument) {
      try {
        binding.streamDocument = streamDocument
        Timber.d("[DISCOVERY] Reason: ${streamDocument.itemReason}")
        // Applies the binding immediately so the bound views reflect this document before the
        // manual view changes below.
        binding.executePendingBindings()

        // Influencer photo URI
        binding.influencerPhoto.setImageURI(streamDocument.displayModel?.attribution?.pictureUrl)

        // ---------------------------
        // COVER PHOTO
        val cloudinaryUrl = streamDocument.displayModel?.photos?.
            firstOrNull()?.urlTemplate
        val context = v.context

        // Rows with a photo show a cover and a white title. A null or empty template hides the
        // cover, clears its image and turns the title black.
        if (cloudinaryUrl != null && cloudinaryUrl.isNotEmpty()) {
          cloudinaryUrl.fillOutUrlTemplate().let {
            binding.coverPhoto.visibility = View.VISIBLE
            binding.coverPhoto.setURIWithGifSupport(it.toCloudinaryUrl())

            context?.let {
              binding.ideaTitle.setTextColor(ContextCompat.getColor(it, R.color.white))
            }
          }
        } else {
                      Timber.w("[DISCOVERY] This stream item had no cover photo: $streamDocument")
          // Casting null to String? selects the setImageURI(String?) overload instead of the Uri
          // one.
          binding.coverPhoto.setImageURI(null as? String?)
          binding.coverPhoto.visibility = View.GONE

          context?.let {
            binding.ideaTitle.setTextColor(ContextCompat.getColor(it, R.color.black))
          }
        }
        //------------------------------

        if (streamListFragment.shouldUseAlternateFABIcon) {
          binding.fab?.setImageDrawable(ContextCompat.getDrawable(
            v.context, R.drawable.ic_fab_capture_small_plus))
        } else {
          binding.fab?.setImageDrawable(ContextCompat.getDrawable(
              v.context, R.drawable.ic_fab_capture_small))
        }

        // The formatter builds the single-line when label from the display model's when_ value.
        binding.lblWhen.text = whenItemFormatter
            .toDisplayStringWithoutLineBreaksAndSometimeHeader(streamDocument.displayModel?.when_)

        // Runs on every bind; the tracker map keeps repeated binds from sending duplicate events.
        trackStreamContentDisplayedAnalyticsEvent(streamDocument.streamId, streamDocument.itemReason)
      } catch (t: Throwable) {
        Timber.e(t,"[DISCOVERY] Error binding to this stream document: $streamDocument ")
      }
    }

    private fun trackStreamContentDisplayedAnalyticsEvent(
        streamId: String?, backendDisplayReason: StreamItemReason?) {
      // Items with a null id send no event. Example: binding ids a, b, a sends two events, because
      // the second bind of a finds true in the map.
      if (streamId != null) {
        try {
          val displayReason = AnalyticsEvent.ParamDisplayReason.fromBackendType(backendDisplayReason)
          val isAlreadyTracked = streamContentDisplayedTracker[streamId] ?: false
          if (!isAlreadyTracked) {
            // The entry is marked before the event is sent, so if trackEvent throws, that id is
            // not retried.
            streamContentDisplayedTracker[streamId] = true
            AnalyticsManager.trackEvent(AnalyticsEvent.StreamContentDisplayed(
                displayReason,
                streamId))
          }
        } catch (t: Throwable) {
          Timber.e(t, "[ANALYTICS] Error sendind a stream content displayed event")
        }
      }
    }
  }

  //region FragmentTabSelectedListener Implementation
  override fun onFragmentTabSelected() {
    //Tracking Discovery Feed Screen Viewed Event
    AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.DISCOVERY))
    // Runs on each tab selection: the analytics state moves to the discovery screen first, then
    // the screen-viewed event is recorded.
    AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(AnalyticsEvent.ScreenViewed.ScreenName.DISCOVERY))

  }

  /**
   * Leaving the tab needs no action.
   */
  override fun onFragmentTabUnselected() {
    //do nothing
  }
  //endregion
}
