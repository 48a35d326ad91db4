/*
 * Lists people fetched from ConnectionsDao with the NAMES_NON_CONNECT_USERS filter, lets the user
 * tap rows to select them, and sends invitations to the people selected. showPeople loads the
 * list: it cancels any running subscription and refills, in place, the people list that
 * InviteAdapter also displays. Search text changes are delayed by 500 ms on a single-thread
 * scheduler and then reloaded on the UI thread. Selections live in selectedPeople, keyed by
 * strings that the adapter builds, and toggleSelected keeps the action bar title and invite button
 * in step with the selection count. inviteMembers turns the selections into e-mail and phone lists
 * and posts them through ConnectAPI. onCreateOptionsMenu must run before toggleSelected or
 * inviteMembers, because both use inviteMenuButton, which it sets.
 */
package com.alvalix.connectcom.invite;

import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.util.ConnectActivity;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.alvalix.connectcom.util.ConnectionPutResponse;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import roboguice.util.Ln;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class InviteActivity extends ConnectActivity{
    @Inject
    private ConnectionsDao connectionsDao;
    @Inject
    private UserRepository userRepository;
    @Inject
    private ConnectAPI connectAPI;
    private InviteAdapter listAdapter;
    private ListView listView;
    private LinearLayout dataZeroPeopleListView;
    private LinearLayout loadingPeopleView;
    /**
     * The same list object is handed to InviteAdapter, so it is changed with clear and addAll
     * rather than replaced; otherwise the adapter would keep showing the old list.
     */
    ArrayList<ConnectPerson> people;
    private Subscription peopleListSubscription;
    private SearchView invite_search_view;
    private boolean selectMode=false;
    /**
     * The pending delayed search, if any; each new text change cancels it before scheduling
     * another.
     */
    private ScheduledFuture filteringWorker;
    /**
     * Keys are a user id followed by that row's contact string, as built by InviteAdapter; values
     * are the people to invite.
     */
    private HashMap<String,ConnectPerson> selectedPeople;
    /**
     * Static, so every instance shares this one thread; it only waits out the delay, and the
     * reload itself is posted back to the UI thread.
     */
    private static final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor();
    InviteMultiChoiceListener inviteMultiChoiceListener;
    /**
     * Set in onCreateOptionsMenu; null until the menu has been created.
     */
    MenuItem inviteMenuButton;
    Menu menu;
    public static InviteActivity create(){
        return new InviteActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; this enables the title-bar
        // progress indicator that inviteMembers turns on and off.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.invite_activity);

        invite_search_view=(SearchView)findViewById(R.id.invite_search_view);
        people=new ArrayList<ConnectPerson>();

        listView = (ListView)findViewById(R.id.invite_people_list_view);
        dataZeroPeopleListView = (LinearLayout) findViewById(R.id.dataZeroPeopleList);
        loadingPeopleView = (LinearLayout)findViewById(R.id.loadingPeople);

        selectedPeople = new HashMap<String,ConnectPerson>();
        listAdapter = new InviteAdapter(InviteActivity.this, people);
        listView.setAdapter(listAdapter);

        listView.setItemsCanFocus(false);
        // The modal multi-choice listener only retitles the action mode; the selection itself is
        // tracked by the row click handlers in InviteAdapter through toggleSelected.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        inviteMultiChoiceListener = new InviteMultiChoiceListener(this, R.menu.invite_list_contextual_bar, listView);
        listView.setMultiChoiceModeListener(inviteMultiChoiceListener);

        ConnectUIUtils.setListViewDividerColor(listView);
        registerForContextMenu(listView);
        // A null term loads the unfiltered list.
        showPeople(null);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setSearchView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list if its subscription was dropped while the activity was paused.
        if(peopleListSubscription == null || peopleListSubscription.isUnsubscribed()){
            showPeople(invite_search_view.getQuery().toString());
        }
    }

    @Override
    public void onPause() {
        // Stops delivery while paused; onResume sees the dropped subscription and reloads with the
        // current query.
        if(peopleListSubscription != null && !peopleListSubscription.isUnsubscribed()){
            peopleListSubscription.unsubscribe();
        }

        super.onPause();
    }

    private void showPeople(String searchTerm){
        if(people == null) people = new ArrayList<ConnectPerson>();

        // Blank or whitespace-only terms become null, so "   " loads the same list as no search at
        // all.
        if(searchTerm != null && searchTerm.trim().length() < 1) searchTerm = null;


        DataFilter dataFilter = DataFilter.create(DataFilter.DataFilterLabel.NAMES_NON_CONNECT_USERS, searchTerm, null, Integer.valueOf(100000), Integer.valueOf(0));

        // Only one request is live at a time, so results from an earlier search cannot overwrite a
        // later one's.
        if (peopleListSubscription != null && !peopleListSubscription.isUnsubscribed()){
            peopleListSubscription.unsubscribe();
        }

        // Results are observed on the main thread because onNext changes views and the list the
        // adapter reads.
        peopleListSubscription = connectionsDao.getPeopleWithoutPagination(dataFilter).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<ConnectPerson>>() {
            @Override
            public void onNext(List<ConnectPerson> listPeople) {
                Ln.d("***HASHING Called onNext with %d connections", listPeople.size());
                // Each emission replaces the list contents rather than appending to them.
                people.clear();

                if ( !listPeople.isEmpty() ) people.addAll(listPeople);

                listAdapter.notifyDataSetChanged();
                // Example: an empty result gives showZeroData true, which hides the list and shows
                // the empty-state layout.
                boolean showZeroData = people.size() > 0 ? false : true;

                toggleZeroData(showZeroData);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("Error", "Error is ", throwable);
                // Rows already shown stay visible after an error; the empty state appears only if
                // nothing has been loaded.
                toggleZeroData(people.isEmpty());
                if (peopleListSubscription != null && !peopleListSubscription.isUnsubscribed()) {
                    peopleListSubscription.unsubscribe();
                }
            }

            @Override
            public void onCompleted() {

                if (peopleListSubscription != null && !peopleListSubscription.isUnsubscribed()) {
                    peopleListSubscription.unsubscribe();
                }
                listAdapter.notifyDataSetChanged();
                // A completed load with no rows switches to the empty state even if onNext never
                // ran.
                if(listAdapter.getCount()==0){
                    toggleZeroData(true);
                }
            }
        });
    }

    private void setSearchView() {
        invite_search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView's default behavior.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String searchTerm) {
                // Non-blank text is delayed and blank text reloads at once. Example: typing "a"
                // then "n" within 500 ms cancels the "a" task, and only "an" is searched.
                if (searchTerm.trim().length() > 0) {
                    if (filteringWorker != null)
                        filteringWorker.cancel(true);
                    scheduleFiltering(searchTerm);
                }else {
                    if (filteringWorker != null)
                        filteringWorker.cancel(true);
                    showPeople(searchTerm);
                }
                return false;
            }
        });

    }


    private void scheduleFiltering(final String searchTerm) {

        Runnable task = new Runnable() {
            public void run() {
                // The scheduled task runs on the worker thread, so it hops to the UI thread,
                // because showPeople touches views and the subscription field.
                runOnUiThread(new Runnable() {
                    public void run() {
                        showPeople(searchTerm);
                    }
                });
            }
        };
        filteringWorker = worker.schedule(task, 500, TimeUnit.MILLISECONDS);
    }


    /**
     * Both branches hide the loading layout; the flag only chooses between the list and the
     * empty-state layout.
     */
    private void toggleZeroData(boolean showZeroData){

        if(showZeroData) {
            listView.setVisibility(View.GONE);
            dataZeroPeopleListView.setVisibility(View.VISIBLE);
            loadingPeopleView.setVisibility(View.GONE);
        }
        else {
            listView.setVisibility(View.VISIBLE);
            dataZeroPeopleListView.setVisibility(View.GONE);
            loadingPeopleView.setVisibility(View.GONE);
        }

    }

    public boolean isSelected(String selectionKey){
        ConnectPerson selectedPerson = selectedPeople.get(selectionKey);

        return selectedPerson != null;
    }

    /**
     * Adds the key if it is absent and removes it if present, then updates the bar. Example: the
     * first pick gives a count of 1, the title "1 " plus the selected text, and a visible invite
     * button; unpicking it restores the default title and hides the button.
     */
    public void toggleSelected(String selectionKey,ConnectPerson personToPut){

        ConnectPerson selectedPerson = selectedPeople.get(selectionKey);

        if (selectedPerson != null){
            selectedPeople.remove(selectionKey);
        }else{
            selectedPeople.put(selectionKey,personToPut);
        }

        int selected=getSelectedQuantity();

        if(selected>0){
        getActionBar().setTitle(String.valueOf(selected)+" "+ getResources().getString(R.string.selected));
        inviteMenuButton.setVisible(true);

            if (!selectMode) {
                selectMode = true;
            }
        }
        else{
            getActionBar().setTitle(getResources().getString(R.string.invite_activity_title));
            inviteMenuButton.setVisible(false);
        }
    }
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean valueToReturn = true;
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            // Both menu ids send the invitations.
            case R.id.action_tools_menu:
            case R.id.invite_menu:
                inviteMembers();
                break;
            default:
                // Any other item goes to the superclass, whose result is returned.
                valueToReturn = super.onOptionsItemSelected( item );
                break;
        }
        return valueToReturn;
    }

    public void inviteMembers(){
        // The invite button stays hidden while the request runs; it reappears only if the request
        // fails.
        this.setProgressBarIndeterminateVisibility(true);
        inviteMenuButton.setVisible(false);

        List<String> emails = new ArrayList<>();
        List<String> phones = new ArrayList<>();

        // Each selected person is invited by their first e-mail, or else by their first phone number
        for(ConnectPerson p : this.selectedPeople.values()){
            List<String> emailsExtracted = p.getContactInfos().getEmails();
            List<Phonenumber.PhoneNumber> phoneNumbersExtracted = p.getContactInfos().getPhones();

            // A person with neither an e-mail nor a phone number is left out of both lists.
            if(emailsExtracted != null && emailsExtracted.size() > 0){
                emails.add(emailsExtracted.get(0));
            }else if(phoneNumbersExtracted != null && phoneNumbersExtracted.size() > 0){
                Phonenumber.PhoneNumber number = phoneNumbersExtracted.get(0);
                // Formatted as "+<country code> <national number>", for example country code 44
                // and national number 2071234567 give "+44 2071234567", the same form the adapter
                // uses for its key suffix.
                phones.add("+"+ number.getCountryCode() + " " + number.getNationalNumber());
            }
        }

        // The request is made with the logged-in user's id and session token.
        connectAPI.postInvite(userRepository.getLoggedInUser().getId(),
                        userRepository.getLoggedInUser().getSessionToken(),
                        emails, phones)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConnectionPutResponse>() {
                    @Override
                    public void call(ConnectionPutResponse connectionPutResponse) {
                        // A null response leaves the progress indicator on and the selection
                        // unchanged.
                        if (connectionPutResponse != null) {
                            setProgressBarIndeterminateVisibility(false);
                            InviteDialog.create().show(getSupportFragmentManager(), "tag");
                            selectedPeople.clear();
                            // Setting the text to "" fires onQueryTextChange with blank text,
                            // which cancels any pending search and reloads the unfiltered list at
                            // once.
                            invite_search_view.setQuery("", true);
                            getActionBar().setTitle(getResources().getString(R.string.invite_activity_title));
                            inviteMenuButton.setVisible(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setProgressBarIndeterminateVisibility(false);
                        // After a failure the selection is kept and the button comes back, so the
                        // same invitations can be sent again.
                        inviteMenuButton.setVisible(true);
                        Ln.e(throwable);
                        Toast.makeText(InviteActivity.this, R.string.send_invites_error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    public int getSelectedQuantity(){
        return selectedPeople.keySet().size();
    }


    /**
     * Builds an ActionMode whose title goes to the action bar, whose invalidate refreshes the
     * options menu and whose menu is the one saved in onCreateOptionsMenu; its other setters do
     * nothing.
     */
    public ActionMode createActionMode() {

        return new ActionMode() {

            @Override
            public void setTitle(CharSequence title) {
                getActionBar().setTitle(title);
            }

            @Override
            public void setTitle(int resId) {
            }

            @Override
            public void setSubtitle(CharSequence subtitle) {
            }

            @Override
            public void setSubtitle(int resId) {
            }

            @Override
            public void setCustomView(View view) {
            }

            @Override
            public void invalidate() {
                invalidateOptionsMenu();
            }

            @Override
            public void finish() {
            }

            @Override
            public Menu getMenu() {
                return menu;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public CharSequence getSubtitle() {
                return null;
            }

            @Override
            public View getCustomView() {
                return null;
            }

            @Override
            public MenuInflater getMenuInflater() {
                return InviteActivity.this.getMenuInflater();
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same menu resource as the contextual bar; the invite button starts hidden until
        // a selection exists.
        getMenuInflater().inflate(R.menu.invite_list_contextual_bar, menu);
        inviteMenuButton=menu.findItem(R.id.invite_menu);
        inviteMenuButton.setVisible(false);
        // Saved so that the ActionMode from createActionMode can return it from getMenu.
        this.menu=menu;
        return true;
    }
}
