package com.syvevex.app.ui.data;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Size and clearing of the app's cache folders (internal, and external when mounted).
 */
public class CleanDataUtils {

    /**
     * Total size of the cache folders in MB with two decimals, e.g. "0.00MB".
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // External cache counts only while storage is mounted; a null getExternalCacheDir then
        // counts as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        // Bytes to MB, e.g. 1572864 bytes gives "1.50MB"; the default locale may use a comma as
        // the decimal mark.
        return String.format("%.2fMB", cacheSize / 1024.0 / 1024.0);
    }

    /**
     * Deletes everything inside the cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first because File.delete fails on a folder that is not empty.
            deleteContents(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and such a folder counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
