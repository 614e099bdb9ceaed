/*
 * Resolves app storage directories, preferring the external Android/data/<package>/ folder when
 * media is mounted and falling back to the internal cache, and creates them on demand through
 * ensureDirExists. It also reads Properties files into maps, reads whole files into byte arrays,
 * deletes directory trees and locates the public Pictures folder. Failures are reported as null,
 * false or empty results, usually after logging, rather than as exceptions.
 */
package com.zaldemex.library.util;

import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FileUtils {

    private final static String TAG = FileUtils.class.getSimpleName();

    public static final String dataDirName = "Android/data/" + DensityUtil.getPackageName();

    public static boolean isExternalStorageAvailable() {
        final String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static String getCachePath() {
        return getStorageDir("cache");
    }

    public static String getIconPath() {
        return getStorageDir("icon");
    }

    public static String getStorageDir(final String dirName) {
        StringBuilder builder = new StringBuilder();
        if (isExternalStorageAvailable()) {
            builder.append(getExternalRootPath());
        } else {
            builder.append(getInternalCachePath());
        }
        // With storage mounted, "cache" gives <external root>/Android/data/<package>/cache/,
        // always ending in a separator; null is returned if the folder cannot be created.
        builder.append(dirName).append(File.separator);
        final String dir = builder.toString();
        return !ensureDirExists(dir) ? null : dir;
    }

    public static String getExternalRootPath() {
        final StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        builder.append(File.separator);
        builder.append(dataDirName).append(File.separator);
        return builder.toString();
    }

    public static String getInternalCachePath() {
        // 手机缓存目录下的  /data/data/<application package>/cache/
        final File cache = DensityUtil.getContext().getCacheDir();
        return cache == null ? null : cache.getAbsolutePath() + "/";
    }

    public static boolean ensureDirExists(final String dir) {
        final File dirFile = new File(dir);
        // An existing directory counts as success; otherwise mkdirs decides, and it fails when the
        // path is an existing file.
        return dirFile.exists() && dirFile.isDirectory() ? true : dirFile.mkdirs();
    }

    @NonNull
    public static Map<String, String> readProperties(final String filePath) {
        final Map<String, String> properties;
        final File file = new File(filePath);
        // Missing paths, non-files and any exception while loading all give
        // Collections.emptyMap(), so the result is never null but may be immutable.
        if (!file.exists() || !file.isFile() || StringUtils.isEmpty(filePath)) {
            properties = Collections.emptyMap();
        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                final Properties props = new Properties();
                props.load(fis);
                // load() stores keys and values as strings, so the raw cast lets them be copied
                // into a new String-typed HashMap.
                properties = new HashMap<String, String>(Map.class.cast(props));
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
                return Collections.emptyMap();
            } finally {
                // Runs on success and on failure alike, so the stream is closed even when load
                // throws.
                IoUtils.closeQuietly(fis);
            }
        }
        return properties;
    }

    public static byte[] readBytes(String path) {
        // Stays null when path is null or when reading throws an IOException.
        byte[] result = null;
        if (path != null) {
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;
            try {
                fis = new FileInputStream(path);
                baos = new ByteArrayOutputStream();

                final int bufferSize = 8192;
                final byte[] bb = new byte[bufferSize];
                int bytesRead;
                while ((bytesRead = fis.read(bb)) != -1)
                    baos.write(bb, 0, bytesRead);
                fis.close();
                baos.close();
                result = baos.toByteArray();
            } catch (IOException e) {
                Logger.logException(TAG, "Got exception while readBytes,", e);
            } finally { // to ensure resource closed
                // Closes the streams when an exception skipped the closes above; closing an
                // already closed stream again has no effect.
                try {
                    if (fis != null)
                        fis.close();
                    if (baos != null)
                        baos.close();
                } catch (Exception e) {
                    Logger.log(TAG, "readBytes close error,", e);
                }
            }
        }
        return result;
    }

    public static boolean deleteRecursively(final String rootPath) {
        boolean result = true;
        // An empty path or a missing file counts as success and returns true.
        if (!StringUtils.isEmpty(rootPath)) {
            final File rootFile = new File(rootPath);
            if (rootFile.exists()) {
                if (rootFile.isFile()) {
                    result = rootFile.delete();
                } else if (rootFile.isDirectory()) {
                    File files[] = rootFile.listFiles();
                    if (files == null) {
                        // listFiles gives null when the directory cannot be listed, and that is
                        // reported as failure.
                        return false;
                    }
                    for (File file : files) {
                        if (file.isFile()) {
                            // Child delete results are ignored; a child that survives leaves the
                            // folder non-empty, so the final rootFile.delete() then returns false.
                            file.delete();
                        } else if (file.isDirectory()) {
                            deleteRecursively(file.getAbsolutePath());
                        }
                    }
                    result = rootFile.delete();
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    public static String getPicturesPath() {
        String path = null;
        if (isExternalStorageAvailable()) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            // Null when storage is not mounted or the folder cannot be created.
            if (!ensureDirExists(path)) {
                path = null;
            }
        }
        return path;
    }
}
