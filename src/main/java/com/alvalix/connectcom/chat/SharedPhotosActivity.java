/*
 * Shows a grid of the images shared in one group, wall images first and then chat images, and
 * opens a preview dialog when one is tapped. The group id comes from the intent built by
 * newIntent, or from saved state after recreation. On each onStart, configureUi rebuilds the
 * adapter and click listener. loadImagesObservable then clears the list, shows the loading view,
 * and fetches both lists from ChattyGroupDAO on an io thread, handing them to the main thread to
 * show the grid or the empty view. onStop unsubscribes the running load.
 */
package com.alvalix.connectcom.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.groups.ChattyGroupDAO;
import com.alvalix.connectcom.util.ConnectActivity;
import com.alvalix.connectcom.util.ConnectImageUtils;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.chat_shared_photos_activity)
public final class SharedPhotosActivity extends ConnectActivity {

    /**
     * This key is used both for the intent extra and for saved state, so onCreate reads the id the
     * same way in either case.
     */
    private static final String EXTRA_GROUP_ID = "extra_group_id";

    private String groupId;
    /**
     * The same list object is handed to SharedPhotosImageAdapter in configureUi and filled in
     * place by the load. It is changed only on the main thread, followed by notifyDataSetChanged.
     */
    private List<String> imageFiles;
    private LinearLayout loadingView;
    private FrameLayout emptyLayout;
    private GridView gridView;
    private SharedPhotosImageAdapter adapter;
    /**
     * Holds only the current load. It is cleared in onStop so that the next onStart starts a fresh
     * one.
     */
    private Subscription loadSubscription;

    @Inject
    private ChattyGroupDAO chattyGroupDAO;

    public static Intent newIntent(final Context context, String groupId) {
        final Intent intent = new Intent(context, SharedPhotosActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);

        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingView = (LinearLayout) findViewById(R.id.loading_photos_view);
        emptyLayout = (FrameLayout) findViewById(R.id.empty_share);
        gridView = (GridView) findViewById(R.id.gridview);
        imageFiles = new ArrayList<>();

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Saved state takes priority over the intent. If neither has the id, groupId stays null
        // and is still passed to the DAO.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getString(EXTRA_GROUP_ID);
        } else if (getIntent().getStringExtra(EXTRA_GROUP_ID) != null) {
            groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // configureUi must run first, because loadImagesObservable calls
        // adapter.notifyDataSetChanged and adapter is null until configureUi creates it.
        configureUi();
        loadImagesObservable();
    }

    private void loadImagesObservable() {

        // Clearing and notifying before the load starts keeps a restart from showing the previous
        // load's images next to the new ones.
        imageFiles.clear();
        adapter.notifyDataSetChanged();

        emptyLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        loadSubscription = Observable
                .create(new Observable.OnSubscribe<List<String>>() {
                    @Override
                    public void call(Subscriber<? super List<String>> subscriber) {
                        try {
                            // Runs on a Schedulers.io thread, with the two DAO queries made one
                            // after the other. Any exception from them or from addAll is passed to
                            // onError instead of escaping.
                            List<String> loadedFiles = chattyGroupDAO.getGroupSharedImagesInWall(groupId);
                            List<String> loadedImageFilesChat = chattyGroupDAO.getGroupSharedImagesInChat(groupId);
                            // Chat results are appended to the wall list, so the grid shows wall
                            // images and then chat images. For example, 2 wall paths and 3 chat
                            // paths give 5 entries, with indices 0-1 from the wall. The wall list
                            // returned by the DAO must accept addAll.
                            loadedFiles.addAll(loadedImageFilesChat);
                            subscriber.onNext(loadedFiles);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            Ln.e("Error", "Error in observable", e);
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {
                        // Runs on the main thread after onNext and only hides the spinner, leaving
                        // whichever of the grid or the empty view onNext chose.
                        if (loadingView != null) loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load looks the same as an empty one to the user: the empty view
                        // is shown, the spinner is hidden and the grid stays gone.
                        Ln.e(e);
                        if (emptyLayout != null) emptyLayout.setVisibility(View.VISIBLE);
                        if (loadingView != null) loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(List<String> loadedFiles) {
                        // An empty result shows the empty view instead of the grid, and
                        // onCompleted then hides the loading view.
                        if (!loadedFiles.isEmpty()) {
                            imageFiles.addAll(loadedFiles);
                            if (adapter != null) adapter.notifyDataSetChanged();
                            if (gridView != null) gridView.setVisibility(View.VISIBLE);
                        } else {
                            if (emptyLayout != null) emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        // onStart starts a new load, so the running one is dropped here.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads from savedInstanceState, so a recreated
        // activity reloads the same group.
        outState.putString(EXTRA_GROUP_ID, groupId);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up ends the screen with RESULT_OK and the extra viewSharedPhotos=1 for the
                // calling activity.
                setResult(RESULT_OK, new Intent().putExtra("viewSharedPhotos", 1));
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    public void configureUi() {
        // A new adapter is built around the same imageFiles list on every onStart, replacing the
        // one from the previous start.
        adapter = new SharedPhotosImageAdapter(this, imageFiles);
        gridView.setAdapter(adapter);
        final SharedPhotosActivity activity = SharedPhotosActivity.this;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final Dialog dialog = ConnectUIUtils.getDialogForPreviewImage(activity);
                final ImageView image = (ImageView) dialog.findViewById(R.id.chat_image_preview);
                // The clicked cell's tag under the key R.string.image_url holds the image path,
                // and a missing tag becomes an empty string. The image is loaded at 300dp
                // converted to pixels for this device.
                PicassoImageUtils.setLocalOrExternalImage(view.getTag(R.string.image_url) != null ? view.getTag(R.string.image_url).toString() : "",
                        activity, image, 0, ConnectImageUtils.dipToPixels(activity, 300));
                final TextView downloadButton = (TextView) dialog.findViewById(R.id.download_image_button);
                // The shared preview dialog from ConnectUIUtils is shown with its download button
                // hidden and its cancel button relabelled Back, which only closes the dialog.
                downloadButton.setVisibility(View.GONE);
                final TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel_image_preview_options_button);
                cancelButton.setText("Back");
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns the same result as Up, so both ways of leaving give the caller the same
        // data.
        setResult(RESULT_OK, new Intent().putExtra("viewSharedPhotos", 1));
        finish();
    }
}
