/*
 * Picks one root folder and creates its audio subfolder along with any missing parents.
 */
package com.zaldemex.im.imservice.audio;

import android.content.Context;

import java.io.File;

/**
 * Makes the folder for IM voice messages: "audio" under the given root, or under the app's
 * external files folder when the root is null.
 */
public class StorageUtil {

    public static void init(Context context, String rootPath) {
        File root = rootPath != null ? new File(rootPath) : context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files folder is used instead.
        if (root == null) {
            root = context.getFilesDir();
        }
        // A folder that already exists is left as it is.
        new File(root, "audio").mkdirs();
    }
}
