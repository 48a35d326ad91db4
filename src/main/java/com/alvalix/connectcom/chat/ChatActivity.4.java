package com.alvalix.connectcom.chat;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.CurrentLocationProvider;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.activities.ActivityListFragment;
import com.alvalix.connectcom.groups.AddMemberGroupActivity;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupAddDialogFragment;
import com.alvalix.connectcom.groups.GroupLeaveDialogFragment;
import com.alvalix.connectcom.groups.GroupLinkSharingDialogFragment;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.groups.GroupMemberFragment;
import com.alvalix.connectcom.groups.GroupNameDialogFragment;
import com.alvalix.connectcom.groups.PostMenuDialog;
import com.alvalix.connectcom.groups.WallPost;
import com.alvalix.connectcom.groups.WallPostsFragment;
import com.alvalix.connectcom.location.LocationSharingDialogFragment;
import com.alvalix.connectcom.location.LocationSharingTimeDialogFragment;
import com.alvalix.connectcom.location.map.SharedLocationMapActivity;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionProvider;
import com.alvalix.connectcom.people.PeopleProfileInfoFragment;
import com.alvalix.connectcom.profile.UserProfileFragment;
import com.alvalix.connectcom.search.FilterListFragment;
import com.alvalix.connectcom.sources.google.GoogleContactsImportHostActivity;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;
import rx.Subscription;

public final class ChatActivity extends GoogleContactsImportHostActivity
		implements CurrentLocationProvider, ActivityListFragment.ActivityListFragmentActionListener, ChatEditText.KeyboardListener,
		ChatListFragment.OnChatListsFragmentInteractionListener, MessagePersonDialog.OnMessagePersonListener,
		GroupAddDialogFragment.OnGroupAddFragmentListener, GroupLeaveDialogFragment.OnGroupLeaveFragmentListener,
		GroupLinkSharingDialogFragment.OnGroupLinkSharingFragmentListener,
		GroupNameDialogFragment.OnGroupNameFragmentListener, PostMenuDialog.OnPostMenuListener,
		LocationSharingDialogFragment.OnLocationSharingFragmentListener,
		LocationSharingTimeDialogFragment.OnLocationSharingTimeDialogListener, ConnectionProvider,
		PeopleProfileInfoFragment.ProfileDrawerListener,
		UserProfileFragment.OnUserProfileFragmentInteractionListener,
		UserProfileFragment.onUserToggleDrawerListener,
		FilterListFragment.OnFilterFragmentInteractionListener {

	/**
	 * Current selected image
	 */
	private String selectedImage;
	private Uri takenPhotoPath;
	/**
	 * Emoticon Gridview
	 */
	private GridView emoticonList;
	private boolean hideMenu;

	/**
	 * Lede wall message saved in this variable, when user is posting to the
	 * lede wall
	 */
	private ConnectChatMessage newLedeWallPost;

	private boolean isChat;
	private ConnectPerson personOneOnOne;
	private ConnectGroup group;
	private String userProfile;
	private String userName;
	private String userId;
	private String groupId;
	private boolean fromPeople;
	private WallPostsFragment wallPostsFragment;
	private GroupAddDialogFragment groupAddDialogFragment;
	private boolean updatingSeeActivityFromContact = false;
	private DrawerLayout drawer_layout;
	private LinearLayout toolsMenuLayout;
	private UiLifecycleHelper uiHelper;

	/**
	 * Toolsmenu variables
	 */
	private boolean toolsMenuShowing;
	/**
	 * True from the start of the close animation until the layout is removed.
	 */
	private boolean togglingMenu;

	private ArrayList<Subscription> subscriptions;
	private RTLStateReceiver realTimeLocationReceiver;
	private boolean isSomeoneSharingRTL;
	// storage of current location sharing list
	private List<RealTimeLocationShareGETResponse.Location> locations;
	/**
	 * Read only in finish: when non-null, the lede wall post result is not set.
	 */
	private Bundle returnBundle;
	private String preservedChatMessageText;
	private boolean showRealTime = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
		// The receiver is unregistered only if it was created.
		if (realTimeLocationReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(realTimeLocationReceiver);
		}
		// Null entries and subscriptions already ended are skipped. The rest are unsubscribed so
		// they stop delivering after destroy.
		if (subscriptions != null) {
			for (Subscription subscription : subscriptions) {
				if (subscription != null && !subscription.isUnsubscribed()) {
					subscription.unsubscribe();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				Toast.makeText(getApplicationContext(), "Error sharing group link", Toast.LENGTH_SHORT).show();
				Log.e("Activity", String.format("Error: %s", error.toString()));
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				Toast.makeText(getApplicationContext(), "Group link was shared successfully!", Toast.LENGTH_SHORT).show();
				Log.d("Activity", "Success!");
			}
		});

		// Both codes hide the soft keyboard and toggle the tools menu.
		if (requestCode == 10 || requestCode == 6) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			toggleToolsMenu();
		} else if (requestCode == 20) {
			Intent resultIntent = new Intent();
			// Result codes 2 and 3 are passed back unchanged to the caller before finishing. Any
			// other result is ignored.
			if (resultCode == 2) {
				setResult(2, resultIntent);
				finish();
			} else if (resultCode == 3) {
				setResult(3, resultIntent);
				finish();
			}

		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			handleCameraResult(data);
		} else if (requestCode == 2 &&
				data != null && resultCode == RESULT_OK) {
			final NearLocation nearLocation = data.getParcelableExtra("com.alvalix.param.location");
			sendLocationMessage(nearLocation);
		} else if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				// A newly created group replaces this screen: its chat is opened and this activity
				// finishes. A shared-photos result leaves the tools menu untouched.
				if (data != null && data.hasExtra("createdId")) {
					groupId = data.getStringExtra("createdId");
					startActivity(newGroupIntent(ChatActivity.this, userRepository.getLoggedInUser().getCuid(), groupId, null));
					finish();
				} else if (data != null && data.hasExtra("viewSharedPhotos")) {
					// tools menu is left as it is when shared photos are viewed
				} else {
					toggleToolsMenu();
				}
			}
		} else if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				updateGroupMembers();
				if (isChat) {
					toggleToolsMenu();
				} else {
					GroupMemberFragment groupMemberFragment = ((GroupMemberFragment) getSupportFragmentManager()
							.findFragmentByTag("group_member_tag"));
					if (groupMemberFragment != null && groupMemberFragment.isVisible()) {
						groupMemberFragment.updateMembersList(locations);
					}
				}
			}
		} else if (requestCode == 8) {
			if (resultCode == 2) {
				Intent resultIntent = new Intent();
				setResult(2, resultIntent);
				finish();
			} else if (resultCode == 3) {
				Intent resultIntent = new Intent();
				setResult(3, resultIntent);
				finish();
			} else if (resultCode == RESULT_OK) {
				// Member counts are taken before and after the refresh. The UI is reconfigured
				// only when the group has just reached exactly two members, e.g. 3 members with
				// one removed gives 2 and triggers configureVarsAndUI(false); 2 staying at 2 does
				// not.
				int currentMemberNum = group.getMembers().size();
				updateGroupMembers();
				int newMemberNum = group.getMembers().size();
				toggleToolsMenu();
				if (newMemberNum == 2 && currentMemberNum != newMemberNum) {
					configureVarsAndUI(false);
				}
			}
		} else if (requestCode == 7) {
			if (resultCode == RESULT_OK) {
				if (groupAddDialogFragment != null) {
					groupAddDialogFragment.dismiss();
				}
				toggleToolsMenu();
			}
		} else if (requestCode == 9) {
			if (resultCode == RESULT_OK) {
				WallPost post = data.getParcelableExtra("post_result");
				if (post != null) {
					// The post id is cleared before insertDB. Posts with an image go through
					// sendPostImage, the rest go straight to sendPostToServer.
					post.setPostId(null);
					post.insertDB();
					if (wallPostsFragment != null) {
						wallPostsFragment.refreshWallPosts();
					}
					if (post.hasImage()) {
						sendPostImage(post);
					} else {
						sendPostToServer(post);
					}
				}
			}
		} else if (requestCode == 10) {
			// open the chat with the user after sharing
			startActivity(newIntent(ChatActivity.this, userRepository.getLoggedInUser().getCuid(), userId, userProfile, userName, null));


		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			String photoPath = savedInstanceState.getString("temp_photo_path");
			String previewPath = savedInstanceState.getString("selected_image", null);
			// An empty stored path is treated like no path, leaving takenPhotoPath unchanged.
			if (photoPath != null && !photoPath.isEmpty()) {
				takenPhotoPath = Uri.parse(photoPath);
			}
			// A saved preview path brings the image preview back.
			if (previewPath != null) {
				selectedImage = previewPath;
				showChatImagePreview();
			}
			preservedChatMessageText = savedInstanceState.getString("chat_input_text");
			if (toolsMenuShowing && group != null) {
				// The flag is cleared first because toggleToolsMenu opens the menu only when
				// toolsMenuShowing is false. Left true, it would run the closing branch instead.
				toolsMenuShowing = false;
				toggleToolsMenu();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		Ln.d("onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.chat_container_menu, menu);
		// Exactly one of the two items is shown. hideMenu can hide the tools item only while the
		// menu is closed.
		if (toolsMenuShowing) {
			menu.findItem(R.id.action_tools_menu).setVisible(false);
			menu.findItem(R.id.action_close_menu).setVisible(true);
		} else {
			menu.findItem(R.id.action_close_menu).setVisible(false);
			if (!hideMenu) {
				menu.findItem(R.id.action_tools_menu).setVisible(true);
			} else {
				menu.findItem(R.id.action_tools_menu).setVisible(false);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_tools_menu:
			case R.id.action_close_menu:
				// Same function for both close and tools menu
				if (!togglingMenu) {
					hideKeyboard();
					toggleToolsMenu();
				}
				return true;
			case android.R.id.home:
				// respond to the action bar's Up/Home button
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	// When a new lede wall post exists and no result was set yet, return it to
	// the calling activity
	public void finish() {
		// A non-null returnBundle means a result was already chosen. Only otherwise is a new lede
		// wall post returned with action 1 and the group id.
		if (newLedeWallPost != null && returnBundle == null) {
			Bundle data = new Bundle();
			data.putInt("action", 1);
			data.putString("group_id", groupId);
			data.putParcelable("lede_wall_post", newLedeWallPost);

			Intent resultIntent = new Intent();
			resultIntent.putExtras(data);

			setResult(RESULT_OK, resultIntent);
		}
		super.finish();
	}

	private void onRTLActionViewClicked() {
		// Outside chat mode, the map tab is opened by clicking its button, with showRealTime set
		// first. In chat mode, the map opens only when someone is sharing.
		if (!isChat) {
			showRealTime = true;
			findViewById(R.id.map_nav_button).callOnClick();
		} else if (isSomeoneSharingRTL) {
			final Intent intent = SharedLocationMapActivity.getStartActivityForRTLIntent(this, groupId);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the drawer first, then the emoticon list, then the tools menu. It finishes
		// only when none of these was open.
		if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
			drawer_layout.closeDrawer(Gravity.LEFT);
		} else if (!hideEmoticonList()) {
			if (toolsMenuShowing) {
				toggleToolsMenu();
			} else {
				finish();
			}
		}
	}

	/**
	 * Returns true only when the list was visible and has just been hidden, which lets
	 * onBackPressed treat that press as consumed.
	 */
	private boolean hideEmoticonList() {
		boolean cleanupState = false;
		// First check if emoticonList is visible and if it is then hide it.
		if (emoticonList != null && emoticonList.getVisibility() == View.VISIBLE) {
			emoticonList.setVisibility(View.GONE);
			cleanupState = true;
		}
		return cleanupState;
	}

	// Shows the emoticon list, or hides it when it is already visible
	private void toggleEmoticonList() {
		if (emoticonList != null) {
			if (emoticonList.getVisibility() == View.GONE) {
				// sendToChat(false) runs before the emoticon list is made visible.
				sendToChat(false);
				emoticonList.setVisibility(View.VISIBLE);
			} else {
				hideEmoticonList();
			}
		}
	}

	private void toggleToolsMenu() {
		final LinearLayout menu_container = (LinearLayout) findViewById(R.id.tools_menu_container);
		final View overlay = findViewById(R.id.overlay);
		// If toolsMenuLayout is null while the flag says showing, this falls through to the
		// opening branch and inflates a fresh layout.
		if (toolsMenuShowing && toolsMenuLayout != null) {
			togglingMenu = true;
			getActionBar().setDisplayHomeAsUpEnabled(true);
			overlay.setClickable(false);

			Animation animation = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.slide_up_out);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// The view is removed in a posted Runnable, so it leaves the container after
					// the animation callback has returned. togglingMenu stays true until then.
					new Handler().post(new Runnable() {

						public void run() {
							overlay.setVisibility(View.INVISIBLE);
							menu_container.removeView(toolsMenuLayout);
							togglingMenu = false;
						}
					});
				}
			});
			Animation fadeOut = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.fade_out);
			overlay.startAnimation(fadeOut);
			// The flag turns false at once, while the layout is removed only when the slide-out
			// ends. The togglingMenu guard covers that gap.
			toolsMenuShowing = false;
			toolsMenuLayout.startAnimation(animation);
		} else {
			getActionBar().setDisplayHomeAsUpEnabled(true);

			overlay.setClickable(true);
			// Only when fromPeople is false is group read here, so it must then be non-null. The
			// fromPeople case and a two-member group with no name share the one-to-one layout,
			// with listener set 4.
			if (fromPeople || (group.getMembers().size() == 2 && group.getGroupName() == null)) {
				toolsMenuLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.chat_one_to_one_tools_menu, menu_container, false);
				// Add the email/phone options dynamically
				if (personOneOnOne != null && personOneOnOne.hasPhoneNumber()) {
					toolsMenuLayout.findViewById(R.id.invite_via_sms).setVisibility(View.VISIBLE);
				}
				if (personOneOnOne != null && personOneOnOne.hasEmail()) {
					toolsMenuLayout.findViewById(R.id.invite_via_email).setVisibility(View.VISIBLE);
				}
				addClickListeners(4);
				updateTextOptionsOneChat();
			} else if (group.getMembers().size() == 2 && group.getGroupName() == null) {
				// 1:1 wireless chat
				toolsMenuLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.chat_one_to_one_tools_menu, menu_container, false);
				addClickListeners(0);
				updateTextOptionsOneChat();
			} else if (group.getGroupName() == null) {
				// 1:* wireless chat
				toolsMenuLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.chat_one_to_many_tools_menu, menu_container, false);
				TextView disclaimer = (TextView) toolsMenuLayout.findViewById(R.id.group_option_disclaimer);
				disclaimer.setText(R.string.disclaimer_one_on_many);
				addClickListeners(1);
			} else {
				// Only the group's admin, matched against the logged-in user's cuid, gets the
				// admin layout. A null admin gives the regular group menu.
				if (group.getAdmin() != null && group.getAdmin().equals(userRepository.getLoggedInUser().getCuid())) {
					toolsMenuLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.group_tools_admin_menu, menu_container, false);
					addClickListeners(2);
					updateTextOptionsGroupAdmin();
					TextView disclaimer = (TextView) toolsMenuLayout.findViewById(R.id.group_option_disclaimer);
					disclaimer.setText(R.string.disclaimer_group);
				} else {
					toolsMenuLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.group_tools_menu, menu_container, false);
					addClickListeners(3);
					TextView disclaimer = (TextView) toolsMenuLayout.findViewById(R.id.group_option_disclaimer);
					disclaimer.setText(R.string.disclaimer_group);
				}
			}

			overlay.setVisibility(View.VISIBLE);
			Animation fadeIn = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.fade_in);
			overlay.startAnimation(fadeIn);

			menu_container.addView(toolsMenuLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			Animation animation = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.slide_down_in);
			toolsMenuLayout.startAnimation(animation);

			toolsMenuShowing = true;
		}
		invalidateOptionsMenu();
	}

	public CompoundButton.OnCheckedChangeListener groupTypeChangeListener() {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toggleGroupType((Switch) buttonView);
			}
		};
	}

	public CompoundButton.OnCheckedChangeListener groupsNotificationChatChangeListener() {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch is disabled before the chat push setting is sent. Nothing in this
				// listener enables it again.
				buttonView.setEnabled(false);
				setPushEnabled(groupId, null, Boolean.valueOf(isChecked), true);
			}
		};
	}

	public CompoundButton.OnCheckedChangeListener getSeeActivityFromContactChangeListener(final String userId) {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Change events are dropped while an update is pending. The flag is set here and
				// is not cleared in this class.
				if (!updatingSeeActivityFromContact) {
					updatingSeeActivityFromContact = true;
					buttonView.setEnabled(false);
					seeActivityFromContact(userId, isChecked);
				}
			}
		};
	}

	public CompoundButton.OnCheckedChangeListener groupChatChangeListener() {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toggleGroupChat((Switch) buttonView);
			}
		};
	}

	public CompoundButton.OnCheckedChangeListener groupWallChangeListener() {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toggleGroupWall((Switch) buttonView);
			}
		};
	}

	public CompoundButton.OnCheckedChangeListener groupsNotificationPostChangeListener() {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The post setting goes in the second argument with chat left null, the mirror of
				// the chat listener above.
				buttonView.setEnabled(false);
				setPushEnabled(groupId, Boolean.valueOf(isChecked), null, false);
			}
		};
	}

	private Boolean getChatNotificationSettingState() {
		// Falls back to false when there is no logged-in user or no membership row for this group.
		Boolean chatNotification = false;
		if (userRepository != null && userRepository.getLoggedInUser() != null) {
			GroupMember groupMember = GroupMember.getGroupMember(
					groupId, userRepository.getLoggedInUser().getCuid());
			if (groupMember != null) {
				chatNotification = groupMember.getPushMessages();
			}
		}
		return chatNotification;
	}

	private Boolean getPostNotificationSettingState() {
		// Same fallback as the chat setting: false without a logged-in user or membership row.
		Boolean postNotification = false;
		if (userRepository != null && userRepository.getLoggedInUser() != null) {
			GroupMember groupMember = GroupMember.getGroupMember(
					groupId, userRepository.getLoggedInUser().getCuid());
			if (groupMember != null) {
				postNotification = groupMember.getPushPosts();
			}

		}
		return postNotification;
	}

	public void addMemberOnClick(View view) {
		Intent intent = AddMemberGroupActivity.newIntent(getApplicationContext(), groupId);
		// Request code 5: a RESULT_OK in onActivityResult refreshes the group members.
		startActivityForResult(intent, 5);
	}
}
