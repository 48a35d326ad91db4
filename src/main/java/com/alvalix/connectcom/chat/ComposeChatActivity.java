/*
 * Screen where the user picks chat recipients in a token editor and sends a first text, emoticon,
 * location or live-location share that creates a group on the server. onCreate takes the group id,
 * a preselected user id and the fromPreviousChat flag from saved state or the launching intent,
 * then loads the people list into the recipient adapter. Every send action funnels into
 * createGroup, which builds a GroupCreateRequest from the editor's tokens. sendGroupToServer then
 * stores the returned group, optionally starts live location sharing, opens the chat and finishes.
 * Camera, gallery and place-picker results come back through onActivityResult and share
 * selectedImage and takenPhotoPath with the preview and saved-state code.
 */
package com.alvalix.connectcom.chat;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.chat.groups.GroupCreateRequest;
import com.alvalix.connectcom.endpoint.chat.messages.MessageForRequest;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.groups.RefreshGroupObservableProvider;
import com.alvalix.connectcom.location.BackgroundLocationSharingService;
import com.alvalix.connectcom.location.LocationSharingDialogFragment;
import com.alvalix.connectcom.location.LocationSharingTimeDialogFragment;
import com.alvalix.connectcom.location.RealTimeLocationObservableProvider;
import com.alvalix.connectcom.models.RealTimeLocationSharePOSTResponse;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.util.ConnectActivity;
import com.alvalix.connectcom.util.FileUtils;
import com.alvalix.connectcom.util.ImageUtils;
import com.alvalix.connectcom.view.TokenCompleteTextView;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.localytics.android.Localytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the listener for its own chat inputs' keyboard events, the two location-sharing dialogs
 * and the recipient editor's token changes, so those views call back into the methods below.
 */
public final class ComposeChatActivity extends ConnectActivity
        implements ChatEditText.KeyboardListener,
                   LocationSharingDialogFragment.OnLocationSharingFragmentListener,
                   LocationSharingTimeDialogFragment.OnLocationSharingTimeDialogListener,
                   TokenCompleteTextView.TokenListener {

    /**
     * Request codes matched in onActivityResult; CAMERA_REQUEST covers both the camera and the
     * gallery chooser, since both are launched with it.
     */
    public static final  int REQUEST_CREATE_CHAT       = 1;
    public static final  int CAMERA_REQUEST            = 2;
    public static final  int LOCATION_REQUEST          = 3;
    /**
     * Bundle key under which the recipient editor's own view state is saved and restored.
     */
    public static final  String ARG_INPUT_TEXT         = "arg_input_text";
    /**
     * Saved-state keys for the chosen image and the camera output path, so both survive recreation
     * while another app is in front.
     */
    private static final String SELECTED_IMAGE         = "selected_image";
    private static final String TEMP_PHOTO_PATH        = "temp_photo_path";
    /**
     * EXTRA_GROUP_ID and EXTRA_USER_ID serve both as intent extras and as saved-state keys, which
     * lets onCreate read either source with the same names.
     */
    public static final  String EXTRA_RECIPIENTS       = "extra_recipients";
    public static final  String EXTRA_MESSAGE          = "extra_message";
    public static final  String EXTRA_USER_ID          = "extra_user_id";
    public static final  String EXTRA_GROUP_ID         = "extra_group_id";

    /**
     * Flag key stored both in the launching intent and in the saved bundle.
     */
    private static final String COMING_FROM_PREVIOUS_CHAT = "comingFromPreviousChat";

    /**
     * Tag used to show the location dialog and to look it up again when the field is null after
     * recreation.
     */
    public static final String TAG_LOCATION_SHARING_FRAGMENT = "com.alvalix.TAG_LOCATION_SHARING_FRAGMENT";
    /**
     * Intent extra through which the place picker returns the chosen NearLocation.
     */
    public static final String PARAM_LOCATION                = "com.alvalix.param.location";

    /**
     * Token editor whose objects are the chosen recipients; an empty object list blocks the send,
     * compose, smile, camera and location actions with a toast.
     */
    @InjectView(R.id.recipients_editor)
    private RecipientEditText recipientsEditor;

    @InjectView(R.id.smile_button)
    private ImageView smileButton;

    @InjectView(R.id.camera_update_button)
    private ImageView cameraButton;

    @InjectView(R.id.location_update_button)
    private ImageView locationButton;

    @InjectView(R.id.send_button)
    private TextView sendButton;

    /**
     * Emoticon grid, shown and hidden by the smile button and hidden again once an emoticon is
     * sent.
     */
    @InjectView(R.id.grid_emoticon_layout)
    private GridView emoticonList;

    @InjectView(R.id.action_buttons)
    private LinearLayout actionButtons;

    @InjectView(R.id.pre_send_image)
    private ImageView imagePreview;

    /**
     * Main text input; showKeyboard tries it before imageInputText, and hideKeyboard acts on it
     * only.
     */
    @InjectView(R.id.chat_input_text)
    private ChatEditText messageInput;

    @InjectView(R.id.image_input_text)
    private ChatEditText imageInputText;

    @InjectView(R.id.chat_input_layout)
    private View chatInputLayout;

    @Inject
    private ConnectionsDao connectionsDao;

    @Inject
    private ConnectAPI connectAPI;

    @Inject
    private RealTimeLocationObservableProvider realTimeLocationObservableProvider;

    @Inject
    private RefreshGroupObservableProvider refreshGroupObservableProvider;

    @Inject
    private UserRepository userRepository;

    /**
     * Set in onCreateOptionsMenu; toggleButtonAndProgress dereferences it, so the menu must exist
     * before any group is created.
     */
    private MenuItem           buttonCompose;
    /**
     * Mirrors whether the compose action is showing, updated together with it.
     */
    private boolean            isComposeActionVisible;
    private ChatRecipientAdapter personAdapter;
    /**
     * Backing list shared with personAdapter; the people subscription appends to it and the
     * adapter reads from it.
     */
    private ArrayList<ConnectPerson> persons;

    /**
     * Kept so onDestroy can unsubscribe and stop people results from reaching a destroyed
     * activity.
     */
    private Subscription peopleSubscription;
    /**
     * Created lazily and reused between openings of the location menu.
     */
    private LocationSharingDialogFragment locationSharingFragment;

    /**
     * userId is a person to preselect as a recipient; groupId is passed into the create request
     * and sent messages, and may be null.
     */
    private String userId;
    private String groupId;
    /**
     * Members of the group other than the logged-in user, filled on a background thread; stays
     * null until that load finishes, and onTokenAdded skips its duplicate check while it is null.
     */
    private ArrayList<GroupMember> chatMembers;
    private boolean fromPreviousChat;


    /**
     * String form of the chosen image's Uri; it is not part of the server request but is forwarded
     * as an extra to the chat and the result intent.
     */
    private String  selectedImage;
    private Dialog  imageOptionsMenu;
    /**
     * File Uri handed to the camera as its output; handleCameraResult falls back to it when the
     * camera returns no data.
     */
    private Uri     takenPhotoPath;
    private View    dialogImageOptionsView;

    /* Request Methods */

    public static Intent newIntent(final Context context) {
        // Plain intent for starting a brand-new chat with no group or preselected user.
        return new Intent(context, ComposeChatActivity.class);
    }

    public static Intent newIntent(final Context context, String groupId) {
        // Carries the id of an existing group so the create request and messages are tied to it.
        final Intent intent = new Intent(context, ComposeChatActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return intent;
    }

    public static Intent newIntent(final Context context, String groupId, boolean fromPreviousChat) {
        // fromPreviousChat true turns on the already-a-member check in onTokenAdded and stops
        // sendGroupToServer from opening ChatActivity itself.
        final Intent intent = new Intent(context, ComposeChatActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(COMING_FROM_PREVIOUS_CHAT, fromPreviousChat);
        return intent;
    }

    public static Intent newIntent(final Context context, String groupId, String userId) {
        // Also preselects one person, looked up by user id and added as a token in onCreate.
        final Intent intent = new Intent(context, ComposeChatActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_USER_ID, userId);
        return intent;
    }

    /* End Requests */

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; it enables the title-bar spinner that
        // toggleButtonAndProgress turns on and off.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.chat_compose_chat_activity);

        // The Up button handled in onOptionsItemSelected needs the action bar, so a missing one
        // fails at once instead of later.
        final ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            throw new AssertionError("ComposeChatActivity requires an ActionBar");
        }
        actionBar.setDisplayHomeAsUpEnabled(true);

        persons = Lists.newArrayList();
        personAdapter = new ChatRecipientAdapter(this, persons);
        // Saved state wins over the intent so a recreated screen keeps its ids; the "To: " prefix
        // is only set on a fresh start because on recreation the editor's saved state is restored
        // in onRestoreInstanceState.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString(EXTRA_USER_ID);
            groupId = savedInstanceState.getString(EXTRA_GROUP_ID);
            fromPreviousChat = savedInstanceState.getBoolean(COMING_FROM_PREVIOUS_CHAT);
        } else {
            groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
            userId = getIntent().getStringExtra(EXTRA_USER_ID);
            fromPreviousChat = getIntent().getBooleanExtra(COMING_FROM_PREVIOUS_CHAT, false);

            recipientsEditor.setPrefix("To: ");
        }

        // The editor rejects a person already present, clears a whole token on delete, and toggles
        // selection when a token is tapped.
        recipientsEditor.allowDuplicates(false);
        recipientsEditor.setAdapter(personAdapter);
        recipientsEditor.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
        recipientsEditor.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.SelectDeselect);
        recipientsEditor.setTokenListener(this);

        recipientsEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> mapParams = new HashMap<String,String>();
                mapParams.put("buttonName", "search_profile_list_view");
                Localytics.tagEvent("ButtonTapped",mapParams);
            }
        });

        // Suggestions normally need three typed characters, but the touch listener opens the
        // dropdown on every touch; returning false lets the editor still handle the touch itself.
        recipientsEditor.setThreshold(3);
        recipientsEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recipientsEditor.showDropDown();
                return false;
            }
        });
        recipientsEditor.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // The person is looked up off the main thread and appears as a token once found.
        if (userId != null) {
            addPersonToRecipient(userId);
        }

        // The loading view is hidden only by the completion or error callback, not by each batch
        // of people.
        final LinearLayout loading = (LinearLayout) findViewById(R.id.loading_people_view);
        if (loading != null) loading.setVisibility(View.VISIBLE);
        // People come from the DAO with the phone-and-email filter; results are delivered on the
        // main thread because they change the adapter.
        peopleSubscription = connectionsDao.getPeople(DataFilter.create(DataFilter.DataFilterLabel.CONNECT_PHONE_EMAIL_PEOPLE,
                null, (ConnectPerson) null), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ConnectPerson>>() {
                    @Override
                    public void call(List<ConnectPerson> connectPersons) {
                        // Each emission is appended to persons rather than replacing it, so
                        // several emissions accumulate in the list.
                        final int size = connectPersons.size();
                        persons.addAll(connectPersons);
                        // The member load is started from inside this callback, so it runs once
                        // per emission of the people list.
                        if (fromPreviousChat) {
                            getOthersGroupMembersAsynchronously();
                        }
                        // A non-empty batch refreshes the adapter and reapplies an empty filter so
                        // the dropdown reflects the new list; an empty batch invalidates the
                        // adapter instead.
                        if (size > 0) {
                            personAdapter.notifyDataSetChanged();
                            personAdapter.getFilter().filter("");
                        } else {
                            Ln.e("Dataset invalidated");
                            personAdapter.notifyDataSetInvalidated();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.e("Error while loading people to create a chat/group: " + throwable);
                        if (loading != null) loading.setVisibility(View.GONE);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        if (loading != null) loading.setVisibility(View.GONE);
                    }
                });

        configureUI();

        recipientsEditor.requestFocus();

        // Asks the window to keep the soft keyboard open on this screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void getOthersGroupMembersAsynchronously() {
        // Runs the member query on an io thread; chatMembers is assigned there and later read on
        // the main thread by onTokenAdded, and the subscriber ignores success so only errors are
        // logged.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                try {
                    // Excludes the logged-in user by cuid, so the check in onTokenAdded only sees
                    // the other members.
                    chatMembers = GroupMember.getOthersGroupMembers(groupId, userRepository.getLoggedInUser().getCuid(), false);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }})
                .subscribeOn(Schedulers.io())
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

    @Override
    public void onDestroy() {
        // Unsubscribing before super.onDestroy stops a late people result from updating views of a
        // finished screen.
        if (peopleSubscription != null) {
            peopleSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Writes the same keys onCreate reads on recreation; the photo path and image are stored
        // only when set, so a missing key means none.
        savedInstanceState.putString(EXTRA_GROUP_ID, groupId);
        savedInstanceState.putString(EXTRA_USER_ID, userId);
        savedInstanceState.putBoolean(COMING_FROM_PREVIOUS_CHAT, fromPreviousChat);
        if (takenPhotoPath != null) {
            savedInstanceState.putString(TEMP_PHOTO_PATH, takenPhotoPath.toString());
        }

        if (selectedImage != null) {
            savedInstanceState.putString(SELECTED_IMAGE, selectedImage);
        }

        // The editor's parcelable state holds the chosen tokens; onRestoreInstanceState hands it
        // back to the editor.
        savedInstanceState.putParcelable(ARG_INPUT_TEXT, recipientsEditor.onSaveInstanceState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String,String> mapParams = new HashMap<String,String>();
            mapParams.put("screenName","new_chat");
        Localytics.tagEvent("ScreenViewed",mapParams);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results share this branch; data is not checked here because the
        // camera can return no intent when it wrote to EXTRA_OUTPUT.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            handleCameraResult(data);
        } else if (requestCode == LOCATION_REQUEST && data != null && resultCode == Activity.RESULT_OK) {
            final NearLocation place = data.getParcelableExtra(PARAM_LOCATION);
            sendLocationMessage(place);
        }
    }

    private void handleCameraResult(final Intent data) {
        // Works out the image Uri on an io thread, because a thumbnail may have to be compressed
        // and written to storage before a Uri exists.
        Observable.create(new Observable.OnSubscribe<Uri>() {
            @Override
            public void call(Subscriber<? super Uri> subscriber) {

                try {
                    Uri pathToImage = null;
                    // No intent, or one with neither a data Uri nor extras, means the camera wrote
                    // to the file from takePictureIntent; if that path was never set this yields
                    // null.
                    if (data == null || (data.getData() == null && data.getExtras() == null)) {
                        pathToImage = takenPhotoPath;
                    } else {
                        // A data Uri comes from the gallery picker, or from a camera app that
                        // returns its own Uri.
                        if (data.getData() != null) {
                            pathToImage = data.getData();
                        } else {
                            // Otherwise the extras may hold a thumbnail Bitmap under "data"; if it
                            // is missing or cannot be saved the result stays null.
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                            if (bitmap != null) {

                                Uri savedImage = ImageUtils.saveCompressedImage(getApplicationContext(), bitmap, "Title", null);
                                if (savedImage != null) {
                                    pathToImage = savedImage;
                                } else {
                                    pathToImage = null;
                                }
                            }
                        }
                    }
                    subscriber.onNext(pathToImage);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Uri> () {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Ln.e(e);
                    }

                    @Override
                    public void onNext(Uri pathToImage) {
                        // A null Uri changes nothing; a valid one becomes selectedImage and is
                        // shown as a preview.
                        if (pathToImage != null) {
                            final LoggedInUser loggedInUser = userRepository.getLoggedInUser();
                            selectedImage = pathToImage.toString();
                            ConnectChatMessage message = new ConnectChatMessage();
                            message.setProfilePhotoUrl(loggedInUser.getProfileImageUrl());
                            message.setUsername(loggedInUser.getName());
                            //current userId and time stamp to handle replica saved images on disk.
                            String imageName = userRepository.getLoggedInUser().getId() + "_" + new Date().getTime();
                            message.setImageName(imageName);
                            message.setImageUrl(selectedImage);
                            message.setMessageType(ConnectChatMessage.Type.IMAGE);
                            showChatImagePreview();
                        }
                    }
        });
    }


    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The editor's tokens are restored first, then the photo path and chosen image; an empty
        // saved photo path is treated as absent.
        recipientsEditor.onRestoreInstanceState(savedInstanceState.getParcelable(ARG_INPUT_TEXT));

        if (savedInstanceState != null) {
            final String photoPath = savedInstanceState.getString(TEMP_PHOTO_PATH);
            final String image = savedInstanceState.getString(SELECTED_IMAGE, null);
            if (photoPath != null && !photoPath.isEmpty()) {
                takenPhotoPath = Uri.parse(photoPath);
            }
            // The preview is rebuilt from the saved image so a picture chosen before rotation
            // stays visible.
            if (image != null) {
                selectedImage = image;
                showChatImagePreview();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.chat_compose_chat_menu, menu);
        // Keeps the compose item so toggleButtonAndProgress can hide it while a group is being
        // created.
        buttonCompose = menu.findItem(R.id.action_compose);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up cancels the screen and reports RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.action_compose:
                // Compose needs at least one recipient token; with one, it sends the current text,
                // or no message when the text is blank.
                if (recipientsEditor.getObjects().isEmpty()) {
                    Toast.makeText(this, getString(R.string.error_no_chat_recipients), Toast.LENGTH_SHORT).show();
                } else {
                    Map<String,String> mapParams = new HashMap<String,String>();
                    mapParams.put("buttonName", "instantiate_chat");
                    Localytics.tagEvent("ButtonTapped",mapParams);

                    createGroup();
                }
                break;
            default:
                // Items not handled here go to the superclass, whose return value is passed on.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    private void addPersonToRecipient(final String userId) {

        // Looks the person up on an io thread and adds the token on the main thread; a person that
        // is not found is ignored.
        Observable.create(new Observable.OnSubscribe<ConnectPerson>() {
            @Override
            public void call(Subscriber<? super ConnectPerson> subscriber) {

                try {
                    ConnectPerson connectPerson = ConnectionsDao.getPersonByUserId(userId);
                    subscriber.onNext(connectPerson);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ConnectPerson> () {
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
                            recipientsEditor.addObject(connectPerson);
                        }

                    }
                });
    }

    // Configure UI

    private void configureUI() {
        // Each control may be missing from the layout, so each is wired only if it was found.
        if (emoticonList != null) {
            emoticonList.setAdapter(new ChatEmoticonListAdapter(this, ChatEmoticon.getEmoticonList(this)));
            emoticonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Tapping an emoticon sends its tag at once as the message, then closes the
                    // grid.
                    sendEmoticon(((ChatEmoticon) parent.getItemAtPosition(position)).getTag());
                    hideEmoticonList();
                }
            });
        }

        if (smileButton != null) {
            smileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (recipientsEditor.getObjects().isEmpty()) {
                        Toast.makeText(ComposeChatActivity.this, getString(R.string.error_no_chat_recipients), Toast.LENGTH_SHORT).show();
                    } else   {
                        toggleEmoticonList();
                    }

                }
            });
        }

        if (cameraButton != null) {
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (recipientsEditor.getObjects().isEmpty()) {
                        Toast.makeText(ComposeChatActivity.this, getString(R.string.error_no_chat_recipients), Toast.LENGTH_SHORT).show();
                    } else {
                        // The gallery intent is the chooser's main target and the camera intent is
                        // offered beside it; building the camera intent also sets takenPhotoPath,
                        // which handleCameraResult may fall back on.
                        final Intent pickIntent = selectPictureIntent();
                        final Intent takePhotoIntent = takePictureIntent();

                        final String pickTitle = getResources().getString(R.string.update_picture_select);
                        final Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);

                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});
                        startActivityForResult(chooserIntent, CAMERA_REQUEST);
                    }
                }
            });
        }

        if (locationButton != null) {
            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (recipientsEditor.getObjects().isEmpty()) {
                        Toast.makeText(ComposeChatActivity.this, getString(R.string.error_no_chat_recipients), Toast.LENGTH_SHORT).show();
                    } else {
                        toggleLocationSharingMenu();
                    }

                }
            });
        }

        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                // The send button uses the same rules as the compose menu item: at least one
                // recipient, then the trimmed text or no message.
                if (recipientsEditor.getObjects().isEmpty()) {
                    Toast.makeText( ComposeChatActivity.this, getString(R.string.error_no_chat_recipients), Toast.LENGTH_SHORT).show();
                } else {
                    Map<String,String> mapParams = new HashMap<String,String>();
                    mapParams.put("buttonName", "send_message");
                    Localytics.tagEvent("ButtonTapped",mapParams);
                    createGroup();
                }
                }
            });
        }
    }

    private void sendEmoticon(final String emoticon){
        // The emoticon tag becomes the message text; no live location is shared, so the time is
        // -1.
        ConnectChatMessage message = ConnectChatMessage.create(
                null,
                groupId,
                userRepository.getLoggedInUser().getCuid(),
                userRepository.getLoggedInUser().getName(),
                userRepository.getLoggedInUser().getProfileImageUrl(),
                emoticon,
                null,
                new Date().getTime(),
                false
        );
        createGroup(message, false, -1);
    }


    /**
     * Returns true only when the grid was visible and has just been hidden, so callers can tell
     * whether anything changed.
     */
    private boolean hideEmoticonList() {
        boolean result = false;
        if ((emoticonList != null) && (emoticonList.getVisibility() == View.VISIBLE)) {
            emoticonList.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    private void toggleEmoticonList() {
        if (emoticonList != null) {
            // Only a GONE grid is shown; from VISIBLE it is hidden, and an INVISIBLE grid is left
            // as it is because hideEmoticonList acts only on VISIBLE.
            if (emoticonList.getVisibility() == View.GONE) {
                emoticonList.setVisibility(View.VISIBLE);
            } else {
                hideEmoticonList();
            }
        }
    }

    /**
     * Show a popup menu for sharing location options
     */
    private void toggleLocationSharingMenu() {
        // Instanciate a new fragment
        if (locationSharingFragment == null) {
            // Reuses the same fragment instance for later openings.
            locationSharingFragment = LocationSharingDialogFragment.newInstance();
        }
        locationSharingFragment.show(getFragmentManager(), TAG_LOCATION_SHARING_FRAGMENT);
    }

    /**
     * Send a location message
     * @param location the picked place
     */
    private void sendLocationMessage(final NearLocation location) {
        // This overload of create takes a place name and coordinates; createGroup copies them into
        // the request's location.
        ConnectChatMessage message = ConnectChatMessage.create(
                groupId,
                userRepository.getLoggedInUser().getCuid(),
                location.getName(),
                location.getLocation().latitude,
                location.getLocation().longitude,
                new Date().getTime(),
                false
        );

        createGroup(message, false, -1);
    }

    private Intent selectPictureIntent() {
        final Intent pickIntent;
        // Below API 19 it asks for any local image with GET_CONTENT; from 19 it uses the document
        // picker limited to openable images.
        if (Build.VERSION.SDK_INT < 19) {
            pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
            pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        } else {
            pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntent.setType("image/*");
        }
        return pickIntent;
    }

    private Intent takePictureIntent() {
        // The camera intent is always returned; when the temp file cannot be made it goes out
        // without EXTRA_OUTPUT and takenPhotoPath is null.
        final Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Create file to take full picture
            File photo = null;
            try {
                // The temp file is deleted straight after creation, so only its path is reserved
                // for the camera to write to.
                photo = FileUtils.createTempFile("picture", ".jpg");
                photo.delete();
            } catch (Exception e) {
                Ln.e("Can't create file to take picture!");
                Toast.makeText(this, R.string.groups_wall_cannot_take_photo,Toast.LENGTH_LONG).show();
                takenPhotoPath = null;
                return takePhotoIntent;
            }
            // Stored as a field so handleCameraResult can find the photo when the camera returns
            // no data, and saved across recreation.
            takenPhotoPath = Uri.fromFile(photo);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, takenPhotoPath);
        return takePhotoIntent;
    }


    public void clearImage() {
            // Clears the chosen image and hides the preview, so no image extra is passed on
            // afterwards.
            selectedImage = null;
            if (imagePreview != null) {
                imagePreview.setImageBitmap(null);
                imagePreview.setVisibility(View.GONE);
            }
    }

    private void showChatImagePreview() {
        // The image is fitted and center-cropped into the preview, and tapping it opens the image
        // options; a null image clears the preview and shows an error.
        if (selectedImage != null) {
            Picasso.with(getApplicationContext()).load(Uri.parse(selectedImage)).fit().centerCrop()
                    .into(imagePreview);
            imagePreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    showImageOptionsMenu();
                }
            });
            imagePreview.setVisibility(View.VISIBLE);
        } else {
            clearImage();
            Toast.makeText(this, "An error has occurred loading the image.", Toast.LENGTH_SHORT).show();
        }
        // The keyboard is requested 100 ms later through the input's queue, forced, whether or not
        // the image loaded.
        messageInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(true);
            }
        }, 100);

    }

    private void showImageOptionsMenu() {
        // A fresh view and Dialog are built on each call; the take and select options reuse
        // CAMERA_REQUEST so their results also go through handleCameraResult.
        dialogImageOptionsView = View.inflate(this, R.layout.dialog_selected_image_menu, null);

        TextView takePictureOption = (TextView) dialogImageOptionsView.findViewById(R.id.take_image_button);
        takePictureOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                cancelImageOptionsMenuDialog();
                startActivityForResult(takePictureIntent(), CAMERA_REQUEST);
            }
        });

        TextView selectPictureOption = (TextView) dialogImageOptionsView.findViewById(R.id.select_image_button);
        selectPictureOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                cancelImageOptionsMenuDialog();
                startActivityForResult(selectPictureIntent(), CAMERA_REQUEST);
            }
        });

        TextView removePictureOption = (TextView) dialogImageOptionsView.findViewById(R.id.remove_image_button);
        removePictureOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Remove clears the image before closing the dialog; the other options only close
                // it and start a new pick.
                clearImage();
                cancelImageOptionsMenuDialog();
            }
        });

        TextView cancel = (TextView) dialogImageOptionsView.findViewById(R.id.cancel_image_options_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                cancelImageOptionsMenuDialog();
            }
        });

        imageOptionsMenu = new Dialog(this, R.style.PopupTheme);
        imageOptionsMenu.setContentView(dialogImageOptionsView);
        imageOptionsMenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageOptionsMenu.getWindow().setTitle("Select an option");
        imageOptionsMenu.show();
    }

    private void cancelImageOptionsMenuDialog() {
        // Called only from the dialog's own buttons, so imageOptionsMenu has been set by then.
        imageOptionsMenu.dismiss();
    }


    private void createGroup() {

        ConnectChatMessage message = null;
        // Whitespace-only text gives a null message, so the group is created without one; text "
        // hi " is sent as "hi".
        if (!messageInput.getText().toString().trim().equals("")) {
            message = ConnectChatMessage.create(
                    null,
                    groupId,
                    userRepository.getLoggedInUser().getCuid(),
                    userRepository.getLoggedInUser().getName(),
                    userRepository.getLoggedInUser().getProfileImageUrl(),
                    messageInput.getText().toString().trim(),
                    null,
                    new Date().getTime(),
                    false
            );
        }
        // A plain send shares no live location, so shareRTL is false and the time is -1.
        createGroup(message, false, -1);
    }

    private void createGroup(ConnectChatMessage message, final boolean shareRTL, final long timeShared) {

        // The compose item is hidden and the spinner started before anything else; each failure
        // path below calls it again with false so the user can retry.
        toggleButtonAndProgress(true);

        MessageForRequest messageForRequest = null;

        // Format Message
        if (message != null) {
            // Only a non-null message fills the request; the location is added only when both
            // coordinates exist, with an empty name when none is given.
            messageForRequest = new MessageForRequest();

            messageForRequest.setImageUrl(message.getImageUrl());

            if (message.getMessageLatitude() != null && message.getMessageLongitude() != null) {
                messageForRequest.setLocation(message.getMessageLatitude(), message.getMessageLongitude(),
                        (message.getMessageLocationName() != null ? message.getMessageLocationName() : ""));
            }
            messageForRequest.setTextContent(message.getMessageContent());
        }

        // Create server Group
        GroupCreateRequest group = GroupCreateRequest.create(
                userRepository.getLoggedInUser().getCuid(),
                getRecipients(),
                messageForRequest,
                groupId, null);

        /*
         * Since this is mobile code talking to server code, we need to make sure there's a phone or email associated with a cuid.
         * An easy way to double check this is to see that the last member chosen is the user
         */
        if (userRepository.getLoggedInUser().getCuid().equals(group.getGroup().getMembers().get(group.getGroup().getMembers().size() - 1).getUserId())) {
            // Proceeds only when the last member in the built request has the logged-in user's
            // cuid as its userId; otherwise it shows an error and re-enables the compose action.
            sendGroupToServer(group, shareRTL, timeShared);
        } else {
            Toast.makeText(getApplicationContext(), "We're sorry, the selected user cannot be included in the chat. A phone or email is required.", Toast.LENGTH_LONG).show();
            toggleButtonAndProgress(false);
        }

    }

    private void sendGroupToServer(final GroupCreateRequest group, final boolean shareRTL, final long timeShared) {

        // Creates the group on an io thread and handles the answer on the main thread.
        refreshGroupObservableProvider.createGroup(group)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConnectGroup>() {
                    @Override
                    public void call(final ConnectGroup connectGroup) {
                        Ln.d("Creating Chat");
                        // The group is stored locally before anything uses its id.
                        connectGroup.insert();

                        if (shareRTL) {
                            // Live location sharing starts only for the time-picker path, using
                            // the group id the server returned.
                            shareRTL(connectGroup.getGroupId(), timeShared);
                        }

                        // Send the user into the chat.
                        if(!fromPreviousChat){
                            // When the screen came from a previous chat it does not open
                            // ChatActivity itself; the caller gets the result instead, and the
                            // chosen image goes along as an extra since the request did not carry
                            // it.
                            startActivity(ChatActivity.newGroupIntent(getApplication(), userRepository.getLoggedInUser().getCuid(), connectGroup.getGroupId(), null).putExtra("new_chat_selected_image", selectedImage));
                        }

                        Intent resultIntent = new Intent();
                        // The caller receives the new group id and the chosen image, which is null
                        // when none was picked.
                        resultIntent.putExtra("createdId", connectGroup.getGroupId());
                        resultIntent.putExtra("new_chat_selected_image", selectedImage);


                        setResult(Activity.RESULT_OK, resultIntent);

                        // The toast uses the application context, so it can still show after this
                        // activity has finished.
                        finish();
                        Toast ms = Toast.makeText(getApplicationContext(), getString(R.string.new_chat_created), Toast.LENGTH_SHORT);
                        ms.setGravity(Gravity.CENTER, 0, 0);
                        ms.show();

                        toggleButtonAndProgress(false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.e(throwable);
                        Toast.makeText(getApplicationContext(), "An error occurred creating the chat. Please try again.", Toast.LENGTH_SHORT).show();

                        // Enable create button in the need to create another
                        toggleButtonAndProgress(false);
                    }
                });
    }

    private void toggleButtonAndProgress(final boolean isCreating) {
        // true hides the compose item and shows the title spinner; false does the reverse.
        buttonCompose.setVisible(!isCreating);
        setProgressBarIndeterminateVisibility(isCreating);
        isComposeActionVisible = !isCreating;
    }

    private List<ConnectPerson> getRecipients() {
        ArrayList<ConnectPerson> recipientIds = new ArrayList<>();
        // Only ConnectPerson tokens are kept; any other object in the editor is skipped.
        for (Object o : recipientsEditor.getObjects()) {
            if (o instanceof ConnectPerson) {
                recipientIds.add((ConnectPerson) o);
            }
        }
        return recipientIds;
    }

    private String getMessage() {
        // Returns the raw text, without the trimming createGroup applies.
        return messageInput.getText().toString();
    }


    private void shareRTL(final String groupId, final long time) {
        // Start RTL Service and Send it the expiration time
        // Real time location expiration date is send in seconds to the server.
        final long broadcastEndAt = (System.currentTimeMillis() + time) / 1000;
        Intent pushLocationIntent = new Intent(ComposeChatActivity.this, BackgroundLocationSharingService.class);
        pushLocationIntent.putExtra("com.alvalix.EXTRA_BROADCAST_DURATION", broadcastEndAt);
        pushLocationIntent.putExtra("com.alvalix.EXTRA_GROUP_ID", groupId);
        startService(pushLocationIntent);

        final String cuid = userRepository.getLoggedInUser().getId();
        final String sessionToken = userRepository.getLoggedInUser().getSessionToken();
        // The server call gets the duration alone in seconds, 3,600,000 ms becoming 3600, unlike
        // the absolute end sent to the service.
        Observable<RealTimeLocationSharePOSTResponse> locationObservable =
                connectAPI.activateLocationSharing(
                        cuid,
                        sessionToken,
                        groupId,
                        // Millis to seconds
                        time/1000);

        locationObservable.subscribe(new Action1<RealTimeLocationSharePOSTResponse>() {
            @Override
            public void call(final RealTimeLocationSharePOSTResponse pushSharedLocationResponse) {

                // Now that the server knows there's RTL, ask the refresher to reload the shared locations
                realTimeLocationObservableProvider.getRefresher(groupId).forceRefresh();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                Ln.e("Error while starting RTL on backend: " + throwable.toString());
            }
        }, new Action0() {
            @Override
            public void call() {
            }
        });
    }


    @Override
    public void onTokenAdded(final Object o) {
        Ln.d("onTokenAdded: %s", o);
        Map<String,String> mapParams = new HashMap<String,String>();
        mapParams.put("buttonName","recipient_listview");
        Localytics.tagEvent("ButtonTapped",mapParams);

        // Only chats opened from a previous chat check for existing members, and only after
        // chatMembers has loaded.
        if (fromPreviousChat) {
            if (chatMembers != null) {
                ConnectPerson person = (ConnectPerson) o;
                String userId;
                // A person with a connectionId is matched by it against each member's userId;
                // otherwise the person's userId is matched against each member's connectionId.
                if (person.getConnectionId() != null) {
                    userId = person.getConnectionId();
                } else {
                    userId = person.getUserId();
                }
                for (GroupMember chatMember : chatMembers) {
                    String memberId;
                    if (person.getConnectionId() != null) {
                        memberId = chatMember.getUserId();
                    } else {
                        memberId = chatMember.getConnectionId();
                    }
                    // A match removes the new token, explains why, and stops scanning the
                    // remaining members.
                    if (userId.equals(memberId)) {
                        Toast.makeText(this, person.getName() + " is already a member of this chat", Toast.LENGTH_SHORT).show();
                        recipientsEditor.removeObject(o);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onTokenRemoved(final Object o) {
        Ln.d("onTokenRemoved: %s", o);
    }

    /* Location Sharing Callbacks */

    @Override
    public void onInstantLocationButtonClicked() {
        // Start the Location picker
        final Intent pickLocationIntent = new Intent(this, LocationMessageActivity.class);
        // Opens the place picker; its result comes back through onActivityResult as a location
        // message.
        startActivityForResult(pickLocationIntent, LOCATION_REQUEST);

        // After recreation the field can be null while the dialog is still showing, so it is
        // looked up by tag before dismissing.
        if (locationSharingFragment == null) {
            locationSharingFragment = (LocationSharingDialogFragment) getFragmentManager().findFragmentByTag(TAG_LOCATION_SHARING_FRAGMENT);
        }
        locationSharingFragment.dismiss();
    }

    @Override
    public void locationSharingTimeChosen(final long time, final LocationSharingTimeDialogFragment.AfterLocationSharedListener locationSharedCallback) {
        // Creates the group with no message and, once it exists, starts live location sharing for
        // the chosen duration in milliseconds.
        createGroup(null, true, time);
    }

    /**
     * Show the on-screen keyboard
     */
    @Override
    public void showKeyboard(final boolean forced) {
        // The analytics event fires on every call, including the forced one from
        // showChatImagePreview, not only on user taps.
        Map<String,String> mapParams = new HashMap<String,String>();
        mapParams.put("buttonName", "type_message");
        Localytics.tagEvent("ButtonTapped",mapParams);

        // The main input is tried first and the image caption input second; each needs to be
        // visible and to take focus, and either way the send button replaces the action buttons.
        if (messageInput != null && messageInput.getVisibility() == View.VISIBLE && messageInput.requestFocus()) {
            hideEmoticonList();

            sendButton.setVisibility(View.VISIBLE);
            actionButtons.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (forced) {
                // Try with force
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                // Try with user request
                imm.showSoftInput(messageInput, 0);
            }
        } else if (imageInputText != null && imageInputText.getVisibility() == View.VISIBLE && imageInputText.requestFocus()) {
            hideEmoticonList();

            sendButton.setVisibility(View.VISIBLE);
            actionButtons.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (forced) {
                // Try with force
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                // Try with user request
                imm.showSoftInput(imageInputText, 0);
            }
        }
    }

    /**
     * Hide the on-screen keyboard
     */
    @Override
    public boolean hideKeyboard() {
        boolean result = false;
        // Acts only on the main input; the action buttons come back only when the input method
        // reports the keyboard was actually hidden.
        if (messageInput != null && messageInput.getVisibility() == View.VISIBLE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            result = imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
            if (result) {
                sendButton.setVisibility(View.GONE);
                actionButtons.setVisibility(View.VISIBLE);
            }
        }
        return result;
    }
}
