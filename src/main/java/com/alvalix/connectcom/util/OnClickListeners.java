/*
 * Static factories for the click and tap listeners of an image view with download, cancel and
 * close buttons. The download listener fetches the image on a background thread. It then adds the
 * file to the media store on the main thread and restores the spinner and button whether the
 * download succeeds or fails. The two toggle listeners pass the same three views to
 * ConnectUIUtils.toggleButton, and do so only when downloading is allowed. The private helpers
 * share the enabled and disabled button styling.
 */
package com.alvalix.connectcom.util;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;

import roboguice.util.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OnClickListeners {
	/**
	 * Text colour of an enabled download button; GRAY_DISABLED is used while a download runs.
	 */
	private static final int CONNECT_BLUE = Color.parseColor("#21b6d7");
	private static final int GRAY_DISABLED = Color.parseColor("#bbbbbb");

	public static View.OnClickListener getDownloadImageOnClickListener(final String imageName, final Context context, final RelativeLayout spinnerContainer, final TextView downloadButton) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner is shown and the button disabled before the download starts, so a
				// second tap cannot start another download while one is running; every outcome
				// below restores both.
				spinnerContainer.setVisibility(View.VISIBLE);
				setButtonUnclickable(downloadButton);

				Observable.create(new Observable.OnSubscribe<String>() {

					@Override
					public void call(final Subscriber<? super String> subscriber) {
						// Runs on the io scheduler; a null result means the download failed and is
						// handled in the onNext branch, not as an error.
						String localUrl = ImageUtils.downloadFromAmazonS3(imageName, context);
						subscriber.onNext(localUrl);
					}
				})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<String>() {
						// Delivered on the main thread because of observeOn, which is needed to
						// change views and show toasts.
						@Override
						public void call(String localUrl) {

							spinnerContainer.setVisibility(View.GONE);
							setButtonClickable(downloadButton);
							if (localUrl != null) {
								Ln.d("Downloaded image " + imageName);
								Toast.makeText(context, R.string.download_image_success, Toast.LENGTH_LONG).show();
								File imageFile = new File(localUrl);
								// Initial capacity 7 matches the seven columns put below.
								ContentValues values = new ContentValues(7);
								values.put(MediaStore.Images.Media.TITLE, imageFile.getName());
								values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
								values.put(MediaStore.Images.Media.DATE_TAKEN, imageFile.lastModified());
								values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
								values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
								values.put(MediaStore.Images.Media.DATA, imageFile.getPath());
								values.put(MediaStore.Images.Media.SIZE, imageFile.length());

								// Inserting a row with the file path lets the media store list the
								// downloaded file; the MIME type is always JPEG, whatever the file
								// holds.
								context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							} else {
								Ln.d("Downloaded image url is null.");
								handleDownloadError(downloadButton, spinnerContainer, context);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							Ln.d("Exception downloading image.");
							handleDownloadError(downloadButton, spinnerContainer, context);
						}
					});
			}
		};
	}

	/**
	 * Does nothing when downloadAllowed is false, so the buttons keep their state.
	 */
	public static View.OnClickListener getToggleDownloadButtons(final TextView downloadButton, final TextView cancelButton, final TextView preventDialogClose, final boolean downloadAllowed) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (downloadAllowed) {
					ConnectUIUtils.toggleButton(downloadButton);
					ConnectUIUtils.toggleButton(cancelButton);
					ConnectUIUtils.toggleButton(preventDialogClose);
				}
			}
		};
	}

	/**
	 * Same toggling as above, for a single tap on the zoomable image.
	 */
	public static ImageViewTouch.OnImageViewTouchSingleTapListener getToggleDownloadButtonsOnTap(final TextView downloadButton, final TextView cancelButton, final TextView preventDialogClose, final boolean downloadAllowed) {
		return new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			@Override
			public void onSingleTapConfirmed() {
				if (downloadAllowed) {
					ConnectUIUtils.toggleButton(downloadButton);
					ConnectUIUtils.toggleButton(cancelButton);
					ConnectUIUtils.toggleButton(preventDialogClose);
				}
			}
		};
	}

	public static View.OnClickListener getDismissOnClickListener(final Dialog dialog) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
	}

	/**
	 * Restores the button and spinner as the success path does, and adds an error toast.
	 */
	private static void handleDownloadError(TextView downloadButton, RelativeLayout spinnerContainer, Context context) {
		setButtonClickable(downloadButton);
		spinnerContainer.setVisibility(View.GONE);
		Toast.makeText(context, R.string.download_image_error, Toast.LENGTH_LONG).show();

	}

	private static void setButtonUnclickable(TextView downloadButton) {
		downloadButton.setTextColor(GRAY_DISABLED);
		downloadButton.setClickable(false);
		downloadButton.setLongClickable(false);
	}

	private static void setButtonClickable(TextView downloadButton) {
		downloadButton.setTextColor(CONNECT_BLUE);
		downloadButton.setClickable(true);
		downloadButton.setLongClickable(true);
	}
}
