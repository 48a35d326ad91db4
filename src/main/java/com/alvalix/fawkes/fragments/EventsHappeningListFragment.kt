/*
 * Shows the user's plans as a scrolling list, grouped into sections by each event's section type,
 * with search filtering and a tap on a row opening event details. The fragment inflates the
 * layout, wraps EventsAdapter in a SectionedRecyclerViewAdapter, and adds two item decorations:
 * one for even gutters and one that reserves space for section header text and draws it. After
 * injection, the same view model is handed to the adapter, the header decorator and the layout
 * binding. The view model's streams then drive full list refreshes and local adds and removes.
 * Each row holder keeps its bound RealmEvent so the header decorator can read that row's section
 * type while measuring and drawing.
 */
package com.alvalix.fawkes.fragments

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.MainActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.FragmentTabSelectedListener
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentEventsHappeningListBinding
import com.alvalix.fawkes.databinding.RowEventBinding
import com.alvalix.fawkes.models.PlansListSectionType
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.utils.DateTimeFormatter
import com.alvalix.fawkes.utils.WhenItemFormatter
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.setThumbnailAndMaybeDisplayGif
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.fromDpToPx
import com.alvalix.fawkes.utils.headers.SectionedRecyclerViewAdapter
import com.alvalix.fawkes.viewmodels.EventsHappeningListViewModel
import com.trello.rxlifecycle.FragmentEvent
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle.kotlin.bindUntilEvent

import java.util.Calendar

import javax.inject.Inject

import timber.log.Timber

class EventsHappeningListFragment : CoreFragment(), FragmentTabSelectedListener {

  internal lateinit var binding: FragmentEventsHappeningListBinding
  @Inject internal lateinit var viewModel: EventsHappeningListViewModel
  @Inject internal lateinit var whenItemFormatter: WhenItemFormatter

  private lateinit var adapter: SectionedRecyclerViewAdapter<EventsAdapter.EventViewHolder>
  private val internalAdapter: EventsAdapter = EventsAdapter()
  private var plansListSectionsDecorator: PlansListSectionsDecorator? = null
  /**
   * Set by planWasSuccesfullyCreated and consumed once by maybeLoadEvents on the next resume,
   * which then clears it.
   */
  private var shouldForceReload = false

  override fun viewModel(): EventsHappeningListViewModel = viewModel

  public fun planWasSuccesfullyCreated() {
    Timber.d("[MAIN] Received notification that a plan was successfully created")
    shouldForceReload = true
  }

  override fun onInitializeBehaviors() {
    toolbarFragmentBehavior = ToolbarFragmentBehavior.SEARCH_WITHOUT_OWN_TOOLBAR
  }

  override fun onCreateView(
      inflater: LayoutInflater?,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // Inflated without attaching, because onCreateView returns the root and the fragment host
    // attaches it.
    binding = FragmentEventsHappeningListBinding.inflate(inflater, container, false)
    // The sectioned adapter wraps internalAdapter, whose item count and rows come from
    // viewModel.events.
    adapter = SectionedRecyclerViewAdapter(internalAdapter)
    binding.handler = UIClickHandlers()

    binding.eventsList.adapter = adapter
    binding.eventsList.setHasFixedSize(true)

    // add gutters around each item of the list
    val baseOffset: Int = context.fromDpToPx(6f)
    // Decorations are added in this order, and RecyclerView adds up the insets from all of them,
    // so a row that starts a section gets the 6 dp gutter plus the section header space on top.
    binding.eventsList.addItemDecoration(PlansListOffsetDecorator(baseOffset))

    // add headers for each When section type: Today, your plans, etc.
    context?.let {
      // Created only when a context exists; otherwise the decorator stays null and
      // onInjectDependencies skips giving it a view model.
      plansListSectionsDecorator = PlansListSectionsDecorator(it, baseOffset)
      binding.eventsList.addItemDecoration(plansListSectionsDecorator)
    }

    val rootView = binding.root

    binding.eventsList.layoutManager = LinearLayoutManager(activity)

    return rootView
  }

  override fun onCreateOptionsMenu(
      menu: Menu?,
      inflater: MenuInflater?
  ) {
    super.onCreateOptionsMenu(menu, inflater)
    // A new subscription is made each time the options menu is created; each emitted query is
    // passed to onSearch, and errors are only logged.
    toolbarFragmentBehavior.searchStreamObservable?.subscribeWithNamedParams(
        onError = { error -> Timber.e("[SEARCH] Error: $error") },
        onNext = { newQuery ->
          Timber.d("[SEARCH] New query: $newQuery")
          onSearch(newQuery)
        }
    )
  }

  private fun onSearch(query: String?) {
    // A null query is ignored, so the current filter stays in place.
    if (query != null) {
      viewModel.searchForEvent(query)
    }
  }

  override fun onResume() {
    super.onResume()
    // Redraws the rows with whatever the view model holds now, before any reload runs.
    adapter.notifyDataSetChanged()

    maybeLoadEvents()
  }

  private fun maybeLoadEvents() {
    viewModel.maybeLoadEvents(shouldForceReload)

    // Cleared right after use so that only the first resume after a plan is created asks for a
    // forced reload.
    shouldForceReload = false
  }

  override fun onInjectDependencies() {
    // Injection only works when the fragment's context is a MainActivity; in any other case the
    // lateinit fields below stay unset and the next lines throw on access.
    if (context is MainActivity) {
      (context as MainActivity).component.inject(this)
    } else {
      Timber.e("[DAGGER] Don't know how to inject using this: $context")
    }

    // The adapter and decorator read viewModel through lateinit fields, so these assignments must
    // happen before the list asks for its item count or lays out rows.
    internalAdapter.viewModel = viewModel
    internalAdapter.whenItemFormatter = whenItemFormatter

    plansListSectionsDecorator?.viewModel = viewModel

    // binding is lateinit and is set in onCreateView, so this method relies on the view having
    // been created before it runs.
    binding.viewModel = viewModel

    resetSearchState()
  }

  private fun resetSearchState() {
    // The second argument false clears the visible text without submitting it as a query.
    toolbarFragmentBehavior.searchView?.setQuery(Constants.EMPTY_STRING, false)
    viewModel.shouldShowFilteredBanner = false
  }

  override fun onBindToViewModel() {
    super.onBindToViewModel()
    // Every emission redraws the whole list; the subscription is tied to the fragment lifecycle.
    viewModel.eventsSubject.bindToLifecycle(this).subscribeWithNamedParams(
      onNext = { adapter.notifyDataSetChanged() }
    )

    // Events created elsewhere are inserted into the view model's local list until the fragment is
    // destroyed.
    viewModel.eventCreatedObservable.bindUntilEvent(this, FragmentEvent.DESTROY)
        .subscribeWithNamedParams(
            onError = { Timber.e("[RX] eventsObservable stream terminated exceptionally") },
            onNext = { viewModel.addEventToLocalEventList(it) }
        )

    // Events deleted elsewhere are removed from the local list, with the same lifetime as the
    // creation stream.
    viewModel.eventDeletedObservable.bindUntilEvent(this, FragmentEvent.DESTROY)
        .subscribeWithNamedParams(
            onError = { Timber.e("[RX] eventsObservable stream terminated exceptionally") },
            onNext = { viewModel.removeEventFromLocalEventList(it) }
        )
  }

  inner class UIClickHandlers {
    fun onCancelFilterClicked(view: View) {
      // Clears the text field without submitting it, then runs an empty search to drop the filter
      // in the view model.
      toolbarFragmentBehavior.searchView?.setQuery(Constants.EMPTY_STRING, false)
      viewModel.searchForEvent(Constants.EMPTY_STRING)
    }
  }

  public override fun onFragmentTabSelected() {
    Timber.d("[TAB] EventsHappeningListFragment onFragmentTabSelected")
    // Analytics
    AnalyticsManager.advanceToState(
        AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.PLANS)
    )
    AnalyticsManager.trackEvent(
        AnalyticsEvent.ScreenViewed(AnalyticsEvent.ScreenViewed.ScreenName.PLANS)
    )
  }

  public override fun onFragmentTabUnselected() {
    Timber.d("[TAB] EventsHappeningListFragment onFragmentTabUnselected ")
  }

  companion object {
    fun newInstance(): EventsHappeningListFragment {
      val fragment = EventsHappeningListFragment()
      // An empty arguments bundle is attached; the fragment reads no arguments in this code.
      val args = Bundle()
      fragment.arguments = args
      return fragment
    }
  }

  class EventsAdapter : RecyclerView.Adapter<EventsAdapter.EventViewHolder>() {
    lateinit var viewModel: EventsHappeningListViewModel
    lateinit var whenItemFormatter: WhenItemFormatter

    /**
     * Rows map one to one onto viewModel.events, so positions here are indexes into that list.
     */
    override fun getItemCount(): Int = viewModel.events.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): EventViewHolder {
      return EventViewHolder.create(parent, viewModel, whenItemFormatter)
    }

    override fun onBindViewHolder(viewHolder: EventViewHolder?, position: Int) {
      val event: RealmEvent = viewModel.events[position]
      // A null holder is skipped rather than failing.
      viewHolder?.bindTo(event)
    }

    class EventViewHolder private constructor(
        var v: View,
        val viewmodel: EventsHappeningListViewModel,
        val whenItemFormatter: WhenItemFormatter
    ) : RecyclerView.ViewHolder(v), View.OnClickListener {

      /**
       * Binds to the row view passed to the constructor, which create inflates from row_event.
       */
      val binding: RowEventBinding = RowEventBinding.bind(v)
      /**
       * Stored on every bind so PlansListSectionsDecorator can look up this row's section type
       * from the holder; it stays null until the first bind.
       */
      var realmEvent: RealmEvent? = null

      init {
        binding.root.setOnClickListener(this)
      }

      /**
       * Lowercases the text, capitalizes each space-separated word, then restores some fixed
       * spellings. Example: "between 5 pm and 7 pm" becomes "Between 5 Pm And 7 Pm", then "Between
       * 5 PM and 7 PM". The replacements match substrings anywhere in the string, not only whole
       * words.
       */
      fun capitalizeFirst(string: String): String {
        return string.lowercase()
            .split(" ")
            .map { it.capitalize() }
            .joinToString(" ")
            .replace(" To ", " to ")
            .replace("At", "at")
            .replace("And", "and")
            .replace("Am", "AM")
            .replace("Pm", "PM")
            .replace("BETWEEN", "Between")
            .replace("SOMETIME", "SOMETIME")
      }

      fun bindTo(event: RealmEvent) {
        this.realmEvent = event
        binding.event = event
        binding.whenItemFormatter = whenItemFormatter
        // Forces the data binding to write this event's values now, so lblWhen.text read a few
        // lines below holds this event's text and not the text of the row this holder last showed.
        binding.executePendingBindings()

        if (event.whatItem != null) {
          // A null whenItem also counts as not SPECIFIC, because SPECIFIC.type is then compared
          // with null. For example, an event with a whatItem and no whenItem gets the
          // message_sending color.
          if (RealmWhenItemType.SPECIFIC.type != event.whenItem?.type) {
            binding.lblWhen.setTextColor(ContextCompat.getColor(v.context, R.color.message_sending))
            binding.eventWhenIcon.setColorFilter(
                ContextCompat.getColor(v.context, R.color.message_sending), PorterDuff.Mode.SRC_IN)
          } else {
            binding.lblWhen.setTextColor(ContextCompat.getColor(v.context, R.color.white))
            binding.eventWhenIcon.setColorFilter(
                ContextCompat.getColor(v.context, R.color.white), PorterDuff.Mode.SRC_IN)
          }
        } else {
          // Both colors are set on every bind because holders are recycled and would otherwise
          // keep the previous row's tint.
          binding.lblWhen.setTextColor(ContextCompat.getColor(v.context, R.color.white))
          binding.eventWhenIcon.setColorFilter(
              ContextCompat.getColor(v.context, R.color.white), PorterDuff.Mode.SRC_IN)
        }
        // Rewrites the text produced by the binding, so this must come after
        // executePendingBindings.
        binding.lblWhen.text = capitalizeFirst(binding.lblWhen.text.toString())

        binding.ivEventPhoto.setThumbnailAndMaybeDisplayGif(
            event.pictureUrl,
            event.thumbnailPictureUrl
        )
      }

      override fun onClick(v: View?) {
        val initParams = Bundle().apply {
          // The id is taken from the binding's event, which bindTo set to the same event as
          // realmEvent.
          putString(Constants.EXTRA_EVENT_ID, binding.event.id.toString())
        }
        (v?.context as? OnNavigateToListener)?.onNavigateToActivity(
            MainActivity.MainActivityType.EVENT_DETAILS,
            initParams
        )
      }

      companion object {
        fun create(
            parent: ViewGroup?,
            viewmodel: EventsHappeningListViewModel,
            whenItemFormatter: WhenItemFormatter
        ): EventViewHolder {
          // attachToRoot is false because RecyclerView attaches row views itself.
          val view = LayoutInflater.from(parent?.context)
              .inflate(R.layout.row_event, parent, false)

          return EventViewHolder(view, viewmodel, whenItemFormatter)
        }
      }
    }
  }

  /* adds the same margin on every side of each item of the list
  */
  private class PlansListOffsetDecorator(val spaceValue: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
      // Each row is inset by the full space on every side, so two neighboring rows are separated
      // by twice the value, for example 12 dp for a 6 dp base.
      outRect.set(spaceValue, spaceValue, spaceValue, spaceValue)
    }
  }

  /* adds headers (a text label) that indicate the type of each section in the plans list when it
   * is scrolled. the sections are based on the when date type, which we keep track of with
   * PlansListSectionType.
   *
   * this complexity is required to account for the one scenario where a section header is drawn at
   * the top of the plans list but the first plan is of a different type, so the header needs to be
   * visible on top of the content until the content can be pushed further down vertically by
   * another Header.
   */
  private class PlansListSectionsDecorator(
      private val context: Context,
      val baseOffset: Int
  ) : RecyclerView.ItemDecoration() {
    lateinit var viewModel: EventsHappeningListViewModel
    /**
     * A dp value that is converted to pixels at draw time and added to x to place the date to the
     * right of the Today label.
     */
    private val DATE_X_OFFSET = 58f

    private var paint: Paint? = null
    private var lightColorPaint: Paint? = null
    private var sectionHeaderHeightInPixels = 0
    private var sectionHeaderBottomPadding = 0

    /**
     * If any step fails, both paints become null and both sizes become 0. onDrawOver then fails
     * its paint check and draws nothing, and getItemOffsets reserves no header space.
     */
    init {
      try {
        paint = buildNormalTextPaint()
        lightColorPaint = buildLightColorTextPaint()
        sectionHeaderHeightInPixels = context.fromDpToPx(36f)
        sectionHeaderBottomPadding = context.fromDpToPx(12f)
        check(sectionHeaderHeightInPixels > 0) { "section header height must be > 0" }
      } catch (t: Throwable) {
        Timber.e(t, "[DRAW] Error creating PlansListSectionsDecorator for plans list")
        paint = null
        lightColorPaint = null
        sectionHeaderHeightInPixels = 0
        sectionHeaderBottomPadding = 0
      }
    }

    private fun buildTextPaint(color: Int): Paint? {
      val paint = TextPaint()
      paint.color = color
      paint.textAlign = Paint.Align.LEFT
      paint.textSize = context.fromDpToPx(14f).toFloat()
      paint.isAntiAlias = true

      // Loads the font from the app assets on each call; the result is checked for null before
      // use, and the size and color stay set either way.
      val typeFace = Typeface.createFromAsset(context.assets, Constants.FONT_CIRCULAR_STD)
      if (typeFace != null) {
        paint.typeface = typeFace
      } else {
        Timber.w("[DRAW] Not setting a null typeface")
      }

      return paint
    }

    private fun buildNormalTextPaint(): Paint? {
      return buildTextPaint(
          ContextCompat.getColor(context, R.color.primary_text)
      )
    }

    private fun buildLightColorTextPaint(): Paint? {
      return buildTextPaint(
          ContextCompat.getColor(context, R.color.secondary_text)
      )
    }

    override fun getItemOffsets(
        outRect: Rect?,
        view: View?,
        parent: RecyclerView?,
        state: RecyclerView.State?
    ) {
      try {
        val recyclerView = requireNotNull(parent)
        val childView = requireNotNull(view)
        // This is the position in the RecyclerView's adapter, which is also used as an index into
        // viewModel.events below.
        val pos = recyclerView.getChildAdapterPosition(childView)
        check(pos != RecyclerView.NO_POSITION) {
          "NO_POSITION is an invalid position for a child view"
        }
        check(pos >= 0) { "A negative position is an invalid position for a child view" }

        val plansListSectionType = getPlansListSectionType(childView, recyclerView)
        if (pos > 0) {
          // The previous row is read from the view model rather than from a child view, so this
          // still works when the previous row is off screen.
          val previousPlansListSectionType = getPlansListSectionType(
              pos - 1, viewModel
          )
          // A null type on either side also counts as a change, so a row whose type cannot be
          // found next to a typed row gets header space.
          if (plansListSectionType != previousPlansListSectionType) {
            outRect?.set(0, sectionHeaderHeightInPixels, 0, 0)
            return
          }
        } else if (pos == 0) {
          if (plansListSectionType is PlansListSectionType.Today) {
            // With a header height of, say, 72 px, the first row gets 72 px above it for its own
            // Today header.
            outRect?.set(0, sectionHeaderHeightInPixels, 0, 0)
            return
          } else {
            // the plan at pos 0 is not TODAY, so its content needs to be moved down by two headers
            // to make space for the "fixed" TODAY header that will be drawn at the top until we
            // scroll to the first TODAY section plan
            outRect?.set(0, sectionHeaderHeightInPixels * 2, 0, 0)
            return
          }
        }

        // if no other adjustment was made, set the outRect to 0 so that each view gets a fresh start
        outRect?.set(0, 0, 0, 0)
      } catch (t: Throwable) {
        Timber.e(t, "[DRAW] Error calculating the offset for a section header in the plans list")
        outRect?.set(0, 0, 0, 0)
      }
    }

    /**
     * Headers are drawn on top of the rows, using text baselines placed in the space that
     * getItemOffsets reserved above each row.
     */
    override fun onDrawOver(c: Canvas?, parent: RecyclerView?, state: RecyclerView.State?) {
      try {
        val canvas = requireNotNull(c) { "canvas" }
        val recyclerView = requireNotNull(parent) { "parent" }
        val paint = requireNotNull(paint) { "paint" }
        val recyclerViewPadding = recyclerView.paddingStart
        // Only attached child views are visited, so the loop works on on-screen rows and the first
        // child is whatever row is currently at the top.
        val last = recyclerView.childCount - 1

        for (pos in 0..last) {

          val childView = requireNotNull(recyclerView.getChildAt(pos))
          // A row whose section type cannot be found throws here, which ends the whole pass
          // through the catch below, so no further headers are drawn in this frame.
          val plansListSectionType = requireNotNull(getPlansListSectionType(childView, recyclerView))

          val adapterPos = recyclerView.getChildAdapterPosition(childView)
          check(adapterPos != RecyclerView.NO_POSITION) {
            "NO_POSITION is an invalid position for a child view"
          }
          check(adapterPos >= 0) { "A negative position is an invalid position for a child view" }

          val x = baseOffset.toFloat() + recyclerViewPadding
          // The baseline sits the bottom padding above the row's top edge. For example, a top of
          // 150 and padding of 24 give y = 126.
          val y = childView.top.toFloat() - sectionHeaderBottomPadding

          if (pos > 0) {
            val previousView = requireNotNull(recyclerView.getChildAt(pos - 1))
            val previousPlansListSectionType = requireNotNull(
                getPlansListSectionType(previousView, recyclerView)
            )
            // Unlike getItemOffsets, the change is checked against the previous on-screen child,
            // which is the same row whenever both are attached.
            if (plansListSectionType != previousPlansListSectionType) {
              maybeDrawHeaderText(canvas, paint, plansListSectionType, x, y)
            }
          } else if (pos == 0) {
            // The top visible child always gets a label for its own section, even when its header
            // was reserved further up the list, so the current section stays labeled while
            // scrolling.
            maybeDrawHeaderText(canvas, paint, plansListSectionType, x, y)
            maybeDrawFixedTodayHeader(adapterPos, canvas, paint, plansListSectionType, x, y)
          }

          if (pos == last) {
            return
          }
        }
      } catch (t: Throwable) {
        Timber.e(t, "[DRAW] Error drawing a when section header in the plans list")
      }
    }

    private fun maybeDrawFixedTodayHeader(
        adapterPos: Int,
        canvas: Canvas,
        paint: Paint,
        plansListSectionType: PlansListSectionType,
        x: Float,
        y: Float
    ) {
      // Runs only while adapter item 0 is still the top child and is not Today, which is the case
      // where getItemOffsets reserved two header heights. The Today label goes one header height
      // above that row's own label; with y = 126 and a 72 px header, it is drawn at 54.
      if (adapterPos == 0 && plansListSectionType !is PlansListSectionType.Today && y >= 0) {
        val adjustedY = (y - sectionHeaderHeightInPixels)
        canvas.drawText(PlansListSectionType.Today().displayText, x, adjustedY, paint)
        val lightColorPaint = this.lightColorPaint
        if (lightColorPaint != null) {
          val dateDisplayText = DateTimeFormatter().formatDateShortNoComma(Calendar.getInstance())
              ?.uppercase() ?: ""
          val dateX = context.fromDpToPx(DATE_X_OFFSET) + x
          canvas.drawText(dateDisplayText, dateX, adjustedY, lightColorPaint)
        }
      }
    }

    private fun maybeDrawHeaderText(
        canvas: Canvas,
        paint: Paint,
        plansListSectionType: PlansListSectionType,
        x: Float,
        y: Float
    ) {
      // Headers whose baseline has scrolled above the top of the list are skipped.
      if (y >= 0) {
        // Only the Today header also shows today's date, in the lighter paint; the date is drawn
        // only when that paint was built.
        if (plansListSectionType is PlansListSectionType.Today) {
          canvas.drawText(plansListSectionType.displayText, x, y, paint)
          val lightColorPaint = this.lightColorPaint
          if (lightColorPaint != null) {
            val dateDisplayText =
                DateTimeFormatter().formatDateShortNoComma(Calendar.getInstance())
                    ?.uppercase() ?: ""
            val dateX = context.fromDpToPx(DATE_X_OFFSET) + x
            canvas.drawText(dateDisplayText, dateX, y, lightColorPaint)
          }
        } else {
          canvas.drawText(plansListSectionType.displayText, x, y, paint)
        }
      }
    }

    /**
     * Returns null when the view's holder is not an EventViewHolder or has not been bound yet; the
     * return in finally ends the lookup there, so the caught error is only logged.
     */
    private fun getPlansListSectionType(view: View, recyclerView: RecyclerView): PlansListSectionType? {
      var sectionType: PlansListSectionType? = null
      try {
        val eventViewHolder = requireNotNull(
            recyclerView.getChildViewHolder(view) as? EventsAdapter.EventViewHolder
        ) { "eventViewHolder" }
        val realmEvent = requireNotNull(eventViewHolder.realmEvent) { "realmEvent" }
        sectionType = realmEvent.sectionType
      } catch (t: Throwable) {
        Timber.e(t, "[DRAW] Error finding the PlansListSectionType for $view")
        sectionType = null
      } finally {
        return sectionType
      }
    }

    /**
     * Reads the section type straight from viewModel.events by index, for rows that may not be
     * attached.
     */
    private fun getPlansListSectionType(
        adapterPosition: Int,
        viewmodel: EventsHappeningListViewModel): PlansListSectionType? {

      var sectionType: PlansListSectionType? = null
      try {
        // A negative position throws here, which the catch turns into a null result.
        require(adapterPosition >= 0)
        // An index past the end gives null from getOrNull, which fails requireNotNull and becomes
        // a null result.
        val realmEvent = requireNotNull(viewmodel.events.getOrNull(adapterPosition))
        sectionType = realmEvent.sectionType
      } catch (t: Throwable) {
        Timber.e(t, "[DRAW] Error finding the PlansListSectionType for position $adapterPosition")
        sectionType = null
      } finally {
        return sectionType
      }
    }
  }
}
