/*
 * Lets the user pick group members and a name, then asks refreshGroupObservableProvider to create
 * the group and opens its chat. onCreate connects the recipient token editor to an adapter over a
 * shared persons list, which a subscription to connectionsDao.getPeople fills on the main thread.
 * When a user id was passed in, onCreate also looks that person up off the main thread and adds
 * them as a token. The compose menu item triggers validation in onOptionsItemSelected, then
 * createGroup builds a GroupCreateRequest from the editor's ConnectPerson tokens.
 * toggleButtonAndProgress swaps the compose item for the title-bar spinner while a request runs,
 * and needs onCreateOptionsMenu to have set buttonCompose first.
 */
package com.alvalix.connectcom.groups;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatActivity;
import com.alvalix.connectcom.chat.ChatRecipientAdapter;
import com.alvalix.connectcom.chat.RecipientEditText;
import com.alvalix.connectcom.endpoint.chat.groups.GroupCreateRequest;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.util.ConnectActivity;
import com.alvalix.connectcom.view.TokenCompleteTextView;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.localytics.android.Localytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.schedulers.TimeInterval;

/**
 * An activity that lets the user pick members and a name to create a group chat.
 */
public final class CreateGroupActivity extends ConnectActivity implements TokenCompleteTextView.TokenListener {

    public static final int REQUEST_CREATE_GROUP = 1;

    /**
     * Read from the launching Intent on first creation and from the saved Bundle afterwards, so
     * the pre-filled member survives recreation.
     */
    public static final String ARG_USER_ID = "arg_user_id";   // User to add as a member

    /**
     * Saved-state key under which onSaveInstanceState finally stores the editor's Parcelable
     * state, which onRestoreInstanceState hands back to the editor.
     */
    public static final String ARG_INPUT_TEXT = "arg_input_text";

    // The user id of the person initially added to the group
    private String userId;
    private boolean isComposeActionVisible;

    @InjectView(R.id.group_members_editor)
    private RecipientEditText groupMembersEditor;

    @InjectView(R.id.group_name)
    private EditText groupName;

    @Inject
    private UserRepository userRepository;

    @Inject
    private ConnectionsDao connectionsDao;

    @Inject
    private RefreshGroupObservableProvider refreshGroupObservableProvider;

    /**
     * persons is the same list instance the adapter is built over, so the people subscription
     * refreshes suggestions by clearing and refilling it and then notifying the adapter, rather
     * than replacing it.
     */
    private ChatRecipientAdapter personAdapter;
    private ArrayList<ConnectPerson> persons;

    /**
     * Set in onCreateOptionsMenu; toggleButtonAndProgress dereferences it, so it must not run
     * before the menu exists.
     */
    private MenuItem buttonCompose;

    private View loadingPeople;

    /**
     * Held so onDestroy can unsubscribe the people query; the subscriptions for the single-person
     * lookup and the folder creation are not kept.
     */
    private Subscription peopleSubscription;

    public static Intent newIntent(Context context) {
        return new Intent(context, CreateGroupActivity.class);
    }

    // Pre-fills the given user as a group member
    public static Intent newIntent(Context context, String userId) {
        final Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putExtra(ARG_USER_ID, userId);
        return intent;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Must come before setContentView, because the platform rejects requestWindowFeature once
        // content is set; it enables the spinner that toggleButtonAndProgress shows.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.group_create_group_activity);

        final ActionBar actionBar = getActionBar();
        loadingPeople = findViewById(R.id.loading_people_view);
        // Stays visible until the first people list arrives in the subscription below.
        loadingPeople.setVisibility(View.VISIBLE);
        // Show the Up button in the action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            // The Up button is required, so a missing action bar fails creation immediately
            // instead of later.
            throw new AssertionError("ComposeChatActivity requires an ActionBar");
        }

        // A saved Bundle takes priority over the Intent, so after recreation the user id comes
        // from onSaveInstanceState.
        if (bundle != null) {
            userId = bundle.getString(ARG_USER_ID);
        } else {
            userId = getIntent().getStringExtra(ARG_USER_ID);
        }

        persons = Lists.newArrayList();
        personAdapter = new ChatRecipientAdapter(this, persons);
        // Configured before any token can be added: duplicates disallowed, adapter attached, Clear
        // deletion style, and this activity registered for token add and remove callbacks.
        groupMembersEditor.allowDuplicates(false);
        groupMembersEditor.setAdapter(personAdapter);
        groupMembersEditor.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
        groupMembersEditor.setTokenListener(this);
        groupMembersEditor.setThreshold(0);  //makes autocomplete start with zero characters
        groupMembersEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch (View view, MotionEvent event) {
                // Opens the suggestions on every touch; returning false leaves the event to the
                // editor's normal touch handling.
                groupMembersEditor.showDropDown();
                return false;
            }
        });

        if (userId != null) {
            // We have a person to add, add them
            addPersonToRecipient(userId);
        }

        // Queries people with the CONNECT_PHONE_EMAIL_PEOPLE filter. timeInterval wraps each
        // emitted list with the time since the previous emission (since subscribing, for the
        // first), which is only logged.
        peopleSubscription = connectionsDao.getPeople(DataFilter.create(DataFilter.DataFilterLabel.CONNECT_PHONE_EMAIL_PEOPLE, (String) null, (ConnectPerson) null), false)
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TimeInterval<List<ConnectPerson>>>() {
                    @Override
                    public void call(TimeInterval<List<ConnectPerson>> listTimeInterval) {
                        // Each emission replaces the whole suggestion list. The loading view is
                        // hidden either way, and an empty result invalidates the adapter instead
                        // of reporting a change.
                        final List itemsList = listTimeInterval.getValue();
                        final int itemCount = itemsList.size();
                        Ln.d("connectionsDao.getPeople() interval=%dms items=%d", listTimeInterval.getIntervalInMilliseconds(), itemCount);
                        persons.clear();
                        persons.addAll(listTimeInterval.getValue());
                        loadingPeople.setVisibility(View.GONE);
                        if (itemCount > 0) {
                            personAdapter.notifyDataSetChanged();
                            personAdapter.getFilter().filter("");  //cause the drop down list to appear
                        } else {
                            personAdapter.notifyDataSetInvalidated();
                        }
                    }
                });

        // Tapping the name field only records an analytics event; the text is not touched.
        groupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> eventAttributes = new HashMap<>();
                eventAttributes.put("buttonName", "new_group_name");
                Localytics.tagEvent("ButtonTapped", eventAttributes);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tagged in onResume, so a screen view is recorded on every return to the foreground, not
        // just on creation.
        Map<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("screenName", "new_group");
        Localytics.tagEvent("ScreenViewed", eventAttributes);
    }

    @Override
    public void onDestroy() {
        // Stops delivery of people lists to the views of a destroyed activity. The null check
        // covers onCreate throwing before the subscription was made.
        if (peopleSubscription != null) {
            peopleSubscription.unsubscribe();
        }
        super.onDestroy();
    }
    private void addPersonToRecipient(final String userId) {
        /**
         * Look up the person off the main thread and add them as a member token
         */
        Observable.create(new Observable.OnSubscribe<ConnectPerson>() {
            @Override
            public void call(final Subscriber<? super ConnectPerson> subscriber) {
                try {
                    // The static lookup runs on the io scheduler; any exception is logged and
                    // routed to onError, where it is only logged again.
                    final ConnectPerson connectPerson = ConnectionsDao.getPersonByUserId(userId);
                    subscriber.onNext(connectPerson);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ConnectPerson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Ln.e(e);
                    }

                    @Override
                    public void onNext(ConnectPerson connectPerson) {
                        // A null lookup result adds no token. The token is added in onNext, which
                        // runs on the main thread, because addObject changes the view.
                        if (connectPerson != null) {
                            groupMembersEditor.addObject(connectPerson);
                        }
                    }
                });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        /**
         * store whatever the user has typed but not "converted" to an entry yet by way
         * of spaces or commas
         */

        String[] split = (groupMembersEditor.getText().toString()).split(",");
        // Only the text after the last comma is kept: "Ann, Bob, jo" splits into "Ann", " Bob", "
        // jo", giving " jo". An empty editor splits into a single empty string, so nothing is
        // stored.
        String textInput = split[split.length -1];
        if(textInput != null && !textInput.isEmpty())
            outState.putString(ARG_INPUT_TEXT, textInput);

        // Lets onCreate re-add the pre-filled member after recreation without relying on the
        // Intent.
        outState.putString(ARG_USER_ID, userId);
        // Uses the same key as the string above, so the bundle keeps this Parcelable value.
        outState.putParcelable(ARG_INPUT_TEXT, groupMembersEditor.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the editor already has its adapter and listeners when its tokens
        // and text are restored.
        groupMembersEditor.onRestoreInstanceState(savedInstanceState.getParcelable(ARG_INPUT_TEXT));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.chat_compose_chat_menu, menu);
        // Kept so toggleButtonAndProgress can hide it while a create request runs.
        buttonCompose = menu.findItem(R.id.action_compose);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean success = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // RESULT_CANCELED is set before finish so the caller receives it.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.action_compose:

                // Checks run in order: no member tokens first, then a blank or whitespace-only
                // name. Each failure shows a toast and breaks without calling createGroup.
                if(groupMembersEditor.getObjects().isEmpty()){
                    Toast.makeText(this, getString(R.string.error_no_group_members), Toast.LENGTH_SHORT).show();
                    break;
                }
                if(groupName.getText().toString().trim().equals("")){
                    Toast.makeText(this, getString(R.string.error_no_group_name), Toast.LENGTH_SHORT).show();

                    Map<String, String> eventAttributes = new HashMap<>();
                    eventAttributes.put("buttonName", "OK_alert_create_group_name");
                    Localytics.tagEvent("ButtonTapped", eventAttributes);

                    break;
                }

                Map<String, String> eventAttributes = new HashMap<>();
                eventAttributes.put("buttonName", "instantiate_group");
                Localytics.tagEvent("ButtonTapped", eventAttributes);

                createGroup();
                break;
            default:
                // Other items go to the base class, whose result is returned; items handled here
                // return true.
                success = super.onOptionsItemSelected(item);
        }
        return success;
    }

    // Converts GroupMemberEditor text content into recipient list
    private List<ConnectPerson> getRecipients() {
        final ArrayList<ConnectPerson> recipientIds = Lists.newArrayList();
        final List<Object> objectsList = groupMembersEditor.getObjects();
        // Tokens that are not ConnectPerson instances are skipped, so the result can be empty even
        // when the editor holds tokens. Order follows getObjects.
        for (Object recipientObject : objectsList) {
            if (recipientObject instanceof ConnectPerson) {
                ConnectPerson person = (ConnectPerson) recipientObject;
                recipientIds.add(person);
            }
        }
        return recipientIds;
    }

    private void createGroupImageFolder(String groupId){
        // The folder is named by the group id, directly under the external storage root. mkdir
        // creates only that one level, its result is ignored, and an existing folder is left
        // alone.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + groupId);
        if(!mediaStorageDir.exists())
            mediaStorageDir.mkdir();
    }
    private void createGroup() {
        // Hides the compose item and shows the spinner first. Every branch below, success and
        // error included, calls toggleButtonAndProgress(false) to restore them.
        toggleButtonAndProgress(true);

        if(!groupName.getText().toString().trim().isEmpty()) {
            // The logged-in user's cuid is passed first to GroupCreateRequest.create and is
            // compared with the last member's user id below.
            final String userId = userRepository.getLoggedInUser().getCuid();

            // The name is trimmed, so "  Team  " is sent as "Team"; the two null arguments are
            // passed as they are.
            GroupCreateRequest request = GroupCreateRequest.create(userId, getRecipients(), null, null, groupName.getText().toString().trim());

            // The last member of the request is expected to be the logged-in user
            String loggedInUser = request.getGroup().getMembers().get(request.getGroup().getMembers().size()-1).getUserId();
            // When the last member's id differs from the cuid, no request is sent: a toast is
            // shown and the button is restored.
            if(!userId.equals(loggedInUser)){
                Toast.makeText(getApplicationContext(), "We're sorry, the selected user cannot be included in the chat. A phone or email is required.", Toast.LENGTH_LONG).show();
                toggleButtonAndProgress(false);
            }else{
                // The create call is subscribed on the io scheduler and observed on the main
                // thread, where views, toasts and startActivity can be used.
                refreshGroupObservableProvider.createGroup(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ConnectGroup>() {
                                       @Override
                                       public void call(ConnectGroup connectGroup) {
                                           Ln.d("Creating Chat");
                                           // On success the steps run in this order: insert the
                                           // returned group, start folder creation in the
                                           // background, open the group chat, set RESULT_OK before
                                           // finish so the caller receives it, then show a
                                           // centered toast.
                                           connectGroup.insert();
                                           createGroupImageFolderAsynchronously(connectGroup.getGroupId());
                                           startActivity(ChatActivity.newGroupIntent(getApplication(), userRepository.getLoggedInUser().getCuid(), connectGroup.getGroupId(),"group_member_tag"));
                                           setResult(Activity.RESULT_OK);

                                           finish();

                                           Toast ms = Toast.makeText(getApplicationContext(), getString(R.string.new_group_created), Toast.LENGTH_SHORT);
                                           ms.setGravity(Gravity.CENTER, 0, 0);
                                           ms.show();

                                           toggleButtonAndProgress(false);
                                       }
                                   }
                                , new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Ln.e(throwable);
                                        // The activity stays open with its inputs intact, and the
                                        // compose item reappears so the user can try again.
                                        Toast.makeText(getApplicationContext(), "An error occurred creating the group. Please try again.", Toast.LENGTH_SHORT).show();
                                        toggleButtonAndProgress(false);
                                    }
                                });
            }

        }else
            toggleButtonAndProgress(false);
    }

    private void createGroupImageFolderAsynchronously(final String groupId) {
        // Moves the file system work of createGroupImageFolder onto the io scheduler. The emitted
        // true and the completion are ignored, and errors are only logged.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    createGroupImageFolder(groupId);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Ln.e(e);
                    }

                    @Override
                    public void onNext(Boolean updateGroupNavBar) {
                    }
                });
    }
    private void toggleButtonAndProgress(boolean inProgress) {
        // true hides the compose item and shows the title-bar spinner; false reverses both.
        buttonCompose.setVisible(inProgress == false);
        setProgressBarIndeterminateVisibility(inProgress);
        isComposeActionVisible = inProgress == false;
    }


    @Override
    public void onTokenAdded(Object o) {
        Ln.d("onTokenAdded: %s", o);

        // Each token add reported by the editor is logged and tagged as a recipient tap.
        Map<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("buttonName", "recipient_listview");
        Localytics.tagEvent("ButtonTapped", eventAttributes);
    }

    @Override
    public void onTokenRemoved(Object o) {
        // Removal is only logged; getRecipients reads the editor's current tokens when the group
        // is sent, so no list needs updating here.
        Ln.d("onTokenRemoved: %s", o);
    }
}
