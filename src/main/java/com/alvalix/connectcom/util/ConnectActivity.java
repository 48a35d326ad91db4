/*
 * Base activity whose lifecycle callbacks drive the analytics and in-app messaging libraries and
 * whose Pusher callbacks turn chat events into toasts. One lazily made Leanplum helper is shared
 * by the lifecycle, resource and layout overrides, and the activity listens to the PusherManager
 * from each onResume to the following onStop.
 */
package com.alvalix.connectcom.util;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.service.PusherManager;
import com.facebook.AppEventsLogger;
import com.google.inject.Inject;
import com.instabug.library.util.TouchEventDispatcher;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.localytics.android.Localytics;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base activity that hooks Leanplum, Localytics, Facebook app events and
 * Instabug touch dispatching into the lifecycle, and shows toasts for
 * Pusher events.
 */
public class ConnectActivity extends RoboFragmentActivity implements
		PusherManager.PusherEventListener {

	private LeanplumActivityHelper helper;

	private TouchEventDispatcher dispatcher = new TouchEventDispatcher();

	@Inject
	protected ConnectToastUtils connectToastUtils;

	@Inject
	protected PusherManager pusherManager;

	@Inject
	protected UserRepository userRepository;

	/**
	 * Created on first call; every use of the helper goes through here, so the field is never read
	 * while null.
	 */
	private LeanplumActivityHelper getHelper() {
		if (helper == null) {
			helper = new LeanplumActivityHelper(this);
		}
		return helper;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Instabug sees every touch first; the returned value comes from the normal dispatch
		// alone.
		dispatcher.dispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Leanplum.start(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		pusherManager.addListener(this);
		getHelper().onResume();
		Localytics.openSession();
		Localytics.upload();
		AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
	}

	@Override
	protected void onPause() {
		// Localytics closes and uploads its session before super.onPause, while the Leanplum
		// helper is paused after it.
		Localytics.closeSession();
		Localytics.upload();
		super.onPause();
		getHelper().onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		getHelper().onStop();
		pusherManager.removeListener(this);
	}

	@Override
	public Resources getResources() {
		// Outside Leanplum test mode the platform resources are wrapped by the helper; in test
		// mode they are returned untouched.
		return Leanplum.isTestModeEnabled() ? super.getResources() :
				getHelper().getLeanplumResources(super.getResources());
	}

	@Override
	public void setContentView(int layoutResId) {
		if (Leanplum.isTestModeEnabled()) {
			super.setContentView(layoutResId);
		}
		// Runs in both modes; in test mode the platform layout is set first as well.
		getHelper().setContentView(layoutResId);
	}

	@Override
	public void onMessageCreated(String sChannel, ConnectChatMessage msg) {
		connectToastUtils.showToastForMessage(this, msg);
	}

	@Override
	public void onRealTimeStarted(String sChannel) {

	}

	@Override
	public void onRealTimeStopped(String sChannel) {

	}

	@Override
	public void onMemberAdded(String sChannel, String sGroupId, String sAddedBy) {
		// A new-chat toast appears only for events on the logged-in user's own cuid channel;
		// events on other channels are dropped.
		if (sChannel.equals(userRepository.getLoggedInUser().getCuid())) {
			ConnectToastUtils.showToastForNewChat(this, sGroupId, sAddedBy);
		}
	}

	@Override
	public void onMemberRemoved(String sChannel, String sGroupId) {
		// Unsubscribes from the group's channel whatever channel the event arrived on.
		pusherManager.unSubscribeGroupChannel(sGroupId);
	}

	@Override
	public void onInviteAccepted(String sChannel, String sGroupId) {

	}

	@Override
	public void onInviteCreated(String sChannel) {

	}

	@Override
	public void onInviteRemoved(String sChannel, String sGroupId) {

	}

}
