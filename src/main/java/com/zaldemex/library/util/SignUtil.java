/*
 * Hashes the text's UTF-8 bytes with MD5 and formats the 16-byte digest as 32 lowercase hex
 * characters through HashUtils.toHex.
 */
package com.zaldemex.library.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signature: the lowercase hex MD5 of the signed text.
 */
public class SignUtil {

    public static String sign(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HashUtils.toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this path is not expected; rethrowing
            // it unchecked keeps callers free of a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
