/*
 * Tab fragment that hosts one GroupListFragment as a child under ALL_GROUPS_GRID_FRAGMENT and
 * forwards its create-group button to that child. The host activity must implement
 * GroupListCollectionFragmentEvents. On each resume the host is asked to refresh groups, and a
 * "ScreenViewed" analytics event is sent with the current group count. childFragmentManager is set
 * in onCreateView, so setToBeginning and getGroupListFragment depend on the view having been
 * created.
 */
package com.alvalix.connectcom.groups;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;
import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

import roboguice.fragment.RoboFragment;

public class GroupListCollectionFragment extends RoboFragment     {

	private GroupListFragment groupListFragment;
    public static final String ALL_GROUPS_GRID_FRAGMENT = "all_groups_grid_fragment";
	private FragmentManager childFragmentManager;

	private View btnCreateNewGroup;
	@Inject private UserRepository userRepository;

	private GroupListCollectionFragmentEvents groupListCollectionFragmentEvents;

	public static GroupListCollectionFragment create() {
		GroupListCollectionFragment fragment = new GroupListCollectionFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public interface GroupListCollectionFragmentEvents {
		void refreshAllGroupsFromGroups();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Unchecked cast: a host that does not implement the interface fails here with a
		// ClassCastException.
		groupListCollectionFragmentEvents = (GroupListCollectionFragmentEvents) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		childFragmentManager = getChildFragmentManager();

		// After recreation, the restored child is found here by its tag and reused.
		groupListFragment = (GroupListFragment) childFragmentManager.findFragmentByTag(ALL_GROUPS_GRID_FRAGMENT);
		// Adds the child only when none exists yet. The tag is what getGroupListFragment looks the child up by.
		if (groupListFragment == null) {
			groupListFragment = GroupListFragment.create();
			childFragmentManager.beginTransaction()
                            .replace(R.id.groups_lists_view, groupListFragment, ALL_GROUPS_GRID_FRAGMENT)
                            .commit();
		}

		View v = inflater.inflate(R.layout.groups_list_container_fragment, container, false);

		btnCreateNewGroup = v.findViewById(R.id.btnCreateNewGroup);
		btnCreateNewGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(groupListFragment  != null) {
					groupListFragment.createNewGroup();
				}
			}
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
        groupListCollectionFragmentEvents.refreshAllGroupsFromGroups();
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("screenName", "group_tab");
        mapParams.put("hasActivity",  String.valueOf(true));
        // numGroups is the size of the list ConnectGroup.getGroups returns for the logged-in
        // user's cuid. Every parameter value is sent as a string.
        mapParams.put("numGroups",  String.valueOf(ConnectGroup.getGroups(false, userRepository.getLoggedInUser().getCuid()).size()));

        Localytics.tagEvent("ScreenViewed", mapParams);

	}

	public void setToBeginning() {
		// The null check on childFragmentManager covers calls made before onCreateView has run.
		if (childFragmentManager != null && getGroupListFragment() != null) {
			getGroupListFragment().setToBeginning();
		}
	}

	/**
	 * Looks the child up by tag on every call instead of returning the field, so it returns the
	 * instance the manager actually holds. It needs childFragmentManager, which only onCreateView
	 * sets.
	 */
	public GroupListFragment getGroupListFragment() {
        return (GroupListFragment)childFragmentManager.findFragmentByTag(ALL_GROUPS_GRID_FRAGMENT);
	}

}
