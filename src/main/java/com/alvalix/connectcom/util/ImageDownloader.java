/*
 * Downloads images, styles them and hands them to an RxJava subscriber, with an optional file
 * cache in the app's cache directory. downloadImage first looks for a cached file named by id. If
 * there is none, it makes an HTTP GET and follows 301 and 302 redirects while the stop counter
 * stays above zero. It writes the raw bytes to the cache, decodes them and emits the styled bitmap
 * through onNext; failures go to onError. downloadFromAmazonS3 reads a local file instead,
 * fetching it through ImageUtils only when the expected path is missing. Each emitted bitmap first
 * passes through the BitmapStylerInterface given to the constructor.
 */
package com.alvalix.connectcom.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import roboguice.util.Ln;

import rx.Subscriber;

public class ImageDownloader {

    /**
     * Optional; together with id it turns on the cache in downloadImage, and writeObject needs it
     * to find the cache directory.
     */
    private Context context;

    /**
     * Applied to every bitmap just before it is passed to onNext, so callers always receive the
     * styled result rather than the raw decode.
     */
    private final BitmapStylerInterface bitmapStyler;

    /**
     * File name of the cache entry inside the app cache directory; when null, downloadImage
     * neither reads nor writes the cache.
     */
    private String id;

    public ImageDownloader(BitmapStylerInterface bitmapStyler) {
        this.bitmapStyler = bitmapStyler;
    }

    /**
     * Hook that turns a decoded bitmap into the one emitted; it may return the same bitmap or a
     * new one.
     */
    public static interface BitmapStylerInterface {

        Bitmap styleBitmap(Bitmap bitmap);
    }

    /**
     * Reads the stream one byte at a time until read() returns -1 and returns everything read; the
     * BufferedInputStream wrapper keeps those single-byte reads from each hitting the underlying
     * stream. An empty stream yields a zero-length array.
     */
    private static byte[] convertInputStreamToByteArray(InputStream is)
            throws IOException {
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int result = bis.read(); result != -1; result = bis.read()) {
            byte b = (byte) result;
            buf.write(b);
        }
        return buf.toByteArray();
    }

    /**
     * Builds the path as cacheDir + "/" + id, the same file that writeObject creates with new
     * File(cacheDir, id).
     */
    public static Bitmap getCachedImage(String cacheDir, String id) {
        return BitmapFactoryInstrumentation.decodeFile(String.format("%s/%s", cacheDir, id));
    }

    /**
     * Emits at most one bitmap and reports whether a local file path was obtained, not whether
     * decoding worked. For example, a path that exists but holds no decodable image returns true
     * with no onNext call.
     */
    public boolean downloadFromAmazonS3(Subscriber subscriber, String imageUrl, String objectId, Context context, int bitmapWidth) {

        String imageName = ImageUtils.getNameFromAmazonURL(imageUrl);

        String waterMarkedPath = ImageUtils.getAmazonS3LocalPath(imageName, objectId);

        File waterMarkFile = new File(waterMarkedPath);
        if (!waterMarkFile.exists()) {
            waterMarkedPath = ImageUtils.downloadFromAmazonS3(imageName, context);
        }

        // The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight without
        // allocating pixels; those original sizes feed the height calculation below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeFile(waterMarkedPath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        Bitmap downloadedImage = BitmapFactoryInstrumentation.decodeFile(waterMarkedPath);

        // A null decode means nothing is emitted and no error is signalled; the caller learns of
        // the outcome only from the return value.
        if (downloadedImage != null) {
            downloadedImage = Bitmap.createScaledBitmap(downloadedImage, bitmapWidth,
                    ConnectImageUtils.getToFitHeightFromWidth(actualHeight, actualWidth, bitmapWidth), false);
            subscriber.onNext(bitmapStyler.styleBitmap(downloadedImage));
        }
        return (waterMarkedPath != null && !"".equals(waterMarkedPath));
    }

    /**
     * The stop argument bounds the number of requests in one chain: each redirect, or each null
     * decode, recurses with stop - 1, and a call with stop <= 0 emits an error. With stop 1, a 302
     * answer recurses with 0 and ends in onError("Error downloading image.").
     */
    public boolean downloadImage(Subscriber subscriber, String imageUrl, int stop) {

        boolean success;

        //See if image exists in local cache
        if (id != null && context != null) {
            String cacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
            File cacheFile = new File(cacheDir, id);
            if (cacheFile.exists()) {
                Ln.d("getting image from cache " + cacheDir + "/" + id);
                subscriber.onNext(bitmapStyler.styleBitmap(getCachedImage(cacheDir, id)));
                success = true;
                return success;
            }
        }

        Ln.d("downloading image from url " + imageUrl);
        success = false;
        if (imageUrl != null) {
            if (stop > 0) {
                // A new client per call, closed in the finally block below on every path out of
                // the try.
                AndroidHttpClient client = AndroidHttpClient.newInstance("Thumbnails");
                HttpGet getRequest = new HttpGet(imageUrl);
                try {
                    HttpResponse response = (!(client instanceof HttpClient)) ? client.execute(getRequest) : HttpInstrumentation.execute(client, getRequest);

                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode != HttpStatus.SC_OK) {
                        // Without a Location header the redirect is retried against the same URL,
                        // still with one less step.
                        if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY || statusCode == HttpStatus.SC_MOVED_PERMANENTLY) {
                            Header location = response.getFirstHeader("Location");
                            success = downloadImage(subscriber, location != null ? location.getValue() : imageUrl, stop - 1);
                            if (success)
                                client.close();
                            return success;
                        } else {
                            // Any other non-200 status ends the chain at once with an error and a
                            // false result.
                            subscriber.onError(new Exception("Error " +
                                    statusCode + " while retrieving image " +
                                    "from " + imageUrl));
                            return success;
                        }
                    }

                    HttpEntity entity = response.getEntity();
                    // A response with no entity falls through with success still false and emits
                    // neither a bitmap nor an error.
                    if (entity != null) {
                        InputStream inputStream = null;
                        try {
                            inputStream = entity.getContent();
                            FlushedInputStream is = new FlushedInputStream(inputStream);
                            // The bytes are cached under id before decoding, so the next call with
                            // the same id is served from the cache. Caching is skipped when id or
                            // context is unset.
                            byte[] content = convertInputStreamToByteArray(is);
                            if (id != null && context != null)
                                writeObject(id, content);
                            Bitmap bitmap = BitmapFactoryInstrumentation.decodeStream(inputStream);
                            if (bitmap != null) {
                                subscriber.onNext(bitmapStyler.styleBitmap(bitmap));
                                success = true;
                            } else {
                                success = downloadImage(subscriber, imageUrl, stop - 1);
                            }
                        } finally {
                            // Closing the stream and consuming the entity releases the connection
                            // before the client itself is closed.
                            if (inputStream != null) {
                                inputStream.close();
                                entity.consumeContent();
                            }
                        }
                    }
                } catch (IOException e) {
                    // Aborting the request drops the connection on an I/O failure before the error
                    // is reported.
                    getRequest.abort();
                    subscriber.onError(new Exception("I/O Error while retrieving Foursquare image from " +
                            imageUrl));
                    e.printStackTrace();
                } finally {
                    if (client != null)
                        client.close();
                }
            } else {
                success = false;
                subscriber.onError(new Throwable("Error downloading image."));
            }
        } else {
            success = false;
            subscriber.onError(new Exception("I/O Error while retrieving Foursquare image: URL is null "));
        }
        return success;
    }

    /*
     * An InputStream that skips the exact number of bytes provided, unless it
     * reaches EOF.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int readByte = read();
                    if (readByte < 0) {
                        break;  // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns this, so calls can be chained with setId and downloadImage as in LocationUtils.
     */
    public ImageDownloader setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getId() {
        return id;
    }

    public ImageDownloader setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Replaces any existing entry with the given bytes. An IOException is only printed, so a
     * failed cache write does not stop the download from emitting its bitmap. getContext() must be
     * non-null here; downloadImage checks this before calling.
     */
    public void writeObject(String id, byte[] content) {
        try {
            String cacheDir = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
            File cacheFile = new File(cacheDir, id);
            if (cacheFile.exists())
                cacheFile.delete();

            FileOutputStream fileOut = new FileOutputStream(cacheFile.getPath());
            fileOut.write(content);
            fileOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
