/*
 * Lets the user pick people from the local contacts into a token editor and adds them to the group
 * whose id comes from the intent or the saved state. onCreate starts two background loads: the
 * group's other members, kept in members and used by onTokenAdded to drop people already in the
 * group, and the contact list that fills persons, which the editor's adapter shows. The compose
 * menu item is visible only while the editor holds a token, and isComposeActionVisible records its
 * state so the token callbacks redraw the menu only when that state changes. Compose sends every
 * token in one request through addMembers, either directly or, the first time for a group, after
 * ConfirmAddPersonDialog is accepted. When a user id was passed in, onStart looks that person up
 * and sends a single-member request through addMember instead, and a success also opens the group
 * chat. A successful request finishes with RESULT_OK, and a failed one shows a toast and brings
 * compose back.
 */
package com.alvalix.connectcom.groups;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatActivity;
import com.alvalix.connectcom.chat.ChatRecipientAdapter;
import com.alvalix.connectcom.chat.RecipientEditText;
import com.alvalix.connectcom.endpoint.chat.members.MemberContainer;
import com.alvalix.connectcom.endpoint.chat.members.MemberToAdd;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.people.ContactInfo;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.util.ConnectActivity;
import com.alvalix.connectcom.util.ConnectPhoneNumberUtils;
import com.alvalix.connectcom.view.TokenCompleteTextView;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Acts as the listener for both the confirm dialog, which casts its host activity to
 * OnAddPersonListener in onAttach, and the token editor, which is wired up in onCreate.
 */
public final class AddMemberGroupActivity extends ConnectActivity implements
        ConfirmAddPersonDialog.OnAddPersonListener, TokenCompleteTextView.TokenListener {

    /**
     * Name of the SharedPreferences file that firstTimeAddingMembers reads and writes, with one
     * boolean per group id marking groups that have already been through the first-time path.
     */
    public static final String ADD_MEMBER_NOTIFICATION_REPO = "add_member_notification_repo";
    public static final String ADD_PERSON_DIALOG_TAG = "add_person_dialog";
    public static final String ARG_GROUP_ID = "arg_group_id";
    public static final String ARG_USER_ID = "arg_user_id";
    /**
     * Key for the editor's own saved state, written in onSaveInstanceState and handed back to the
     * editor in onRestoreInstanceState.
     */
    public static final String ARG_INPUT_TEXT = "arg_input_text";

    /**
     * Reads from persons, so it only shows contacts after the contact subscription has appended
     * them and notified it.
     */
    private ChatRecipientAdapter personAdapter;

    @InjectView(R.id.group_members_editor)
    private RecipientEditText groupMembersEditor;

    /**
     * The same list instance is shared with personAdapter, so it is filled in place, never
     * replaced. Each emission of the contact query is appended to it.
     */
    private ArrayList<ConnectPerson> persons;
    private View loadingPeople;

    /**
     * Kept so onDestroy can stop the contact query from delivering into a destroyed activity.
     */
    private Subscription peopleSubscription;

    @Inject
    private ConnectionsDao connectionsDao;

    @Inject
    private RefreshGroupObservableProvider refreshGroupObservableProvider;

    public static Intent newIntent(Context context, String groupId) {
        Intent intent = new Intent(context, AddMemberGroupActivity.class);
        intent.putExtra(ARG_GROUP_ID, groupId);
        return intent;
    }

    /**
     * Also passes a user id. onStart then adds that person and sends the request without waiting
     * for compose, and a success opens the group chat.
     */
    public static Intent newIntent(Context context, String groupID, String initialMember) {
        Intent intent = new Intent(context, AddMemberGroupActivity.class);
        intent.putExtra(ARG_GROUP_ID, groupID);
        intent.putExtra(ARG_USER_ID, initialMember);
        return intent;
    }

    /**
     * Assigned only in onCreateOptionsMenu, so it stays null until the menu has been created.
     */
    private MenuItem buttonCompose;
    private String groupId;
    private String userId;
    /**
     * Mirrors whether compose is currently visible. onTokenAdded and onTokenRemoved compare it
     * with shouldShowComposeAction so the menu is only rebuilt when the visibility has to change.
     */
    private boolean isComposeActionVisible;

    /**
     * Shows either the compose button or the window's indeterminate progress, never both at once.
     * It needs buttonCompose, so it may only run after the menu has been created.
     */
    private void toggleButtonAndProgress(boolean showProgress) {
        buttonCompose.setVisible(!showProgress);
        setProgressBarIndeterminateVisibility(showProgress);
        isComposeActionVisible = !showProgress;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first one, for as long as userId is non-null.
        if (userId != null) {
            addPersonToRecipient(userId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.group_add_person_activity);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        loadingPeople = findViewById(R.id.loading_people_view);
        loadingPeople.setVisibility(View.VISIBLE);

        // Saved state takes precedence over the intent, so the ids survive recreation as they were
        // saved.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getString(ARG_GROUP_ID);
            userId = savedInstanceState.getString(ARG_USER_ID);
        } else {
            groupId = getIntent().getStringExtra(ARG_GROUP_ID);
            userId = getIntent().getStringExtra(ARG_USER_ID);
        }

        // Needs groupId, which is set just above. It writes only members, so it can run before the
        // adapter exists.
        getOthersGroupMembersAsynchronously();

        persons = Lists.newArrayList();

        personAdapter = new ChatRecipientAdapter(this, persons);

        groupMembersEditor.allowDuplicates(false);
        groupMembersEditor.setAdapter(personAdapter);
        TokenCompleteTextView.TokenDeleteStyle deletionStyle = TokenCompleteTextView.TokenDeleteStyle.Clear;
        groupMembersEditor.setDeletionStyle(deletionStyle);
        groupMembersEditor.setTokenListener(this);

        // get all of the current local contacts
        peopleSubscription = connectionsDao.getPeople(
                DataFilter.create(DataFilter.DataFilterLabel.CONNECT_PHONE_EMAIL_PEOPLE, (String) null,
                        (ConnectPerson) null), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ConnectPerson>>() {
                    @Override
                    public void call(List<ConnectPerson> somePersons) {
                        // The loading view is hidden in both branches. An empty result invalidates
                        // the adapter rather than reporting a change.
                        int size = somePersons.size();

                        persons.addAll(somePersons);

                        loadingPeople.setVisibility(View.GONE);
                        if (size > 0) {
                            personAdapter.notifyDataSetChanged();
                        } else {
                            // nothing came back, just invalidate the data
                            personAdapter.notifyDataSetInvalidated();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops only the contact query. The member and person lookups are not held, so they can
        // still deliver after this.
        if (peopleSubscription != null) {
            peopleSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(ARG_GROUP_ID, groupId);
        savedInstanceState.putString(ARG_USER_ID, userId);
        // Stores the editor's state alongside the ids so the chosen tokens come back in
        // onRestoreInstanceState.
        savedInstanceState.putParcelable(ARG_INPUT_TEXT, groupMembersEditor.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        groupMembersEditor.onRestoreInstanceState(savedInstanceState.getParcelable(ARG_INPUT_TEXT));
    }

    /**
     * Loads the group's members other than the logged-in user, found by the user's cuid, on an io
     * thread. The emitted true is only a signal; the result reaches the rest of the class through
     * the members field.
     */
    private void getOthersGroupMembersAsynchronously() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    members = GroupMember.getOthersGroupMembers(groupId, userRepository.getLoggedInUser().getCuid(), false);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                // A failed read is logged above and leaves members null, which reads as no members.
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Actions.empty(), Actions.empty());
    }

    /**
     * Written on an io thread and read on the main thread in onTokenAdded. It stays null until the
     * load has finished.
     */
    private ArrayList<GroupMember> members;

    @Inject
    private UserRepository userRepository;

    /**
     * Looks the person up by user id on an io thread, then on the main thread adds the token,
     * turns on progress and sends the request. A null person changes nothing, and a failed lookup
     * is only logged.
     */
    private void addPersonToRecipient(final String userId) {
        Observable.create(new Observable.OnSubscribe<ConnectPerson>() {
            @Override
            public void call(Subscriber<? super ConnectPerson> subscriber) {
                try {
                    ConnectPerson person = ConnectionsDao.getPersonByUserId(userId);
                    subscriber.onNext(person);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ConnectPerson>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Ln.e(e);
            }

            @Override
            public void onNext(ConnectPerson connectPerson) {
                if (connectPerson != null) {
                    groupMembersEditor.addObject(connectPerson);
                    // The dialog may be shown here, but addMember is called right after it either
                    // way.
                    if (firstTimeAddingMembers()) {
                        showAddPersonDialog();
                    }
                    toggleButtonAndProgress(true);
                    addMember(connectPerson);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_new_member_menu, menu);
        buttonCompose = menu.findItem(R.id.action_compose);
        syncComposeAction(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Up navigation behaves the same as the back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            case R.id.action_compose:
                // Progress shows in both branches. Denying the dialog, a recipient without phone or
                // email, and the error callback each turn it back off.
                toggleButtonAndProgress(true);
                // firstTimeAddingMembers records the group when it returns true. On the first
                // press for a group the dialog is shown, and every later press goes straight to
                // addMembers.
                if (!firstTimeAddingMembers()) {
                    addMembers();
                } else {
                    showAddPersonDialog();
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden so it does not stay open over the screen this activity returns
        // to.
        hideKeyboard();
        finish();
    }

    private void hideKeyboard() {
        if (groupMembersEditor != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(groupMembersEditor.getWindowToken(), 0);
        }
    }

    /**
     * Returns true exactly once for each group id and writes the flag on that same call. For
     * example, with group "g1" not yet stored, the first call saves true and returns true, and any
     * later call reads true and returns false. apply writes the flag asynchronously.
     */
    private boolean firstTimeAddingMembers() {
        boolean firstTime = false;
        SharedPreferences notificationRepo = getSharedPreferences(ADD_MEMBER_NOTIFICATION_REPO,
                MODE_PRIVATE);
        boolean alreadyAdded = notificationRepo.getBoolean(groupId, false);
        if (!alreadyAdded) {
            firstTime = true;
        }
        if (firstTime) {
            SharedPreferences.Editor editor = notificationRepo.edit();
            editor.putBoolean(groupId, true);
            editor.apply();
        }
        return firstTime;
    }

    private boolean shouldShowComposeAction() {
        // Compose is shown only while the editor holds at least one object.
        return !groupMembersEditor.getObjects().isEmpty();
    }

    /**
     * With a user id, the request is sent from onStart, so compose stays hidden and progress shows
     * instead. Without one, visibility follows the editor's content and the mirror flag is updated
     * to match.
     */
    private void syncComposeAction(Menu menu) {
        // if we have a userid, hide the compose action
        if (userId != null) {
            toggleButtonAndProgress(true);
        } else {
            boolean showComposeAction = shouldShowComposeAction();
            MenuItem item = menu.findItem(R.id.action_compose);
            item.setVisible(showComposeAction);
            isComposeActionVisible = showComposeAction;
        }
    }

    private List<ConnectPerson> getRecipients() {
        List<ConnectPerson> recipientIds = new ArrayList<>();
        // Only ConnectPerson tokens are kept; any other object in the editor is skipped.
        for (Object o : groupMembersEditor.getObjects()) {
            if (o instanceof ConnectPerson) {
                final ConnectPerson connectPerson = (ConnectPerson) o;
                recipientIds.add(connectPerson);
            }
        }
        return recipientIds;
    }

    /**
     * Adds a single person to the group, used when a user id was passed in.
     */
    private void addMember(ConnectPerson connectPerson) {

        // The request carries at most this one person.
        final GroupMemberAddRequest groupMemberAddRequest = new GroupMemberAddRequest(groupId);
        MemberContainer memberRequest;

        // A non-empty connection id is enough on its own. A null or empty one falls through to
        // building the member from the person's contact details.
        if (connectPerson.getConnectionId() != null && !"".equals(connectPerson.getConnectionId())) {
            memberRequest = new MemberContainer(groupId, new MemberToAdd(connectPerson.getConnectionId()));
            groupMemberAddRequest.addNewGroupMemberRequest(memberRequest);
        } else {

            ContactInfo contactInfo = connectPerson.getContactInfos();

            String phone = null;

            // Only the first phone, in international format, and the first email are used. Either
            // stays null when its list is null or empty.
            if (contactInfo.getPhones() != null && !contactInfo.getPhones().isEmpty()) {
                phone = ConnectPhoneNumberUtils.internationalFormat(contactInfo.getPhones().get(0));
            }

            String email = null;

            if (contactInfo.getEmails() != null && !contactInfo.getEmails().isEmpty()) {
                email = contactInfo.getEmails().get(0);
            }

            // Built before the check below, so it goes unused when both phone and email are
            // missing.
            memberRequest = new MemberContainer(groupId,
                    new MemberToAdd(
                            connectPerson.getUserId(),
                            connectPerson.getName(),
                            connectPerson.getProfilePictureUrl(),
                            phone,
                            email,
                            null
                    ));

            if (phone == null && email == null) {

                Toast.makeText(
                        getApplicationContext(),
                        "We're sorry, " + connectPerson.getName() + " cannot be included in the chat. A phone or email is required.",
                        Toast.LENGTH_LONG).show();

                // Without a phone or email no request is sent. The toast is the only feedback,
                // and the compose button comes back as after a failed request.
                toggleButtonAndProgress(false);
                return;
            }

            groupMemberAddRequest.addNewGroupMemberRequest(memberRequest);
        }

        // Sent on an io thread and handled on the main thread. On success the activity finishes
        // with RESULT_OK either way, and a failure leaves it open with compose back.
        refreshGroupObservableProvider.addToGroup(groupMemberAddRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GroupMember>>() {
                    @Override
                    public void call(List<GroupMember> memberList) {
                        Ln.d("Member added");
                        if (userId != null) {
                            // Opens the chat for the group id of the first returned member, so
                            // this path expects a non-empty list in the response.
                            startActivity(ChatActivity.newGroupIntent(getApplication(), userRepository.getLoggedInUser().getCuid(), memberList.get(0).getGroupId(), null));
                            Intent resultIntent = new Intent();
                            setResult(Activity.RESULT_OK, resultIntent);
                            hideKeyboard();
                            finish();
                        } else {
                            Intent returnIntent = new Intent();
                            setResult(Activity.RESULT_OK, returnIntent);
                            hideKeyboard();
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.e(throwable);
                        Toast.makeText(getApplicationContext(), "An error occurred adding person to the group. Please try again.", Toast.LENGTH_LONG).show();
                        toggleButtonAndProgress(false);
                    }
                });
    }

    /**
     * Adds all recipients in the editor to the group.
     */
    private void addMembers() {

        // One request collects every recipient, so the whole batch succeeds or fails together.
        final GroupMemberAddRequest groupMemberAddRequest = new GroupMemberAddRequest(groupId);
        MemberContainer memberRequest;

        // Each recipient is checked the same way as in addMember: a connection id if present,
        // otherwise the first phone or email.
        for (final ConnectPerson connectPerson : getRecipients()) {

            if (connectPerson.getConnectionId() != null && !"".equals(connectPerson.getConnectionId())) {
                memberRequest = new MemberContainer(groupId, new MemberToAdd(connectPerson.getConnectionId()));
                groupMemberAddRequest.addNewGroupMemberRequest(memberRequest);
            } else {
                ContactInfo contactInfo = connectPerson.getContactInfos();

                String phone = null;

                if (contactInfo.getPhones() != null && !contactInfo.getPhones().isEmpty()) {
                    phone = ConnectPhoneNumberUtils.internationalFormat(contactInfo.getPhones().get(0));
                }
                String email = null;
                if (contactInfo.getEmails() != null && !contactInfo.getEmails().isEmpty()) {
                    email = contactInfo.getEmails().get(0);
                }

                memberRequest = new MemberContainer(groupId,
                        new MemberToAdd(
                                connectPerson.getUserId(),
                                connectPerson.getName(),
                                connectPerson.getProfilePictureUrl(),
                                phone,
                                email,
                                null
                        ));

                if (phone == null && email == null) {
                    Toast.makeText(
                            getApplicationContext(),
                            "We're sorry, " + connectPerson.getName() + " cannot be included in the chat. A phone or email is required.",
                            Toast.LENGTH_LONG).show();
                    // A single recipient with neither phone nor email ends the whole batch here.
                    // Nothing is sent for any of the recipients, including those already
                    // collected, and the compose button comes back.
                    toggleButtonAndProgress(false);
                    return;
                }

                groupMemberAddRequest.addNewGroupMemberRequest(memberRequest);
            }
        }

        // Only reached when every recipient produced a member entry. Success and failure are
        // handled as in addMember.
        refreshGroupObservableProvider.addToGroup(groupMemberAddRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GroupMember>>() {
                    @Override
                    public void call(List<GroupMember> memberList) {
                        Ln.d("Member added");
                        if (userId != null) {
                            startActivity(ChatActivity.newGroupIntent(getApplication(), userRepository.getLoggedInUser().getCuid(), memberList.get(0).getGroupId(), null));
                            Intent resultIntent = new Intent();
                            setResult(Activity.RESULT_OK, resultIntent);
                            hideKeyboard();
                            finish();
                        } else {
                            Intent returnIntent = new Intent();
                            setResult(Activity.RESULT_OK, returnIntent);
                            hideKeyboard();
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.e(throwable);
                        Toast.makeText(getApplicationContext(), "An error occurred adding person to the group. Please try again.", Toast.LENGTH_LONG).show();
                        toggleButtonAndProgress(false);
                    }
                });
    }

    @Override
    public void onTokenAdded(Object token) {

        Ln.d("onTokenAdded: %s", token);

        // Assumes every token the editor reports is a ConnectPerson.
        ConnectPerson connectPerson = (ConnectPerson) token;
        String idToCompare;

        // Since the connect person object has an empty connectId and userId in some cases, used what
        // ever is not null, then compare against what I have in the list of members
        if (connectPerson.getConnectionId() != null) {
            // When a connection id exists it is compared with each member's user id. Otherwise the
            // person's user id is compared with each member's connection id.
            idToCompare = connectPerson.getConnectionId();
        } else {
            idToCompare = connectPerson.getUserId();
        }

        // members is filled by getOthersGroupMembersAsynchronously on an io thread. It stays null
        // until that call has delivered, and until then no member is checked.
        for (GroupMember member : members != null ? members : new ArrayList<GroupMember>()) {
            String objectToCompare;
            // I compare against connectId and userId as well, and make sure I don't compare nulls
            if (connectPerson.getConnectionId() != null) {
                objectToCompare = member.getUserId();
            } else {
                objectToCompare = member.getConnectionId();
            }

            // The first match shows a toast, removes the token again and ends the search. Only one
            // removal happens per added token.
            if (idToCompare.equals(objectToCompare)) {
                Toast.makeText(this, connectPerson.getName() + " " + getString(R.string.member_already_exist), Toast.LENGTH_SHORT).show();
                groupMembersEditor.removeObject(token);
                break;
            }
        }

        // Rebuilding the menu re-runs onCreateOptionsMenu, which sets compose visibility and the
        // mirror flag again.
        if (shouldShowComposeAction() != isComposeActionVisible) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onTokenRemoved(Object token) {
        Ln.d("onTokenRemoved: %s", token);

        // Removing the last token hides compose through the same menu rebuild.
        if (shouldShowComposeAction() != isComposeActionVisible) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void OnAddPersonAccepted() {
        // Progress is already showing from the compose press, and addMembers sends every token in
        // the editor.
        addMembers();
    }

    @Override
    public void OnAddPersonDenied() {
        Ln.d("Not add person");
        // Nothing is sent, so compose comes back and progress stops.
        toggleButtonAndProgress(false);
    }

    private void showAddPersonDialog() {
        // Uses the support fragment manager. The dialog gets this activity as its listener in
        // onAttach.
        final FragmentManager fm = getSupportFragmentManager();
        ConfirmAddPersonDialog dialog = ConfirmAddPersonDialog.create();
        dialog.show(fm, ADD_PERSON_DIALOG_TAG);
    }
}
