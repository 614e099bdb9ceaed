/*
 * Checks PacketHeader's readers against bytes laid out by its own writer: a start byte, then a
 * big-endian two-byte length, command id and sequence id at offsets 2, 4 and 6.
 */
package com.zaldemex.link.node.protocol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zaldemex.link.R;

@RunWith(RobolectricTestRunner.class)
public class PacketHeaderTest {

    @Test
    public void headerFieldsReadBackBigEndian() {
        byte[] p = new byte[8];
        p[0] = (byte) 0xFE;
        p[1] = 1;
        // writeBigEndian(p, value, offset, size) puts the high byte first: 10002 is 0x2712, so
        // byte 4 is 0x27 and byte 5 is 0x12.
        PacketHeader.writeBigEndian(p, 300, 2, 2);
        PacketHeader.writeBigEndian(p, 10002, 4, 2);
        PacketHeader.writeBigEndian(p, 0x1FF, 6, 2);
        assertEquals(0x27, p[4] & 0xFF);
        assertEquals(0x12, p[5] & 0xFF);
        assertEquals(300, PacketHeader.getLength(p));
        assertEquals(10002, PacketHeader.getCmdId(p));
        assertEquals(0x1FF, PacketHeader.getSeqId(p));
        // Also confirms that the app's resources resolve under this runner.
        assertEquals("Link", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void wrongStartByteIsRejected() {
        // The rest of the header is well formed, so the -1 results come from the start byte alone.
        byte[] p = {0x00, 1, 0, 8, 0x27, 0x12, 0, 1};
        assertEquals(-1, PacketHeader.getCmdId(p));
        assertEquals(-1, PacketHeader.getLength(p));
    }
}
