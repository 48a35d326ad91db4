/*
 * Lets the user compose a location post and send it to the server as a check-in or an event
 * check-in. The post can have text of up to 110 characters, an optional photo from the camera or a
 * picker, a duration and extra sharing sources. All draft state lives in one PostingAggregator:
 * the setters write it, getPost reads it, and onSaveInstanceState parcels it so the draft survives
 * recreation. Picking a photo goes through onActivityResult and handleCameraResult, which resolve
 * a URI off the main thread and store it as the post's picture. Sending runs completePost, then
 * sendPostToServer, which uploads a local picture first and then calls postCheckin; on success the
 * check-in is stored locally and the activity finishes with RESULT_OK.
 */
package com.alvalix.connectcom.posting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.activities.Event;
import com.alvalix.connectcom.chat.LocationMessageActivity;
import com.alvalix.connectcom.chat.NearLocation;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.people.PayloadMapping;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.service.ObservableManager;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.sources.SourceFilterSettingsManager;
import com.alvalix.connectcom.sources.SourceState;
import com.alvalix.connectcom.util.FileUtils;
import com.alvalix.connectcom.util.ImageUtils;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.alvalix.connectcom.util.TimeUtils;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.primitives.Ints;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own TextWatcher for the message field and as the listener that receives the duration
 * picked in DurationDialogFragment.
 */
public class PostActivity extends ObservableManager implements TextWatcher, DurationDialogFragment.DurationFragmentListener {

    /**
     * Mode in which the location is fixed: onCreate pre-fills the text with the venue id,
     * updateLocationBanner hides the edit-location button, and a successful post also marks the
     * event check-in in the local database.
     */
    public static final String LAUNCH = "launch";
    public static final String CHECK_IN = "check_in";
    /**
     * Intent extra and saved-state key for the initial mode; newIntent writes it and onCreate
     * reads it from the intent or the bundle.
     */
    public static final String INITIAL_MODE = "initialMode";
    /**
     * Saved-state key under which the whole draft is parceled.
     */
    public static final String POST_ARG = "post_arg";
    public static final String DURATION_DIALOGUE = "duration_dialogue";

    /**
     * Request code for the location editor; its result carries the new NearLocation under the same
     * extra key that newIntent uses.
     */
    public static final int REQUEST_LOCATION = 2;
    /**
     * Location type sent with every check-in, whatever type was passed in the intent.
     */
    private static final String POST_LOCATION_TYPE = "fs";
    /**
     * Request code given to the Facebook permission request, so onActivityResult can forward that
     * result to the active Session.
     */
    public static final int FACEBOOK_AUTH_RESULT_CODE = 3;
    /**
     * Permission the Facebook session must hold before the Facebook source can be added.
     */
    public static final String FACEBOOK_PUBLISH_PERMISSION = "publish_stream";

    /**
     * Maximum post length, enforced by an input LengthFilter and shown as the remaining count;
     * with 30 characters typed the counter reads 80.
     */
    private static final int TEXT_LIMIT = 110;

    /**
     * Saved-state key for takenPhotoPath, read back in onRestoreInstanceState.
     */
    private static final String TEMP_PHOTO_PATH = "temp_photo_path";

    /**
     * Platform and app version strings are sent as-is with each check-in request.
     */
    private static final String PLATFORM = "mobile";

    private static final String APP_VERSION = "2.3.15";

    private ImageView cameraResult;
    private TextView count;
    private EditText message;
    private RelativeLayout cameraButton;
    private String initialPostingMode;

    /**
     * String form of the chosen picture URI, kept apart from the draft so it can be saved and
     * re-applied to the draft on recreation.
     */
    private String selectedImage;
    private TextView editButton;
    /**
     * Single holder of the draft: text, picture, location, location type, duration and sources. It
     * is created fresh or restored in onCreate.
     */
    private PostingAggregator postingAggregator;
    private FragmentManager fragmentManager;
    /**
     * Compose menu item, assigned only in onCreateOptionsMenu.
     */
    private MenuItem buttonCompose;
    @Inject
    private SourceFilterSettingsManager sourceFilterSettingsManager;
    /**
     * Receives Facebook session changes after a publish-permission request.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();

    /**
     * Used only by updateFacebookToken.
     */
    @Inject
    private ConnectAPI connectAPI;

    @Inject
    UserRepository userRepository;
    /**
     * Used for the check-in requests in postCheckin.
     */
    @Inject
    private ConnectAPI connectApi;
    @Inject
    private ConnectionsDao connectionsDao;

    // Cached state of the compose action.
    private boolean isComposeActionVisible = true;

    /**
     * The camera app may not return the photo in the result intent, so the
     * output path given to it is kept here.
     */
    public static final int CAMERA_REQUEST = 1;
    /**
     * Saved-state key for selectedImage.
     */
    private static final String SELECTED_IMAGE = "selected_image";
    /**
     * File URI handed to the camera as EXTRA_OUTPUT; each takePictureIntent call replaces it with
     * a new temp file, and it is saved and restored across recreation.
     */
    private Uri takenPhotoPath;

    /**
     * Builds a cold Observable that uploads the image at the local path under the given key when
     * subscribed, then emits the resulting URL as a string. If the upload returns no URL, it emits
     * null. It emits once and never calls onCompleted, so callers must check for null and choose
     * the schedulers themselves.
     */
    public static Observable<String> putImage(final String currentImagePath, final String postId, final Context context) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                URL url = ImageUtils.uploadImageToAmazonS3(currentImagePath, postId, context);
                subscriber.onNext(url != null ? url.toString() : null);
            }
        });
    }

    /**
     * Overrides the ObservableManager hook with no work.
     */
    @Override
    protected void configureObservables() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // We do show a progress action bar
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView; it enables the action-bar
        // spinner that toggleButtonAndProgress shows while posting.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.post_checkin_fragment);

        editButton = (TextView) findViewById(R.id.edit_location_button);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the location editor seeded with the draft's current location; the result
                // comes back in onActivityResult under REQUEST_LOCATION.
                Intent intent = LocationMessageActivity.newPostIntent(getApplicationContext(), getPost()
                        .getLocation());
                startActivityForResult(intent, REQUEST_LOCATION);

            }
        });

        cameraButton = (RelativeLayout) findViewById(R.id.camera_button);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers the picker and the camera together in one chooser.
                getPictureIntent();
            }
        });
        cameraResult = (ImageView) findViewById(R.id.camera_result);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        fragmentManager = getSupportFragmentManager();

        findViewById(R.id.duration_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog starts from the current duration, which may be null, and reports back
                // through onRefreshDurationButtonClicked.
                DurationDialogFragment dialogue = DurationDialogFragment.create(getPost().getDuration());
                dialogue.show(getSupportFragmentManager(), DURATION_DIALOGUE);
            }
        });
        // On first launch the draft is built from the intent extras. After recreation it is
        // restored from the bundle and the saved picture is re-applied; takenPhotoPath is restored
        // later, in onRestoreInstanceState.
        if (savedInstanceState == null) {
            postingAggregator = new PostingAggregator();
            initialPostingMode = getIntent().getStringExtra(INITIAL_MODE);
            setLocation((NearLocation) getIntent().getParcelableExtra("com.alvalix.param.location"));
            setLocationType(getIntent().getStringExtra("LOCATION_TYPE"));

        } else {
            initialPostingMode = savedInstanceState.getString(INITIAL_MODE);
            postingAggregator = savedInstanceState.getParcelable(POST_ARG);
            selectedImage = savedInstanceState.getString(SELECTED_IMAGE, null);
            if (selectedImage != null) {
                setPictureUrl(selectedImage);
            }
        }

        // add it to the source list
        postingAggregator.setSources(new ArrayList<String>());
        // The source list is replaced on every create, restored draft included, so afterwards it
        // holds only "cn" and any sources toggled before recreation are no longer in the draft.
        postingAggregator.getSources().add("cn");

        message = (EditText) findViewById(R.id.edit_text_field);
        if (message != null) {
            // The filter truncates input beyond 110 characters, so the counter computed in
            // onTextChanged does not go below zero.
            message.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXT_LIMIT)});
            message.addTextChangedListener(this);
        }

        count = (TextView) findViewById(R.id.count_text);
        if (count != null) {
            // Starts at the full limit; onTextChanged lowers it as text is entered.
            count.setText(String.valueOf(TEXT_LIMIT));
        }

        // Only a fresh launch in LAUNCH mode pre-fills the text, here with the venue id; on
        // recreation the restored draft text is kept.
        if (savedInstanceState == null && LAUNCH.equals(initialPostingMode)) {
            setPostingText(getPost().getLocation().getVenueId());
        }

        // Pushes the draft into the views; it must run after message and count are bound, since it
        // writes the text field.
        setFields();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        // Saves the camera output path, the picture and the whole draft, so a camera or picker
        // round trip survives the activity being destroyed.
        super.onSaveInstanceState(savedInstance);
        if (takenPhotoPath != null) {
            savedInstance.putString(TEMP_PHOTO_PATH, takenPhotoPath.toString());
        }

        if (selectedImage != null) {
            savedInstance.putString(SELECTED_IMAGE, selectedImage);
        }

        savedInstance.putString(INITIAL_MODE, initialPostingMode);
        savedInstance.putParcelable(POST_ARG, postingAggregator);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A location result without the extra shows a toast; a cancelled result or a null intent
        // leaves the current location unchanged.
        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                NearLocation location = data.getParcelableExtra("com.alvalix.param.location");
                if (location != null) {
                    setLocation(location);
                    updateLocationBanner();
                } else {
                    Toast.makeText(this, "Sorry, we couldn't get the location!", Toast.LENGTH_LONG).show();
                }
            }
        }

        // CAMERA_REQUEST serves the camera, the picker and the chooser alike, so
        // handleCameraResult works out which one answered. The Facebook branch forwards the result
        // whatever its result code, letting the Session complete the permission request.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            handleCameraResult(data);
        } else if (requestCode == FACEBOOK_AUTH_RESULT_CODE){
            Session session = Session.getActiveSession();
            if (session != null) {
                session.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Resolves the returned picture to a URI on an io thread. Back on the main thread, it stores
     * the URI as the post's picture and shows the preview. A null URI changes nothing, and errors
     * are only logged.
     */
    private void handleCameraResult(final Intent data) {
        Observable.create(new Observable.OnSubscribe<Uri>() {
            @Override
            public void call(Subscriber<? super Uri> subscriber) {
                try {

                    Uri uriToImage = null;

                    // There are three result shapes. With no intent, or one with neither data nor
                    // extras, the camera wrote to the EXTRA_OUTPUT file kept in takenPhotoPath. An intent with data is a picker
                    // result. Otherwise only a thumbnail bitmap is present in the "data" extra,
                    // and it is saved to a file first.
                    if (data == null || (data.getData() == null && data.getExtras() == null)) {
                        // Relies on takenPhotoPath having been set by takePictureIntent, or
                        // restored by onRestoreInstanceState if the activity was recreated while
                        // the camera ran.
                        uriToImage = takenPhotoPath;
                    } else if (data.getData() != null) {
                        uriToImage = data.getData();
                    } else {
                        // Any exception here is turned into onError by the catch, which is only
                        // logged.
                        Bitmap bitmapImage = (Bitmap) data.getExtras().get("data");
                        if (bitmapImage != null) {
                            // Saves the thumbnail as a compressed image and uses the URI that
                            // comes back; a null URI leaves uriToImage null, so onNext ignores it.
                            Uri uriImage = ImageUtils.saveCompressedImage(getApplicationContext(), bitmapImage, "Title",
                                    null);
                            uriToImage = uriImage != null ? uriImage : null;
                        }
                    }

                    subscriber.onNext(uriToImage);
                    subscriber.onCompleted();

                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Uri>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        Ln.e(error);
                    }

                    @Override
                    public void onNext(Uri uriToImage) {

                        if (uriToImage != null) {
                            selectedImage = uriToImage.toString();
                            setPictureUrl(selectedImage);
                            showPreviewImageIfPossible();
                        }
                    }
                });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstance) {
        super.onRestoreInstanceState(savedInstance);

        // Runs after onCreate and before onActivityResult, so the camera output path is back in
        // place when a camera result is handled; an empty string counts as no saved path.
        String tempPhotoPath = savedInstance.getString(TEMP_PHOTO_PATH);
        if (tempPhotoPath != null && !tempPhotoPath.isEmpty()) {
            takenPhotoPath = Uri.parse(tempPhotoPath);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflating and then syncing makes the compose item visible and sets buttonCompose before
        // toggleButtonAndProgress can use it.
        getMenuInflater().inflate(R.menu.posting_next, menu);
        syncComposeAction(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        // Up navigation behaves like Back, the compose item starts sending, and any other item
        // goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                handled = true;
                onBackPressed();
                break;
            case R.id.posting_next:
                handled = true;
                completePost();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Builds the gallery intent: below API 19 it is ACTION_GET_CONTENT limited to local images,
     * and from API 19 on it is the document picker for openable images.
     */
    private Intent selectPictureIntent() {
        Intent pickPhotoIntent;

        if (Build.VERSION.SDK_INT < 19) {
            pickPhotoIntent = new Intent();
            pickPhotoIntent.setType("image/*");
            pickPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
            pickPhotoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        } else {
            pickPhotoIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickPhotoIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickPhotoIntent.setType("image/*");
        }

        return pickPhotoIntent;
    }

    /**
     * Builds a camera intent that writes to a fresh temp file and records that file's URI in
     * takenPhotoPath as a side effect. It returns null, after a log line and a toast, if the file
     * cannot be created.
     */
    private Intent takePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent returnIntent = null;

        try {
            File tempFile = FileUtils.createTempFile("picture", ".jpg");
            tempFile.delete(); // MediaStore creates it anyways, it is enough to create just a file name
            takenPhotoPath = Uri.fromFile(tempFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, takenPhotoPath);
            returnIntent = takePictureIntent;

        } catch (Exception e) {
            Ln.e("Can't create file to take picture!", e);
            Toast.makeText(this, R.string.groups_wall_cannot_take_photo, Toast.LENGTH_LONG).show();
        }

        return returnIntent;
    }

    /**
     * Shows a chooser with the picker as the main intent and the camera as an extra choice, all
     * under CAMERA_REQUEST. If the camera intent could not be built, no chooser is shown and only
     * a log line is written.
     */
    private void getPictureIntent() {
        Intent pickPhotoIntent = selectPictureIntent();
        Intent takePictureIntent = takePictureIntent();

        String title = getResources().getString(R.string.update_picture_select);
        Intent resultIntent = Intent.createChooser(pickPhotoIntent, title);

        if (takePictureIntent != null) {
            resultIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
            startActivityForResult(resultIntent, CAMERA_REQUEST);
        } else {
            String logString = "Cannot startActivityForResult\n" + userRepository.getLogString();
            Log.e("ConnectAppException", logString);
        }
    }

    /**
     * Clears the stored picture string and brings back the camera button; the draft's picture is
     * left as is, so the remove option also calls setPictureUrl(null).
     */
    public void clearImage() {
        selectedImage = null;
        showTakePictureButton();
    }

    public String getInitialMode() {
        return initialPostingMode;
    }

    /**
     * Shows the selected picture if there is one, otherwise the camera button.
     */
    private void showPreviewImageIfPossible() {
        // Reads the picture from the draft, not from selectedImage, so the preview reflects
        // whatever setPictureUrl last stored.
        String picture = getPost().getPicture();
        if (picture != null) {
            cameraButton.setVisibility(View.GONE);
            cameraResult.setVisibility(View.VISIBLE);
            // Loads the image resized to the view's bounds and center-cropped; the URI may be a
            // local content or file URI or a remote URL.
            Picasso
                    .with(getApplicationContext())
                    .load(Uri.parse(picture))
                    .fit()
                    .centerCrop()
                    .into(cameraResult);

            // Tapping the preview opens the menu to retake, repick, remove or cancel.
            cameraResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    showImageOptionsMenu();
                }
            });
        } else {
            showTakePictureButton();
        }
    }

    private void showTakePictureButton() {
        // Guarded so that it does nothing while the views are not yet bound.
        if (cameraButton != null) {
            cameraButton.setVisibility(View.VISIBLE);
            cleanAndHidePreviewPicture();
        }
    }

    private void cleanAndHidePreviewPicture() {
        if (cameraResult != null) {
            cameraResult.setVisibility(View.GONE);
            // Drops the bitmap and the click handler, so a hidden preview holds no image and
            // cannot reopen the options menu.
            cameraResult.setImageBitmap(null);
            cameraResult.setOnClickListener(null);
        }
    }

    private void setFields() {
        // The text is captured before the field is cleared, because clearing fires
        // afterTextChanged, which writes an empty string into the draft.
        final String text = getPost().getPostText() == null ? "" : getPost().getPostText();
        message.setText("");
        // The posted runnable puts the text back after the current message is handled; the watcher
        // then copies it into the draft and updates the counter.
        message.post(new Runnable() {
            @Override
            public void run() {
                message.setText(text);
            }
        });

        showPreviewImageIfPossible();
        updateLocationBanner();
        refreshDurationView();
    }

    /**
     * Public click handler that opens the location editor just as the edit button's listener does.
     */
    public void editLocationClicked(final View view) {
        Intent intent = LocationMessageActivity.newPostIntent(this, getPost().getLocation());
        startActivityForResult(intent, REQUEST_LOCATION);
    }

    private void showImageOptionsMenu() {
        // Builds a transparent popup with four actions, each of which dismisses it; the two
        // capture actions return through CAMERA_REQUEST like the chooser does.
        final View dialogImageOptionsView = View.inflate(PostActivity.this, R.layout.dialog_selected_image_menu, null);
        TextView selectImageFromPhotos = (TextView) dialogImageOptionsView.findViewById(R.id.select_image_button);
        final Dialog imageOptionsMenu = new Dialog(this, R.style.PopupTheme);

        imageOptionsMenu.setContentView(dialogImageOptionsView);
        imageOptionsMenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageOptionsMenu.getWindow().setTitle("Select an option");

        TextView takePictureButton = (TextView) dialogImageOptionsView.findViewById(R.id.take_image_button);
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cancelDialog(imageOptionsMenu);
                Intent takePictureIntent = takePictureIntent();
                if (takePictureIntent != null) {
                    startActivityForResult(takePictureIntent(), CAMERA_REQUEST);
                } else {
                    String logString = "Cannot startActivityForResult\n" + userRepository.getLogString();
                    Log.e("ConnectAppException", logString);
                }
            }
        });

        selectImageFromPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cancelDialog(imageOptionsMenu);
                startActivityForResult(selectPictureIntent(), CAMERA_REQUEST);
            }
        });

        TextView removeImage = (TextView) dialogImageOptionsView.findViewById(R.id.remove_image_button);
        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clears both the field and the draft's picture, so sendPostToServer no longer
                // sees a picture.
                clearImage();
                setPictureUrl(null);
                cancelDialog(imageOptionsMenu);
            }
        });

        TextView cancelImageOptions = (TextView) dialogImageOptionsView.findViewById(R.id.cancel_image_options_button);
        cancelImageOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cancelDialog(imageOptionsMenu);
            }
        });

        imageOptionsMenu.show();
    }

    private void cancelDialog(final Dialog imageOptionsMenu) {
        imageOptionsMenu.dismiss();
    }

    // Make sure this is called from UI thread
    private void downloadMapPreview(final LatLng location, final ImageView mapPreview) {
        // Builds a Static Maps request centred on the point, with one blue marker labelled S at
        // the same point; %7C is an encoded pipe that separates the marker options. For 48.1, 11.5
        // the parameter reads center=48.1,11.5.
        String imageUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + location.latitude + ","
                + location.longitude + "&zoom=14&size=506x255&maptype=roadmap"
                + "&scale=2&markers=color:blue%7Clabel:S%7C" + location.latitude + "," + location.longitude;

        // Shows the gray drawable while loading and also when the load fails.
        Picasso
                .with(getBaseContext())
                .load(imageUrl)
                .placeholder(R.drawable.map_infowindow_background_gray)
                .error(R.drawable.map_infowindow_background_gray)
                .into(mapPreview);
    }

    /**
     * Fills the banner with the logged-in user's circular medium-size avatar. When the draft has a
     * location, it also shows that location's map preview, address and name.
     */
    public void updateLocationBanner() {
        // Set profile picture
        if (userRepository.getLoggedInUser() != null) {
            ImageView profileImageView = (ImageView) findViewById(R.id.map_profile_image);
            if (profileImageView != null) {
               Picasso.with(this).load(
                       PicassoImageUtils.getSizedUrl(
                               userRepository.getLoggedInUser().getProfileImageUrl(),
                               PicassoImageUtils.ImageSize.MEDIUM)).transform(
                       PicassoImageUtils.CIRCLE_TRANSFORMATION).into(profileImageView);
            }
        }

        final NearLocation location = getPost().getLocation();

        if (location != null) {

            // Set location
            ImageView map = (ImageView) findViewById(R.id.posting_map);
            downloadMapPreview(location.getLocation(), map);

            // In LAUNCH mode the location is fixed, so the edit button is hidden but keeps its
            // space in the layout.
            if (LAUNCH.equals(initialPostingMode)) {
                findViewById(R.id.edit_location_button).setVisibility(View.INVISIBLE);
            }

            ((TextView) findViewById(R.id.location_address_name)).setText(location.getAddress());
            ((TextView) findViewById(R.id.location_name)).setText(location.getName());
        }
    }

    /**
     * Called by the duration dialog; stores both the timestamp and its label in the draft, then
     * updates the button.
     */
    @Override
    public void onRefreshDurationButtonClicked(Timestamp durationTimestamp, String durationString) {
        setDuration(durationTimestamp, durationString);
        refreshDurationView();
    }

    /**
     * A stored label replaces the clock icon with that text; with no label the icon is shown
     * again.
     */
    public void refreshDurationView(){
        String postingDuration = getPost().getDurationString();
        if(postingDuration != null){
            findViewById(R.id.duration_clock).setVisibility(View.GONE);
            findViewById(R.id.duration_button_text_view).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.duration_button_text_view)).setText(postingDuration);
        }else{
            findViewById(R.id.duration_clock).setVisibility(View.VISIBLE);
            findViewById(R.id.duration_button_text_view).setVisibility(View.GONE);
        }
    }

    /**
     * Hides the compose item and shows the spinner first, so the item cannot be tapped again while
     * a request is running. Each failure path turns them back, and success finishes the activity.
     */
    protected void completePost() {
        toggleButtonAndProgress(true);
        sendPostToServer();
    }

    private void sendPostToServer() {
        // A local picture is uploaded first; the post is sent once its remote URL is known
        final PostingAggregator post = getPost();
        // A picture that is already a URL is sent as is. A local picture is uploaded under the key
        // userId_millis, for example 42_1000 for user 42 at millisecond 1000.
        if (post.getPicture() != null && !ImageUtils.checkIfUrl(post.getPicture())) {
            putImage(post.getPicture(), userRepository.getLoggedInUser().getId() + "_" + new Date()
                    .getTime(), this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<String>() {
                                @Override
                                public void call(String amazonDomain) {
                                    // A null URL from putImage means the upload gave no address;
                                    // the post is not sent and the compose item comes back.
                                    if (amazonDomain != null) {
                                        post.setPicture(amazonDomain);
                                        postCheckin(post);
                                    } else {
                                        Toast.makeText(PostActivity.this,
                                                "Sorry, we couldn't upload your picture!",
                                                Toast.LENGTH_SHORT).show();
                                        Ln.e("error uploading image: path null");
                                        toggleButtonAndProgress(false);
                                    }
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Toast.makeText(PostActivity.this,
                                            "Sorry, we couldn't upload your picture!",
                                            Toast.LENGTH_SHORT).show();
                                    Ln.e(throwable, "error uploading image");
                                    toggleButtonAndProgress(false);
                                }
                            }
                    );

        } else {
            postCheckin(post);
        }
    }


    /**
     * Replaces the fragment container with a capture fragment for the chosen camera; commit is
     * asynchronous, so the fragment is attached a little later.
     */
    public void showRearCamera(boolean isRearCamera) {
        fragmentManager
                .beginTransaction()
                .replace(R.id.post_activity_fragments, PhotoCaptureFragment.create(isRearCamera)).commit();
    }

    /**
     * Fills in a default duration, picks the endpoint by event id and handles the server's reply
     * on the main thread.
     */
    private void postCheckin(final PostingAggregator post) {

        // guarantee that we have a duration
        if (post.getDuration() == null) {
            // With no duration chosen, the draft gets a Timestamp of 7200 and a label built from
            // 7200000 milliseconds; the Timestamp's getTime value, here 7200, is what is sent
            // below.
            TimeUtils helper = new TimeUtils(this);
            post.setDuration(new Timestamp(7200L));
            post.setDurationString("for " + helper.getDurationBreakdown(7200000L));
        }

        // For the "City" and "CurrentLocation" types, the address is sent as the location name
        // instead of the place name.
        String locationName = post.getLocation().getName();
        if ("City".equals(post.getLocationType()) || "CurrentLocation".equals(post.getLocationType())) {
            locationName = post.getLocation().getAddress();
        }

        Observable<PostCheckInResponse> checkInResponseObservable;

        // An event id of 0 selects the plain check-in endpoint; any other id selects the event
        // endpoint, which also receives that id.
        if (post.getLocation().getEventId() == 0) {
            // Ints.checkedCast throws IllegalArgumentException if the duration's getTime does not
            // fit in an int, and it does so before any request is made.
            checkInResponseObservable = connectApi.postCheckin(
                    userRepository.getLoggedInUser().getId(),
                    userRepository.getLoggedInUser().getSessionToken(),
                    post.getLocation().getLocation().latitude, post.getLocation().getLocation().longitude,
                    locationName, post.getPostText(), Ints.checkedCast(post.getDuration().getTime()),
                    post.getDurationString(), post.getLocation().getCountry(), post.getLocation().getState(),
                    post.getLocation().getCity(), POST_LOCATION_TYPE, post.getPicture(), post.getSources(), PLATFORM, APP_VERSION);
        } else {
            checkInResponseObservable = connectApi.postEventCheckin(
                    userRepository.getLoggedInUser().getId(),
                    userRepository.getLoggedInUser().getSessionToken(),
                    post.getLocation().getLocation().latitude, post.getLocation().getLocation().longitude,
                    locationName, post.getPostText(), Ints.checkedCast(post.getDuration().getTime()),
                    post.getDurationString(), post.getLocation().getCountry(), post.getLocation().getState(),
                    post.getLocation().getCity(), POST_LOCATION_TYPE, post.getPicture(),
                    post.getLocation().getEventId(), post.getSources(), PLATFORM, APP_VERSION);
        }

        // The request runs on an io thread and the reply is handled on the main thread, where the
        // toasts and finish can run.
        checkInResponseObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<PostCheckInResponse>() {

                    @Override
                    public void call(PostCheckInResponse postingResponse) {

                        // A null reply, a status other than "success", and an error all show a
                        // toast and bring the compose item back so the user can retry.
                        if (postingResponse == null) {
                            Toast.makeText(PostActivity.this,
                                    "Sorry, please try again later!",
                                    Toast.LENGTH_LONG).show();
                            toggleButtonAndProgress(false);
                        } else if ("success".equals(postingResponse.getStatus())) {

                            // Strips a leading ", " from the returned name, so ", Main St" becomes
                            // "Main St"; any exception here is only logged and does not stop the
                            // success path.
                            try {
                                String locName = postingResponse.getCheckIn().locationName;
                                if (locName != null && locName.startsWith(", ")) {
                                    postingResponse.getCheckIn().locationName = locName.substring(2);
                                }
                            } catch (Exception e0) {
                                Ln.e(e0.getLocalizedMessage());
                            }

                            // Builds the local record from the server's check-in, the logged-in
                            // user's details and the picture that was sent, which is the uploaded
                            // URL when a local picture was uploaded.
                            ConnectLocation connectLocation = ConnectLocation
                                    .createFromPost(postingResponse.getCheckIn(), userRepository.getLoggedInUser()
                                                    .getId(), userRepository.getLoggedInUser().getCuid(),
                                            userRepository.getLoggedInUser().getName(),
                                            userRepository.getLoggedInUser().getProfileImageUrl(),
                                            post.getPicture());

                            // Local storage runs in the background and is not awaited before
                            // finish.
                            storeCheckInAsynchronously(PayloadMapping.buildCheckInValues(connectLocation));

                            if (LAUNCH.equals(initialPostingMode)) {
                                // Uses the event id of the draft's location, which is 0 when the
                                // location has no event.
                                setDBCheckinAsynchronously(getPost().getLocation().getEventId());
                            }
                            Toast.makeText(PostActivity.this, "Post finished successfully!",
                                    Toast.LENGTH_LONG).show();
                            // RESULT_OK tells the caller that the post was sent.
                            setResult(RESULT_OK);
                            finish();
                        } else {

                            Toast.makeText(PostActivity.this,
                                    "Posting failed, please try again later!",
                                    Toast.LENGTH_LONG).show();
                            toggleButtonAndProgress(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(PostActivity.this,
                                "Sorry, please try again later!",
                                Toast.LENGTH_LONG).show();
                        toggleButtonAndProgress(false);
                    }
                });
    }

    /**
     * Runs Event.setDBCheckin for the event id on an io thread; nothing waits for it, the result
     * is ignored and errors are only logged.
     */
    private void setDBCheckinAsynchronously(final long event) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    Event.setDBCheckin(event);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        Ln.e(error);
                    }

                    @Override
                    public void onNext(Boolean result) {

                    }
                });
    }

    /**
     * Writes the check-in row through ConnectionsDao on an io thread; nothing waits for it and
     * errors are only logged.
     */
    private void storeCheckInAsynchronously(final ContentValues checkInValues) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    connectionsDao.storeCheckIn(checkInValues);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Log.e("Error", "Error in observable", e);
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        Ln.e(error);
                    }

                    @Override
                    public void onNext(Boolean result) {

                    }
                });
    }

    /**
     * Toggles a posting source (facebook, twitter, foursquare): removes it if
     * it is selected, otherwise tries to activate it.
     *
     * @param layout
     */
    public void onToggleSourceButton(final View layout) {

        // The clicked layout's first child is the source icon, and its content description holds
        // the source code that checkSourceSyned and addSource match, such as "fb".
        View view = ((LinearLayout) layout).getChildAt(0);

        ArrayList<String> sources = getPost().getSources();

        if(sources == null || sources.isEmpty()) {
            ArrayList<String> array = new ArrayList<String>();
            addSource(array, view);
            return;
        }

        // Removing a selected source needs no check and draws its icon inactive; adding goes
        // through the sync and permission checks in addSource.
        if (sources.contains(view.getContentDescription().toString())) {
            // remove
            sources.remove(view.getContentDescription().toString());
            view.setBackground(getResources().getDrawable(R.drawable.circle_inactive));
            view.setPadding(getResources().getDimensionPixelOffset(R.dimen.source_circle_padding_small),
                    getResources().getDimensionPixelOffset(R.dimen.source_circle_padding_small),
                    getResources().getDimensionPixelOffset(R.dimen.source_circle_padding_small),
                    getResources().getDimensionPixelOffset(R.dimen.source_circle_padding_small));
        } else {
            addSource(sources, view);
        }
    }

    /**
     * Toggles the Facebook button through its parent layout, as a click would. Since the source
     * was not added while the permission was missing, this toggle now adds it.
     */
    private void addFacebookSource() {
        if (findViewById(R.id.share_facebook_button) != null) {
            onToggleSourceButton((LinearLayout)findViewById(R.id.share_facebook_button).getParent());
        }
    }

    /**
     * Returns true only when an open session, either active or reopened from cache, already holds
     * the publish permission. If the permission is missing, it is requested with
     * FACEBOOK_AUTH_RESULT_CODE and statusCallback and the method returns false, so the source is
     * added later from the callback. A missing or closed session also returns false.
     */
    private boolean checkFacebookPermission() {
        Session session = Session.getActiveSession();

        if (session == null) {
            session = Session.openActiveSessionFromCache(this);
        }

        if(session != null && session.isOpened()) {
            if (!session.getPermissions().contains(FACEBOOK_PUBLISH_PERMISSION)){
                Session.NewPermissionsRequest newPermissionsRequest = new Session
                        .NewPermissionsRequest(this, Arrays.asList(FACEBOOK_PUBLISH_PERMISSION))
                        .setRequestCode(FACEBOOK_AUTH_RESULT_CODE);
                newPermissionsRequest.setCallback(statusCallback);
                session.requestNewPublishPermissions(newPermissionsRequest);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Maps "fb", "tw" and "fs" to their AuthSource and reports whether the locally stored state is
     * linked; any other code, or no stored state, gives false.
     */
    private boolean checkSourceSyned(String source){
        AuthSource authSource = null;
        boolean synchronizated = false;
        if (source.equals("fb")) {
            authSource = AuthSource.FACEBOOK;
        }else if (source.equals("tw")) {
            authSource = AuthSource.TWITTER;
        }else if (source.equals("fs")) {
            authSource = AuthSource.FOURSQUARE;
        }
        if (authSource != null){
            SourceState sourceState = sourceFilterSettingsManager.getLocalSourceState(authSource);
            if (sourceState != null && sourceState.isLinked()){
                synchronizated = true;
            }
        }
        return synchronizated;
    }

    /**
     * Shows the compose action and keeps a reference to it.
     */
    private void syncComposeAction(final Menu menu) {
        // setVisible returns the item itself, so this both shows the item and keeps it for
        // toggleButtonAndProgress.
        buttonCompose = menu.findItem(R.id.posting_next).setVisible(true);
        isComposeActionVisible = true;
    }

    /**
     * With start true the compose item hides and the spinner shows; false reverses both.
     * buttonCompose must already be set, so onCreateOptionsMenu has to have run.
     */
    private void toggleButtonAndProgress(final boolean start) {
        buttonCompose.setVisible(!start);
        setProgressBarIndeterminateVisibility(start);
        isComposeActionVisible = !start;
    }

    /**
     * Adds the icon's source code to the given list only if that network is linked. Facebook also
     * needs the publish permission, and an unknown code adds nothing. The padding is reset whether
     * or not anything was added.
     */
    private void addSource(ArrayList<String> sources, View view) {
        String source = view.getContentDescription().toString();

        // An unlinked source shows a toast and leaves the list and the icon unchanged.
        if(!checkSourceSyned(source)){
            Toast.makeText(PostActivity.this, "Please, sync the social network so we can post for you!", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (source != null && source.equals("fb")) {
            if(checkFacebookPermission()) {
                sources.add(source);
                view.setBackground(getResources().getDrawable(R.drawable.circle_facebook_background));
            }
        } else if (source != null && source.equals("fs")) {
            sources.add(source);
            view.setBackground(getResources().getDrawable(R.drawable.circle_foursquare_background));
        } else if (source != null && source.equals("tw")) {
            sources.add(source);
            view.setBackground(getResources().getDrawable(R.drawable.circle_twitter_background));
        }
        view.setPadding(getResources().getDimensionPixelOffset(R.dimen.source_circle_padding_small),
                getResources().getDimensionPixelOffset(R.dimen.source_circle_padding_small),
                getResources().getDimensionPixelOffset(R.dimen.source_circle_padding_small),
                getResources().getDimensionPixelOffset(R.dimen.source_circle_padding_small));
    }

    // Posting stuff
    public void setPictureUrl(final String selectedImage) {
        // Writes into the draft that is parceled on save and sent by postCheckin; null clears the
        // picture.
        postingAggregator.setPicture(selectedImage);
    }

    public void setLocation(final NearLocation location) {
        postingAggregator.setLocation(location);
    }

    public void setLocationType(final String location) {
        postingAggregator.setLocationType(location);
    }

    public void setPostingText(final String text) {
        postingAggregator.setPostText(text);
    }

    public void setDuration(final Timestamp duration, final String string) {
        postingAggregator.setDuration(duration);
        postingAggregator.setDurationString(string);
    }

    /**
     * Returns the live draft rather than a copy, so changes made through it go into what is saved
     * and sent.
     */
    public PostingAggregator getPost() {
        return postingAggregator;
    }

    /** Text watcher methods **/
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int changed) {
        // A null sequence counts as empty; with 25 characters the counter shows 85.
        int length = s != null ? s.length() : 0;
        if (count != null) {
            count.setText(String.valueOf(TEXT_LIMIT - length));
        }
    }

    @Override
    public void afterTextChanged(final Editable e) {
        // Colours the counter red when it reads "0", meaning the 110-character limit is reached,
        // and gray otherwise. Then it copies the field's text into the draft.
        if (count != null && count.getText().equals("0")) {
            count.setTextColor(getResources().getColor(R.color.connect_red));
        } else {
            count.setTextColor(getResources().getColor(R.color.connect_text_gray));
        }
        setPostingText(e.toString());
    }

    /**
     * Packs the mode, location and location type under the keys that onCreate reads; the location
     * type goes into the draft as given.
     */
    public static Intent newIntent(final Context context, final String initialPostingMode, final NearLocation nearLocation,
                                   final String locationContext) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra(INITIAL_MODE, initialPostingMode);
        intent.putExtra("com.alvalix.param.location", nearLocation);
        intent.putExtra("LOCATION_TYPE", locationContext);
        return intent;
    }

    /**
     * Sends the refreshed Facebook token to the server under the "fb" source. On success it
     * re-toggles the Facebook button so the pending source gets added; errors are only logged.
     */
    private void updateFacebookToken(String token) {
        connectAPI.authWebService(
                userRepository.getLoggedInUser().getId(),
                userRepository.getLoggedInUser().getSessionToken(), "fb",
                token).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RegistrationResponse>() {
                                @Override
                                public void call(RegistrationResponse registrationResponse) {
                                    Ln.d("Success updating facebook token");
                                    addFacebookSource();
                                }
                            },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                                Ln.e("Error updating facebook token");
                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                Ln.d("Finish updating facebook token");
                            }
                        }
                );
    }

    /**
     * Acts only when the session is open and its state is OPENED_TOKEN_UPDATED, as after newly
     * granted permissions; every other state is ignored.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                switch (state) {
                    case OPENED_TOKEN_UPDATED:
                        updateFacebookToken(session.getAccessToken());
                        break;
                }
            }
        }
    }

}
