/*
 * Shows one stream item. The launching Intent carries a required stream event id and an optional
 * from-location string; onCreate stores both and hands them to a StreamItemFragment placed in
 * R.id.main_view. Navigation requests arrive as typed tokens: StreamItemFragmentType for the
 * fragment, and StreamItemActivityType for finishing or for opening settings or capture. The
 * alternate FAB icon flag is refreshed from LeanplumVariables on every resume.
 */
package com.alvalix.fawkes.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.ActivityType
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreActivity
import com.alvalix.fawkes.core.FragmentType
import com.alvalix.fawkes.core.LeanplumVariables
import com.alvalix.fawkes.core.StreamCaptureIconListener
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dagger.components.StreamItemComponent
import com.alvalix.fawkes.fragments.StreamItemFragment
import com.alvalix.fawkes.viewmodels.StreamItemViewModel

import javax.inject.Inject

import timber.log.Timber

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * This Activity displays a StreamItem ("StreamItemFragment")
 */
class StreamItemActivity : CoreActivity(), StreamCaptureIconListener {
    /**
     * The private constructor limits the targets to these three instances, which
     * onNavigateToActivity matches with ==.
     */
    class StreamItemActivityType private constructor(type: String) : ActivityType(type) {
        companion object {
            val MAIN: StreamItemActivityType = StreamItemActivityType("MainActivity")
            val SETTINGS: StreamItemActivityType = StreamItemActivityType("SettingsActivity")
            val CAPTURE: StreamItemActivityType = StreamItemActivityType("CaptureActivity")
        }
    }

    /**
     * The type string is also the fragment tag, so findFragmentByTag in onNavigateToFragment can
     * locate an added stream item fragment.
     */
    class StreamItemFragmentType private constructor(type: String) : FragmentType(type) {
        companion object {
            val STREAM_ITEM_FRAGMENT: StreamItemFragmentType = StreamItemFragmentType("StreamItemFragment")
        }
    }

    @Inject
    lateinit var viewModel: StreamItemViewModel

    @Inject
    internal lateinit var leanplumVariables: LeanplumVariables

    private lateinit var streamItemId: String

    private var fromLocation: String? = null

    lateinit var component: StreamItemComponent

    /**
     * Starts false and takes the Leanplum value only in onResume, so reads before the first resume
     * see false.
     */
    override var shouldUseAlternateFABIcon: Boolean

    init {
        shouldUseAlternateFABIcon = false
    }

    override fun viewModel(): StreamItemViewModel {
        return this.viewModel
    }

    override fun component(): StreamItemComponent {
        return this.component
    }


    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.container_generic)

        try {
            // A missing extra throws here, and the catch below logs and rethrows it, so the
            // activity fails to start instead of showing an empty item.
            val streamItemId: String = intent?.getStringExtra(Constants.EXTRA_STREAM_EVENT_ID) ?: throw IllegalArgumentException("Required value was null.")

            this.streamItemId = streamItemId
            this.fromLocation = intent?.getStringExtra(Constants.EXTRA_FROM_LOCATION)

            // The fragment is added only on a fresh start with a non-empty id; a restored instance
            // or an empty id goes to MAIN, which finishes the activity.
            if (savedInstanceState == null && this.streamItemId.isNotEmpty()) {
                this.onNavigateToFragment(StreamItemFragmentType.STREAM_ITEM_FRAGMENT)
            } else {
                this.onNavigateToActivity(StreamItemActivityType.MAIN)
            }
        } catch (t: Throwable) {
            Timber.e(t, " [StreamItemActivity] Error creating an UserProfileActivity")
            throw t
        }
    }

    override fun onInjectDependencies(appComponent: BoilerplateComponent) {
        this.component = appComponent.streamItemComponent()
        this.component.inject(this)
    }

    override fun onNavigateToFragment(fragmentType: FragmentType, initParams: Bundle?, data: Uri?, clearBackStack: Boolean) {
        try {
            if (fragmentType == StreamItemFragmentType.STREAM_ITEM_FRAGMENT) {
                // If the back stack has entries and this tag is already present, one pop returns
                // to that fragment instead of stacking a second copy.
                if (this.supportFragmentManager.backStackEntryCount > 0) {
                    if (this.supportFragmentManager.findFragmentByTag(StreamItemFragmentType.STREAM_ITEM_FRAGMENT.type) != null) {
                        this.supportFragmentManager.popBackStackImmediate()
                        return
                    }
                }

                val fragment = StreamItemFragment.newInstance(this.streamItemId, fromLocation)

                // Pops one entry at a time using the count taken first; with 3 entries the loop
                // runs for i = 1, 2, 3 and leaves the stack empty.
                if (clearBackStack) {
                    val backstackCount = this.supportFragmentManager.backStackEntryCount

                    if (backstackCount > 0) {
                        for (i in 1..backstackCount) {
                            supportFragmentManager.popBackStackImmediate()
                        }
                    }
                }

                // Tagging with fragmentType.type is what lets the lookup above find this fragment;
                // the replace itself is not added to the back stack.
                this.supportFragmentManager.beginTransaction()
                        .replace(R.id.main_view, fragment, fragmentType.type)
                        .commit()
            } else {
                Timber.e("Error occurred in onNavigateToFragment()")
            }

        } catch (t: Throwable) {
            // Errors are logged and swallowed, so a failed navigation leaves the current screen as
            // it is.
            Timber.e(t, "[StreamItemActivity] Error navigating to fragment: $fragmentType")
        }

    }

    override fun onResume() {
        super.onResume()

        this.shouldUseAlternateFABIcon = this.leanplumVariables.shouldUseStreamAlternateFABIcon
        Timber.d("[LEANPLUM] shouldUseAlternateFABIcon: $shouldUseAlternateFABIcon")
    }

    /**
     * initParams is forwarded only to settings and capture, data is ignored, and a type matching
     * none of the three does nothing.
     */
    override fun onNavigateToActivity(activityType: ActivityType, initParams: Bundle?, data: Uri?) {
        if (activityType == StreamItemActivityType.MAIN) {
            this.finish()
        } else if (activityType == StreamItemActivityType.SETTINGS) {
            this.startActivity(SettingsActivity.buildNewInstanceIntent(this, initParams))
        } else if (activityType == StreamItemActivityType.CAPTURE) {
            this.startActivity(CaptureActivity.buildNewInstanceIntent(this, initParams))
        }
    }

    companion object {
        /**
         * fromLocation is put only when non-null, so onCreate reads it back as null when it was
         * omitted.
         */
        fun buildNewInstanceIntent(context: Context, streamItemId: String, fromLocation: String?): Intent {
            try {
                val intent = Intent(context, StreamItemActivity::class.java)
                intent.putExtra(Constants.EXTRA_STREAM_EVENT_ID, streamItemId)

                if (fromLocation != null) {
                    intent.putExtra(Constants.EXTRA_FROM_LOCATION, fromLocation)
                }

                return intent
            } catch (t: Throwable) {
                Timber.e(t, " [StreamItemActivity] building an intent to start a StreamIntentActivity")
                throw t
            }
        }
    }
}
