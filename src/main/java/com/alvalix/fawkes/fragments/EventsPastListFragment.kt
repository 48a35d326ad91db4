/*
 * Shows past plans in a vertical list grouped into sections, with a search box in the toolbar that
 * filters the list through the injected view model. The view model owns the event list: the row
 * adapter reads `viewModel.events`, a sectioned wrapper adapter is what the RecyclerView actually
 * holds, and event streams from the view model trigger `notifyDataSetChanged` on that wrapper. Two
 * item decorations run on every layout pass: one pads each row evenly, the other reserves space
 * above rows that start a new section and paints the section titles over the list. `onCreateView`
 * must run before `onInjectDependencies`, because injection writes the view model into the
 * binding, the row adapter and the section decorator created there.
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
import com.alvalix.fawkes.activities.PastPlansActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentEventsPastListBinding
import com.alvalix.fawkes.databinding.RowEventBinding
import com.alvalix.fawkes.models.PlansListSectionType
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.utils.DateTimeFormatter
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.setThumbnailAndMaybeDisplayGif
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.fromDpToPx
import com.alvalix.fawkes.utils.headers.SectionedRecyclerViewAdapter
import com.alvalix.fawkes.viewmodels.EventsPastListViewModel
import com.trello.rxlifecycle.FragmentEvent
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle.kotlin.bindUntilEvent

import java.util.Calendar

import javax.inject.Inject

import timber.log.Timber

/**
 * Screen fragment for past plans; it wires the list, search and click handling to
 * `EventsPastListViewModel`.
 */
class EventsPastListFragment : CoreFragment() {

    /**
     * Set in `onInjectDependencies`; until then, any access to it, including `getItemCount` on the
     * row adapter, throws.
     */
    @Inject internal lateinit var viewModel: EventsPastListViewModel
    private val internalAdapter = EventsAdapter()
    /**
     * Wraps `internalAdapter` and is the adapter actually attached to the list, so change
     * notifications are sent to it rather than to the inner adapter.
     */
    private lateinit var adapter: SectionedRecyclerViewAdapter<EventsAdapter.EventViewHolder>
    /**
     * Stays null when no context was available in `onCreateView`; in that case no section headers
     * are drawn and the later view model assignment is skipped.
     */
    private var plansListSectionsDecorator: PlansListSectionsDecorator? = null

    internal lateinit var binding: FragmentEventsPastListBinding

    override fun viewModel(): EventsPastListViewModel = viewModel

    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        with (toolbarFragmentBehavior) {
            displayHomeAsUp = true
            displayShowHome = true
            title = resources.getString(R.string.screen_past_plans)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The binding is inflated first because every later step, including the click handler and
        // the list setup, hangs off it.
        binding = FragmentEventsPastListBinding.inflate(inflater, container, false)
        binding.setHandler(UIClickHandlers())

        adapter = SectionedRecyclerViewAdapter(internalAdapter)
        binding.eventsList.adapter = adapter

        // Lets RecyclerView skip re-measuring itself when adapter contents change, since the
        // list's size does not depend on its items.
        binding.eventsList.setHasFixedSize(true)

        // One 6 dp value serves both as the padding around each row and as the left inset of the
        // header text, so headers line up with the rows.
        val baseOffset = context.fromDpToPx(6f)
        // This decoration sets all four sides to the base offset; RecyclerView adds each
        // decoration's insets together, so a section's first row gets this padding plus the header
        // space from the section decorator.
        binding.eventsList.addItemDecoration(PlansListOffsetDecorator(baseOffset))

        context?.let {
            plansListSectionsDecorator = PlansListSectionsDecorator(it, baseOffset)
            binding.eventsList.addItemDecoration(plansListSectionsDecorator)
        }

        val view = binding.root
        with (binding.eventsList) { layoutManager = LinearLayoutManager(activity) }

        return view
    }

    //region MENU + SEARCH

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Lets the base fragment build the toolbar menu first, which presumably creates the search
        // stream read below.
        super.onCreateOptionsMenu(menu, inflater)

        //region AUTOCOMPLETE SEARCH

        // trigger auto-complete as the user types
        toolbarFragmentBehavior.searchStreamObservable?.let {
            // Every query emitted while typing is logged and forwarded, so the list filters live
            // rather than on submit.
            it.subscribeWithNamedParams(onNext = { query ->
                Timber.d("[SEARCH] New query: $query")
                onSearch(query)
            }, onError = { Timber.e("[SEARCH] Error: $it") })
        }

        //endregion
    }

    /**
     * A null query is ignored; an empty string is still passed on, which is how the cancel button
     * clears the filter.
     */
    private fun onSearch(query: String?) {
        query?.let {
            viewModel.searchForEvent(query)
        }
    }
    //endregion

    override fun onResume() {
        // Rows are rebound from the current view model list before loading is requested, so
        // anything changed while paused shows up at once.
        super.onResume()
        adapter.notifyDataSetChanged()
        maybeLoadEvents()

        // The analytics state is advanced before the screen-view event is tracked, so the event is
        // logged under the plans screen state.
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.PLANS))
        AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(
                AnalyticsEvent.ScreenViewed.ScreenName.PLANS))
    }

    private fun maybeLoadEvents() = viewModel.maybeLoadEvents()

    /**
     * Only a `PastPlansActivity` host can inject this fragment; any other host just logs, and the
     * next line then reads an uninitialised `viewModel` and throws.
     */
    override fun onInjectDependencies() {
        when (context) {
            is PastPlansActivity -> (context as PastPlansActivity).component.inject(this)
            else -> Timber.e("[DAGGER] Don't know how to inject using this: $context")
        }

        // Shares one view model with the adapter, the section decorator and the layout binding, so
        // all of them read the same event list.
        internalAdapter.viewModel = viewModel
        plansListSectionsDecorator?.viewModel = viewModel
        binding.viewModel = viewModel
        // Clears any leftover search text and hides the filtered banner so the screen starts
        // unfiltered.
        resetSearchState()
    }

    private fun resetSearchState() {
        toolbarFragmentBehavior.searchView?.setQuery(Constants.EMPTY_STRING, false)
        viewModel.shouldShowFilteredBanner = false
    }

    /**
     * The list subscription ends with the lifecycle binding, while the create and delete streams
     * stay active until DESTROY, so events created or deleted on another screen still update the
     * local list.
     */
    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // update the adapter when the events list changes
        viewModel.eventsSubject.bindToLifecycle(this).subscribeWithNamedParams(
                onNext = { adapter.notifyDataSetChanged() })

        // when a user creates an event we can add it to the list manually
        viewModel.eventCreatedObservable.bindUntilEvent(this, FragmentEvent.DESTROY).subscribeWithNamedParams(
                onNext = { viewModel.addEventToLocalEventList(it) }, onError = {
            Timber.e("[RX] eventsObservable stream terminated exceptionally")
        })

        // delete an event at a specified index
        viewModel.eventDeletedObservable.bindUntilEvent(this, FragmentEvent.DESTROY).subscribeWithNamedParams(
                onNext = { viewModel.removeEventFromLocalEventList(it) }, onError = {
            Timber.e("[RX] eventsObservable stream terminated exceptionally")
        })
    }

    //region ADAPTER

    class EventsAdapter : RecyclerView.Adapter<EventsAdapter.EventViewHolder>() {
        /**
         * Must be assigned before the RecyclerView first asks for the item count.
         */
        lateinit var viewModel: EventsPastListViewModel

        override fun getItemCount(): Int {
            return viewModel.events.count()
        }

        /**
         * Each holder gets the shared view model so rows and the screen read the same data.
         */
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): EventViewHolder {
            return EventViewHolder.create(parent, viewModel)
        }

        override fun onBindViewHolder(viewHolder: EventViewHolder?, position: Int) {
            val event = viewModel.events[position]
            viewHolder?.bindTo(event)
        }

        /**
         * Holds one row binding and remembers the bound event so the section decorator can find
         * each visible row's section.
         */
        class EventViewHolder private constructor(
                var v: View,
                val viewmodel: EventsPastListViewModel)
            : RecyclerView.ViewHolder(v), View.OnClickListener {
            val binding: RowEventBinding = RowEventBinding.bind(v)
            var realmEvent: RealmEvent? = null

            init {
                binding.root.setOnClickListener(this)
            }

            /**
             * Lowercases the text, capitalises each word, then fixes selected words; for example
             * "BETWEEN 5 PM AND 7 PM" becomes "Between 5 Pm And 7 Pm" and then "Between 5 PM and 7
             * PM".
             */
            fun capitalizeFirst(string: String): String {
                return string.lowercase().split(" ").map { it.capitalize() }
                        .joinToString(" ")
                        .replace("To", "to")
                        .replace("At", "at")
                        .replace("And", "and")
                        .replace("Am", "AM")
                        .replace("Pm", "PM")
                        .replace("BETWEEN", "Between")
                        .replace("SOMETIME", "SOMETIME")
            }

            /**
             * Stores the event before anything else so the section decorator sees the current
             * event even if the rest of the binding fails.
             */
            fun bindTo(event: RealmEvent) {
                realmEvent = event
                binding.event = event
                // Forces data binding to write the row text now, because the capitalisation step
                // below reads `lblWhen` immediately afterwards.
                binding.executePendingBindings()

                // The when label and icon use the `message_sending` colour only when the event has
                // a what item and its when type is not SPECIFIC; every other case resets them to
                // white, which matters because recycled holders keep the previous row's colours.
                if (event.whatItem != null) {
                    if (RealmWhenItemType.SPECIFIC.type != event.whenItem?.type) {
                        binding.lblWhen.setTextColor(ContextCompat.getColor(v.context, R.color.message_sending))
                        binding.eventWhenIcon.setColorFilter(ContextCompat.getColor(v.context, R.color.message_sending), PorterDuff.Mode.SRC_IN)
                    } else {
                        binding.lblWhen.setTextColor(ContextCompat.getColor(v.context, R.color.white))
                        binding.eventWhenIcon.setColorFilter(ContextCompat.getColor(v.context, R.color.white), PorterDuff.Mode.SRC_IN)
                    }
                } else {
                    binding.lblWhen.setTextColor(ContextCompat.getColor(v.context, R.color.white))
                    binding.eventWhenIcon.setColorFilter(ContextCompat.getColor(v.context, R.color.white), PorterDuff.Mode.SRC_IN)
                }

                // some of the when strings are capitalized so we need to sanitize them
                binding.lblWhen.text = capitalizeFirst(binding.lblWhen.text.toString())

                // The image helper gets both the full picture URL and the thumbnail URL.
                binding.ivEventPhoto.setThumbnailAndMaybeDisplayGif(event.pictureUrl, event.thumbnailPictureUrl)
            }

            /**
             * Sends the bound event's id as a string under `EXTRA_EVENT_ID`; if the row's context
             * is not an `OnNavigateToListener`, the safe cast yields null and the click does
             * nothing.
             */
            override fun onClick(v: View?) {
                with(Bundle()) {
                    putString(Constants.EXTRA_EVENT_ID, binding.event.id.toString())
                    (v?.context as? OnNavigateToListener)
                            ?.onNavigateToActivity(
                                    PastPlansActivity.PastPlansActivityType.EVENT_DETAILS,
                                    this)
                }
            }

            companion object {
                /**
                 * Inflates `row_event` against the parent for layout params but leaves attaching
                 * to the RecyclerView.
                 */
                fun create(parent: ViewGroup?, viewmodel: EventsPastListViewModel): EventViewHolder {
                    val view = LayoutInflater.from(parent?.context)
                            .inflate(R.layout.row_event, parent, false)
                    return EventViewHolder(view, viewmodel)
                }
            }
        }
    }

    //endregion

    //region DECORATORS

    private class PlansListOffsetDecorator(val spaceValue: Int) : RecyclerView.ItemDecoration() {
        /**
         * Applies the same spacing on all four sides of every row, whatever its position or
         * section.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(spaceValue, spaceValue, spaceValue, spaceValue)
        }
    }

    /**
     * Reserves room above section boundaries in `getItemOffsets` and paints section titles in
     * `onDrawOver`, after the rows, so the text sits in that reserved gap.
     */
    private class PlansListSectionsDecorator(
            private val context: Context,
            val baseOffset: Int
    ) : RecyclerView.ItemDecoration() {
        /**
         * Assigned from `onInjectDependencies`; `getItemOffsets` needs it to look up the section
         * of the previous adapter item.
         */
        lateinit var viewModel: EventsPastListViewModel

        /**
         * Distance in dp from the header title to the date drawn beside the today header; it is
         * converted to pixels on each draw.
         */
        private val DATE_X_OFFSET: Float = 120f

        private var paint: Paint? = null
        private var lightColorPaint: Paint? = null
        private var sectionHeaderHeightInPixels = 0
        private var sectionHeaderBottomPadding = 0

        /**
         * If any setup step fails, everything is reset: with `paint` null, `onDrawOver` stops at
         * its first check, and a zero header height makes every reserved offset zero, so the list
         * shows no header space.
         */
        init {
            try {
                paint = buildNormalTextPaint()
                lightColorPaint = buildLightColorTextPaint()
                sectionHeaderHeightInPixels = context.fromDpToPx(36f)
                sectionHeaderBottomPadding = context.fromDpToPx(12f)

                if (sectionHeaderHeightInPixels <= 0) {
                    throw IllegalStateException("section header height must be > 0")
                }
            } catch (t: Throwable) {
                Timber.e(t, "[DRAW] Error creating PlansListSectionsDecorator for plans list")
                paint = null
                lightColorPaint = null
                sectionHeaderHeightInPixels = 0
                sectionHeaderBottomPadding = 0
            }
        }

        private fun buildTextPaint(color: Int): Paint {
            val paint = TextPaint()
            paint.color = color
            paint.textAlign = Paint.Align.LEFT
            paint.textSize = context.fromDpToPx(14f).toFloat()
            paint.isAntiAlias = true

            // The font is loaded from assets for each paint, and a null result leaves the default
            // typeface in place.
            val typeFace = Typeface.createFromAsset(context.assets, Constants.FONT_CIRCULAR_STD)
            if (typeFace != null) {
                paint.typeface = typeFace
            } else {
                Timber.w("[DRAW] Not setting a null typeface")
            }

            return paint
        }

        private fun buildNormalTextPaint(): Paint {
            return buildTextPaint(ContextCompat.getColor(context, R.color.primary_text))
        }

        private fun buildLightColorTextPaint(): Paint {
            return buildTextPaint(ContextCompat.getColor(context, R.color.secondary_text))
        }

        /**
         * Top offsets in units of the 36 dp header height h: the first item gets h when it is in
         * the today section and 2h otherwise, leaving room for the fixed today header above its
         * own title; a later item gets h when its section differs from the previous item's; all
         * others get 0.
         */
        override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
            try {
                val recyclerView = requireNotNull(parent)
                val childView = requireNotNull(view)
                val pos = recyclerView.getChildAdapterPosition(childView)
                if (pos == RecyclerView.NO_POSITION)
                    throw IllegalStateException("NO_POSITION is an invalid position for a child view")
                if (pos < 0)
                    throw IllegalStateException("A negative position is an invalid position for a child view")
                // Read from the row's holder, unlike the previous item's section, which comes from
                // the view model list because that item may not be laid out.
                val plansListSectionType = getPlansListSectionType(childView, recyclerView)

                if (pos > 0) {
                    val previousPlansListSectionType = getPlansListSectionType(pos - 1, viewModel)
                    // A null section type on either side also counts as a change, so such rows get
                    // a header gap.
                    if (plansListSectionType != previousPlansListSectionType) {
                        // we have to add a top offset so the header will fit within our padding
                        with (outRect) { this?.set(0, sectionHeaderHeightInPixels, 0, 0) }
                        return
                    }

                } else if (pos == 0) {
                    if (plansListSectionType is PlansListSectionType.PastPlanFromToday) {
                        // we have to account for the fixed header at the top
                        with (outRect) { this?.set(0, sectionHeaderHeightInPixels, 0, 0) }
                        return
                    } else {
                        with (outRect) { this?.set(0, sectionHeaderHeightInPixels * 2, 0, 0) }
                        return
                    }
                }

                // default -- do nothing
                with (outRect) { this?.set(0, 0, 0, 0) }

            } catch(t: Throwable) {
                Timber.e(t, "[DRAW] Error calculating the offset for a section header in the plans list")
                // On any failure the row gets no extra space rather than breaking layout.
                with (outRect) { this?.set(0, 0, 0, 0) }
            }
        }

        /**
         * Works on the children currently on screen, not on adapter positions; any exception ends
         * drawing for this frame, leaving later headers undrawn.
         */
        override fun onDrawOver(c: Canvas?, parent: RecyclerView?, state: RecyclerView.State?) {
            try {
                val canvas = c ?: throw IllegalArgumentException("canvas")
                val recyclerView = parent ?: throw IllegalArgumentException("parent")
                val paint = paint ?: throw IllegalArgumentException("paint")
                val recyclerViewPadding = recyclerView.paddingStart
                val childCount = recyclerView.childCount
                
                (0..childCount - 1).forEach { i ->
                    val childView = requireNotNull(recyclerView.getChildAt(i))
                    val plansListSectionType = requireNotNull(getPlansListSectionType(childView, recyclerView))
                    val adapterPosition = recyclerView.getChildAdapterPosition(childView)
                    if (adapterPosition == RecyclerView.NO_POSITION) throw IllegalStateException("NO_POSITION is an invalid position for a child view")
                    if (adapterPosition < 0) throw IllegalStateException("A negative position is an invalid position for a child view")
                    val x = baseOffset + recyclerViewPadding.toFloat()
                    // The title baseline sits 12 dp above the row's top edge, inside the gap
                    // reserved by `getItemOffsets`.
                    val y = (childView.top - sectionHeaderBottomPadding).toFloat()

                    // Compares with the child drawn just above, so a header shows only where the
                    // section changes among visible rows.
                    if (i > 0) {
                        // don't go out-of-bounds
                        val previousView = requireNotNull(recyclerView.getChildAt(i - 1))
                        val previousPlansListSectionType = requireNotNull(getPlansListSectionType(previousView, recyclerView))
                        if (plansListSectionType != previousPlansListSectionType) {
                            // we should draw a header because this view is different from the last
                            maybeDrawHeaderText(canvas, paint, plansListSectionType, x, y)
                        }

                    } else if (i == 0) {
                        // we always draw the first header
                        maybeDrawHeaderText(canvas, paint, plansListSectionType, x, y)
                        // Only runs for the first visible child, and draws only when that child is
                        // adapter position 0.
                        maybeDrawFixedTodayHeader(adapterPosition, canvas, paint, plansListSectionType, x, y)
                    }
                }
            } catch (t: Throwable) {
                Timber.e(t, "[DRAW] Error drawing a when section header in the plans list")
            }
        }

        /**
         * When the list opens on a non-today section, draws the today title one header height
         * above that section's title, in the extra space that position 0 received from
         * `getItemOffsets`.
         */
        private fun maybeDrawFixedTodayHeader(adapterPos: Int, canvas: Canvas, paint: Paint,
                                              plansListSectionType: PlansListSectionType, x: Float, y: Float) {
            val adjustedY = y - sectionHeaderHeightInPixels

            if (adapterPos == 0) {
                if (plansListSectionType !is PlansListSectionType.PastPlanFromToday) {
                    // The check uses the unshifted `y`, so this header is drawn whenever the first
                    // row's own title is on screen.
                    if (y >= 0) {
                        canvas.drawText(PlansListSectionType.PastPlanFromToday().displayText, x, adjustedY, paint)

                        if (lightColorPaint != null) {
                            // The date label falls back to an empty string when formatting returns
                            // null.
                            val date = DateTimeFormatter().formatDateShortNoComma(Calendar.getInstance()) ?: ""
                            val displayText = date.uppercase()
                            val offset = context.fromDpToPx(DATE_X_OFFSET)
                            canvas.drawText(displayText, x + offset, adjustedY, lightColorPaint!!)
                        }
                    }
                }
            }
        }

        /**
         * Titles whose baseline would be above the top of the list are skipped; the today title
         * also gets the current date drawn to its right in the lighter colour.
         */
        private fun maybeDrawHeaderText(canvas: Canvas, paint: Paint, plansListSectionType: PlansListSectionType,
                                           x: Float, y: Float) {
            if (y >= 0) {
                if (plansListSectionType is PlansListSectionType.PastPlanFromToday) {
                    canvas.drawText(plansListSectionType.displayText, x, y, paint)

                    if (lightColorPaint != null) {
                        val date = DateTimeFormatter().formatDateShortNoComma(Calendar.getInstance()) ?: ""
                        val displayText = date.uppercase()
                        val offset = context.fromDpToPx(DATE_X_OFFSET)
                        canvas.drawText(displayText, x + offset, y, lightColorPaint!!)
                    }

                } else {
                    canvas.drawText(plansListSectionType.displayText, x, y, paint)
                }
            }
        }

        /**
         * Returns null on any failure instead of throwing; callers in `onDrawOver` turn that null
         * into an exception through `requireNotNull`.
         */
        private fun getPlansListSectionType(view: View, recyclerView: RecyclerView): PlansListSectionType? {
            try {
                val eventViewHolder = recyclerView.getChildViewHolder(view) as? EventsAdapter.EventViewHolder
                        ?: throw IllegalArgumentException("eventViewHolder")
                val realmEvent = eventViewHolder.realmEvent
                        ?: throw IllegalArgumentException("realmEvent")
                return realmEvent.sectionType

            } catch (t: Throwable) {
                Timber.e(t, "[DRAW] Error finding the PlansListSectionType for $view")
                return null
            }
        }

        /**
         * Out-of-range or negative positions give null rather than an exception.
         */
        private fun getPlansListSectionType(adapterPosition: Int, viewmodel: EventsPastListViewModel): PlansListSectionType? {
            try {
                require(adapterPosition >= 0)
                return requireNotNull(viewmodel.events.getOrNull(adapterPosition)).sectionType
            } catch (t: Throwable) {
                Timber.e(t, "[DRAW] Error finding the PlansListSectionType for position $adapterPosition")
                return null
            }
        }
    }

    //endregion

    inner class UIClickHandlers {
        /**
         * Clears the search field without submitting it and runs an empty search, which the view
         * model receives as its unfiltered query.
         */
        fun onCancelFilterClicked(view: View) {
            toolbarFragmentBehavior.searchView?.setQuery(Constants.EMPTY_STRING, false)
            viewModel.searchForEvent(Constants.EMPTY_STRING)
        }
    }

    companion object {
        /**
         * Creates the fragment with an empty argument bundle.
         */
        fun newInstance(): EventsPastListFragment {
            val fragment = EventsPastListFragment()
            with (Bundle()) {
                fragment.arguments = this
            }

            return fragment
        }
    }
}
