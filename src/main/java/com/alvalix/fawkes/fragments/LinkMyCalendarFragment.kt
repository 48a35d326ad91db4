/*
 * Lets the user link a calendar account and then choose which of its calendars to use. On
 * injection the fragment gives its view model to the binding and the list adapter, clears any
 * earlier selection, and opens a JavaScript-enabled WebView on the authorization page, sending the
 * session token as a bearer header. After each page finishes loading, its URL is checked against
 * the redirect prefix. A match hides the WebView, shows the list and asks the view model to load
 * calendars, whose stream then redraws the adapter. Row checkboxes add calendars to or remove them
 * from the view model's selection, and the next button moves on only if that selection is not
 * empty.
 */
package com.alvalix.fawkes.fragments

import android.annotation.SuppressLint
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.SettingsActivity
import com.alvalix.fawkes.api.calendar.models.Calendar
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentLinkMyCalendarBinding
import com.alvalix.fawkes.databinding.RowCalendarBinding
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.LinkMyCalendarViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import javax.inject.Inject

import timber.log.Timber

class LinkMyCalendarFragment : CoreFragment() {

    /**
     * Header names and values sent with the first load of the authorization page in initWebView.
     */
    private val HEADER_AUTHORIZATION = "Authorization"

    private val HEADER_CONNECT_CLIENT_TYPE = "X-Connect-Client-Type"
    private val VALUE_CONNECT_CLIENT_TYPE = "testClient"

    private val HEADER_CONNECT_CLIENT_VERSION = "X-Connect-Client-Version"
    private val VALUE_CONNECT_CLIENT_VERSION = "head"

    private val BEARER = "Bearer "

    /**
     * Joined to the server base in maybeDetectEndOfAuthorizationFlowAndNotify to form the URL
     * prefix that marks a successful end of the flow.
     */
    private val CRONOFY_REDIRECT_SUFFIX = "cronofy/redirect?code="
    private val AUTH_URL = "https://calendar.service.example/v1/cronofy/launch"

    /**
     * All views are assigned in onCreateView, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: CalendarListAdapter
    private lateinit var binding: FragmentLinkMyCalendarBinding
    private lateinit var calendarsList: RecyclerView
    private lateinit var calendarsView: LinearLayout
    private lateinit var screenHeader: TextView
    private lateinit var webView: WebView

    /**
     * Injected only when the context is SettingsActivity; any other context only logs, and the
     * later reads of viewModel in onInjectDependencies then throw.
     */
    @Inject internal lateinit var viewModel: LinkMyCalendarViewModel

    override fun viewModel() = viewModel

    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        with(toolbarFragmentBehavior) {
            displayHomeAsUp = true
            title = getString(R.string.screen_settings_link_my_calendar)
        }
    }

    /**
     * Writes to binding and adapter, so this must run after onCreateView has set them.
     */
    override fun onInjectDependencies() {
        when (context) {
            is SettingsActivity -> {
                (context as SettingsActivity).component.inject(this)
            }
            else -> {
                Timber.e("[DAGGER] Don't know how to inject using this: ${context}")
            }
        }

        binding.viewModel = viewModel

        with(adapter) {
            this.viewModel = this@LinkMyCalendarFragment.viewModel
        }

        // Starts each injection with an empty selection, so isUserSelectionOk needs the user to
        // tick at least one calendar again.
        viewModel.selectedCalendars.clear()

        // Runs after injection because initWebView reads the session token from the view model.
        initWebView()
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // The emitted value is ignored: the adapter reads viewModel.userCalendars directly, so
        // each emission only triggers a full redraw. bindToLifecycle ends the subscription along
        // with the fragment's lifecycle.
        viewModel.calendarsObservable
            .bindToLifecycle(this)
            .subscribeWithNamedParams(
                onError = { Timber.e(it, "[RX] calendarsObservable stream terminated exceptionally") },
                onNext = { adapter.notifyDataSetChanged() }
            )
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {

        with(webView.settings) {
            javaScriptEnabled = true
        }

        webView.webViewClient = object : WebViewClient() {
            // Only the part before '?' is logged. For example, a URL ending in "redirect?code=x"
            // is logged without "code=x", and a URL with no '?' is logged whole.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The query may carry the authorization code, so it is left out of the log
                Timber.d("[CRONOFY] onPageStarted url: ${url?.substringBefore('?')}")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                Timber.d("[CRONOFY] onPageFinished url: ${url?.substringBefore('?')}")
                // Detection runs only when a page finishes, so the end of the flow is noticed once
                // the redirect page has loaded.
                url?.let { maybeDetectEndOfAuthorizationFlowAndNotify(it) }
            }

            // HTTP errors are only logged, so the WebView stays on screen and the list stays
            // hidden.
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                onCronofyAuthFlowError(errorResponse)
            }
        }

        // With no session token the page is never loaded and the views keep their layout
        // visibility; only an error is logged.
        viewModel.sessionToken?.let {

            // A token "abc" gives the header value "Bearer abc".
            val loginHeaders = mapOf(
                    HEADER_AUTHORIZATION to "$BEARER$it",
                    HEADER_CONNECT_CLIENT_TYPE to VALUE_CONNECT_CLIENT_TYPE,
                    HEADER_CONNECT_CLIENT_VERSION to VALUE_CONNECT_CLIENT_VERSION
            )

            viewModel.setShowingProgressBar(false)

            // Hides the calendar list and shows the WebView; onCronofyAuthFlowSuccessfullyFinished
            // swaps them back.
            calendarsView.visibility = View.GONE
            screenHeader.visibility = View.GONE
            calendarsList.visibility = View.GONE
            webView.visibility = View.VISIBLE

            webView.loadUrl(AUTH_URL, loginHeaders)

        } ?: run {

            Timber.e("[CRONOFY] Can't load login flow without a session token")
        }
    }

    private fun maybeDetectEndOfAuthorizationFlowAndNotify(url: String) {

        // Any exception is logged here, so a failed check never escapes the WebView callback.
        try {

            // The Cronofy auth flow ends with a redirect to our server's cronofy/redirect endpoint,
            // carrying the code Cronofy produced for our user.
            // Reaching that URL means the authorization succeeded.

            val redirectUrl = "https://calendar.service.example/v1/$CRONOFY_REDIRECT_SUFFIX"

            // Any code value after the prefix passes, while a URL with a different host or path
            // leaves the WebView showing.
            if (url.startsWith(redirectUrl)) {
                onCronofyAuthFlowSuccessfullyFinished()
            }

        } catch (t: Throwable) {
            Timber.e(t, "[CRONOFY] Error detecting the end of the Cronofy auth flow")
        }
    }

    /**
     * The calendars requested here come back through calendarsObservable, whose subscriber redraws
     * the adapter.
     */
    private fun onCronofyAuthFlowSuccessfullyFinished() {

        webView.visibility = View.GONE

        calendarsView.visibility = View.VISIBLE
        screenHeader.visibility = View.VISIBLE
        calendarsList.visibility = View.VISIBLE

        viewModel.loadUserCalendars()
    }

    private fun onCronofyAuthFlowError(errorResponse: WebResourceResponse?) {
        Timber.e("[CRONOFY] An error occurred during the Cronofy auth flow: ${errorResponse?.statusCode}")
    }

    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment returns the root view and the framework
        // attaches it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_link_my_calendar, container, false)

        binding.handler = UIInteractionHandler()

        calendarsList = binding.recylerViewCalendar

        // Created without a view model; onInjectDependencies assigns one later. Until then the
        // adapter's reads of viewModel throw: onBindViewHolder catches this, but getItemCount does
        // not.
        adapter = CalendarListAdapter()

        calendarsList.adapter = adapter
        calendarsList.layoutManager = LinearLayoutManager(context)

        screenHeader = binding.textViewCalendarPrompt

        calendarsView = binding.calendarsList
        webView = binding.webViewCronofy

        return binding.root
    }

    /**
     * True only when the selection holds at least one calendar; any exception while reading it
     * counts as no selection.
     */
    private fun isUserSelectionOk(): Boolean {
        return try {
            val selectedCalendars = viewModel.selectedCalendars
            !selectedCalendars.isEmpty()
        } catch (t: Throwable) {
            false
        }
    }

    inner class UIInteractionHandler {

        fun onNextButtonClicked(v: View) {
            // On an empty selection a toast asks for at least one calendar. If the activity is not
            // an OnNavigateToListener, the click does nothing.
            if(isUserSelectionOk()) {
                (activity as? OnNavigateToListener)?.let {
                    it.onNavigateToFragment(SettingsActivity.SettingsFragmentType.CALENDAR_SYNCING_OPTIONS)
                }
            } else {
                showToastShort(getString(R.string.select_at_least_one_calendar))
            }
        }
    }

    /**
     * [RecyclerView.Adapter] listing the user's calendars held by the view model
     */
    class CalendarListAdapter : RecyclerView.Adapter<CalendarListAdapter.CalendarViewHolder>() {

        /**
         * Assigned by the fragment in onInjectDependencies.
         */
        lateinit var viewModel: LinkMyCalendarViewModel

        override fun onBindViewHolder(holder: CalendarViewHolder?, position: Int) {

            try {
                // Position indexes viewModel.userCalendars; an out-of-range index or an unset
                // viewModel is logged and the row keeps its old content.
                val calendar = viewModel.userCalendars[position]
                holder?.bindTo(calendar)
            } catch (t: Throwable) {
                Timber.e(t, "[LINK_MY_CALENDAR_FRAGMENT] Error binding to a view holder")
            }
        }

        override fun getItemCount(): Int {
            return viewModel.userCalendars.size
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CalendarViewHolder {

            // The error is logged and then rethrown, because the method must return a holder and
            // has none to give.
            try {
                val nonNullParent = requireNotNull(parent)
                return CalendarViewHolder.newInstance(nonNullParent, viewModel)
            } catch (t: Throwable) {
                Timber.e(t, "[LINK_MY_CALENDAR] Couldn't create a view holder")
                throw t
            }
        }

        /**
         * Primary [RecyclerView.ViewHolder] that represents the View of a calendar entry
         * @param binding RowCalendarBinding Binding that reflects calendar’s details in its View
         */
        class CalendarViewHolder private constructor(val binding: RowCalendarBinding,
                                                     val viewModel: LinkMyCalendarViewModel)

            : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

            /**
             * The calendar last bound to this row; it is null until bindTo runs, and onClick
             * treats null as an error.
             */
            var calendar: Calendar? = null

            init {
                binding.checkboxCalendar.setOnClickListener(this)
            }

            /**
             * Binds this View to a given calendar
             * @param calendar Calendar Entry which this View is representing
             */
            fun bindTo(calendar: Calendar) {
                binding.calendar = calendar
                this.calendar = calendar
                // Applies the binding at once, so a recycled row does not briefly show its
                // previous calendar.
                binding.executePendingBindings()
            }

            /**
             * Handles clicks on the calendar's [CheckBox], registered in `init`
             * @param v View
             */
            override fun onClick(v: View?) {

                // The CheckBox toggles itself before this listener runs, so isChecked is set here
                // from the selection state. For example, ticking a box whose calendar is already
                // selected deselects that calendar and leaves the box unchecked.
                try {

                    if (v is CheckBox) {

                        // With no calendar bound, the throw is caught below, the selection stays
                        // unchanged and only a log entry is written.
                        val calendar = this.calendar ?: throw IllegalArgumentException("calendar")

                        if (viewModel.selectedCalendars.contains(calendar)) {
                            viewModel.onCalendarDeselected(calendar)
                            (v as CheckBox).isChecked = false
                        } else {
                            viewModel.onCalendarSelected(calendar)
                            (v as CheckBox).isChecked = true
                        }
                    }

                } catch (t: Throwable) {
                    Timber.e(t, "[LINK_MY_CALENDAR] Can't handle on click event for a calendar")
                }
            }

            companion object {
                fun newInstance(parent: ViewGroup,
                                viewModel: LinkMyCalendarViewModel): CalendarViewHolder {

                    // attachToRoot is false because RecyclerView adds row views itself.
                    val binding = RowCalendarBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    return CalendarViewHolder(binding, viewModel)
                }
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; the fragment gets everything else through injection and its view
         * model.
         */
        fun newInstance(): LinkMyCalendarFragment {
            return LinkMyCalendarFragment()
        }
    }
}
