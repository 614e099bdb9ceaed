/*
 * Streams a file through MD5 in 8 KB chunks and renders the digest as lowercase hex. toHex is
 * package-visible, so SignUtil reuses it for its signatures.
 */
package com.zaldemex.library.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lowercase hex, the form the version API gives for an APK.
 */
public class HashUtils {

    /**
     * Null when the file cannot be read.
     */
    public static String getFileHash(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // read returns how many bytes it actually filled, so only those n bytes are digested
            // and a short last chunk adds no stale bytes.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xFF gives an int in 0..255 (byte -1 becomes 255, printed "ff"), and %02x pads
            // 0x0a to "0a", so an MD5 digest is always 32 characters.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
