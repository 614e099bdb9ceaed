/*
 * Static helpers that turn byte arrays into hex text and integers, parse colon-separated hex
 * addresses into bytes, and compare arrays by content, which verifyCrc reuses. hexStringToBytes
 * reverses the address parts while toBytes keeps them in their given order. None of the methods
 * keep state.
 */
package com.zaldemex.library.util;

import android.util.Log;

import java.util.Locale;

public class ByteUtils {

    private static final String TAG = ByteUtils.class.getSimpleName();

    public static String toHexString(byte[] array) {
        String result = "";
        if (null != array && array.length != 0) {
            StringBuilder builder = new StringBuilder(array.length);
            for (byte byteChar : array) {
                // Each byte becomes two uppercase hex digits plus a space, so {0x0A, 0xFF} gives
                // "0A FF " with a trailing space; the null or empty case returns "" instead.
                builder.append(String.format("%02X ", byteChar));
            }
            result = builder.toString();
        } else {
            Log.e(TAG, "Byte Array is null or empty");
        }
        return result;
    }

    public static int bytesToInt(byte[] data) {
        // Reads only the first two bytes as a big-endian unsigned 16-bit value, e.g. {0x01, 0x2C}
        // gives 300; an array shorter than two throws ArrayIndexOutOfBoundsException.
        return (((data[0]&0xff)<<8)|(data[1]&0xff));
    }

    /**
     * 比较两个数组内容是否相等
     */
    public static boolean arraysEqual(byte[] array1, byte[] array2) {
        boolean result = true;
        // Two null arrays count as equal, because result stays true when this test fails.
        if (null != array1 || null != array2) { // at least one of them is not null
            if (null == array1 || null == array2) {
                result = false;
            } else { // both of them are not null
                int length = array1.length;
                if (length != array2.length) {
                    result = false;
                } else {
                    for (int i = 0; i < length; i++) {
                        if (array1[i] != array2[i]) {
                            result = false;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 如将 9E:60:C2 这类的字符串形式的地址转为十六进制的byte数组
     */
    public static byte[] hexStringToBytes(String string) {
        byte[] result = null;

        if (null != string && string.length() != 0) {
            String upperString = string.toUpperCase(Locale.US);
            String[] splitString = upperString.split(":");
            String[] reverseString = new String[splitString.length];
            // 按字节倒序排列
            for (int i = 0; i < reverseString.length; i++) {
                // Reverses the parts, so "9E:60:C2" becomes {0xC2, 0x60, 0x9E}.
                reverseString[i] = splitString[splitString.length - i - 1];
            }

            result = new byte[reverseString.length]; // two hex digits per byte

            for (int i = 0; i < reverseString.length; i++) {
                // A part that is not hex makes parseInt throw NumberFormatException, which is not
                // caught here and reaches the caller.
                result[i] = (byte) Integer.parseInt(reverseString[i], 16);
            }
        } else {
            Logger.e(TAG, "String is null or nil");
        }

        return result;
    }

    /**
     * Big-endian value of up to four bytes, e.g. {0x01, 0x2C} gives 300 and {0x05} gives 5.
     */
    public static int toInt(byte[] data) {
        int number = 0;
        if (null != data) {
            for (byte b : data) {
                // Each byte shifts the earlier ones up by eight bits; beyond four bytes the first
                // ones fall off the top, so only the last four count.
                number = (number << 8) | (b & 0xff);
            }
        }
        return number;
    }

    /**
     * A "9E:60:C2" style address in its own order, {0x9E, 0x60, 0xC2}. Null for null, empty or
     * non-hex input.
     */
    public static byte[] toBytes(String address) {
        if (null == address || address.length() == 0) {
            return null;
        }
        String[] parts = address.split(":");
        byte[] result = new byte[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                // The byte cast keeps the low eight bits, so "9E" parses to 158 and is stored as
                // -98.
                result[i] = (byte) Integer.parseInt(parts[i], 16);
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, "Not a hex address: " + address);
            return null;
        }
        return result;
    }

    /**
     * Whether the received CRC bytes are the computed ones.
     */
    public static boolean verifyCrc(byte[] crc, byte[] received) {
        return arraysEqual(crc, received);
    }

}
