/*
 * Builds static map preview images for a coordinate and delivers them as an RxJava Observable.
 * Each subscription runs an ImageDownloader against a Google Static Maps URL, cached under an id
 * made from the coordinate. The default BitmapStyler draws a gray marker near the centre and then
 * crops the bottom of the map.
 */
package com.alvalix.connectcom.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.alvalix.connectcom.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import rx.Observable;
import rx.Subscriber;

public class LocationUtils {

    public static final String SQUARE_IMAGE_SIZE = "300x300";

    public static final String POST_TWO_IMAGES_SIZE = "160x140";

    public static final String DEFAULT_IMAGE_SIZE = "216x150";

    /**
     * The format arguments are latitude, longitude, size, latitude, longitude, so the centre and
     * the marker share one point. %% becomes a literal %, leaving %7C, the URL encoding of "|", in
     * the marker parameter.
     */
    private static final String MAP_IMAGE_URL = "https://maps.googleapis.com/maps/api/staticmap?center=%s,%s" +
            "&zoom=13" +
            "&size=%s" +
            "&maptype=roadmap" +
            "&scale=2" +
            "&markers=color:blue%%7Clabel:S%%7C%s,%s";

    public static Observable<Bitmap> downloadMapPreview(
        final Double latitude, final Double longitude,
        final String bitmapImageSize, final Context context
    ) {
        return downloadMapPreview(latitude, longitude,
            bitmapImageSize, context, new BitmapStyler(context));
    }

    public static Observable<Bitmap> downloadMapPreview(
        final Double latitude, final Double longitude,
        final String bitmapImageSize, final Context context,
        final ImageDownloader.BitmapStylerInterface bitmapStyler
    ) {
        final String url = String.format(MAP_IMAGE_URL, latitude, longitude, bitmapImageSize, latitude, longitude);
        // Nothing is downloaded until subscription, and each subscription repeats the whole
        // download on the subscribing thread. The stop value of 1 lets only the first request run,
        // so a redirect ends in an error.
        return Observable.create(
            new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    new ImageDownloader(bitmapStyler)
                        .setContext(context)
                        .setId(createLocationId(latitude, longitude))
                        .downloadImage(subscriber, url,1);
                }
            }
        );
    }

    /**
     * Dots and commas become underscores so the id is usable as a cache file name; for example,
     * 12.5 and -3.25 give "12_5__-3_25".
     */
    private static String createLocationId(Double latitude, Double longitude) {
        return (latitude + "__" + longitude).replace(".","_").replace(",","_");
    }

    public static class BitmapStyler implements ImageDownloader.BitmapStylerInterface {

        public static final int MAP_MARKER_HEIGHT = 100;

        public static final int MAP_MARKER_WIDTH = 80;

        private Context context;

        public BitmapStyler(Context context) {
            this.context = context;
        }

        /**
         * Removes the bottom MAP_MARKER_HEIGHT pixels; a bitmap 100 px tall or less makes
         * createBitmap throw.
         */
        public static Bitmap cropBottom(Bitmap srcBmp) {
            return Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight() - MAP_MARKER_HEIGHT);
        }

        @Override
        public Bitmap styleBitmap(Bitmap input) {
            // Copied as mutable, because a Canvas needs one and the input may not be.
            Bitmap map = input.copy(input.getConfig(), true);

            final Canvas canvas = new Canvas(map);
            Bitmap locationArrow = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_map_marker_gray);
            locationArrow = Bitmap.createScaledBitmap(locationArrow, MAP_MARKER_WIDTH, MAP_MARKER_HEIGHT, false);

            final Rect rect = new Rect(0, 0, locationArrow.getWidth(), locationArrow.getHeight());
            // The marker is centred horizontally and its bottom sits 5 px below the vertical
            // centre. For example, on a 432x300 map the marker occupies left 176, top 55 to bottom
            // 155, and the crop then leaves 432x200.
            rect.offset((map.getWidth() - locationArrow.getWidth()) / 2, (map.getHeight() / 2) - locationArrow.getHeight() + 5);
            canvas.drawBitmap(locationArrow, null, rect, null);
            return cropBottom(map);
        }
    }

}
