/*
 * Shows the user's inbox as a pull-to-refresh list of notifications. Data comes from
 * InboxListViewModel, which is fetched again on every resume and on every swipe. Each emission of
 * notificationsObservable redraws the whole list and stops the refresh spinner. The adapter keeps
 * no copy of the data and reads viewModel.notifications directly, so the view model must be set on
 * it before the list first lays out. Tapping a row marks an unread notification as read and asks
 * the hosting InboxActivity to open its path.
 */
package com.alvalix.fawkes.fragments

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.InboxActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.databinding.FragmentInboxListBinding
import com.alvalix.fawkes.databinding.RowInboxBinding
import com.alvalix.fawkes.models.RealmNotification
import com.alvalix.fawkes.utils.DateTimeFormatter
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.InboxListViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import javax.inject.Inject
import android.support.v4.widget.SwipeRefreshLayout
import timber.log.Timber

/**
 * Also acts as the swipe listener for its own SwipeRefreshLayout, wired in onCreateView.
 */
class InboxListFragment : CoreFragment(), SwipeRefreshLayout.OnRefreshListener {

    @Inject
    internal lateinit var viewModel: InboxListViewModel
    /**
     * Created once per fragment, so it outlives view recreation; its lateinit viewModel is filled
     * in onInjectDependencies.
     */
    private val internalAdapter = InboxAdapter()
    internal lateinit var binding: FragmentInboxListBinding

    companion object {
        fun newInstance(): InboxListFragment {
            return InboxListFragment().apply {
                // Starts with an empty Bundle, so arguments is non-null even though nothing is
                // passed.
                arguments = Bundle()
            }
        }
    }

    override fun viewModel(): InboxListViewModel = viewModel

    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.inbox)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_inbox_list, container, false)
        binding.notificationsList.adapter = internalAdapter
        // Row changes never resize the RecyclerView itself, so layout can skip measuring it again
        // on each update.
        binding.notificationsList.setHasFixedSize(true)
        binding.notificationsList.layoutManager = LinearLayoutManager(activity)
        binding.swipeContainer.setOnRefreshListener(this)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.INBOX))
        AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(AnalyticsEvent.ScreenViewed.ScreenName.INBOX))
        // Runs on every resume, so coming back from an opened message reloads the list.
        withNetworkCheck { viewModel.getNotificationsFromApi() }
    }

    override fun onInjectDependencies() {
        (context as? InboxActivity)?.component?.inject(this)
        internalAdapter.viewModel = viewModel
        // binding is lateinit and only assigned in onCreateView, so this must run after the view
        // exists.
        binding.viewModel = viewModel
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()
        // The subscription ends with the fragment's lifecycle, and each emission refreshes every
        // row at once.
        viewModel.notificationsObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(onNext = { notifications ->
                    internalAdapter.notifyDataSetChanged()
                    binding.swipeContainer.isRefreshing = false
                })
    }

    override fun onRefresh() {
        // The spinner started by the swipe is cleared in onBindToViewModel when the fetched list
        // arrives.
        viewModel.getNotificationsFromApi()
    }

    class InboxAdapter : RecyclerView.Adapter<InboxAdapter.ViewHolder>() {
        lateinit var viewModel: InboxListViewModel

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            return ViewHolder.create(parent, viewModel)
        }

        override fun getItemCount(): Int {
            return viewModel.notifications.size
        }

        override fun onBindViewHolder(viewHolder: ViewHolder?, position: Int) {
            // Position indexes the view model's live list, so it must match the size last reported
            // by getItemCount.
            val notification = viewModel.notifications[position]
            viewHolder?.bindTo(notification)
        }

        class ViewHolder private constructor(v: View, val viewModel: InboxListViewModel) : RecyclerView.ViewHolder(v), View.OnClickListener {
            /**
             * Set by bindTo, which runs before a row is shown, so onClick always sees the row's
             * current notification.
             */
            lateinit var notification: RealmNotification
            private val dateTimeFormatter = DateTimeFormatter()
            val binding: RowInboxBinding

            companion object {
                fun create(parent: ViewGroup?, viewModel: InboxListViewModel): ViewHolder {
                    val view = LayoutInflater.from(parent?.context).inflate(R.layout.row_inbox, parent, false)
                    return ViewHolder(view, viewModel)
                }
            }

            init {
                binding = RowInboxBinding.bind(v)
                binding.root.setOnClickListener(this)
            }

            fun bindTo(notification: RealmNotification) {
                binding.notification = notification
                this.notification = notification
                // Applies the bound values right away, so a recycled row does not show the
                // previous notification until the next frame.
                binding.executePendingBindings()
                // The icon view takes up space only when the notification has an icon URL.
                if (notification.iconUrl != null) {
                    binding.iconUrl.visibility = View.VISIBLE
                } else {
                    binding.iconUrl.visibility = View.GONE
                }
                try {
                    // A null timestamp is logged rather than crashing the bind, and the date text
                    // keeps whatever value it already had.
                    val timeStamp = notification.timestamp ?: throw IllegalArgumentException("Required value was null.")
                    binding.notificationDate.text = dateTimeFormatter.formatTimeStampForInbox(timeStamp)
                } catch (e: IllegalArgumentException) {
                    Timber.e(e, "[ERROR] Error setting row parameters")
                }
            }

            override fun onClick(v: View?) {
                AnalyticsManager.trackEvent(AnalyticsEvent.InboxMessageTapped())
                try {
                    // Unread notifications are marked as read when opened
                    val isNotificationRead = notification.read ?: throw IllegalArgumentException("Required value was null.")
                    if (!isNotificationRead) {
                        // Setting the flag locally before calling markAsRead means a second tap on
                        // the same row does not mark it again.
                        notification.read = true
                        viewModel.markAsRead(notification)
                    }
                } catch (e: IllegalArgumentException) {
                    Timber.e(e, " [ERROR] Notification read is null")
                }
                (v?.context as? InboxActivity)?.navigateToInboxEvent(notification.path)
            }
        }
    }
}
