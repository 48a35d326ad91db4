package com.alvalix.connectcom.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.alvalix.connectcom.ConnectApplication;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import roboguice.util.Ln;

/**
 * Static helpers for the images of chats, wall posts and check-ins: local files, and their copies
 * in the S3 image bucket.
 *
 * The S3 endpoint is read once from the system property "connectcom.s3.endpoint" and defaults to
 * Amazon's. Objects are addressed path-style (endpoint/bucket/key) and requests are unsigned.
 */
public class ImageUtils {

    public static final String S3_ENDPOINT_PROPERTY = "connectcom.s3.endpoint";
    public static final String S3_DEFAULT_ENDPOINT = "https://s3.amazonaws.com";
    public static final String S3_BUCKET = "connect-images-prod-example";

    /**
     * Downloaded and saved images live here, on external storage.
     */
    public static final String IMAGES_PATH = ConnectApplication.BASE_PATH + "/Connect";

    private static final String JPEG_EXTENSION = ".jpg";
    private static final String JPEG_CONTENT_TYPE = "image/jpeg";
    private static final int JPEG_QUALITY = 85;

    private static AmazonS3Client s3Client;

    private ImageUtils() {
    }

    private static synchronized AmazonS3Client getS3Client() {
        if (s3Client == null) {
            s3Client = new AmazonS3Client(new AnonymousAWSCredentials());
            s3Client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
            s3Client.setEndpoint(System.getProperty(S3_ENDPOINT_PROPERTY, S3_DEFAULT_ENDPOINT));
        }
        return s3Client;
    }

    /**
     * True for http and https addresses, false for local paths, content Uris and null.
     */
    public static boolean checkIfUrl(String path) {
        if (path == null) {
            return false;
        }
        String lowerCase = path.trim().toLowerCase();
        return lowerCase.startsWith("http://") || lowerCase.startsWith("https://");
    }

    /**
     * The object name at the end of an image URL, without query or fragment; for example
     * "https://host/bucket/abc.jpg?x=1" gives "abc.jpg". Null for null.
     */
    public static String getNameFromAmazonURL(String url) {
        if (url == null) {
            return null;
        }
        String path = url.split("[?#]")[0];
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * Where the local copy of an image is kept: IMAGES_PATH/objectId/imageName, or
     * IMAGES_PATH/imageName without an object id.
     */
    public static String getAmazonS3LocalPath(String imageName, String objectId) {
        File folder = objectId != null && !objectId.isEmpty() ? new File(IMAGES_PATH, objectId) : new File(IMAGES_PATH);
        return new File(folder, imageName != null ? imageName : "").getPath();
    }

    public static void createImagesFolder() {
        File folder = new File(IMAGES_PATH);
        if (!folder.exists() && !folder.mkdirs()) {
            Ln.w("Could not create images folder %s", IMAGES_PATH);
        }
    }

    /**
     * Downloads the named object from the image bucket into IMAGES_PATH. Blocks, so call it off the
     * main thread.
     *
     * @return the local file's path, or null when the download failed.
     */
    public static String downloadFromAmazonS3(String imageName, Context context) {
        if (imageName == null || imageName.isEmpty()) {
            return null;
        }
        File file = new File(getAmazonS3LocalPath(imageName, null));
        InputStream input = null;
        OutputStream output = null;
        try {
            createImagesFolder();
            S3Object object = getS3Client().getObject(S3_BUCKET, imageName);
            input = object.getObjectContent();
            output = new FileOutputStream(file);
            copy(input, output);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Ln.e(e, "Error downloading image %s", imageName);
            file.delete();
            return null;
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    /**
     * Uploads an image to the image bucket. imagePath may be a file path or a file: or content:
     * Uri. The key is imageName, with ".jpg" added when it has no extension. Blocks, so call it off
     * the main thread.
     *
     * @return the uploaded image's URL, or null when the upload failed.
     */
    public static URL uploadImageToAmazonS3(String imagePath, String imageName, Context context) {
        if (imagePath == null || imageName == null || imageName.isEmpty()) {
            return null;
        }
        String key = imageName.contains(".") ? imageName : imageName + JPEG_EXTENSION;
        InputStream input = null;
        try {
            input = openImage(context, imagePath);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(input, bytes);

            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentLength(bytes.size());
            metadata.setContentType(JPEG_CONTENT_TYPE);

            AmazonS3Client client = getS3Client();
            client.putObject(S3_BUCKET, key, new ByteArrayInputStream(bytes.toByteArray()), metadata);
            return client.getUrl(S3_BUCKET, key);
        } catch (Exception e) {
            Ln.e(e, "Error uploading image %s", imagePath);
            return null;
        } finally {
            closeQuietly(input);
        }
    }

    /**
     * Writes the bitmap as a JPEG file in IMAGES_PATH, named after the title.
     *
     * @return the file's Uri, or null when it could not be written.
     */
    public static Uri saveCompressedImage(Context context, Bitmap bitmap, String title, String description) {
        if (bitmap == null) {
            return null;
        }
        String name = (title != null ? title.replaceAll("[^A-Za-z0-9._-]", "_") : "image")
                + "_" + System.currentTimeMillis() + JPEG_EXTENSION;
        File file = new File(IMAGES_PATH, name);
        OutputStream output = null;
        try {
            createImagesFolder();
            output = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)) {
                return null;
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            Ln.e(e, "Error saving image %s", file);
            return null;
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * A file path for the Uri: the path of a file: Uri, the media store's file of a content: Uri,
     * or else a copy of the content in the app's cache folder. Null when none can be had.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            Ln.d("No media store path for %s", uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        InputStream input = null;
        OutputStream output = null;
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + JPEG_EXTENSION);
        try {
            input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                return null;
            }
            output = new FileOutputStream(copy);
            copy(input, output);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            Ln.e(e, "Error copying %s", uri);
            copy.delete();
            return null;
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    private static InputStream openImage(Context context, String imagePath) throws IOException {
        Uri uri = Uri.parse(imagePath);
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        if ("content".equalsIgnoreCase(scheme)) {
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                throw new IOException("Cannot open " + imagePath);
            }
            return input;
        }
        return new FileInputStream(imagePath);
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
