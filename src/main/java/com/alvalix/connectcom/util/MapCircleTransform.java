package com.alvalix.connectcom.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

import roboguice.util.Ln;

/**
 * Picasso transformation that turns a map snapshot into a circular bitmap, trimming 20 px off the
 * square so the circular edge loses the outer band of the map.
 */
public class MapCircleTransform implements Transformation {


	/*
		This is used for transforming bitmap to circle image with a slight crop
		to provide circular 'stroke'
	 */
	@Override
	public Bitmap transform(Bitmap source) {

		Bitmap centered, rounded;
		// The shorter side sets the square; a 300x200 source gives size 200.
		int size = Math.min(source.getWidth(), source.getHeight());

		// Creating squared, centered bitmap
		Bitmap.Config config = source.getConfig();
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}

		// For 300x200 these are x = 60, y = 10, and the crop below takes a 180x180 square starting
		// at (60, 10).
		int x = (source.getWidth() - size) / 2 + 10;
		int y = (source.getHeight() - size) / 2 + 10;
		// Cropping circle image to provide circular 'stroke'
		Bitmap croppedWithoutMapData = Bitmap.createBitmap(source, x, y, size - 20, size - 20);

		if (croppedWithoutMapData == null) {
			Ln.e("NULL BITMAP PASSED WHILE TRANSFORMING");
		}

		// The crop is already square, so x is its side and r and t come out 0.
		x = Math.min(croppedWithoutMapData.getWidth(), croppedWithoutMapData.getHeight());
		int r = (croppedWithoutMapData.getWidth() - x) / 2;
		int t = (croppedWithoutMapData.getHeight() - x) / 2;
		centered = Bitmap.createBitmap(croppedWithoutMapData, r, t, x, x);
		// Picasso expects the source to be recycled when a different bitmap is returned.
		if (centered != source && source != null) {
			if (!source.isRecycled()) {
				source.recycle();
			}
		}

		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}

		// Initialize the canvas, paint objects and rounded bitmap
		rounded = Bitmap.createBitmap(x, x, config); //WARNING: Don't forget to do rounded.recycle() where you stop using this Bitmap.
		Canvas canvas = new Canvas(rounded);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(centered, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		paint.setShader(shader);
		paint.setAntiAlias(true);

		// Half the side, so the circle touches all four edges of the x-by-x bitmap.
		float radius = x / 2.0f;
		canvas.drawCircle(radius, radius, radius, paint);

		// Free up the context from drawing the cropped bitmap
		if (centered != null) {
			// The shader has already drawn into rounded, so centered is no longer needed.
			if (!centered.isRecycled()) {
				centered.recycle();
			}
		}
		return rounded;
	}

	@Override
	public String key() {
		// Picasso uses this key in its cache keys, so it must differ from every other
		// transformation's key.
		return "CircleTransform";
	}
}
