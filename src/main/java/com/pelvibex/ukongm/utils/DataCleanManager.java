package com.pelvibex.ukongm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Empties the app's own cache, database and file directories. */
public class DataCleanManager {
    /** Deletes the contents of /data/data/&lt;package&gt;/cache. */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /** Deletes every database of the app. */
    public static void cleanDatabases(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    /** Deletes the contents of /data/data/&lt;package&gt;/files. */
    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    /** Deletes the contents of the app's cache directory on external storage, when it is mounted. */
    public static void cleanExternalCache(Context context) {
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
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
