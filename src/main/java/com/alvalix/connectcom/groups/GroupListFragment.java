/*
 * Shows the logged-in user's groups in a filterable list and marks the groups that appear in a
 * real-time location-share response. updateGroupsList (on the calling thread) or
 * updateGroupsListAsync (through ChattyGroupDAO) loads the groups and flags the matching ones. It
 * then refills the one groups list the adapter holds and notifies the adapter. A search bar above
 * the list slides in when the list comes to rest at its top or on a swipe-refresh, and hides as
 * soon as the list scrolls away; typing in it filters the adapter. The location-share groups and
 * the first visible row are saved as JSON strings and an int, restored in onCreate, and replayed
 * by onStart.
 */
package com.alvalix.connectcom.groups;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.util.ConnectJsonUtils;
import com.google.inject.Inject;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

import rx.functions.Action1;

public class GroupListFragment extends RoboFragment implements
		SwipeRefreshLayout.OnRefreshListener, Animation.AnimationListener,
		AbsListView.OnScrollListener {

	/**
	 * Bundle key for the location-share groups, each written as a JSON string by
	 * onSaveInstanceState and read back in onCreate.
	 */
	public static final String TAG_RTL_GROUP = "tag_rtl_groups";

	/**
	 * The host activity must implement this, as onAttach enforces; it receives the id of the
	 * tapped group.
	 */
	public interface OnGroupListFragmentInteractionListener {
		void onGroupListFragmentItemClick(String groupId);
	}

	private OnGroupListFragmentInteractionListener fragmentInteractionListener;
	/**
	 * This same ArrayList instance is handed to the adapter in onCreateView, so updates clear and
	 * refill it in place rather than assigning a new list.
	 */
	private ArrayList<ConnectGroup> groups;
	/**
	 * Holds a copy of the location-share groups from the latest update, so later changes to the
	 * caller's list do not reach it; it is saved across recreation and replayed on each onStart.
	 */
	private List<com.alvalix.connectcom.models.RealTimeLocationShareGETResponse.Group> RTLGroups;

	private GroupListAdapter adapter;
	private ListView groupsListView;
	private SwipeRefreshLayout swipeRefreshLayout;
	@Inject
	RefreshGroupObservableProvider refreshGroupObservableProvider;
	@Inject
	ChattyGroupDAO chattyGroupDAO;
	private Animation animationSlideDown;
	private Animation animationSlideUp;
	private RelativeLayout groupListLayout, searchView;
	/**
	 * Row index from the latest onScroll call; onScrollStateChanged compares it with the current
	 * first row, and it is saved with the instance state.
	 */
	private int firstListVisibleItem;
	private static final String KEY_FIRST_VISIBLE_LINE_ITEM = "com.alvalix.KEY_FIRST_VISIBLE_LINE_ITEM";

	@Inject
	private UserRepository userRepository;
	private Animation topAnimation;

	public static GroupListFragment create() {
		GroupListFragment fragment = new GroupListFragment();
		Bundle args = new Bundle();

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onRefresh() {
		showSearchBar();
	}

	/**
	 * The null check lets this be called before onCreateView has built the refresh layout.
	 */
	public void toggleRefreshingWidget(boolean refreshing) {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(refreshing);
		}
	}

	public GroupListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.groups = new ArrayList<ConnectGroup>();
		RTLGroups = new ArrayList<>();
		if (savedInstanceState != null) {
			firstListVisibleItem = savedInstanceState
					.getInt(KEY_FIRST_VISIBLE_LINE_ITEM);
			// Each saved string is parsed back into a location-share Group in the same order it
			// was written.
			for (String jsonGroup : savedInstanceState
					.getStringArrayList(TAG_RTL_GROUP)) {
				RTLGroups.add(ConnectJsonUtils.fromJson(jsonGroup,
						com.alvalix.connectcom.models.RealTimeLocationShareGETResponse.Group.class));
			}

		}
		animationSlideDown = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_down_in);
		animationSlideUp = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_up_out);

		animationSlideUp.setAnimationListener(this);
		animationSlideDown.setAnimationListener(this);

		// Built once and reused each time the search bar opens; it pushes the list layout down
		// from 0 to 55 dp.
		topAnimation = makeAnimation(0, 55);

	}

	/**
	 * Rounds to the nearest pixel, e.g. 55 dp at density 1.5 gives 55 * 1.5 + 0.5 = 83.0, so 83
	 * px; at density 2.0 it gives 110.5, truncated to 110.
	 */
	private int dipsToPixels(int dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private TranslateAnimation makeAnimation(int fromTopMargin, final int toTopMargin) {
		final int fromTopMarginPixels = dipsToPixels(fromTopMargin);
		final int toTopMarginPixels = dipsToPixels(toTopMargin);

		// Moves only vertically, from the start margin to the end margin, both already converted
		// to pixels.
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
				fromTopMarginPixels, toTopMarginPixels);
		animation.setDuration(200);
		animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation only shifts drawing, so at the end the animation is cleared
				// and the real top margin is set to the end value (in dp); without this the layout
				// would snap back to its old position.
				groupListLayout.clearAnimation();
				setTopMargin(groupListLayout, toTopMargin);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		return animation;
	}

	/**
	 * topMargin is in dp and converted here; the cast requires the view's layout params to be
	 * margin params, and requestLayout makes the new margin take effect.
	 */
	private void setTopMargin(View view, int topMargin) {
		final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		layoutParams.topMargin = dipsToPixels(topMargin);
		view.requestLayout();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Only the slide-up animation hides the search view when it ends; the slide-down ending leaves
	 * it visible.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Hiding the search bar
		if (animation == animationSlideUp)
			searchView.setVisibility(View.GONE);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	private void initializePullDown(View rootView) {
		swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(R.color.connect_blue);
		// The widget starts disabled, so the pull gesture does not reach onRefresh until something
		// enables it.
		swipeRefreshLayout.setEnabled(false);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// The cast is rethrown with a message naming the activity that lacks the listener
		// interface.
		try {
			this.fragmentInteractionListener = (OnGroupListFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnGroupListFragmentInteractionListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.group_list_fragment, container, false);
		searchView = (RelativeLayout) rootView
				.findViewById(R.id.group_search_layout);
		final EditText searchBar = (EditText) rootView
				.findViewById(R.id.group_search_bar);
		searchBar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The query is lowercased with the default locale before the adapter's filter does
				// the matching.
				final String text = searchBar.getText().toString()
						.toLowerCase(Locale.getDefault());
				adapter.getFilter().filter(text);
			}
		});

		groupsListView = (ListView) rootView.findViewById(R.id.group_list_view);
		groupListLayout = (RelativeLayout) rootView
				.findViewById(R.id.group_list_layout);

		groupsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						// The position is resolved through the adapter, so the group id comes from
						// the adapter's current items.
						GroupListFragment.this.fragmentInteractionListener
								.onGroupListFragmentItemClick(GroupListFragment.this.adapter
										.getItem(position).getGroupId());
					}
				});
		groupsListView.setOnScrollListener(this);
		// A logged-in user must exist here, since its cuid and name are read without a null check.
		adapter = new GroupListAdapter(getActivity(), this.groups,
				GroupListFragment.this.fragmentInteractionListener,
				userRepository.getLoggedInUser().getCuid(),
				userRepository.getLoggedInUser().getName());
		groupsListView.setAdapter(adapter);
		initializePullDown(rootView);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Replays the stored location-share groups, so the sharing flags are applied again after
		// every reload of the groups.
		updateGroupsList(RTLGroups);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_FIRST_VISIBLE_LINE_ITEM, firstListVisibleItem);
		ArrayList<String> jsonGroupList = new ArrayList<>();
		for (com.alvalix.connectcom.models.RealTimeLocationShareGETResponse.Group group : RTLGroups) {
			jsonGroupList.add(ConnectJsonUtils.toJson(group));
		}
		outState.putStringArrayList(TAG_RTL_GROUP, jsonGroupList);
	}

	public void setToBeginning() {
		this.groupsListView.setSelection(0);
	}

	/**
	 * @param groupId           The group id of which one is changed an event (add member, edit
	 *                          group, etc)
	 * @param connectChatMessage The new lede message for the group which had an event
	 *                          (can be null)
	 */
	public void refreshList(String groupId, ConnectChatMessage connectChatMessage) {
		this.adapter.changeLedeWallPost(groupId, connectChatMessage);
	}

	/**
	 * @return check that the first item visible is at the top of the list
	 */
	private boolean listIsAtTop(int firstVisibleItem) {

		// All four checks must hold; e.g. if row 0 is scrolled 10 px up, its top is -10 and the
		// list does not count as being at the top.
		return firstVisibleItem == 0
				&& groupsListView.getChildAt(0) != null
				&& groupsListView.getChildAt(0).getTop() == 0
				&& this.groupsListView.getScrollY() == 0;

	}

	private void showSearchBar() {
		if (searchView != null) {
			if (searchView.getVisibility() != View.VISIBLE) {
				searchView.setVisibility(View.VISIBLE);
				// The view is made visible first so the slide-down animation can be seen; the list
				// layout then moves down to make room.
				searchView.startAnimation(animationSlideDown);
				groupListLayout.startAnimation(topAnimation);

				// Stops any spinner started by the swipe gesture, since pulling only opens the
				// search bar.
				toggleRefreshingWidget(false);
			}
		}
	}

	/**
	 * @return true if the search bar was showing and has been hidden
	 */
	private boolean hideSearchBar() {

		if (searchView != null) {
			if (searchView.getVisibility() != View.GONE) {
				searchView.setVisibility(View.GONE);
				// Unlike showing, hiding resets the margin at once without animation.
				setTopMargin(groupListLayout, 0);
				toggleRefreshingWidget(false);
				return true;
			}
		}
		return false;
	}

	public boolean hideClearSearchBar() {
		boolean wasVisible = hideSearchBar();
		if (wasVisible) {
			Activity activity = getActivity();
			// The bar is looked up through the activity; clearing it fires afterTextChanged, which
			// filters the adapter with an empty query.
			EditText searchBar = ((EditText) activity
					.findViewById(R.id.group_search_bar));
			searchBar.setText("");
		}
		return wasVisible;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int currentFirstVisibleItem = view.getFirstVisiblePosition();
		// 0 is the idle scroll state; the bar only opens if scrolling stopped on the same first
		// row that onScroll last recorded and that row sits flush at the top.
		if (scrollState == 0 && firstListVisibleItem == currentFirstVisibleItem) {
			if (listIsAtTop(firstListVisibleItem)) {
				showSearchBar();
				return;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Any scroll that leaves the top hides the bar at once, while showing waits for the idle
		// state.
		this.firstListVisibleItem = firstVisibleItem;
		if (!listIsAtTop(firstVisibleItem)) {
			hideSearchBar();
		}
	}

	public void createNewGroup() {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("buttonName", "create_new_group");
		// Records a button-tap analytics event before opening the create screen.
		Localytics.tagEvent("ButtonTapped", mapParams);

		// Started from the parent fragment, so the result is delivered to the parent's
		// onActivityResult; this fragment must be nested inside another fragment.
		GroupListFragment.this.getParentFragment().startActivityForResult(
				CreateGroupActivity.newIntent(GroupListFragment.this
						.getActivity()), CreateGroupActivity.REQUEST_CREATE_GROUP);

	}

	public void updateGroupsListAsync(
			final List<com.alvalix.connectcom.models.RealTimeLocationShareGETResponse.Group> RTLGroups) {
		// Without a logged-in user nothing changes, including the refresh spinner.
		if (userRepository.getLoggedInUser() != null) {
			toggleRefreshingWidget(false);
			// The empty-list placeholder is looked up in the activity at call time and may be
			// null.
			final LinearLayout emptyLayout = (LinearLayout) getActivity()
					.findViewById(R.id.group_empty_list);
			// Each emitted list is handled in the first Action1; on error the throwable is only
			// logged and the displayed list is left as it was.
			chattyGroupDAO.getGroups(false,
					userRepository.getLoggedInUser().getCuid())
					.subscribe(new Action1<ArrayList<ConnectGroup>>() {
						@Override
						public void call(ArrayList<ConnectGroup> connectGroups) {
							if (RTLGroups != null && !RTLGroups.isEmpty()) {
								// The parameter shadows the field, so the field is reached through
								// GroupListFragment.this.
								GroupListFragment.this.RTLGroups = new ArrayList<>(
										RTLGroups);
								// Compares every group with every location-share entry; e.g.
								// groups A, B, C with entries for B only flag just B. Flags are
								// only set to true here, never cleared.
								for (ConnectGroup group : connectGroups) {
									for (com.alvalix.connectcom.models.RealTimeLocationShareGETResponse.Group RTLGroup : RTLGroups) {
										if (RTLGroup.getGroup_id() != null && RTLGroup
												.getGroup_id().equals(
														group.getGroupId()))
											group.setSharingRTL(true);
									}

								}
							} else {
								// A null or empty input resets the stored location-share groups to
								// an empty list.
								GroupListFragment.this.RTLGroups = new ArrayList<>();
							}
							// Clear then addAll keeps the list instance the adapter holds, which
							// notifyDataSetChanged relies on.
							GroupListFragment.this.groups.clear();

							GroupListFragment.this.groups.addAll(connectGroups);

							Ln.d("@@@ Groups size: "
									+ GroupListFragment.this.groups.size());
							Ln.d("@@@ CUID: "
									+ GroupListFragment.this.userRepository
									.getLoggedInUser().getCuid());
							if (GroupListFragment.this.adapter != null) {
								for (ConnectGroup group : groups
										) {
									Ln.d("GroupID: %s", group.getGroupId());
								}
								GroupListFragment.this.adapter
										.notifyDataSetChanged();
							}
							// The placeholder shows only when the refreshed list has no groups.
							if (emptyLayout != null) {
								if (GroupListFragment.this.groups != null
										&& GroupListFragment.this.groups.size() > 0) {
									emptyLayout.setVisibility(View.GONE);
								} else {
									emptyLayout.setVisibility(View.VISIBLE);
								}
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							Ln.e(throwable, " in updateGroupsListAsync");
						}
					});
		}
	}

	/**
	 * Same steps as updateGroupsListAsync, but ConnectGroup.getGroups returns the list directly
	 * and runs on the calling thread.
	 */
	public void updateGroupsList(
			final List<com.alvalix.connectcom.models.RealTimeLocationShareGETResponse.Group> RTLgroups) {
		if (userRepository.getLoggedInUser() != null) {
			toggleRefreshingWidget(false);
			final LinearLayout emptyLayout = (LinearLayout) getActivity()
					.findViewById(R.id.group_empty_list);
			ArrayList<ConnectGroup> groupsnew = ConnectGroup
					.getGroups(
							false,
							GroupListFragment.this.userRepository
									.getLoggedInUser().getCuid());
			if (RTLgroups != null && !RTLgroups.isEmpty()) {
				// Copied so the stored groups do not follow later changes to the caller's list.
				RTLGroups = new ArrayList<>(RTLgroups);
				for (ConnectGroup group : groupsnew) {
					for (com.alvalix.connectcom.models.RealTimeLocationShareGETResponse.Group RTLGroup : RTLgroups) {
						if (RTLGroup.getGroup_id() != null && RTLGroup.getGroup_id().equals(
								group.getGroupId()))
							group.setSharingRTL(true);
					}
				}
			} else {
				RTLGroups = new ArrayList<>();
			}

			GroupListFragment.this.groups.clear();

			GroupListFragment.this.groups.addAll(groupsnew);

			Ln.d("@@@ Groups size: "
					+ GroupListFragment.this.groups.size());
			Ln.d("@@@ CUID: "
					+ GroupListFragment.this.userRepository
					.getLoggedInUser().getCuid());
			if (GroupListFragment.this.adapter != null) {
				for (ConnectGroup group : groups
						) {
					Ln.d("GroupID: %s", group.getGroupId());
				}
				GroupListFragment.this.adapter
						.notifyDataSetChanged();
			}
			if (emptyLayout != null) {
				if (GroupListFragment.this.groups != null
						&& GroupListFragment.this.groups.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
