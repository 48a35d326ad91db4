package com.alvalix.connectcom.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for photos.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates an empty file with a unique name in the shared pictures folder, where the camera app
     * can write the photo.
     */
    public static File createTempFile(String prefix, String suffix) throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("Cannot create folder " + storageDir);
        }
        return File.createTempFile(prefix, suffix, storageDir);
    }

    /**
     * True when the path is a folder holding at least one file.
     */
    public static boolean isThereFiles(String path) {
        if (path == null) {
            return false;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isFile()) {
                return true;
            }
        }
        return false;
    }
}
