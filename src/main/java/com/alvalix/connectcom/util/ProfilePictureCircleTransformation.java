package com.alvalix.connectcom.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for profile pictures: scales the image to cover width x height, keeps the
 * centre and cuts it to a circle whose diameter is the smaller of the two. The corners outside the
 * circle are transparent.
 */
public class ProfilePictureCircleTransformation implements Transformation {

    private final int width;
    private final int height;

    public ProfilePictureCircleTransformation(int width, int height) {
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int diameter = Math.min(width, height);
        // Scale so that the source covers the whole circle, then centre it.
        float scale = Math.max((float) diameter / source.getWidth(), (float) diameter / source.getHeight());
        float dx = (diameter - source.getWidth() * scale) / 2f;
        float dy = (diameter - source.getHeight() * scale) / 2f;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Bitmap result = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float radius = diameter / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "profile_picture_circle_" + width + "x" + height;
    }
}
