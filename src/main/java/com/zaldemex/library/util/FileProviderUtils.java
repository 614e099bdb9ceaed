/*
 * Builds a Uri for a file and attaches it to an Intent. From API 24 the Uri is a content Uri from
 * FileProvider under the authority "<package>.fileProvider"; below that it is a plain file Uri.
 * setIntentDataAndType calls getUriForFile and adds grant flags only in the content-Uri case.
 */
package com.zaldemex.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uris for app files handed to other apps: content:// through LinkFileProvider from Android 7,
 * file:// before.
 */
public class FileProviderUtils {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a provider declared with this exact suffix, and
            // FileProvider.getUriForFile throws IllegalArgumentException for a file outside the
            // paths that provider is configured with.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writable) {
        intent.setDataAndType(getUriForFile(context, file), type);
        // The grant flags let the receiving app open the content Uri; a file Uri gets no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writable) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
