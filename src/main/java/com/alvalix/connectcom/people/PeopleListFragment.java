/*
 * Shows a list of people read from `connectionsDao` one page at a time through a `DataFilter`,
 * with a progress footer for endless scrolling and an empty or loading placeholder in place of the
 * list. `create` sets the fields, and `onActivityCreated` then builds the adapter over the shared
 * `people` list, wires the tap, multi-select and scroll listeners, and starts the first load
 * unless rows were passed in or a group id is set. `showPeople` subscribes to the DAO query, and
 * its `onNext` either clears or appends to `people` before refreshing the adapter and the
 * placeholder views. `onPause` cancels a running query and `onResume` reruns it with the last
 * filter and flag it was given.
 */
package com.alvalix.connectcom.people;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatActivity;
import com.alvalix.connectcom.chat.ChatMembersActivity;
import com.alvalix.connectcom.groups.ChattyGroupDAO;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.MembersMultiChoiceListListener;
import com.alvalix.connectcom.groups.RefreshGroupObservableProvider;
import com.alvalix.connectcom.map.people.MapPeopleListFragmentActivity;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.util.ConnectExternalIntents;
import com.alvalix.connectcom.util.ConnectPhoneNumberUtils;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.alvalix.connectcom.util.EndlessScrollListener;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboListFragment;
import roboguice.util.Ln;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PeopleListFragment extends RoboListFragment implements ReseteableFragment {

	private static final String KEY_IS_PROGRESS_SHOWN = "com.alvalix.KEY_IS_PROGRESS_SHOWN";

	/**
	 * Evaluates to 1000, which is used both as the row count of each query and as the page stride
	 * when computing offsets.
	 */
	public static final int DB_PAGE_SIZE = Math.min(1000, 2500);

	/**
	 * These four fields are assigned only by `create`. A non-null `groupId` puts the list in
	 * group-member mode, which skips the automatic first load and may enable multi-select.
	 */
	private boolean fromPeople;
	private OnPeopleListsFragmentInteractionListener fragmentInteractionListener;
	private String groupId;
	/**
	 * The adapter is built over this same instance, and `showPeople` mutates it in place, so new
	 * rows appear after `notifyDataSetChanged` without handing the adapter a new list.
	 */
	private List<ConnectPerson> people;

	@Inject
	private ChattyGroupDAO chattyGroupDAO;
	@Inject
	private RefreshGroupObservableProvider refreshGroupObservableProvider;
	@Inject
	private UserRepository userRepository;
	@Inject
	private ConnectionsDao connectionsDao;
	
	/**
	 * The running query plus the last arguments given to `showPeople`, kept so that a query
	 * cancelled in `onPause` can be rerun in `onResume`.
	 */
	private Subscription peopleListSubscription;
	private boolean queryInterrupted;
	private DataFilter lastDataFilterReceived;
	private boolean lastBroadcastUpdate;
	private PeopleListAdapter listAdapter;
	private View progressBarFooter;
	private FrameLayout progressBarFooterFrame;
	/**
	 * Written to the saved state and read back in `onCreateView`, so the footer bookkeeping
	 * survives recreation.
	 */
	private boolean isFooterShown;
	/**
	 * Set from outside through `setPersonSelected`; the context-menu actions act on this person
	 * and fall through to the superclass when it is null.
	 */
	private ConnectPerson person;
	private boolean broadcastUpdate;
	private DataFilter dataFilter;
	private boolean supportsLazyLoad;
	// Zero Data
	private LinearLayout dataZeroPeopleListView;
	private LinearLayout loadingPeopleView;
	private ListView listView;
	
	private EndlessScrollListener endlessScrollListener = new EndlessScrollListener(1) {
		@Override
		public void onLoadMore(final int page, final int totalItemsCount) {
			Ln.d("***HASHING Load more, page: %d, totalItemsCount: %d", page, totalItemsCount);
			// Scroll-triggered paging only happens for fragments created with `supportsLazyLoad`
			// true, which the shorter `create` overloads leave false.
			if (PeopleListFragment.this.supportsLazyLoad) {
				loadMoreRows(page);
			}
		}
	};

	public static PeopleListFragment create(boolean fromPeople, OnPeopleListsFragmentInteractionListener fragmentParent, List<ConnectPerson> connections, String groupId) {
		return create(fromPeople, fragmentParent, connections, groupId, null, false);
	}

	public static PeopleListFragment create(boolean fromPeople, OnPeopleListsFragmentInteractionListener fragmentParent, List<ConnectPerson> connections, String groupId, DataFilter dataFilter) {
		return create(fromPeople, fragmentParent, connections, groupId, dataFilter, false);
	}
		
	public static PeopleListFragment create(boolean fromPeople, OnPeopleListsFragmentInteractionListener fragmentParent, List<ConnectPerson> connections, String groupId, DataFilter dataFilter, boolean supportsLazyLoad) {

		PeopleListFragment fragment = new PeopleListFragment();
		fragment.fromPeople = fromPeople;
		fragment.fragmentInteractionListener = fragmentParent;
		fragment.people = connections;
		fragment.groupId = groupId;
		fragment.dataFilter = dataFilter;
		fragment.supportsLazyLoad = supportsLazyLoad;
		return fragment;
	}

	/**
	 * Returns null for any tag other than the two listed; `showPeople` treats a null filter as a
	 * first page of all people.
	 */
	public static DataFilter createInitialDataFilterFromTag(String fragmentTag) {
		DataFilter dataFilter = null;
		switch (fragmentTag) {
			case "com.alvalix.TAG_ALL_PEOPLE_LIST_FRAGMENT":
				dataFilter = DataFilter.create(DataFilter.DataFilterLabel.ALL_PEOPLE,
						null,
						null,
						DB_PAGE_SIZE,
						0);
				break;

			case "com.alvalix.TAG_RECENT_PEOPLE_LIST_FRAGMENT":
				dataFilter = DataFilter.create(DataFilter.DataFilterLabel.RECENT_PEOPLE,
						null,
						null,
						DB_PAGE_SIZE,
						0);
				break;
		}

		return dataFilter;
	}

	public void setBroadcastUpdate(boolean broadcast) {
		broadcastUpdate = broadcast;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Guarantees the adapter and `showPeople` share one non-null list, even when `create` was
		// given null.
		if (people == null) {
			people = new ArrayList<>();
		}
		listAdapter = new PeopleListAdapter(getActivity(), people, fromPeople, this, groupId != null);

		// The footer is added before the adapter is set, which older Android `ListView` versions
		// require.
		getListView().addFooterView(progressBarFooterFrame);
		setListAdapter(listAdapter);
		getListView().setItemsCanFocus(false);
		if (groupId != null) {
			ConnectGroup group = ConnectGroup.getGroup(groupId);
			if (group != null) {
				// Members can only be multi-selected when the group is open or the logged-in
				// user's cuid equals the group admin.
				if (group.getOpen() || (group.getAdmin() != null && group.getAdmin().equals(userRepository.getLoggedInUser().getCuid()))) {
					getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
					MembersMultiChoiceListListener multiChoiceListListener = new MembersMultiChoiceListListener(refreshGroupObservableProvider, chattyGroupDAO, userRepository, this, R.menu.chat_members_list_contextual_bar, getListView(), listAdapter, groupId, group.getGroupName() == null);
					getListView().setMultiChoiceModeListener(multiChoiceListListener);
				}
			}
		}
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// Positions at or past the end of `people` belong to the footer row, so they are
				// ignored.
				if (position >= people.size()) {
					return;
				}
				ConnectPerson connection = people.get(position);
				if (connection.getUserId() != null || connection.getConnectionId() != null) {
					// Tapping your own entry inside a chat, chat-members or map activity opens
					// that activity's profile drawer; any other tap, including on yourself
					// elsewhere, opens a chat with that person.
					if (userRepository.getLoggedInUser() != null 
							&& (userRepository.getLoggedInUser().getCuid().equals(connection.getConnectionId()) 
							|| userRepository.getLoggedInUser().getId().equals(
									connection.getUserId())) 
							&& (getActivity() instanceof ChatActivity 
							|| getActivity() instanceof ChatMembersActivity 
							|| getActivity() instanceof MapPeopleListFragmentActivity)) {
						if (getActivity() instanceof ChatActivity) {
							ChatActivity chatActivity = (ChatActivity) getActivity();
							chatActivity.openProfileDrawer();
						} else if (getActivity() instanceof ChatMembersActivity) {
							ChatMembersActivity chatMembersActivity = (ChatMembersActivity) getActivity();
							chatMembersActivity.openProfileDrawer();
						} else if (getActivity() instanceof MapPeopleListFragmentActivity) {
							MapPeopleListFragmentActivity mapPeopleListFragmentActivity = (MapPeopleListFragmentActivity) getActivity();
							mapPeopleListFragmentActivity.openProfileDrawer();
						}
					} else {
						startActivity(
								ChatActivity.newIntent(getActivity(), userRepository.getLoggedInUser().getCuid(),
										connection.getUserId(), connection.getProfilePictureUrl(),
										connection.getName(), null));
					}
				}
			}
		});
		ConnectUIUtils.setListViewDividerColor(getListView());
		registerForContextMenu(getListView());

		// Only standalone lists with no preloaded rows query the DAO here; group lists rely on the
		// rows passed to `create`.
		if (people.isEmpty() && groupId == null) {
			showPeople(dataFilter, broadcastUpdate);
		}
		
		getListView().setOnScrollListener(endlessScrollListener);
	}
	
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_IS_PROGRESS_SHOWN, isFooterShown);
	}
	
	@Override
	public void onPause() {
		// Marks the query as interrupted only if it was still running, so `onResume` does not
		// repeat a load that had already finished.
		if (peopleListSubscription != null && !peopleListSubscription.isUnsubscribed()) {
			peopleListSubscription.unsubscribe();
			queryInterrupted = true;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (queryInterrupted) {
			queryInterrupted = false;
			showPeople(lastDataFilterReceived, lastBroadcastUpdate);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean handled;
		if (person != null) {
			switch (item.getItemId()) {
			case R.id.action_email:
				if (person.getContactInfos() != null) {
					ConnectExternalIntents.emailArray(getActivity(), person.getContactInfos().getEmails());
					handled = true;
				} else {
					handled = super.onContextItemSelected(item);
				}
				break;
			case R.id.action_phone:
				if (person.getContactInfos() != null) {
					// Both phone actions show the same chooser over the contact's phones and
					// differ only in the boolean passed: true for `action_phone` and false for
					// `action_sms`.
					ConnectPhoneNumberUtils.ShowPhoneChooser(getActivity(), (ArrayList) person.getContactInfos().getPhones(), true);
					handled = true;
				} else {
					handled = super.onContextItemSelected(item);
				}
				break;
			case R.id.action_sms:
				if (person.getContactInfos() != null) {
					ConnectPhoneNumberUtils.ShowPhoneChooser(getActivity(), (ArrayList) person.getContactInfos().getPhones(), false);
					handled = true;
				} else {
					handled = super.onContextItemSelected(item);
				}
				break;
			case R.id.action_chat:
				startActivity(ChatActivity.newPeopleIntent(getActivity(), userRepository.getLoggedInUser().getCuid(), person.getUserId(), "chat_container_tag"));
				handled = true;
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}
	
	/**
	 * Only `ALL_PEOPLE` filters page. The shared filter's offset is moved in place, e.g. page 3
	 * gives 1000 × 3 = 3000, and because the offset is non-zero, `onNext` appends the rows instead
	 * of clearing the list.
	 */
	private void loadMoreRows(int page) {
			switch (dataFilter.getDataFilterLabel()) {
				case ALL_PEOPLE:
					dataFilter.setOffset(DB_PAGE_SIZE * page);
					toggleListFooter(true);
					// Fetch more rows
					showPeople(dataFilter, false);
					break;
				default:
					break;
			}
	}
	
	/**
	 * Visibility changes only on a transition of `isFooterShown`, so repeated calls with the same
	 * value do nothing, and nothing happens before the view exists.
	 */
	private void toggleListFooter(boolean isLoadingMore) {
		if (progressBarFooterFrame != null) {
			final ListView list = getListView();
			if (list != null) {
				if (isLoadingMore && !isFooterShown) {
					isFooterShown = true;
					progressBarFooter.setVisibility(View.VISIBLE);
	
				} else if (!isLoadingMore & isFooterShown) {
					isFooterShown = false;
	
					progressBarFooter.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_people_list, null);
		
		if (savedInstanceState != null) {
			isFooterShown = savedInstanceState.getBoolean(KEY_IS_PROGRESS_SHOWN);
		}
		// The frame is what gets added to the list as a footer, while only the inner progress view
		// is shown or hidden by `toggleListFooter`.
		progressBarFooterFrame = (FrameLayout) inflater.inflate(R.layout.list_loader_footer, null);
		progressBarFooter =  progressBarFooterFrame.findViewById(R.id.listProgressFooter);
		
		listView = (ListView) view.findViewById(android.R.id.list);
		
		dataZeroPeopleListView = (LinearLayout) view.findViewById(R.id.dataZeroPeopleList);
		loadingPeopleView = (LinearLayout) view.findViewById(R.id.loadingPeople);
		
		return view;
	}

	@Override
	public void resetFragment() {
		Ln.d("***HASHING Resetting fragment" + this);
		// Rebuilding the filter from the fragment tag puts the offset back at 0, so the next
		// `onNext` clears the list. Passing true makes an empty result show the zero-data view
		// rather than the loading view.
		dataFilter = createInitialDataFilterFromTag(this.getTag());
		showPeople(dataFilter, true);
	}

	/**
	 * Records its arguments for `onResume`, cancels any query still running, and subscribes a new
	 * one. A null filter is replaced by a first page of all people, but the clear check in
	 * `onNext` reads the argument, so rows from such a call are appended to whatever is already
	 * listed.
	 */
	public void showPeople(DataFilter dataFilterReceived, final boolean broadcastUpdate) {
		Ln.d("***HASHING Calling showPeople on %s with DataFilter: " + dataFilterReceived, this);
		lastDataFilterReceived = dataFilterReceived;
		lastBroadcastUpdate = broadcastUpdate;
		queryInterrupted = false;
		if (people == null) {
			people = new ArrayList<>();
		}
		// Cancelling first keeps rows from an older query from being added after the new query's
		// rows.
		if (peopleListSubscription != null && !peopleListSubscription.isUnsubscribed()) {
			peopleListSubscription.unsubscribe();
		}
		if (dataFilterReceived == null) {
			dataFilter = DataFilter.create(DataFilter.DataFilterLabel.ALL_PEOPLE, null, null, PeopleListFragment.DB_PAGE_SIZE, 0);
		} else {
			dataFilter = dataFilterReceived;
		}
		long startTime = System.nanoTime();
		// Results are delivered on the main thread because `onNext` touches the adapter and views.
		peopleListSubscription = connectionsDao.getPeople(dataFilter).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<ConnectPerson>>() {
			@Override
			public void onNext(final List<ConnectPerson> listPeople) {
				Ln.d("***HASHING Called onNext with %d connections", listPeople.size());
				// Only a filter passed in with an offset of exactly 0 replaces the list and resets
				// the endless-scroll state to the new row count; every other result is appended.
				if (dataFilterReceived != null 
						&& dataFilterReceived.getOffset() != null
						&& dataFilterReceived.getOffset().equals(0)) {
					Ln.d("***HASHING Clearing people list and resetting scroll state");
					people.clear();
					endlessScrollListener.resetState(listPeople.size());
				}
				if (!listPeople.isEmpty()) {
					people.addAll(listPeople);
				}
				toggleListFooter(false);
				listAdapter.notifyDataSetChanged();
				
				// For a filter labelled "Names", the first row is reported to the host listener as
				// if it had been tapped.
				if (dataFilterReceived != null && dataFilterReceived.getDataFilterLabel().getTitle().equals("Names")) {
					ConnectPerson cPerson = listAdapter.getItem(0);
					fragmentInteractionListener.onPeopleListsFragmentItemClick(cPerson);
				}

				// The placeholder is chosen from the whole accumulated list, not just this batch,
				// so an empty later page keeps earlier rows visible.
				boolean showZeroData = PeopleListFragment.this.people.size() > 0 ? false: true;
				toggleZeroData(showZeroData, broadcastUpdate);
			}

			@Override
			public void onError(Throwable e) {
				Log.e("Error", "Error is ", e);
				// Failures are only logged, and the subscription is released.
				if (peopleListSubscription != null && !peopleListSubscription.isUnsubscribed()) {
					peopleListSubscription.unsubscribe();
				}
			}

			@Override
			public void onCompleted() {
				if (peopleListSubscription != null && !peopleListSubscription.isUnsubscribed()) {
					peopleListSubscription.unsubscribe();
				}
				// The adapter is refreshed a second time on completion, and an empty adapter shows
				// the placeholder. The timing log divides nanoseconds by 1,000,000 to get
				// milliseconds, e.g. 45,000,000 ns gives 45 ms.
				listAdapter.notifyDataSetChanged();

				// If the list is empty -> show zeroData
				if (listAdapter.getCount() == 0) {
					toggleZeroData(true, broadcastUpdate);
				}

				Ln.d("***HASHING Count: %d, Offset: %d Total: %d contacts loaded from local DB into PeopleList in %d ms",
						dataFilter.getCount(), dataFilter.getOffset(), listAdapter.getCount(),
						(System.nanoTime() - startTime) / 1000000);
			}
		});
	}

	
	/**
	 * With an empty list, a true `broadcastUpdate` shows the zero-data view, and false shows the
	 * loading view instead, treating the empty list as not yet filled.
	 */
	private void toggleZeroData (boolean showZeroData, final boolean broadcastUpdate) {
		if (showZeroData) {
			listView.setVisibility(View.GONE);
			if (broadcastUpdate) {
				dataZeroPeopleListView.setVisibility(View.VISIBLE);
				loadingPeopleView.setVisibility(View.GONE);
			} else {
				dataZeroPeopleListView.setVisibility(View.GONE);
				loadingPeopleView.setVisibility(View.VISIBLE);
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			dataZeroPeopleListView.setVisibility(View.GONE);
			loadingPeopleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing before `onActivityCreated` has built the adapter.
	 */
	public void updatePeopleList(ArrayList<ConnectPerson> connections) {
		if (listAdapter != null) {
			listAdapter.updateList(connections);
		}
	}
	
	public void clearPeopleList() {
		if (listAdapter != null) {
			ArrayList<ConnectPerson> connections = new ArrayList<>();
			listAdapter.updateList(connections);
		}
	}

	public void setPersonSelected(ConnectPerson person) {
		this.person = person;
	}

	/**
	 * Callbacks to the host; of these, only `onPeopleListsFragmentItemClick` is called in this
	 * class, for "Names" filters.
	 */
	public interface OnPeopleListsFragmentInteractionListener {

		public void onPeopleListsFragmentItemClick(ConnectPerson myObject);

		public void onPeopleChoiceStarted();

		public void onPeopleChoiceEnded();
	}
}
