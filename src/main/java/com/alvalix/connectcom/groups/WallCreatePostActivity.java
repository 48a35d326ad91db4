/*
 * Screen for composing a group wall post from text, one picked or photographed image and one
 * picked location; the post is handed back to the caller as a WallPost result rather than sent
 * from here. Image and location pickers are started for results, and onActivityResult stores what
 * they return in fields and loads previews with Picasso into the two preview containers. A text
 * watcher and invalidateOptionsMenu keep the post menu action shown only while there is something
 * to post. The group id and pending camera URI survive recreation through the saved-state bundle;
 * on posting, the fields are packed into a WallPost, set as RESULT_OK data, and the screen
 * finishes.
 */
package com.alvalix.connectcom.groups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.LocationMessageActivity;
import com.alvalix.connectcom.chat.NearLocation;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.util.ConnectActivity;
import com.alvalix.connectcom.util.ConnectImageUtils;
import com.alvalix.connectcom.util.FileUtils;
import com.alvalix.connectcom.util.ImageUtils;
import com.alvalix.connectcom.util.WallLocationPreviewTransformation;
import com.google.inject.Inject;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Date;

import roboguice.util.Ln;

public class WallCreatePostActivity extends ConnectActivity {

    /**
     * Intent extra key that onCreate reads only when there is no saved state; newIntent writes it.
     */
    public static final String ARG_GROUP_ID = "arg_group_id";
    public static final String SAVED_GROUP_ID_KEY = "groupId";
    /**
     * Request codes that onActivityResult uses to tell the image picker result from the location
     * picker result.
     */
    public static final int IMAGE_REQUEST = 1;
    public static final int LOCATION_REQUEST = 2;
    /**
     * Extra key under which the location picker's NearLocation is read in onActivityResult.
     */
    public static final String PARAM_LOCATION = "com.alvalix.param.location";
    /**
     * Pixel sizes the marker and drop icons are scaled to before they are handed to the map
     * preview transformation.
     */
    public static final int MAP_MARKER_WIDTH = 80;
    public static final int MAP_MARKER_HEIGHT = 100;
    public static final int LOCATION_DROP_WIDTH = 42;
    public static final int LOCATION_DROP_HEIGHT = 42;
    /**
     * Saved-state key for takenPhotoUri, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String TEMP_PHOTO_PATH = "temp_photo_path";
    public static final String POST_RESULT_KEY = "post_result";

    @Inject
    private UserRepository userRepository;

    /**
     * File path of the attached image, not a URI; null means no image. Set in onActivityResult,
     * cleared by removeImage, and checked by shouldShowPostAction and processPost.
     */
    private String postImageUri;
    private String groupId;
    /**
     * File the camera is asked to write to; replaced each time addPostImage creates a temp file,
     * and read when an image result carries no data of its own.
     */
    private Uri takenPhotoUri;
    private LinearLayout layoutButtons;
    private RelativeLayout wallInputRelative;
    WallLocationPreviewTransformation mapPreviewTransformation;
    private WallPreviewImage imageContainer;
    private WallPreviewLocation locationContainer;
    /**
     * The three location fields are set together in onActivityResult and cleared together in
     * removeLocation, with locationName acting as the flag; processPost unboxes latitude and
     * longitude only when the name is non-null.
     */
    private String locationName;
    private Double locationLatitude;
    private Double locationLongitude;
    private EditText inputText;
    /**
     * Last visibility applied to the post menu item, so the text watcher can rebuild the menu only
     * when the wanted state changes.
     */
    private boolean isPostActionVisible;

    public static Intent newIntent(Context packageContext, String groupId) {
        Intent i = new Intent(packageContext, WallCreatePostActivity.class);
        i.putExtra(ARG_GROUP_ID, groupId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wall_create_post_activity);

        layoutButtons = (LinearLayout) findViewById(R.id.layout_buttons);
        wallInputRelative = (RelativeLayout) findViewById(R.id.wall_input_relative);
        inputText = (EditText) findViewById(R.id.post_text);

        ImageView imagePreview = (ImageView) findViewById(R.id.wall_post_image_imageview);
        imageContainer = (WallPreviewImage) findViewById(R.id.wall_post_image_container);
        imageContainer.setImageView(imagePreview);

        ImageView locationView = (ImageView) findViewById(R.id.wall_post_location_imageview);
        locationContainer = (WallPreviewLocation) findViewById(R.id.wall_post_location_container);
        locationContainer.setActivity(this);
        locationContainer.setImageView(locationView);

        // Both icons are decoded from resources and scaled once here, without filtering, so the
        // transformation can draw them onto every map preview.
        Bitmap locationArrow = Bitmap.createScaledBitmap(
                BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_map_marker_pink),
                MAP_MARKER_WIDTH ,
                MAP_MARKER_HEIGHT, false);

        Bitmap locationDrop = Bitmap.createScaledBitmap(
                BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_location_white),
                LOCATION_DROP_WIDTH,
                LOCATION_DROP_HEIGHT, false);

        mapPreviewTransformation = new WallLocationPreviewTransformation(
                locationArrow,
                locationDrop);

        // A recreated activity takes the group id from its own saved state, a fresh one from the
        // launch extra; the extra is a String, which getSerializableExtra can return because
        // String is Serializable.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getString(SAVED_GROUP_ID_KEY);
        } else {
            groupId = (String) getIntent().getSerializableExtra(ARG_GROUP_ID);
        }

        // From here on every edit of inputText may refresh the menu.
        addInputTextListeners();

        startActivityAnimation();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The camera app may run while this activity is destroyed; keeping the URI lets the camera
        // branch of onActivityResult still find the photo.
        if (takenPhotoUri != null) {
            savedInstanceState.putString(TEMP_PHOTO_PATH, takenPhotoUri.toString());
        }

        savedInstanceState.putString(SAVED_GROUP_ID_KEY, groupId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Image results come in three shapes, tried in order: no intent at all (the camera wrote
        // to takenPhotoUri), a content URI in getData, or a thumbnail bitmap under the data extra,
        // which is saved to storage to get a URI; an intent with none of these falls back to
        // takenPhotoUri.
        if (requestCode == IMAGE_REQUEST && resultCode == RESULT_OK) {
            Uri selectedImageUri = null;

            if (data == null) {
                //Camera capture image
                selectedImageUri = takenPhotoUri;
            } else if (data.getData() != null) {
                //Image returned as a content uri
                selectedImageUri = data.getData();
            } else {
                //Image returned as a bitmap in the extras
                Bitmap returnedBitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
                if (returnedBitmap != null) {
                    selectedImageUri = ImageUtils.saveCompressedImage(getApplicationContext(), returnedBitmap, "Title", null);
                } else {
                    //Camera capture image returned with an empty intent
                    selectedImageUri = takenPhotoUri;
                }
            }

            // Cancelled or unusable results leave selectedImageUri null and change nothing.
            // Otherwise the URI is turned into a file path, and a null path shows a toast and
            // leaves postImageUri null.
            if (selectedImageUri != null) {
                postImageUri = ImageUtils.getPath(getApplicationContext(), selectedImageUri);

                if (postImageUri != null) {
                    File image = new File(postImageUri);

                    // A resize with height 0 lets Picasso keep the aspect ratio while fitting the
                    // width to 160dp converted to pixels.
                    int maxSize = ConnectImageUtils.dipToPixels(getApplicationContext(), 160.0F);
                    Picasso.with(getApplicationContext())
                        .load(image)
                        .resize(maxSize, 0)
                        .into(imageContainer);

                    // Rebuilds the menu so showOrHidePostAction sees the new postImageUri and
                    // shows the post action.
                    invalidateOptionsMenu();
                } else {
                    Toast.makeText(this, "Image could not be loaded.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == LOCATION_REQUEST &&
            resultCode == RESULT_OK &&
            data != null) {

            // Only a RESULT_OK location result with data reaches here; the NearLocation's name and
            // coordinates fill the three location fields together.
            NearLocation nearLocation = data.getParcelableExtra(PARAM_LOCATION);

            this.locationName = nearLocation.getName();
            this.locationLatitude = nearLocation.getLocation().latitude;
            this.locationLongitude = nearLocation.getLocation().longitude;

            // Appending also fires the text watcher, and that is what refreshes the post action
            // for a location, since this branch does not invalidate the menu itself.
            inputText.append(" - at " + locationName);

            // Static map request centred on the picked point at zoom 13, 300x300 at scale 2, with
            // one labelled marker there; the doubled percent signs make format emit literal %7C
            // separators between the marker parts.
            String url = String.format("https://maps.googleapis.com/maps/api/staticmap?center=%s,%s&zoom=13&size=%s&maptype=roadmap&scale=2&markers=color:blue%%7Clabel:S%%7C%s,%s",
                this.locationLatitude,
                this.locationLongitude,
                "300x300",
                this.locationLatitude,
                this.locationLongitude);

            // The transformation draws the prepared marker and drop icons onto the downloaded map
            // before it lands in the location preview.
            Picasso.with(getApplicationContext())
                .load(url)
                .transform(mapPreviewTransformation)
                .into(locationContainer);
        }

        // super runs for every request code, including results this method has already handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only a non-empty stored string replaces takenPhotoUri; with no entry the field is left
        // as it is.
        if (savedInstanceState != null) {
            String takenPhotoUriString = savedInstanceState.getString(TEMP_PHOTO_PATH);

            if (takenPhotoUriString != null && !takenPhotoUriString.isEmpty()) {
                takenPhotoUri = Uri.parse(takenPhotoUriString);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        hideKeyboard();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs at first display and again after every invalidateOptionsMenu, so the post item's
        // visibility is recomputed from current state each time.
        getMenuInflater().inflate(R.menu.groups_wall_create_post, menu);
        showOrHidePostAction(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isSelected;
        switch (item.getItemId()) {
            // The action bar's up button behaves exactly like back.
            case android.R.id.home:
                onBackPressed();
                isSelected = true;
                break;
            default:
                isSelected = super.onOptionsItemSelected(item);
        }

        return isSelected;
    }

    private void hideKeyboard() {
        if(inputText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    private void showOrHidePostAction(Menu menu) {
        boolean showPostAction = shouldShowPostAction();
        menu.findItem(R.id.action_wall_post).setVisible(showPostAction);
        // Remembered so the text watcher can compare against it without holding a menu reference.
        isPostActionVisible = showPostAction;
    }

    private boolean shouldShowPostAction() {
        // Any one of non-empty text, a location or an image is enough. Length is untrimmed, so
        // text of only spaces shows the action, while processPost trims it away.
        return inputText.getText().length() > 0 || locationName != null || postImageUri != null;
    }

    private void addInputTextListeners() {
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a change in the wanted state calls invalidateOptionsMenu; for example
                // typing the first character flips false to true and rebuilds the menu, while
                // further characters do not.
                if (shouldShowPostAction() != isPostActionVisible) {
                    invalidateOptionsMenu();
                }
            }
        });
    }

    /**
     * Gives inputText full width with wrap-content height and pins the button row to the parent's
     * left edge.
     */
    private void startActivityAnimation() {
        RelativeLayout.LayoutParams inputTextSizeParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

        inputText.setLayoutParams(inputTextSizeParams);
        inputText.requestLayout();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutButtons.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        layoutButtons.setLayoutParams(params);
    }

    public void addPostImage(View v) {
        Intent pickIntent;

        // Before KitKat the generic GET_CONTENT picker is used; from KitKat on, OPEN_DOCUMENT
        // limited to openable images.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntent.setType("image/*");
        }

        Intent chooserIntent = Intent.createChooser(
            pickIntent,
            getResources().getString(R.string.update_picture_select));

        // A camera option is added to the chooser only if a temp file can be created for it.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = null;

        try {
            photo = FileUtils.createTempFile("picture", ".jpg");
            // The file is deleted right away, so only its path remains as the camera's output
            // location.
            photo.delete();
        } catch (Exception e){
            // On failure the chooser offers pickers only, and takenPhotoUri keeps its earlier
            // value.
            Ln.e("Unable to create a file, Camera won't be used.");
            Toast.makeText(this, R.string.groups_wall_cannot_take_photo, Toast.LENGTH_LONG).show();
        }

        if (photo != null) {
            // Stored before launch so onActivityResult, or saved state if the activity is
            // recreated, can reach the photo.
            takenPhotoUri = Uri.fromFile(photo);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, takenPhotoUri);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoIntent });
        }

        startActivityForResult(chooserIntent, IMAGE_REQUEST);
    }

    public void addPostLocation(View v) {
        // The location screen's NearLocation is read under PARAM_LOCATION in onActivityResult.
        Intent pickLocationIntent = new Intent(this, LocationMessageActivity.class);
        startActivityForResult(pickLocationIntent, LOCATION_REQUEST);
    }

    public boolean sendWallPost(MenuItem item) {
        // Always returns true, whatever processPost decides.
        return processPost();
    }

    private boolean processPost() {
        // Text is trimmed; it stays null only if inputText was never found.
        String message = null;
        if(inputText != null) {
            message = inputText.getText().toString().trim();
        }

        // One timestamp serves as the post time and, as a string, fills the image field beside the
        // path when an image is attached; without an image both image fields are empty strings.
        Long time = new Date().getTime();
        // Location falls back to null and 0.0 coordinates when locationName is null, so the
        // nullable Double fields are unboxed only when they were set.
        WallPost post = WallPost.create(message,
            postImageUri != null ? postImageUri : "",
            postImageUri != null ? String.valueOf(time) : "",
            userRepository.getLoggedInUser().getCuid(),
            groupId,
            locationName != null ? locationName : null,
            locationName != null ? locationLatitude : 0.0,
            locationName != null ? locationLongitude : 0.0,
            time,
            "Sending");

        // The result is set and the screen finished only if the post has an image, a location or
        // non-empty text; otherwise the activity stays open, for example with text of only spaces
        // and nothing attached.
        if (post.hasImage() || post.hasLocation() || !post.getText().isEmpty()) {
            Intent returnDataIntent = new Intent();
            returnDataIntent.putExtra(POST_RESULT_KEY, post);
            // The caller receives the WallPost, with status Sending, under POST_RESULT_KEY.
            setResult(RESULT_OK, returnDataIntent);

            hideKeyboard();
            finish();
        }

        return true;
    }

    /**
     * Clears all three location fields together so locationName stays a reliable flag, then hides
     * the preview and blanks its image.
     */
    public void removeLocation(View v) {
        locationName = null;
        locationLatitude = null;
        locationLongitude = null;

        locationContainer.setVisibility(View.GONE);
        locationContainer.getImageView().setImageResource(android.R.color.transparent);
    }

    /**
     * Hides and blanks the image preview and drops the path, so processPost builds the post
     * without an image.
     */
    public void removeImage(View v) {
        imageContainer.setVisibility(View.GONE);
        imageContainer.getImageView().setImageResource(android.R.color.transparent);
        postImageUri = null;
    }
}
