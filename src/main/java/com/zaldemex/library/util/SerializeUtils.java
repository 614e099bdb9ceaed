/*
 * Serialises an object with ObjectOutputStream and encodes the bytes as single-line Base64;
 * deserialize reverses both steps. The object graph must be Serializable, otherwise writeObject
 * throws and serialize returns null.
 */
package com.zaldemex.library.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from a Base64 string, for storing objects in preferences. Failures
 * give null.
 */
public class SerializeUtils {

    public static String serialize(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The Base64 step runs after this try block so that the stream is closed and its buffered
        // bytes flushed before the array is read.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (Exception e) {
            return null;
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String data) {
        if (data == null) {
            return null;
        }
        // NO_WRAP matches the encoding side. Malformed Base64, which makes decode throw
        // IllegalArgumentException, is caught together with stream and class errors and yields
        // null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
