/*
 * Shows a list of people taken from map locations and opens a chat when one is tapped. onCreate
 * takes the locations from the launching intent, or, when the activity is recreated, from the JSON
 * strings that onSaveInstanceState stored. showPeople turns them into ConnectPerson entries sorted
 * by name, and a PeopleListFragment holding that list is put into the layout. A tap logs an
 * analytics event, records recent activity on an IO thread and starts ChatActivity. Back and Home
 * close the left drawer if it is open and otherwise finish the activity; the drawer reference is
 * only available once onResume has run.
 */
package com.alvalix.connectcom.map.people;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatActivity;
import com.alvalix.connectcom.invite.InviteActivity;
import com.alvalix.connectcom.journey.JourneyActivity;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.people.ContactInfo;
import com.alvalix.connectcom.people.PeopleListFragment;
import com.alvalix.connectcom.profile.UserProfileFragment;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.settings.AccountSettingsActivity;
import com.alvalix.connectcom.settings.NotificationSettingsActivity;
import com.alvalix.connectcom.util.ConnectActivity;
import com.alvalix.connectcom.util.ConnectJsonUtils;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.inject.Inject;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity hosts the Map People List, by adding the PeopleListFragment
 * This also handles the click events on individual person in the list
 */
public class MapPeopleListFragmentActivity extends ConnectActivity implements UserProfileFragment.OnUserProfileFragmentInteractionListener
{
    /**
     * Tag under which the list fragment is placed in the container.
     */
    private static final String MAP_PEOPLE_LIST_FRAGMENT = "map_people_list_fragment";
    /**
     * Request code for AccountSettingsActivity, started from onAccountSettingsButtonClicked.
     */
    private static final int ACCOUNT_SETTINGS_REQUEST_CODE = 21;

    private ArrayList<ConnectLocation> peopleLocations;
    private FragmentManager fragmentManager;
    private DrawerLayout drawer_layout;

    /**
     * Filled by RoboGuice injection; the item-click handler uses it to get the logged-in user's
     * cuid.
     */
    @Inject
    UserRepository userRepository;

    public static final String ARG_PEOPLE_LOCATIONS = "arg_people_locations";
    /**
     * Bundle key for the JSON copies of peopleLocations, used only for saved instance state and
     * never for the intent.
     */
    public static final String ARG_PEOPLE_JSON = "arg_people_json";

    public static Intent newIntent(Context packageContext, List<ConnectLocation> connectLocations)
    {
        Intent intent = new Intent(packageContext, MapPeopleListFragmentActivity.class);
        // The cast requires connectLocations to be an ArrayList at runtime, otherwise it throws
        // ClassCastException.
        intent.putParcelableArrayListExtra(ARG_PEOPLE_LOCATIONS, (ArrayList<ConnectLocation>) connectLocations);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        boolean result = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_people_list_collection_fragment);

        // If there's some saved instance state than restore the bundle arguments.
        if (savedInstanceState == null)
        {
            // Get the Intent
            peopleLocations = getIntent().getParcelableArrayListExtra(ARG_PEOPLE_LOCATIONS);
        }
        else
        {
            ArrayList<String> peopleLocationJsons;
            // Null when onSaveInstanceState stored nothing because the list was empty, which
            // leaves peopleLocations as an empty list.
            peopleLocationJsons = savedInstanceState.getStringArrayList(ARG_PEOPLE_JSON);
            peopleLocations = new ArrayList<>();

            if (peopleLocationJsons != null && !peopleLocationJsons.isEmpty())
            {
                for (String peopleLocationJson : peopleLocationJsons)
                {
                    ConnectLocation connectLocation = ConnectJsonUtils.fromJson(peopleLocationJson, ConnectLocation.class);
                    // Entries that do not parse back into a ConnectLocation are dropped, so the
                    // restored list can be shorter than the saved one.
                    if (connectLocation != null)
                    {
                        peopleLocations.add(connectLocation);
                    }
                }
            }
        }

        fragmentManager = getSupportFragmentManager();
        PeopleListFragment peopleListFragment = null;

        if (peopleListFragment == null)
        {
            // false and null are passed straight through to PeopleListFragment.create; the people
            // list comes from showPeople(peopleLocations).
            peopleListFragment = PeopleListFragment.create(false, new PeopleListFragment.OnPeopleListsFragmentInteractionListener()
            {
                @Override
                public void onPeopleListsFragmentItemClick(ConnectPerson connectPerson)
                {
                    Map<String, String> mapParams = new HashMap<>();
                    mapParams.put("buttonName", "profile_listview");
                    // The analytics event is tagged before the chat starts, so every tap is
                    // counted even if the chat screen fails to open.
                    Localytics.tagEvent("ButtonTapped", mapParams);

                    // Fire-and-forget: it returns at once, and the chat activity starts without
                    // waiting for the store to finish.
                    storeRecentActivityAsynchronously(connectPerson.getUserId());
                    startActivity(ChatActivity.newIntent(MapPeopleListFragmentActivity.this, userRepository.getLoggedInUser().getCuid(), connectPerson.getUserId(), connectPerson.getProfilePictureUrl(), connectPerson.getName(), null));
                }

                @Override
                public void onPeopleChoiceStarted()
                {
                    //do nothing
                }

                @Override
                public void onPeopleChoiceEnded()
                {
                    //do nothing
                }
            }, showPeople(peopleLocations), null);
        }

        // check if the fragment is not visible
        if (!peopleListFragment.isVisible())
        {
            // Replaces whatever occupies map_people_lists_view and records the transaction on the
            // back stack.
            fragmentManager.beginTransaction().replace(R.id.map_people_lists_view, peopleListFragment, MAP_PEOPLE_LIST_FRAGMENT).addToBackStack(null).commit();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Instance field. onBackPressed and openProfileDrawer rely on it
        // having been set here first.
        drawer_layout = (DrawerLayout)findViewById(R.id.map_list_content);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // An empty or null list writes nothing, and onCreate then restores an empty list.
        if (peopleLocations != null && !peopleLocations.isEmpty())
        {
            ArrayList<String> peopleLocationJsons;
            peopleLocationJsons = new ArrayList<>();

            for (ConnectLocation connectLocation : peopleLocations)
            {
                // Each location is stored as JSON text in the Bundle, and onCreate parses it back
                // with ConnectJsonUtils.fromJson.
                String json = ConnectJsonUtils.toJson(connectLocation);
                peopleLocationJsons.add(json);
            }

            // Save our bundles args params to the bundle.
            outState.putStringArrayList(ARG_PEOPLE_JSON, peopleLocationJsons);
        }
    }


    private void storeRecentActivityAsynchronously(final String userId)
    {
        // The store call runs on the IO scheduler and its result is delivered on the main thread;
        // the Subscription is not kept, so leaving the activity does not cancel it.
        Observable.create(new Observable.OnSubscribe<Boolean>()
        {
            @Override
            public void call(Subscriber<? super Boolean> subscriber)
            {
                try
                {
                    ConnectionsDao.storeRecentActivity(userId);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
                catch (Exception e)
                {
                    // The failure is logged here and passed on to onError, where it is logged
                    // again through Ln.
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Boolean>()
                {
                    @Override
                    public void onCompleted()
                    {
                        //Ignore
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Ln.e(e);
                    }

                    @Override
                    public void onNext(Boolean updateGroupNavBar)
                    {
                        //Do nothing
                    }
                });
    }
    /**
     * Each person gets the location's user id as both of its first two arguments, plus the connect
     * id, picture, name, user name and empty website, phone and email lists.
     */
    public ArrayList<ConnectPerson> showPeople(List<ConnectLocation> connectLocations)
    {
        // create the list of PeopleListItems
        ArrayList<ConnectPerson> people = new ArrayList<>();

        for (ConnectLocation connectLocation : connectLocations)
        {
            List<String> websites = new ArrayList<>();
            List<Phonenumber.PhoneNumber> phones = new ArrayList<>();
            List<String> emails = new ArrayList<>();

            ConnectPerson person = ConnectPerson.create(connectLocation.getUserId(), connectLocation.getUserId(), connectLocation.getConnectId(),
                    connectLocation.getProfilePictureUrl(), connectLocation.getName(),
                    connectLocation.getUserName(), ContactInfo.create(websites, phones, emails));

            people.add(person);
        }

        Collections.sort(people, new Comparator<ConnectPerson>()
        {
            @Override
            public int compare(ConnectPerson lhs, ConnectPerson rhs)
            {
                // A case-sensitive String comparison: "Zoe" sorts before "adam", because 'Z' (90)
                // is lower than 'a' (97); a null name would throw.
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        return people;
    }

    @Override
    public void onBackPressed()
    {
        // if drawer is already open, we want to handle back key press
        if (drawer_layout.isDrawerOpen(Gravity.LEFT))
        {
            drawer_layout.closeDrawer(Gravity.LEFT);
        }
        else
        {
            // finish the activity
            finish();
        }
    }

    public void openProfileDrawer()
    {
        // Needs drawer_layout, which onResume sets.
        drawer_layout.openDrawer(Gravity.LEFT);
    }
    @Override
    public void onJourneyButtonClicked()
    {
        startActivity(JourneyActivity.newIntent(this));
    }

    @Override
    public void onNotificationSettingsButtonClicked()
    {
        startActivity(new Intent(this, NotificationSettingsActivity.class));
    }

    @Override
    public void onAccountSettingsButtonClicked()
    {
        // Any result comes back under request code 21.
        startActivityForResult(new Intent(this, AccountSettingsActivity.class), ACCOUNT_SETTINGS_REQUEST_CODE);
    }

    @Override
    public void onInviteButtonClicked()
    {
        startActivity(new Intent(this, InviteActivity.class));
    }
}
