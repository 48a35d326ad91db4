/*
 * Shows the subsets of one filter category that match a search term, loaded from ConnectionsDao as
 * an Rx stream and rendered by FilterListAdapter. display remembers the category, cancels any
 * running query, rewrites Gender search text into ordinal strings, then gathers emissions in
 * one-second buffers on the main thread into a scratch list. On completion the scratch list is
 * sorted (Names by prefix match, then alphabetically; others by natural order) and copied into the
 * list the adapter reads, followed by notifyDataSetChanged; on error that list is emptied and a
 * no-results message is shown. The host activity must implement
 * OnFilterFragmentInteractionListener.
 */
package com.alvalix.connectcom.search;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.people.Gender;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import roboguice.fragment.RoboListFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class FilterListFragment extends RoboListFragment {
    @Inject
    ConnectionsDao connectionsDao;

    private FilterListAdapter listAdapter;
    private ArrayList<DataFilter> dataFilterCategories;
    /**
     * Scratch list replaced on every query; batches accumulate here so the visible list changes
     * only once, when the stream completes.
     */
    private ArrayList<DataFilter> temporalCategories;

    /**
     * Kept so that display(null, term) reruns the search on the previous category; it stays null
     * until a non-null category is passed.
     */
    private DataFilter.DataFilterLabel lastFilterQuery;

    private OnFilterFragmentInteractionListener fragmentInteractionListener;

    private Subscription dataFilterSubscription;

    public static FilterListFragment create() {
        return new FilterListFragment();
    }

    /**
     * The adapter always calls onFilterFragmentInteraction with merge false; restoreLists is
     * forwarded from this fragment's own restoreLists.
     */
    public interface OnFilterFragmentInteractionListener {
        public void onFilterFragmentInteraction(DataFilter filter, boolean merge);

        public void restoreLists();
    }

    @Override public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the listener fails at attach time with a message naming
        // that activity.
        try {
            fragmentInteractionListener = (OnFilterFragmentInteractionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFilterFragmentInteractionListener");
        }
    }

    @Override public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rows handle taps through their own root view listener in the adapter, so the item click
        // listener set below does nothing.
        getListView().setItemsCanFocus(true);

        // The adapter wraps the list created in onCreate, which the Fragment lifecycle runs before
        // onActivityCreated.
        listAdapter = new FilterListAdapter(getActivity(),
                this.dataFilterCategories, this.fragmentInteractionListener);
        setListAdapter(listAdapter);

        ConnectUIUtils.setListViewDividerColor(getListView());

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataFilterCategories = Lists.newArrayList();
    }

    @Override public void onDestroy() {
        // Unsubscribing stops late callbacks from touching the list, the adapter or getActivity()
        // after destruction.
        if (dataFilterSubscription != null && !dataFilterSubscription.isUnsubscribed()) {
            dataFilterSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void display(final DataFilter.DataFilterLabel filterCategory, final String filterCategorySearchTerm) {
        if (filterCategory != null) {
            this.lastFilterQuery = filterCategory;
        }

        // Cancelling the previous query keeps its late batches out of the new scratch list.
        if (dataFilterSubscription != null && !dataFilterSubscription.isUnsubscribed()) {
            dataFilterSubscription.unsubscribe();
        }

        if (this.lastFilterQuery != null) {
            String filterSearchTerm;
            if (this.lastFilterQuery != null && this.lastFilterQuery.getTitle().equals("Gender")) {
                // Gender subsets are stored as ordinals, so map the typed text onto them
                StringBuilder endString = new StringBuilder();
                endString.append("");
                // With strings "Male" and "Female", the term "fem" matches only the female label
                // and becomes the FEMALE ordinal, "male" matches both but starts the male label
                // and becomes the MALE ordinal, "ale" matches both mid-word and leaves an empty
                // term, and "xyz" matches neither and passes through unchanged; an empty term
                // stays empty.
                if (!filterCategorySearchTerm.equals("")) {
                    String femaleString = getActivity().getResources().getString(R.string.female);
                    String maleString = getActivity().getResources().getString(R.string.male);
                    boolean containsMale = maleString.toLowerCase().contains(filterCategorySearchTerm.toLowerCase());
                    boolean containsFemale = femaleString.toLowerCase().contains(filterCategorySearchTerm.toLowerCase());
                    if (!containsFemale && containsMale) {
                        endString.append(Gender.MALE.ordinal());
                    }

                    if (containsFemale && !containsMale) {
                        endString.append(Gender.FEMALE.ordinal());
                    }

                    if (!containsFemale && !containsMale) {
                        endString.append(filterCategorySearchTerm);
                    }

                    if (containsFemale && containsMale) {
                        if (maleString.toLowerCase().indexOf(filterCategorySearchTerm.toLowerCase()) == 0) {
                            endString.append(Gender.MALE.ordinal());
                        }
                    }
                }
                filterSearchTerm = endString.toString();
            } else {
                filterSearchTerm = filterCategorySearchTerm;
            }
            final String searchTermToFilter = filterSearchTerm;
            temporalCategories = new ArrayList<DataFilter>();

            // buffer groups emissions into one list per second, and observeOn delivers those lists
            // on the main thread, where both lists and the adapter are touched.
            this.dataFilterSubscription = connectionsDao.getFilters(this.lastFilterQuery,filterSearchTerm).buffer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DataFilter>>() {

                @Override public void call(final List<DataFilter> dataFilters) {
                    // For Gender batches, judged by the first item's label, only subsets "0" and
                    // "1" are kept, the two values the adapter renders; an empty batch simply adds
                    // nothing.
                    if (dataFilters != null && dataFilters.size() > 0 && dataFilters.get(0).getDataFilterLabel().getTitle().equals("Gender")) {
                        for (DataFilter dataFilter : dataFilters) {
                            if (dataFilter.getDataSubsetName().equals(String.valueOf(0)) ||
                                    dataFilter.getDataSubsetName().equals(String.valueOf(1))) {
                                temporalCategories.add(dataFilter);
                            }
                        }
                    } else {
                        temporalCategories.addAll(dataFilters);
                    }
                }
            }, new Action1<Throwable>() {
                @Override public void call(final Throwable throwable) {
                    Log.e("Exception", "Exception", throwable);
                    // An error empties the visible list, so stale results from a previous query do
                    // not remain on screen.
                    dataFilterCategories.clear();
                    listAdapter.notifyDataSetChanged();
                    setEmptyText(getActivity().getResources().getString(R.string.search_no_results));
                }
            }, new Action0() {
                @Override public void call() {
                    if (dataFilterSubscription != null && !dataFilterSubscription.isUnsubscribed()) {
                        dataFilterSubscription.unsubscribe();
                    }

                    if (temporalCategories != null) {
                        // Names results are sorted against the transformed term, which is the
                        // original text for non-Gender categories.
                        if (lastFilterQuery.getTitle().equals(DataFilter.DataFilterLabel.NAMES.getTitle())) {
                            final NamesComparator namesComparator = new NamesComparator(searchTermToFilter);
                            Collections.sort(temporalCategories, namesComparator);
                        } else {
                            Collections.sort(temporalCategories);
                        }

                        // The list is refilled in place because the adapter holds this same
                        // instance; assigning a new list would leave the adapter showing the old
                        // one.
                        dataFilterCategories.clear();
                        dataFilterCategories.addAll(temporalCategories);
                        listAdapter.notifyDataSetChanged();
                    }

                    if (temporalCategories == null || temporalCategories.size() == 0) {
                        setEmptyText("No results to show");
                    } else {
                        setEmptyText("");
                    }

                    // Set last, this resource string is the empty text shown when a query returns
                    // nothing.
                    if (temporalCategories == null || temporalCategories.size() == 0) {
                        setEmptyText(getActivity().getResources().getString(R.string.search_no_results));
                    } else {
                        setEmptyText("");
                    }
                }
            });
        }
    }

    // Names starting with the search term come first, then alphabetical order
    private class NamesComparator implements Comparator<DataFilter> {

        /**
         * Compared case-insensitively against each person's name; a name that starts with it has
         * index 0.
         */
        private String searchTerm;

        public NamesComparator(String term) {
            this.searchTerm = term;
        }

        @Override public int compare(final DataFilter lhs, final DataFilter rhs) {
            final Integer firstIndexOfSearchTerm = lhs.getConnectPerson().getName().toLowerCase().indexOf(searchTerm.toLowerCase());
            final Integer secondIndexOfSearchTerm = rhs.getConnectPerson().getName().toLowerCase().indexOf(searchTerm.toLowerCase());
            // With term "an", "Anna" (index 0) sorts before "Dan" (index 1); two names that both
            // start with the term, or both neither start nor contain it at 0, fall back to
            // lowercase alphabetical order.
            if ((firstIndexOfSearchTerm == 0 && secondIndexOfSearchTerm == 0) || (firstIndexOfSearchTerm != 0 && secondIndexOfSearchTerm != 0)) {
                return lhs.getConnectPerson().getName().toLowerCase().compareTo(rhs.getConnectPerson().getName().toLowerCase());
            } else if (firstIndexOfSearchTerm == 0 && secondIndexOfSearchTerm > 0) {
                return -1;
            } else if (firstIndexOfSearchTerm > 0 && secondIndexOfSearchTerm == 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public void restoreLists() {
        // Falls back to the current activity when onAttach has not set the listener yet; a null
        // activity leaves the listener null and the call is skipped.
        if (this.fragmentInteractionListener == null) {
            this.fragmentInteractionListener = (OnFilterFragmentInteractionListener)getActivity();
        }
        if (this.fragmentInteractionListener != null) {
            this.fragmentInteractionListener.restoreLists();
        }
    }
}
