/*
 * Walks a raw advertisement structure by structure and collects every service UUID it lists into
 * one list held by the returned instance. Each structure starts with a length byte that counts the
 * type byte plus the data, so the walk jumps 1 + length bytes at a time. UUID lists of width 2, 4
 * or 16 bytes go to addUuids, which reads them little-endian and widens the short forms; other
 * types are skipped.
 */
package com.zaldemex.library.bluetooth;

import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads the service UUIDs out of a raw BLE advertisement (a run of length, type, data
 * structures). 16- and 32-bit UUIDs are expanded with the Bluetooth base UUID.
 */
public class ScanRecordParser {

    private static final long BASE_UUID_MSB = 0x0000000000001000L;
    private static final long BASE_UUID_LSB = 0x800000805F9B34FBL;

    private final List<ParcelUuid> serviceUuids;

    private ScanRecordParser(List<ParcelUuid> serviceUuids) {
        this.serviceUuids = serviceUuids;
    }

    /**
     * Null when the advertisement names no service.
     */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    /**
     * Null for a null or malformed record.
     */
    public static ScanRecordParser parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        List<ParcelUuid> uuids = new ArrayList<>();
        int pos = 0;
        while (pos < scanRecord.length) {
            // Masking makes the length byte unsigned, so lengths run from 0 to 255.
            int length = scanRecord[pos] & 0xFF;
            // A zero length ends the significant part; the rest is padding.
            if (length == 0) {
                break;
            }
            // A structure that runs past the array makes the whole record malformed, so no partial
            // result is returned.
            if (pos + 1 + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            int start = pos + 2;
            int dataLength = length - 1;
            switch (type) {
                case 0x02:
                case 0x03:
                    addUuids(scanRecord, start, dataLength, 2, uuids);
                    break;
                case 0x04:
                case 0x05:
                    addUuids(scanRecord, start, dataLength, 4, uuids);
                    break;
                case 0x06:
                case 0x07:
                    addUuids(scanRecord, start, dataLength, 16, uuids);
                    break;
                default:
                    break;
            }
            pos += 1 + length;
        }
        return new ScanRecordParser(uuids.isEmpty() ? null : uuids);
    }

    private static void addUuids(byte[] record, int start, int length, int uuidLength, List<ParcelUuid> uuids) {
        ByteBuffer buffer = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
        // Only whole UUIDs are read, and trailing bytes shorter than uuidLength are ignored.
        // Absolute ByteBuffer reads leave the buffer position untouched.
        for (int offset = start; offset + uuidLength <= start + length; offset += uuidLength) {
            UUID uuid;
            if (uuidLength == 16) {
                // The 128-bit form is little-endian, so its first eight bytes are the low half.
                long lsb = buffer.getLong(offset);
                long msb = buffer.getLong(offset + 8);
                uuid = new UUID(msb, lsb);
            } else {
                long shortUuid = uuidLength == 2 ? (buffer.getShort(offset) & 0xFFFFL) : (buffer.getInt(offset) & 0xFFFFFFFFL);
                // Example: bytes 0D 18 read as 0x180D, which is shifted into the top 32 bits of
                // msb to give 0000180D-0000-1000-8000-00805F9B34FB.
                uuid = new UUID(BASE_UUID_MSB | (shortUuid << 32), BASE_UUID_LSB);
            }
            uuids.add(new ParcelUuid(uuid));
        }
    }
}
