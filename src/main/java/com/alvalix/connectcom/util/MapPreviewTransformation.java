package com.alvalix.connectcom.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.alvalix.connectcom.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that draws a pink marker centred on a map snapshot, then trims the bottom
 * of the image.
 */
public class MapPreviewTransformation implements Transformation {

	private Context context;
	//Marker size and offset depend on the display density.
	private int offsetY;
	private int currentHeight;
	private int currentWidth;
	private int minus;

	public MapPreviewTransformation(Context context) {
		this.context = context;
		// The resource integers are in dp and are multiplied by density to get pixels; 40 at
		// density 2.0 gives 80 px.
		currentHeight = (int) (context.getResources().getInteger(R.integer.chat_location_marker_height) * context.getResources().getDisplayMetrics().density);
		currentWidth = (int) (context.getResources().getInteger(R.integer.chat_location_marker_width) * context.getResources().getDisplayMetrics().density);
		offsetY = (int) (context.getResources().getInteger(R.integer.chat_location_marker_offset) * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Drops minus / 2 rows from the bottom; height 300 with minus 80 gives 260. The input is
	 * recycled if a new bitmap was made.
	 */
	private static Bitmap cropBottom(Bitmap srcBmp, int minus) {
		Bitmap dstBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight() - minus / 2);

		if (dstBmp != srcBmp && srcBmp != null) {
			if (!srcBmp.isRecycled()) {
				srcBmp.recycle();
			}
		}
		return dstBmp;
	}

	/*
		Transformation adding marker to the bitmap taken from the map.
		Marker image has it's 'hook' on its top that's why mapSnapshotBitmap with added marker is
		cropped so now even when losing bottom, markers hook 'hangs right above the edge'.
	*/
	@Override
	public Bitmap transform(Bitmap source) {
		// Canvas needs a mutable bitmap, so the source is copied before it is drawn on. The source
		// is then recycled, as Picasso expects when a new bitmap is returned.
		Bitmap dst = source.copy(source.getConfig(), true);    // specify mutable

		if (source != null && source != dst) {        // free up memory, as it will not be used any more.
			if (!source.isRecycled()) {
				source.recycle();
			}
		}

		Canvas canvas = new Canvas(dst);
		Bitmap markerTmp = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_map_marker_pink);
		// Scaled to the density-based size computed in the constructor, without filtering.
		Bitmap marker = Bitmap.createScaledBitmap(markerTmp, currentWidth, currentHeight, false);
		if (markerTmp != marker && markerTmp != null) {        // free up memory, as it will not be used any more.
			if (!markerTmp.isRecycled()) {
				markerTmp.recycle();
			}
		}

		// Centering marker
		Rect markerRectangle = new Rect(0, 0, marker.getWidth(), marker.getHeight());
		// The marker is centred horizontally, and its bottom edge sits offsetY below the vertical
		// centre. For a 400x300 image, a 40x80 marker and offset 10, the top-left corner is (180,
		// 80).
		markerRectangle.offset((dst.getWidth() - marker.getWidth()) / 2, dst.getHeight() / 2 - marker.getHeight() + offsetY);
		canvas.drawBitmap(marker, null, markerRectangle, null);

		// Passing the marker height trims half a marker height from the bottom.
		return cropBottom(dst, currentHeight);
	}

	@Override
	public String key() {
		return "MapPreviewTransformation";
	}
}
