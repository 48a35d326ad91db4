/*
 * Acts as a Picasso Target for a chat image. It shows a progress bar while loading (if showLoader
 * is set), puts the bitmap into imageView, and makes it open a zoomable preview dialog. The dialog
 * reloads imageUrl into an ImageViewTouch and wires download, cancel and tap handlers that toggle
 * the download buttons. progressBar and imageView are set from outside through setters and must be
 * in place before Picasso calls back, since the load and failure callbacks use progressBar
 * directly.
 */
package com.alvalix.connectcom.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.util.ConnectImageUtils;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.alvalix.connectcom.util.ImageUtils;
import com.alvalix.connectcom.util.OnClickListeners;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ChatImageFrame extends RelativeLayout implements Target {
    private ProgressBar progressBar;
    private ImageView imageView;

    private String imageUrl;
    private String groupId;

    private RelativeLayout downloadProgress;
    private boolean showLoader;
    private boolean downloadAllowed;

    public ChatImageFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public RelativeLayout getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(RelativeLayout downloadProgress) {
        this.downloadProgress = downloadProgress;
    }


    public boolean isShowLoader() {
        return showLoader;
    }

    public void setShowLoader(boolean showLoader) {
        this.showLoader = showLoader;
    }

    public boolean isDownloadAllowed() {
        return this.downloadAllowed;
    }

    public void setDownloadAllowed(boolean downloadAllowed) {
        this.downloadAllowed = downloadAllowed;
    }

    /**
     * Picasso calls this on success. The click handler is attached only when imageView exists, but
     * the progress bar is hidden in either case.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A new dialog is built on each tap, so every preview starts with freshly
                    // reset buttons.
                    final Dialog dialog = ConnectUIUtils.getDialogForPreviewImage(getContext());
                    final LinearLayout dialogBackground = (LinearLayout) dialog.findViewById(R.id.dialog_background);

                    dialogBackground.setOnClickListener(OnClickListeners.getDismissOnClickListener(dialog));

                    ImageViewTouch image = (ImageViewTouch) dialog.findViewById(R.id.chat_image_preview);

                    // The preview loads imageUrl again by itself instead of reusing the bitmap
                    // delivered to this target.
                    PicassoImageUtils.setLocalOrExternalImage(imageUrl, getContext(),
                                        image,
                                        0,
                                        ConnectImageUtils.dipToPixels(getContext(),300.0F));

                    final TextView downloadButton =  (TextView) dialog.findViewById(R.id.download_image_button);
                    final TextView preventDialogClose =  (TextView) dialog.findViewById(R.id.prevent_closing_dialog);
                    preventDialogClose.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    final TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel_image_preview_options_button);
                    final RelativeLayout downloadProgress = (RelativeLayout) dialog.findViewById(R.id.download_image_progress_container);

                    // Clears the listeners and hides all three buttons, so the preview opens with
                    // only the image showing.
                    hideButtons(downloadButton,cancelButton,preventDialogClose);

                    // Records the dialog's progress container in this frame, which replaces any
                    // container from an earlier preview.
                    setDownloadProgress(downloadProgress);

                    // The download saves under a name taken from imageUrl and reports progress
                    // through the dialog's progress container and button.
                    downloadButton.setOnClickListener(OnClickListeners.getDownloadImageOnClickListener(ImageUtils.getNameFromAmazonURL(imageUrl),
                            getContext(),
                            downloadProgress,
                            downloadButton));

                    // downloadAllowed is passed by value when the preview opens, so later calls to
                    // setDownloadAllowed do not affect an open dialog.
                    cancelButton.setOnClickListener(
                            OnClickListeners.getToggleDownloadButtons(downloadButton, cancelButton, preventDialogClose,
                                    downloadAllowed));


                    image.setSingleTapListener(
                            OnClickListeners.getToggleDownloadButtonsOnTap(downloadButton, cancelButton, preventDialogClose,
                                    downloadAllowed));

                    dialog.show();
                }
            });
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // On failure the image is cleared and made non-clickable, so no preview opens for an image
        // that failed to load.
        imageView.setImageBitmap(null);
        imageView.setOnClickListener(null);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // The progress bar appears only when showLoader is true; both outcome callbacks hide it
        // again.
        if(showLoader) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideButtons(final TextView downloadButton,final TextView cancelButton,final TextView preventDialogClose){
        downloadButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        preventDialogClose.setOnClickListener(null);
        downloadButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        preventDialogClose.setVisibility(View.INVISIBLE);
    }
}
