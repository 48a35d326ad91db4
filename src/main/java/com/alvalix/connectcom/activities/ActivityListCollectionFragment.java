/*
 * Container fragment that hosts one ActivityListFragment as a child under the
 * ALL_ACTIVITIES_LIST_FRAGMENT tag. Its public methods either look that child up by tag and
 * forward refresh or update calls, doing nothing when the child is absent, or show and hide the
 * add-posts button in its own layout. The button methods need the view created by onCreateView to
 * exist.
 */
package com.alvalix.connectcom.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.connectcom.R;

import roboguice.fragment.RoboFragment;

public class ActivityListCollectionFragment extends RoboFragment {
    public static final String ALL_ACTIVITIES_LIST_FRAGMENT = "all_activites_list_fragment";

    public static ActivityListCollectionFragment create(String userId) {
        ActivityListCollectionFragment activityListCollectionFragment = new ActivityListCollectionFragment();
        Bundle args = new Bundle();
        
        activityListCollectionFragment.setArguments(args);
        return activityListCollectionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.activities_list_container_fragment, container, false);
        FragmentManager fragmentManager = getChildFragmentManager();
        // After a configuration change the child fragment manager restores the child under its
        // tag. Looking it up first keeps a second list fragment from being added on top of it.
        ActivityListFragment activityListFragment = (ActivityListFragment)fragmentManager.findFragmentByTag(ALL_ACTIVITIES_LIST_FRAGMENT);
        if (activityListFragment == null) {
            activityListFragment = ActivityListFragment.create(null, false);
            // The add is put on the child back stack, so popping that stack removes the list
            // fragment.
            fragmentManager.beginTransaction().add(R.id.activities_lists_view, activityListFragment, ALL_ACTIVITIES_LIST_FRAGMENT).addToBackStack(null).commit();
        }

        return fragmentView;
    }
    
    /**
     * getView is null before onCreateView returns and after the view is destroyed. Calling this
     * method outside that window throws a NullPointerException.
     */
    public void removeAddButton() {
        View fragmentView = getView();
        
        View addButton = fragmentView.findViewById(R.id.add_posts_button);

        addButton.setVisibility(View.GONE);
    }
    
    /**
     * Does nothing if the child list fragment has not been added yet.
     */
    public void toggleRefreshingWidget(boolean on) {
    	FragmentManager fragmentManager = getChildFragmentManager();
        ActivityListFragment activityListFragment = (ActivityListFragment)fragmentManager.findFragmentByTag(ALL_ACTIVITIES_LIST_FRAGMENT);
        
        if(activityListFragment != null) {
        	activityListFragment.toggleRefreshingWidget(on);
        }
    }
    
    public void restoreAddButton() {
        View fragmentView = getView();
        
        View addButton = fragmentView.findViewById(R.id.add_posts_button);
        
        addButton.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the success flag on to the child list, and does nothing when there is no child
     * manager or no tagged child.
     */
    public void updateList(boolean success) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if(fragmentManager != null) {
            ActivityListFragment activityListFragment = (ActivityListFragment)fragmentManager.findFragmentByTag(ALL_ACTIVITIES_LIST_FRAGMENT);

            if(activityListFragment != null) {
                activityListFragment.updateList(success);
            }
        }
    }
}
