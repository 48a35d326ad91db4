/*
 * Fragment for a screen of outbound links and account actions, built with data binding. The
 * hosting AboutConnectActivity's component injects the view model, and the toolbar is set to a
 * simple up-enabled style with a fixed title. onCreateView inflates the layout, attaches a
 * UIInteractionHandler, and hides the unregister item for release-type builds. Each handler method
 * runs its action inside withNetworkCheck. The action then either opens a URL through the
 * companion's buildBrowserIntent or shows a confirmation dialog on the activity's fragment
 * manager.
 */
package com.alvalix.fawkes.fragments

import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvalix.fawkes.BuildConfig
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.AboutConnectActivity
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.databinding.FragmentAboutConnectBinding
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.viewmodels.AboutConnectViewModel
import javax.inject.Inject
import timber.log.Timber

class AboutConnectFragment : CoreFragment() {

  /**
   * Assigned only in onCreateView; reading it before then throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var binding: FragmentAboutConnectBinding

  /**
   * Set only by onInjectDependencies when the host is AboutConnectActivity; otherwise it stays
   * unset and viewModel() throws on access.
   */
  @Inject
  internal lateinit var viewModel: AboutConnectViewModel

  override fun viewModel(): AboutConnectViewModel = viewModel

  override fun onInjectDependencies() {
    // Any host other than AboutConnectActivity only logs an error, so nothing is injected.
    when (context) {
      is AboutConnectActivity -> (context as AboutConnectActivity).component.inject(this)
      else -> Timber.e("[DAGGER] Don't know how to inject using this: $context")
    }
  }

  override fun onInitializeBehaviors() {
    toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
    toolbarFragmentBehavior.displayHomeAsUp = true
    toolbarFragmentBehavior.title = getString(R.string.screen_about_connect)
  }

  override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding =
      DataBindingUtil.inflate(inflater, R.layout.fragment_about_connect, container, false)
    // Gives the layout's click bindings an instance whose methods take the clicked View.
    binding.handler = UIInteractionHandler()
    val root = binding.root

    // Hide the unregister functionality if the build variant release or release candidate.
    val unregisterDrawerItem = binding.tvUnregister
    // The null check allows for layouts without this view; any build type other than the two
    // release constants leaves the item visible.
    if (unregisterDrawerItem != null && (
            BuildConfig.BUILD_TYPE == Constants.BUILD_TYPE_RELEASE
                || BuildConfig.BUILD_TYPE == Constants.BUILD_TYPE_RELEASE_CANDIDATE)) {
      unregisterDrawerItem.visibility = View.GONE
    }

    return root
  }

  /**
   * Inner so its methods can use the fragment's context, activity, getString and startActivity.
   */
  inner class UIInteractionHandler {
    fun onRateApp(v: View) {
      withNetworkCheck(v) {
        startActivity(buildBrowserIntent(getString(R.string.google_play_store_listing)))
      }
    }

    fun onLikeOnFacebook(v: View) {
      withNetworkCheck(v) {
        // The !! throws if the fragment is detached when the action runs.
        val packageManager = context!!.packageManager ?: throw IllegalArgumentException("packageManager")
        val intent = buildBrowserIntent(getString(R.string.url_facebook_deep_link))
        // When no installed app resolves the deep-link URL, the web URL opens in a browser
        // instead.
        if (intent.resolveActivity(packageManager) == null) {
          startActivity(buildBrowserIntent(getString(R.string.url_facebook_web)))
        } else {
          startActivity(intent)
        }
      }
    }

    fun onConnectDotCom(v: View) {
      withNetworkCheck(v) {
        startActivity(buildBrowserIntent(getString(R.string.url_connect)))
      }
    }

    fun onTermsOfService(v: View) {
      withNetworkCheck(v) {
        startActivity(buildBrowserIntent(getString(R.string.url_connect_terms_of_service)))
      }
    }

    fun onPrivacyPolicy(v: View) {
      withNetworkCheck(v) {
        startActivity(buildBrowserIntent(getString(R.string.url_connect_privacy)))
      }
    }

    fun onSignOut(v: View) {
      withNetworkCheck(v) {
        // Needs an attached activity; the dialog itself handles the logout confirmation.
        ConfirmActionDialogFragment.showWithLogoutAction(activity!!.supportFragmentManager)
      }
    }

    fun onUnregister(v: View) {
      withNetworkCheck(v) {
        ConfirmActionDialogFragment.showWithUnregisterAction(activity!!.supportFragmentManager)
      }
    }
  }

  companion object {

    fun newInstance(): AboutConnectFragment {
      return AboutConnectFragment()
    }

    fun buildBrowserIntent(url: String): Intent {
      // Builds an ACTION_VIEW intent whose data is the parsed URL, with no target component, so
      // the system picks the handler.
      return Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
    }
  }
}
