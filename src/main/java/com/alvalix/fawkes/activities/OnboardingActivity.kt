/*
 * Runs the onboarding screen. It plays a looping video while the activity is started, offers a
 * contacts permission flow, and hands off to MainActivity. The lateinit viewModel must be filled
 * through onInjectDependencies before onCreate binds it, or reading it throws. A READ_CONTACTS
 * grant, through withPermission or through onRequestPermissionsResult, starts the upload sync,
 * sets viewModel.friendsSynced and hides the permissions layout. The data Uri from the launching
 * intent is kept in path and passed on to MainActivity when leaving.
 */
package com.alvalix.fawkes.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.databinding.DataBindingUtil
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.alvalix.fawkes.R
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.core.ActivityType
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreActivity
import com.alvalix.fawkes.core.FragmentType
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dagger.components.OnboardingComponent
import com.alvalix.fawkes.databinding.ActivityOnboardingBinding
import com.alvalix.fawkes.services.ContactsSyncService
import com.alvalix.fawkes.utils.extensions.withPermission
import com.alvalix.fawkes.viewmodels.OnboardingViewModel
import com.yqritc.scalablevideoview.ScalableVideoView
import javax.inject.Inject
import timber.log.Timber
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class OnboardingActivity : CoreActivity() {

    @Inject internal lateinit var viewModel: OnboardingViewModel

    private var permissionsLayout: RelativeLayout? = null
    private var videoPath: Uri? = null
    private var videoView: ScalableVideoView? = null
    lateinit var binding: ActivityOnboardingBinding
    lateinit var component: OnboardingComponent

    var path: Uri? = null

    /**
     * Wraps the base context with Calligraphy so the views this activity inflates get its font
     * handling.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    // LIFECYCLE METHODS
    // =================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("[SESSION] onCreate OnboardingActivity")

        // Kept so onNavigateToActivity can pass the same launch data on to MainActivity. It is
        // null when the activity was started without a Uri.
        path = intent?.data

        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding)
        // Gives the layout its click handler and its view model. viewModel must already be
        // injected at this point.
        binding.handler = UIListener()
        binding.viewModel = viewModel

        // Kept as a field so both permission paths can hide the layout without going back through
        // binding.
        permissionsLayout = binding.permissionsLayout
    }

    override fun onStart() {
        super.onStart()

        // Set up again on every start because onStop releases the player and clears videoView.
        setupVideoView()
    }

    private fun setupVideoView() {
        // Any failure while building the player is logged and swallowed, so onboarding still works
        // without the video.
        try {
            videoPath = Uri.parse("android.resource://${packageName}/raw/2131165185")
                    ?: throw IllegalArgumentException("video path can't be null")

            Timber.d("[VIDEO] The video path is $videoPath")

            videoView = binding.videoView

            // The bundled clip is loaded here. The prepareAsync listener below starts playback
            // once the clip is prepared.
            videoView?.setRawData(R.raw.edu_video)

            // Set up listeners
            videoView?.apply {
                prepareAsync(MediaPlayer.OnPreparedListener { mp ->
                    Timber.d("[VIDEO] VideoView is now prepared")
                    // Looping keeps the clip repeating until onStop releases the player.
                    mp?.isLooping = true

                    videoView?.start()

                    // The education-start event fires on each successful preparation, so it fires
                    // again after every onStart.
                    AnalyticsManager.trackEvent(AnalyticsEvent.EducationProcessStarted())
                })
                setOnCompletionListener {
                    Timber.d("[VIDEO] VideoView has completed")
                }
                setOnErrorListener { _, what, extra ->
                    Timber.e("[VIDEO] Error during video playback. What: $what. Extra: $extra")
                    // Returning false reports the error as unhandled, so MediaPlayer goes on to
                    // call the completion listener.
                    false
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[VIDEO] Error setting up the video view")
        }
    }

    override fun onStop() {
        super.onStop()

        // Clean up the video view
        videoView?.release()
        // Cleared so the next onStart builds a new player rather than touching the released one. A
        // late prepare callback then finds videoView null and skips start.
        videoView = null
    }

    // OVERRIDDEN METHODS
    // ==================

    override fun viewModel(): OnboardingViewModel = viewModel

    override fun component(): OnboardingComponent = component

    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        // Stored before inject so that component() returns an initialized value. inject then fills
        // the @Inject viewModel field.
        component = appComponent.onboardingComponent()
        component()
                .inject(this)
    }

    override fun onNavigateToFragment(fragmentType: FragmentType, initParams: Bundle?, data: Uri?, clearBackStack: Boolean) {
        // NOPE: No Fragments
    }

    // HELPER METHODS
    // ==============

    internal fun maybeStartContactsService() {
        // The same request code is matched in onRequestPermissionsResult, which repeats this
        // block's work when the user answers a prompt.
        withPermission(Manifest.permission.READ_CONTACTS, RequestCode.PERMISSIONS_READ_CONTACTS) {
            startContactsServiceAndNotify()

            permissionsLayout?.visibility = View.GONE

            AnalyticsManager.setContactPermissionStatus(AnalyticsManager.PermissionStatus.APPROVED)
        }
    }

    private fun startContactsServiceAndNotify() {
        startContactsService()
        // Records on the view model that the sync was started, whichever permission path got here.
        viewModel.friendsSynced = true
    }

    private fun startContactsService() {
        ContactsSyncService.startInUploadMode(this)
    }

    // CALLBACKS
    // =========

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            RequestCode.PERMISSIONS_READ_CONTACTS -> {
                // An empty result array, which Android returns when the request is interrupted, is
                // treated the same as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    startContactsServiceAndNotify()

                    // Track
                    AnalyticsManager.setContactPermissionStatus(AnalyticsManager.PermissionStatus.APPROVED)
                } else {
                    // Permission Denied
                    AnalyticsManager.setContactPermissionStatus(AnalyticsManager.PermissionStatus.DENIED)
                }

                // Hidden after either answer, so this screen does not offer the prompt a second
                // time.
                permissionsLayout?.visibility = View.GONE
            }
        }
    }

    // CLASSES: INNER
    // ==============

    inner class UIListener {

        fun onFindFriendsButtonClicked(v: View) {
            withNetworkCheck(v) {
                maybeStartContactsService()
            }
        }

        fun onLetsGoButtonClicked(v: View) {
            withNetworkCheck(v) {
                AnalyticsManager.trackEvent(AnalyticsEvent.EducationProcessFinished())
                val initParams = Bundle()
                // Asks MainActivity to open on its capture screen.
                initParams.putBoolean(Constants.EXTRA_START_IN_CAPTURE_SCREEN, true)
                onNavigateToActivity(OnboardingActivityType.MAIN, initParams)
            }
        }
    }

    override fun onNavigateToActivity(activityType: ActivityType, initParams: Bundle?, data: Uri?) {
        // Only MAIN is handled here. Any other ActivityType value falls through and nothing
        // happens.
        when (activityType) {
            OnboardingActivityType.MAIN -> {
                val params: Bundle?
                if (initParams != null) {
                    // A value already set by the caller is kept, and only a missing key defaults
                    // to true. For example, the bundle from onLetsGoButtonClicked holds only
                    // EXTRA_START_IN_CAPTURE_SCREEN, so it gains
                    // EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH = true.
                    if (!initParams.containsKey(Constants.EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH)) {
                        initParams.putBoolean(Constants.EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH, true)
                    }
                    params = initParams
                } else {
                    params = Bundle()
                    params.putBoolean(Constants.EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH, true)
                }
                // Passes path rather than the data argument, so the Uri this activity was launched
                // with is what reaches MainActivity.
                val intent = MainActivity.buildNewInstanceIntent(this@OnboardingActivity,path, params)
                startActivity(intent)
                // Finishing drops onboarding from the back stack, so Back from MainActivity does
                // not return here.
                finish()
            }
        }
    }

    companion object {

        fun buildNewInstanceIntent(context: Context, data: Uri? = null): Intent {
            return Intent(context, OnboardingActivity::class.java).apply {
                // data is set only when it is non-null. Otherwise the intent carries no Uri and
                // path stays null in onCreate.
                data?.let { this.data = it }
            }
        }
    }

    /**
     * The private constructor means MAIN is the only instance of this type.
     */
    class OnboardingActivityType private constructor(type: String) : ActivityType(type) {
        companion object {
            val MAIN = OnboardingActivityType("MainActivity")
        }
    }
}
