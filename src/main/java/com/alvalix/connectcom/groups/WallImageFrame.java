/*
 * Frame that serves as a Picasso Target for one wall image: it shows the loaded bitmap in its
 * ImageView, drives a progress bar, and on tap opens a transparent dialog with a zoomable preview
 * plus download and cancel buttons. The owner must set the progress bar before a load starts,
 * since onBitmapLoaded and onBitmapFailed use it without a null check, while a missing ImageView
 * is tolerated. Picasso calls onPrepareLoad first, which makes the frame visible and may show the
 * loader, then either onBitmapLoaded or onBitmapFailed, both of which hide the progress bar.
 */
package com.alvalix.connectcom.groups;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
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

public class WallImageFrame extends FrameLayout implements Target {

    private ProgressBar progressBar;
    private ImageView imageView;
    private String imageUrl;
    private String groupId;
    /**
     * Replaced on each tap with the progress container of the newly built dialog.
     */
    private RelativeLayout downloadProgress;
    /**
     * When false, onPrepareLoad leaves the progress bar as it is.
     */
    private boolean showLoader;
    /**
     * Forwarded to the toggle listeners built each time the preview dialog opens.
     */
    private boolean downloadAllowed;

    public WallImageFrame(Context context, AttributeSet attrs) {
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

    public boolean getShowLoader() {
        return showLoader;
    }

    public void setShowLoader(boolean showLoader) {
        this.showLoader = showLoader;
    }

    public boolean isDownloadAllowed() { return downloadAllowed; }

    public void setDownloadAllowed(boolean downloadAllowed) {
        this.downloadAllowed = downloadAllowed;
    }

    /**
     * Sets the bitmap and a click listener; the dialog is built fresh on every tap and reads
     * imageUrl and downloadAllowed at that moment, so setter calls made after loading still affect
     * the next preview.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog dialog = ConnectUIUtils.getTransparentDialog(getContext());

                    LinearLayout dialogBackground = (LinearLayout) dialog.findViewById(R.id.dialog_background);
                    // Tapping the dimmed background dismisses the dialog.
                    dialogBackground.setOnClickListener(OnClickListeners.getDismissOnClickListener(dialog));

                    ImageViewTouch image = (ImageViewTouch) dialog.findViewById(R.id.chat_image_preview);
                    // The preview is loaded again from imageUrl, local or remote, with
                    // maxDimension taken from 300dp in pixels.
                    int maxDimension = ConnectImageUtils.dipToPixels(getContext(), 300.0F);
                    PicassoImageUtils.setLocalOrExternalImage(imageUrl, getContext(), image, 0, maxDimension);

                    TextView downloadButton = (TextView) dialog.findViewById(R.id.download_image_button);

                    final TextView preventDialogClose = (TextView) dialog.findViewById(R.id.prevent_closing_dialog);
                    preventDialogClose.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //this is just to avoid closing the dialog on taping on the popup
                        }
                    });

                    RelativeLayout downloadProgress = (RelativeLayout) dialog.findViewById(R.id.download_image_progress_container);
                    TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel_image_preview_options_button);

                    // The three controls start hidden and without listeners; the download and
                    // cancel listeners set next, and the image's single tap, act on them through
                    // the toggle helpers.
                    hideButtons(downloadButton, cancelButton, preventDialogClose);
                    setDownloadProgress(downloadProgress);

                    // The download listener gets a name derived from imageUrl plus the progress
                    // container and the button it works with.
                    downloadButton.setOnClickListener(OnClickListeners.getDownloadImageOnClickListener(ImageUtils.getNameFromAmazonURL(imageUrl), getContext(), downloadProgress, downloadButton));
                    cancelButton.setOnClickListener(OnClickListeners.getToggleDownloadButtons(downloadButton, cancelButton, preventDialogClose, downloadAllowed));
                    image.setSingleTapListener(OnClickListeners.getToggleDownloadButtonsOnTap(downloadButton, cancelButton, preventDialogClose, downloadAllowed));

                    dialog.show();
                }
            });
        }

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A failed load clears the bitmap and the click listener, so tapping no longer opens a
        // preview of an earlier image.
        if (imageView != null) {
            imageView.setImageBitmap(null);
            imageView.setOnClickListener(null);
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // The frame is made visible at the start of every load, even one that later fails.
        setVisibility(View.VISIBLE);

        if (showLoader) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps each view's layout space, unlike GONE, while the cleared listeners leave the
     * controls inert.
     */
    private void hideButtons(TextView downloadButton, TextView cancelButton, TextView preventDialogClose) {
        downloadButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        preventDialogClose.setOnClickListener(null);

        downloadButton.setVisibility(INVISIBLE);
        cancelButton.setVisibility(INVISIBLE);
        preventDialogClose.setVisibility(INVISIBLE);
    }
}
