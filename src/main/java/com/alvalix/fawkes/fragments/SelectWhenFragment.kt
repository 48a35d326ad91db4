package com.alvalix.fawkes.fragments

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.activities.EditIdeaActivity
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentSelectWhenBinding
import com.alvalix.fawkes.databinding.PageWhenBlockBinding
import com.alvalix.fawkes.dialogfragments.DatePickerDialogFragment
import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.models.RoughTimeRange
import com.alvalix.fawkes.utils.DateTimeFormatter
import com.alvalix.fawkes.utils.RoughTimeResolver
import com.alvalix.fawkes.utils.WhenItemFormatter
import com.alvalix.fawkes.utils.areDayMonthAndYearEquals
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.getCurrentDateWithNormalizedTime
import com.alvalix.fawkes.utils.getMidnightFirstDayOfNextMonth
import com.alvalix.fawkes.utils.getMidnightNextMonday
import com.alvalix.fawkes.viewmodels.SelectWhenViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import java.util.Calendar

import javax.inject.Inject

import timber.log.Timber

/**
 * Fragment to help select when items for an event.
 */
class SelectWhenFragment
    : CoreFragment(),
        DatePickerDialogFragment.DatePickerDialogFragmentListener {

    /**
     * Text variables.
     */
    companion object {
        val MONTH = "Month"
        val WEEK = "Week"
        val WEEKEND = "Weekend"

        /**
         * Create a new instance of SelectWhenFragment.
         */
        @Suppress("UNUSED")
        fun newInstance() = SelectWhenFragment()
                .apply {
                    // The arguments are set to an empty Bundle, so arguments is non-null for new
                    // instances.
                    val b = Bundle()
                    arguments = b
                }
    }

    /**
     * Public object representing different ActionID for date time picker dialog fragments.
     */
    object ActionID {
        /**
         * These ids are passed to the picker and come back in onDateSelected, so each value must
         * stay distinct.
         */
        val SELECT_BEFORE = 10
        val SELECT_AFTER = 20
    }

    /**
     * Fragment data binding class for this view.
     */
    internal lateinit var binding: FragmentSelectWhenBinding

    /**
     * The reset menu item in the toolbar.
     */
    private var resetButton: MenuItem? = null

    /**
     * A reference to the instance of the view model.
     */
    @field:[Inject]
    internal lateinit var viewModel: SelectWhenViewModel

    /**
     * Formatter for generating strings for when items.
     */
    @field:[Inject]
    internal lateinit var whenItemFormatter: WhenItemFormatter

    /**
     * Inner class handling different view clicks for the fragment.
     */
    inner class Handler(val context: Context, val viewModel: SelectWhenViewModel) {

        fun onWhenBlockSelected(whenItem: RealmWhenItem) {
            // Update the when type based on the tapped view
            viewModel.updateWhenItem(whenItem)
        }

        fun onBeforeSomeDay(v: View) {
            DatePickerDialogFragment.show(
                    fragmentManager = childFragmentManager,
                    actionId = ActionID.SELECT_BEFORE)
        }

        fun onAfterSomeDay(v: View) {
            DatePickerDialogFragment.show(
                    fragmentManager = childFragmentManager,
                    actionId = SelectWhenFragment.ActionID.SELECT_AFTER)
        }

        fun onBetweenSomeDays(v: View) {
            // A host that is not one of these activities makes the tap do nothing.
            val listener = this@SelectWhenFragment.activity as? OnNavigateToListener
            listener?.let {
                when (it) {
                    is CaptureActivity -> {
                        it.onNavigateToFragment(
                                fragmentType = CaptureActivity.CreateEventFragmentType.SELECT_WHEN_SOMETIME_BETWEEN)
                    }
                    is EditIdeaActivity -> {
                        it.onNavigateToFragment(
                                fragmentType = EditIdeaActivity.CreateEventFragmentType.SELECT_WHEN_SOMETIME_BETWEEN)
                    }
                    is EventDetailsActivity -> {
                        it.onNavigateToFragment(
                                fragmentType = EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN_SOMETIME_BETWEEN)
                    }
                }
            }
        }

        fun onSpecificTime(v: View) {
            val listener = this@SelectWhenFragment.activity as? OnNavigateToListener
            listener?.let {
                when (it) {
                    is CaptureActivity -> {
                        it.onNavigateToFragment(
                                fragmentType = CaptureActivity.CreateEventFragmentType.SELECT_WHEN_PICK_A_TIME)
                    }
                    is EditIdeaActivity -> {
                        it.onNavigateToFragment(
                                fragmentType = EditIdeaActivity.CreateEventFragmentType.SELECT_WHEN_PICK_A_TIME)
                    }
                    is EventDetailsActivity -> {
                        it.onNavigateToFragment(
                                fragmentType = EventDetailsActivity.EventDetailsFragmentType.SELECT_WHEN_PICK_A_TIME)
                    }
                }
            }
        }
    }

    /**
     * Pager adapter for displaying when blocks.
     */
    inner class WhenBlockPagerAdapter(
            val context: Context,
            val handler: Handler,
            val whenItemTypes: List<RealmWhenItemType>) : PagerAdapter() {

        /**
         * Instantiate the view from a position.
         */
        override fun instantiateItem(container: ViewGroup?, position: Int): Any {
            // Create the view for the when block position
            val binding = DataBindingUtil.inflate<PageWhenBlockBinding>(
                    LayoutInflater.from(context),
                    R.layout.page_when_block,
                    container,
                    false)
            // Every page shares one handler, so a tap on any block goes to the same view model.
            binding?.handler = handler

            // Find the when item type
            val type = whenItemTypes[position]

            // Generate a when item from the type
            binding?.whenItem = RoughTimeResolver.resolveToWhenBlock(type)

            // Reference the when item formatter
            binding?.whenItemFormatter = whenItemFormatter

            // Determine the text based on the type
            when (type) {
                RealmWhenItemType.WEEK_THIS -> {
                    binding?.whenBlockLabel?.setText(getString(R.string.label_this_when_block, WEEK))
                }
                RealmWhenItemType.WEEK_NEXT -> {
                    binding?.whenBlockLabel?.setText(getString(R.string.label_next_when_block, WEEK))
                }
                RealmWhenItemType.WEEK_AFTER_NEXT -> {
                    binding?.whenBlockLabel?.setText(getString(R.string.label_when_block_after_next, WEEK))
                }
                RealmWhenItemType.WEEKEND_THIS -> {
                    binding?.whenBlockLabel?.setText(getString(R.string.label_this_when_block, WEEKEND))
                }
                RealmWhenItemType.WEEKEND_NEXT -> {
                    binding?.whenBlockLabel?.setText(getString(R.string.label_next_when_block, WEEKEND))
                }
                RealmWhenItemType.WEEKEND_AFTER_NEXT -> {
                    binding?.whenBlockLabel?.setText(getString(R.string.label_when_block_after_next, WEEKEND))
                }
                RealmWhenItemType.MONTH_THIS -> {
                    binding?.whenBlockLabel?.setText(getString(R.string.label_this_when_block, MONTH))
                }
                RealmWhenItemType.MONTH_NEXT -> {
                    binding?.whenBlockLabel?.setText(getString(R.string.label_next_when_block, MONTH))
                }
                RealmWhenItemType.MONTH_AFTER_NEXT -> {
                    binding?.whenBlockLabel?.setText(getString(R.string.label_when_block_after_next, MONTH))
                }
                RealmWhenItemType.NEXT_MONDAY,
                RealmWhenItemType.NEXT_TUESDAY,
                RealmWhenItemType.NEXT_WEDNESDAY,
                RealmWhenItemType.NEXT_THURSDAY,
                RealmWhenItemType.NEXT_FRIDAY,
                RealmWhenItemType.NEXT_SATURDAY,
                RealmWhenItemType.NEXT_SUNDAY -> {
                    // Day labels show "Today", "Tomorrow" or a weekday name, instead of a this,
                    // next or after-next label.
                    binding?.whenBlockLabel?.setText(buildDayString(type))
                }
                else -> { }
            }

            // Add the view to the container
            container?.addView(binding!!.root)

            // Return the binding's view
            return binding!!.root
        }

        /**
         * Build a day string suffix for a when block. Today, Tomorrow or Wednesday
         */
        private fun buildDayString(type: RealmWhenItemType): CharSequence {
            val dayOfWeek = RoughTimeResolver.fromRoughDayTypeToCalendarDay(type)
            val today = Calendar.getInstance()
            val dayOfWeekToday = today.get(Calendar.DAY_OF_WEEK)

            return if (dayOfWeek == dayOfWeekToday) {
                "Today"
            } else if (dayOfWeek == dayOfWeekToday % 7 + 1) {
                // Day after today, wrapping from Saturday to Sunday
                "Tomorrow"
            } else {
                // This moves the calendar to the requested weekday within the current week, so the
                // formatted name matches that day.
                today.set(Calendar.DAY_OF_WEEK, dayOfWeek)
                DateTimeFormatter().formatDateJustDayOfWeek(today)!!
            }
        }

        /**
         * Destroy an item.
         */
        override fun destroyItem(container: ViewGroup?, position: Int, view: Any) {
            // The key is the root view returned by instantiateItem. A key that is not a View
            // passes null to removeView.
            val castView = view as? View
            container?.removeView(castView)
        }

        /**
         * Return the count...
         */
        override fun getCount(): Int {
            return whenItemTypes.size
        }

        /**
         * Return if view is from object...
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page's root view as its key, so identity comparison
            // matches each page to its own view.
            return view == obj
        }
    }

    /**
     * Return a reference to the instance of the view model.
     */
    override fun viewModel(): SelectWhenViewModel {
        return viewModel
    }

    /**
     * Configure the toolbar appearance and behavior.
     */
    override fun onInitializeBehaviors() {
        // Set the toolbar behavior
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.apply {
            displayHomeAsUp = true
            title = getString(R.string.screen_select_when)
        }
    }

    /**
     * Create the options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        try {
            if (menu != null && inflater != null) {
                inflater.inflate(R.menu.fragment_select_when, menu)
                resetButton = menu.findItem(R.id.action_reset)
                Timber.d("[SELECT_WHEN] Reset button: %s", resetButton)

                // With no selected when item there is nothing to reset, so the button starts
                // hidden.
                val item = viewModel.selectWhenListener.whenItem
                if (item == null) {
                    resetButton?.isVisible = false
                }
            } else {
                Timber.e("[SELECT_WHEN] Error inflating menu resource")
            }
        } catch (t: Throwable) {
            Timber.e(t, "[SELECT_WHEN] Error creating the options menu")
        }
    }

    /**
     * Create the content view for this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil
                .inflate(inflater, R.layout.fragment_select_when, container, false)
        return binding.root
    }

    /**
     * Injects a Dagger 2 injector and the data binding for the view.
     */
    override fun onInjectDependencies() {
        // If the host is none of these three activities, nothing is injected. The viewModel read
        // below then throws because the lateinit property is uninitialized.
        if (context is CaptureActivity) {
            // Inject the component from the capture activity
            (context as CaptureActivity)
                    .component
                    .inject(this)
        } else if (context is EventDetailsActivity) {
            // Inject the component from the event details activity
            (context as EventDetailsActivity)
                    .component
                    .inject(this)
        } else if (context is EditIdeaActivity) {
            // Inject the component from the edit idea activity
            (context as EditIdeaActivity)
                    .component
                    .inject(this)
        }

        // Set data variables
        binding.handler = Handler(context = context, viewModel = viewModel)
        // The binding must already be inflated by onCreateView, and the view model injected,
        // before these handlers and adapters are set.
        binding.viewModel = viewModel

        // Bind the view pagers for multiple time blocks
        // For week, month and weekend just show this, next, and after next
        binding.todayBlockViewPager.adapter = WhenBlockPagerAdapter(
                context,
                binding.handler,
                buildListOfDailyRoughTimes())
        binding.weekBlockViewPager.adapter = WhenBlockPagerAdapter(
                context,
                binding.handler,
                listOf(
                        RealmWhenItemType.WEEK_THIS,
                        RealmWhenItemType.WEEK_NEXT,
                        RealmWhenItemType.WEEK_AFTER_NEXT
                ))
        binding.weekendBlockViewPager.adapter = WhenBlockPagerAdapter(
                context,
                binding.handler,
                listOf(
                        RealmWhenItemType.WEEKEND_THIS,
                        RealmWhenItemType.WEEKEND_NEXT,
                        RealmWhenItemType.WEEKEND_AFTER_NEXT
                ))
        binding.monthBlockViewPager.adapter = WhenBlockPagerAdapter(
                context,
                binding.handler,
                listOf(
                        RealmWhenItemType.MONTH_THIS,
                        RealmWhenItemType.MONTH_NEXT,
                        RealmWhenItemType.MONTH_AFTER_NEXT
                ))
    }

    /**
     * Subscribe to the objects in the view model.
     */
    override fun onBindToViewModel() {
        // Both the selection and the removal of a when item send the user back to the host screen.
        // The subscriptions end with the fragment's lifecycle.
        super.onBindToViewModel()

        // After a when item is selected navigate back to the host fragment
        viewModel
                .whenItemObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(onNext = {
                    navigateToCaptureFragment()
                })

        // After the when item is removed go back to the host fragment
        viewModel
                .onWhenItemRemovedObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(onNext = {
                    navigateToCaptureFragment()
                })
    }

    /**
     * Handle options menu item selected.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Reset removes the when item and consumes the click. Navigation then happens through
        // onWhenItemRemovedObservable.
        return if (item?.itemId == R.id.action_reset) {
            // Remove the when item from the given event
            viewModel.removeWhenItem()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Entry point into displaying highlights
     */
    override fun onResume() {
        super.onResume()
        // Highlighting and reset visibility depend on the current when item, so they are rechecked
        // on every resume.
        maybeHighlightTimeBlock()
        maybeHideResetMenu()
        maybeAnimateViewPager()

        AnalyticsManager
                .advanceToState(AnalyticsState.Screen(screenType = AnalyticsState.Screen.ScreenType.WHEN_SELECTION))
    }

    /**
     * Animate the view pager to let the user know they can swipe through it.
     */
    private fun maybeAnimateViewPager() {
        try {
            val animCount = viewModel.getAnimCount()
            Timber.d("[ANIM] Anim count: %d", animCount)

            // The hint only plays while the stored count is 0 or 1, so it plays on at most two
            // resumes. The count is saved right away, even though the animation runs later and may
            // be skipped.
            if (animCount <= 1) {
                val todayViewPager = requireNotNull(binding.todayBlockViewPager) { "todayBlockViewPager" }

                // Now animate the view pager
                todayViewPager.postDelayed(object : Runnable {
                    override fun run() {
                        if (!isRemoving && isResumed) {
                            val view0 = todayViewPager.getChildAt(0)
                            val view1 = todayViewPager.getChildAt(1)

                            val animationListener = object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator) {}

                                override fun onAnimationEnd(animation: Animator) {
                                    try {
                                        Timber.d("[ANIM] Animation ended")
                                        todayViewPager.endFakeDrag()
                                    } catch (t: Throwable) {
                                        Timber.e(t, "[ANIM] Error onAnimationEnded")
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator) {}

                                override fun onAnimationStart(animation: Animator) {
                                    try {
                                        Timber.d("[ANIM] Animation started")
                                        todayViewPager.beginFakeDrag()
                                    } catch (t: Throwable) {
                                        Timber.e(t, "[ANIM] Error onAnimationStart")
                                    }
                                }
                            }

                            val animationUpdateListener = object : ValueAnimator.AnimatorUpdateListener {
                                override fun onAnimationUpdate(animation: ValueAnimator) {
                                    try {
                                        if (!todayViewPager.isFakeDragging) {
                                            todayViewPager.beginFakeDrag()
                                        }

                                        val value = animation?.animatedValue as? Float
                                        if (value != null) {
                                            Timber.d("[ANIM] Value: $value")

                                            // Translation only happens while a fake drag is
                                            // active. Only the translation of the two child views
                                            // changes; the pager's own scroll position is not
                                            // moved.
                                            if (todayViewPager.isFakeDragging) {
                                                Timber.d("[ANIM] Fake dragging by: $value")
                                                view0.translationX = value
                                                view1.translationX = value
                                            }
                                        }
                                    } catch (t: Throwable) {
                                        Timber.e(t, "[ANIM] Error in the anim update listener")
                                    }
                                }
                            }

                            // It needs a second page, because children 0 and 1 are moved together
                            // to show the next page peeking in.
                            if (todayViewPager.adapter?.count ?: 0 >= 2) {
                                val width = todayViewPager.width
                                // The peek is half the pager width. For example, a width of 1080
                                // px slides both pages to -540 and then back to 0.
                                val animOffset = (width / 2).toFloat()
                                Timber.d("[ANIM] Fake drag by: $animOffset")
                                Timber.d("[ANIM] View pager width: %d", width)

                                // The page slides out over 750 ms and slows as it goes. It pauses
                                // 500 ms, then returns over 300 ms, speeding up.
                                val peekInAnim = ValueAnimator.ofFloat(0.0f, -1 * animOffset)
                                peekInAnim.duration = 750
                                peekInAnim.interpolator = DecelerateInterpolator()
                                peekInAnim.addUpdateListener(animationUpdateListener)
                                peekInAnim.addListener(animationListener)

                                val hideBackAnim = ValueAnimator.ofFloat(-1 * animOffset, 0.0f)
                                hideBackAnim.startDelay = 500
                                hideBackAnim.duration = 300
                                hideBackAnim.interpolator = AccelerateInterpolator()
                                hideBackAnim.addUpdateListener(animationUpdateListener)
                                hideBackAnim.addListener(animationListener)

                                val animSet = AnimatorSet()
                                // The two animators run in sequence and share one listener, so a
                                // fake drag begins and ends around each of them.
                                animSet.play(peekInAnim).before(hideBackAnim)
                                animSet.start()
                            }
                        }
                    }
                }, 1000)

                viewModel.saveAnimCount(animCount + 1)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[SELECT_WHEN] Error animating view pager")
        }
    }

    /**
     * Hide the menu if there is no item selected
     */
    private fun maybeHideResetMenu() {
        try {
            val item = viewModel.selectWhenListener.whenItem
            Timber.d("[SELECT_WHEN] Item: %s", item)

            // Hide the reset menu if there is nothing to highlight
            if (item == null) {
                Timber.d("[SELECT_WHEN] Hiding reset button")
                // onResume can run before the menu exists, and then resetButton is still null.
                // onCreateOptionsMenu applies the same hiding, so both orders work. The button is
                // only ever hidden here, never shown again.
                resetButton?.isVisible = false
            }
        } catch (t: Throwable) {
            Timber.e(t, "[SELECT_WHEN] Error hiding menu button")
        }
    }

    /**
     * Maybe highlight the time block of the currently selected when item.
     */
    private fun maybeHighlightTimeBlock() {
        try {
            val item = viewModel.selectWhenListener.whenItem
            Timber.d("[SELECT_WHEN] Item: %s", item)

            if (item == null) {
                Timber.d("[SELECT_WHEN] No item to highlight")
                return
            }

            // Create a background drawable of highlight color
            val highlightedBackground = ContextCompat.getDrawable(
                    context,
                    R.drawable.shape_rectangle_highlight)

            // Morph from a realm as type to a rough time as type
            val roughTimeRange = RoughTimeRange.fromType(item.roughTimeRange)
            val realmWhenItemType = RealmWhenItemType.fromType(item.type)

            // Highlight the appropriate view
            when (realmWhenItemType) {
                RealmWhenItemType.BEFORE -> {
                    // Highlight the before block
                    binding.layoutBefore.background = highlightedBackground
                }
                RealmWhenItemType.AFTER -> {
                    // Highlight the after block
                    binding.layoutAfter.background = highlightedBackground
                }
                RealmWhenItemType.BETWEEN -> {
                    when (roughTimeRange) {
                        RoughTimeRange.DAY -> {
                            // Highlight the between today block
                            binding.todayBlockViewPager.background = highlightedBackground

                            // Maybe adjust the view pager position based on the day of week
                            val page = resolveViewPagerPage(item)
                            // The page is only applied if it is a valid index for this adapter.
                            // That guards the -1 returned by resolveViewPagerPage.
                            val size = binding.todayBlockViewPager.adapter.count
                            if (page >= 0 && page < size) {
                                binding.todayBlockViewPager.setCurrentItem(page, true)
                            }
                        }
                        RoughTimeRange.WEEK -> {
                            // Highlight the between week block
                            binding.weekBlockViewPager.background = highlightedBackground

                            // Maybe adjust the view pager position based on the week
                            val page = resolveViewPagerPage(item)
                            val size = binding.weekBlockViewPager.adapter.count
                            if (page >= 0 && page < size) {
                                binding.weekBlockViewPager.setCurrentItem(page, true)
                            }
                        }
                        RoughTimeRange.WEEKEND -> {
                            // Highlight the between weekend block
                            binding.weekendBlockViewPager.background = highlightedBackground

                            // Maybe adjust the view pager position based on the weekend
                            val page = resolveViewPagerPage(item)
                            val size = binding.weekendBlockViewPager.adapter.count
                            if (page >= 0 && page < size) {
                                binding.weekendBlockViewPager.setCurrentItem(page, true)
                            }
                        }
                        RoughTimeRange.MONTH -> {
                            // Highlight the between month block
                            binding.monthBlockViewPager.background = highlightedBackground

                            // Maybe adjust the view pager position based on the month
                            val page = resolveViewPagerPage(item)
                            val size = binding.monthBlockViewPager.adapter.count
                            if (page >= 0 && page < size) {
                                binding.monthBlockViewPager.setCurrentItem(page, true)
                            }
                        }
                        // An unknown rough range can only be shown by highlighting the free-form
                        // between block, because no pager covers it.
                        RoughTimeRange.UNKNOWN -> {
                            // Highlight the between block
                            binding.layoutBetween.background = highlightedBackground
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        } catch (t: Throwable) {
            Timber.e(t, "[SELECT_WHEN] Error highlighting a time block");
        }
    }

    /**
     * Helper function to get the position of the view pager that the user wants to see based on
     * the current day of the week. For example if today is Tuesday but the user has selected
     * Wednesday, return the position for Wednesday...
     */
    private fun resolveViewPagerPage(item: RealmWhenItem): Int {
        return try {
            val type = RoughTimeRange.fromType(item.roughTimeRange)
            val realmType = RealmWhenItemType.fromType(item.type)
            val start = item.startDate ?: throw IllegalArgumentException("startDate")
            val startAsCal = Calendar.getInstance()
            startAsCal.time = start
            require(realmType == RealmWhenItemType.BETWEEN)

            val today = Calendar.getInstance()
            val hasAlreadyStarted = startAsCal.before(today) || startAsCal.areDayMonthAndYearEquals(today)

            when (type) {
                RoughTimeRange.DAY -> {
                    // If day value parsed cleanly, match to a page..
                    val dayOfWeek = RoughTimeResolver.fromCalendarDayToRoughDayType(startAsCal[Calendar.DAY_OF_WEEK])
                    // The page is the day's index in the same rotated list the today pager adapter
                    // was given. Both lists are built from the clock when their code runs. If the
                    // calendar day changes between those two calls, the indices no longer line up.
                    // The result is -1 when the day is not found, and the caller skips that.
                    buildListOfDailyRoughTimes().indexOfFirst { it == dayOfWeek }
                }
                RoughTimeRange.WEEK -> {
                    // A start today or in the past always maps to the first page, whatever its
                    // exact date.
                    if (hasAlreadyStarted) {
                        0
                    } else {
                        val thisWeek = getMidnightNextMonday()
                        val nextWeek = thisWeek?.clone() as? Calendar
                        nextWeek?.add(Calendar.DAY_OF_MONTH, 7)
                        // Start is before next Monday at midnight gives page 0. Start from that
                        // Monday up to but not including the Monday after gives page 1. Anything later
                        // gives page 2. If the boundary is null, Calendar.before and after return
                        // false, so the result falls through to 2.
                        when {
                            startAsCal.before(thisWeek) -> 0
                            (startAsCal.after(thisWeek) || startAsCal == thisWeek)
                                    && startAsCal.before(nextWeek) -> 1
                            else -> 2
                        }
                    }
                }
                RoughTimeRange.WEEKEND -> {
                    if (hasAlreadyStarted) {
                        0
                    } else {
                        val thisWeekend = getMidnightNextMonday()
                        val nextWeekend = thisWeekend?.clone() as? Calendar
                        nextWeekend?.add(Calendar.DAY_OF_MONTH, 7)
                        // Weekends use the same Monday boundaries as weeks, so a weekend starting
                        // before next Monday is page 0.
                        when {
                            startAsCal.before(thisWeekend) -> 0
                            (startAsCal.after(thisWeekend) || startAsCal == thisWeekend)
                                    && (startAsCal.before(nextWeekend) || startAsCal == nextWeekend) -> 1
                            else -> 2
                        }
                    }
                }
                RoughTimeRange.MONTH -> {
                    if (hasAlreadyStarted) {
                        0
                    } else {
                        val thisMonth = getMidnightFirstDayOfNextMonth()
                        val nextMonth = thisMonth?.clone() as? Calendar
                        nextMonth?.add(Calendar.MONTH, 1)
                        // The boundaries are midnight on the first of next month and one month
                        // after that. The middle range includes its start but not its end.
                        when {
                            startAsCal.before(thisMonth) -> 0
                            (startAsCal.after(thisMonth) || startAsCal == thisMonth)
                                    && startAsCal.before(nextMonth) -> 1
                            else -> 2
                        }
                    }
                }
                // Years and unknown ranges have no pager, so -1 tells the caller not to move any
                // page.
                RoughTimeRange.YEAR -> -1
                RoughTimeRange.UNKNOWN -> -1
            }
        } catch (t: Throwable) {
            Timber.e(t, "[SELECT_WHEN] Error generating a time string")
            -1
        }
    }

    /**
     * Handle when a date has been selected from the picker dialog fragment.
     */
    override fun onDateSelected(date: Calendar, actionId: Int) {
        try {
            val currentDate = getCurrentDateWithNormalizedTime()

            // Dates before today's normalized time are rejected. A date that is earlier today is
            // still accepted, as long as it is not before the normalized value.
            if (date.before(currentDate)) {
                // Can't create items before today, show an error...
                showToastShort(getString(R.string.error_date_before_today_no_fix))
            } else {
                // Normal when item
                viewModel.startDate = date

                when (actionId) {
                    ActionID.SELECT_BEFORE -> {
                        // Update the when item for the view model
                        viewModel.updateWhenItem(RealmWhenItemType.BEFORE)
                    }
                    ActionID.SELECT_AFTER -> {
                        // Update the when item for the view model
                        viewModel.updateWhenItem(RealmWhenItemType.AFTER)
                    }
                }
            }
        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Error setting a date: %s", t)
        }
    }

    /**
     * Navigate back to the host fragment.
     */
    private fun navigateToCaptureFragment() {
        try {
            val listener: OnNavigateToListener? = context as? OnNavigateToListener
            // A host that does not implement OnNavigateToListener throws here. The catch below
            // then logs it, and no navigation happens.
            requireNotNull(listener)

            // Each host has its own target screen. An unrecognized listener is only logged.
            when (listener) {
                is CaptureActivity -> {
                    listener.onNavigateToFragment(
                            fragmentType = CaptureActivity.CreateEventFragmentType.NEW_EVENT,
                            clearBackStack = true)
                }
                is EventDetailsActivity -> {
                    listener.onNavigateToFragment(
                            fragmentType = EventDetailsActivity.EventDetailsFragmentType.EVENT_DETAILS,
                            clearBackStack = true)
                }
                is EditIdeaActivity -> {
                    listener.onNavigateToFragment(
                            fragmentType = EditIdeaActivity.CreateEventFragmentType.NEW_EVENT,
                            clearBackStack = true)
                }
                else -> Timber.e("[SELECT_WHEN] Don't know how to navigate to host fragment with: %s", listener)
            }

        } catch (t: Throwable) {
            Timber.e("[SELECT_WHEN] Error navigating to the host fragment of SelectWhenFragment: %s", t)
        }
    }

    /**
     * Helper function to build a list of rough day times for the next week.
     */
    private fun buildListOfDailyRoughTimes(): MutableList<RealmWhenItemType> {
        var itr = 0
        val today =  Calendar.getInstance()
        val todayIndex = today[Calendar.DAY_OF_WEEK]
        val typeList = mutableListOf<Int>()
        while (itr < 7) {
            // Calendar numbers Sunday as 1 through Saturday as 7, so this rotates the week to
            // start at today. For example, if today is Thursday (5), the list is 5, 6, 7, 1, 2, 3,
            // 4. It always has seven distinct days, and the first one is today.
            typeList.add(((todayIndex - 1 + itr) % 7) + 1)
            itr++
        }
        return typeList
                .map { RoughTimeResolver.fromCalendarDayToRoughDayType(it) }
                .toMutableList()
    }
}
