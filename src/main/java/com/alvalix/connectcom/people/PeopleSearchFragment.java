/*
 * Shows a list of people from ConnectionsDao, starting with the ALL_PEOPLE filter and reloading
 * through showPeople whenever a new filter is given. The host activity must implement the
 * people-list interaction listener. The list exists from onCreate, the adapter is built around it
 * in onActivityCreated, and each showPeople run refills that same list and tells the adapter to
 * redraw. Only one data subscription is kept open, and it is dropped when the view is destroyed.
 */
package com.alvalix.connectcom.people;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboListFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.TimeInterval;

public class PeopleSearchFragment extends RoboListFragment {

    /**
     * Bundle key shared by the creation arguments and the saved state, so onCreate can read either
     * one the same way.
     */
    public static final String THUMBNAIL_IDS = "thumbnail_ids";
    public static final String ARG_FROM_PEOPLE = "arg_from_people";

    /**
     * Set in onAttach; onAttach fails if the activity does not implement this interface.
     */
    private PeopleListFragment.OnPeopleListsFragmentInteractionListener fragmentInteractionListener;
    private List<ConnectPerson> people;
    private PeopleListAdapter listAdapter;
    @Inject ConnectionsDao connectionsDao;
    /**
     * Holds the running getPeople query so that a new filter or a destroyed view can cancel it.
     */
    private Subscription peopleListSubscription;
    @Inject ThumbnailService thumbnailService;
    
    private ArrayList<String> thumbnailIds;
    private boolean formPeople;


    /**
     * Creates the fragment with its arguments. The id list is copied into an ArrayList because
     * Bundle only stores string lists of that type.
     */
    public static PeopleSearchFragment create(final List<String> listThumbnailIds,
    		boolean fromPeople) {
        final PeopleSearchFragment fragment = new PeopleSearchFragment();
        final Bundle args = new Bundle();
        // With a null list the key is left out, so onCreate later reads null for thumbnailIds.
        if (listThumbnailIds != null) {
            final ArrayList<String> thumbnailIds = new ArrayList<String>(listThumbnailIds);
            args.putStringArrayList(THUMBNAIL_IDS, thumbnailIds);
        }
        args.putBoolean(ARG_FROM_PEOPLE, fromPeople);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws a new ClassCastException naming the required interface, rather than passing
            // on the cast's own message.
            fragmentInteractionListener = (PeopleListFragment.OnPeopleListsFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPeopleListFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on onCreate having already made the people list; the adapter keeps that same
        // list, so later changes to it show once it is notified.
        listAdapter = new PeopleListAdapter(getActivity(), people, false, this, false);
        setListAdapter(listAdapter);

        getListView().setItemsCanFocus(false);
        ConnectUIUtils.setListViewDividerColor(getListView());
        registerForContextMenu(getListView());

        // The first load uses the ALL_PEOPLE filter with no text and no person.
        showPeople(DataFilter.create(DataFilter.DataFilterLabel.ALL_PEOPLE, (String) null, (ConnectPerson) null));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(R.string.connect);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a query still running so its callbacks do not touch the adapter after the list
        // view is gone.
        if (peopleListSubscription != null && !peopleListSubscription.isUnsubscribed()) {
            peopleListSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the values read in onCreate so that, when the fragment is recreated, onCreate
        // takes them from the saved state instead of the arguments.
        outState.putStringArrayList(THUMBNAIL_IDS, thumbnailIds);
        outState.putBoolean(ARG_FROM_PEOPLE, formPeople);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.people_list_row_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /**
     * Reloads the list for a filter: it cancels any earlier query, empties the list, and appends
     * each result batch on the main thread.
     */
    public void showPeople(final DataFilter dataFilter) {
        // Without this, results from an older filter could still arrive and mix with the new ones.
        if (peopleListSubscription != null && !peopleListSubscription.isUnsubscribed()) {
            peopleListSubscription.unsubscribe();
        }
        // Emptied before the new query starts, so the list shows nothing until the first batch
        // comes in.
        people.clear();

        // timeInterval wraps each emitted list with the time since the last one, and only the
        // value is used. observeOn moves the callbacks to the main thread, where the adapter may
        // be changed.
        peopleListSubscription = connectionsDao.getPeople(dataFilter)
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TimeInterval<List<ConnectPerson>>>() {
                    @Override
                    public void call(final TimeInterval<List<ConnectPerson>> listTimeInterval) {
                        // Appends rather than replaces, so if getPeople emits several lists they
                        // are shown together.
                        people.addAll(listTimeInterval.getValue());
                        listAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // On an error the rows already received stay and are redrawn; nothing else
                        // is reported.
                        listAdapter.notifyDataSetChanged();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Cancels the subscription that has just finished.
                        if (peopleListSubscription != null && !peopleListSubscription.isUnsubscribed()) {
                            peopleListSubscription.unsubscribe();
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved state wins over the original arguments; both default the flag to
        // false.
        if (savedInstanceState != null) {
            thumbnailIds = savedInstanceState.getStringArrayList(THUMBNAIL_IDS);
            formPeople = savedInstanceState.getBoolean(ARG_FROM_PEOPLE, false);
        } else {
            thumbnailIds = getArguments().getStringArrayList(THUMBNAIL_IDS);
            formPeople = getArguments().getBoolean(ARG_FROM_PEOPLE, false);
        }

        // Created here so that it exists before onActivityCreated hands it to the adapter.
        people = Lists.newArrayList();
    }
}
