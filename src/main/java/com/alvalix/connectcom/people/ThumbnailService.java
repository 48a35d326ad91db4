/*
 * Keeps per-person thumbnail images as files in the app cache directory, each named by its id, and
 * records each stored id through ThumbnailsDao. downloadAndWriteThumbnail is the main entry point:
 * it fetches the image URL, follows up to five redirects, and writes the body. If the URL yields
 * nothing it stores the bundled default user icon instead. writeObject is the one place that
 * writes a file and registers it, and the download and default paths both go through it.
 */
package com.alvalix.connectcom.people;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.alvalix.connectcom.R;
import com.google.inject.Inject;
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

import rx.Observable;
import rx.Subscriber;

public class ThumbnailService {
    /**
     * Once this many redirects have been followed, the loop stops with no image written, so the
     * default image is used.
     */
    private static final int MAX_DOWNLOAD_REDIRECT = 5;

    private final Context context;
    private final ThumbnailsDao thumbnailsDao;

    @Inject
    public ThumbnailService(final Context context, ThumbnailsDao thumbnailsDao) {
        this.context = context;
        this.thumbnailsDao = thumbnailsDao;
    }

    /**
     * Reads the stream one byte at a time until read returns -1 and collects every byte in memory.
     */
    private static byte[] convertInputStreamToByteArray(final InputStream is) throws IOException {
        final BufferedInputStream bis = new BufferedInputStream(is);
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int result = bis.read(); result != -1; result = bis.read()) {
            byte b = (byte) result;
            buf.write(b);
        }
        return buf.toByteArray();
    }

    /**
     * Returns true only when a cache file for the id existed and was deleted. A missing file gives
     * false.
     */
    public static boolean deleteThumbnail(final Context context, final String id) {
        boolean result = false;
        final String cacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
        try {
            final File file = new File(cacheDir, id);
            if (file.exists()) {
                result = file.delete();
            }
        } catch (NullPointerException ex) {
            Log.e("Exception", ThumbnailService.class.getSimpleName(), ex);
        }
        return result;
    }

	/**
	 * Replaces any cached file for the id and then registers the id in the database. It returns
	 * the id on success, or an empty string if writing fails, and callers test the length of that
	 * string.
	 */
	public String writeObject(final String id, final byte[] content) {
        String filename = "";
        try {
            deleteThumbnail(context, id);

            final String cacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
            // Locate thumbnail
            File file = new File(cacheDir, id);

            // Write Thumbnail
            FileOutputStream fileOut;

            fileOut = new FileOutputStream(file.getPath());
            try {
                fileOut.write(content);
            } finally {
                fileOut.close();
            }

            // Runs only after the file has been written and closed, so the database lists only ids
            // whose file write finished.
            thumbnailsDao.registerThumbnailInCache(id);
            filename = id;
        } catch (final IOException e) {
            Ln.e(e, "Error writing thumbnail");
        }
        return filename;
    }

    /**
     * The work runs when the Observable is subscribed to, on the subscriber's thread. It emits one
     * Boolean and completes. A false or empty URL result falls back to the default image, but an
     * exception goes to onError with no fallback.
     */
    public Observable<Boolean> downloadAndWriteThumbnail(final String id, final String url) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    final Boolean result = writeThumbnailFromUrl(id, url) || writeDefaultThumbnail(id);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (final Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        });
    }

    /**
     * Returns true once a 200 response body has been saved. It returns false for a null or empty
     * URL, and also after five redirects. Any other status, or an I/O failure, is thrown once the
     * client is closed.
     */
    private boolean writeThumbnailFromUrl(final String id, final String url) throws Throwable {
        boolean result = false;
        int redirectCount = 0;
        boolean complete = false;

        String nextUrl = url;
        Ln.d("[THUMBNAIL] "  + nextUrl);

        while (!complete) {
            Throwable exception = null;
            // This also ends the loop if a redirect leads to an empty URL, leaving the result
            // false.
            boolean hasNextUrl = nextUrl != null && !nextUrl.isEmpty();

            if (!hasNextUrl) {
                complete = true;
                continue;
            }

            // A new client is made for each hop and closed in finally, so no connection carries
            // over between redirects.
            AndroidHttpClient client = AndroidHttpClient.newInstance("Thumbnails");
            HttpGet getRequest = new HttpGet(nextUrl);
            // Close connection after each request
            getRequest.addHeader("Connection", "Close");
            try {
                HttpResponse response;
                if (!(client instanceof HttpClient)) {
                    response = client.execute(getRequest);
                } else {
                    response = HttpInstrumentation.execute((HttpClient) client, getRequest);
                }
                final int status = response.getStatusLine().getStatusCode();
                switch (status) {
                    case HttpStatus.SC_OK:
                        result = writeThumbnail(id, response.getEntity());
                        complete = true;
                        Ln.d("[THUMBNAIL DOWNLOADED] "  + nextUrl);
                        break;

                    case HttpStatus.SC_MOVED_PERMANENTLY:
                    case HttpStatus.SC_MOVED_TEMPORARILY:
                        Header locationHeader = response.getLastHeader("Location");
                        // The next pass of the loop requests this URL and adds one to the redirect
                        // count.
                        nextUrl = locationHeader.getValue();
                        Ln.d("[THUMBNAIL REDIRECT] "  + nextUrl);
                        redirectCount++;
                        break;

                    default:
                        // The message names the original URL, not the redirect target that failed.
                        exception = new Exception("Error " + status + " while retrieving bitmap from " + url);
                        break;
                }
            } catch (final IOException e) {
                getRequest.abort();
                exception = e;
            } finally {
                client.close();
            }

            if (exception != null) {
                throw exception;
            }

            // Example: after the fifth 301 or 302, redirectCount is 5, so the loop ends with the
            // result still false.
            complete = MAX_DOWNLOAD_REDIRECT <= redirectCount || complete;
        }

        return result;
    }

    /**
     * A null entity gives false. Otherwise the whole body is read into memory and saved through
     * writeObject. A read error is rethrown only after the stream is closed and the entity
     * consumed.
     */
    private boolean writeThumbnail(final String id, final HttpEntity entity) throws IOException {
        IOException exception = null;
        boolean result = false;
        if (entity != null) {
            InputStream inputStream = null;
            try {
                inputStream = entity.getContent();
                final FlushedInputStream is = new FlushedInputStream(inputStream);
                final byte[] content = convertInputStreamToByteArray(is);
                is.close();
                final String resultId = writeObject(id, content);
                if (resultId.length() > 0) {
                    result = true;
                }
            } catch (final IOException e) {
                exception = e;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                    entity.consumeContent();
                }
            }
        }

        if (exception != null) {
            throw exception;
        }

        return result;
    }

    /**
     * Compresses the bundled default user drawable to PNG and stores it under the same id. Android
     * ignores the quality value for PNG.
     */
    private boolean writeDefaultThumbnail(final String id) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_user_default))
                .getBitmap().compress(Bitmap.CompressFormat.PNG, 85, stream);
        final String resultId = writeObject(id, stream.toByteArray());

        boolean result = false;
        if (resultId.length() > 0) {
            result = true;
        }

        return result;
    }

    // Input stream whose skip() keeps going when the underlying stream skips nothing before its end
    static class FlushedInputStream extends FilterInputStream {

        public FlushedInputStream(final InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(final long n) throws IOException {
            long totalBytesSkipped = 0L;
            // Example: with n=10, if the wrapped stream skips 0 bytes, one byte is read and
            // counted, and the loop carries on until 10 bytes are counted or end of stream is
            // reached.
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    final int bytesRead = read();
                    if (bytesRead < 0) {
                        break;
                    } else {
                        bytesSkipped = 1; // We read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
}
