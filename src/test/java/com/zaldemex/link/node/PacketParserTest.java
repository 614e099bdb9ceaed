/*
 * Round-trips a Connect message through the app's framing. CommandFactory.send splits the framed
 * packet into chunks through ReliableSender, whose writeChunk here collects them instead of
 * writing to a radio. PacketParser reassembles the chunks and hands each complete CommandPacket to
 * parsed. One test checks the clean path; the other checks that a damaged frame is dropped without
 * blocking the next one.
 */
package com.zaldemex.link.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldemex.link.node.command.CommandPacket;
import com.zaldemex.link.node.protocol.CommandFactory;
import com.zaldemex.link.node.protocol.ReliableSender;
import com.zaldemex.link.protos.SquirrelProtos;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PacketParserTest {

    private final List<byte[]> chunks = new ArrayList<>();
    private final List<CommandPacket> parsed = new ArrayList<>();
    /**
     * The overridden writeChunk is the only output, so chunks holds exactly what one send
     * produced.
     */
    private final ReliableSender sender = new ReliableSender("C4:7F:51:00:00:01", 15) {
        @Override
        public void writeChunk(byte[] chunk) {
            chunks.add(chunk);
        }
    };
    private final PacketParser parser = new PacketParser(parsed::add);

    private final SquirrelProtos.Connect connect = SquirrelProtos.Connect.newBuilder()
            .setVersion(1).setConn(SquirrelProtos.BLECONNECT.ALLOW).setDeviceId(0x1A2B3C).build();

    private void sendAndFeed(boolean corrupt) {
        NodeManager.init(RuntimeEnvironment.getApplication());
        // chunks is cleared per send, so a second call feeds only the new frame; parsed is not
        // cleared, so counts add up across calls.
        chunks.clear();
        CommandFactory.send(sender, new CommandPacket(10002, connect));
        if (corrupt) {
            // Flips one bit in the second chunk, inside the frame, so the CRC check must fail.
            chunks.get(1)[0] ^= 0x01;
        }
        for (byte[] chunk : chunks) {
            parser.feed(chunk);
        }
    }

    @Test
    public void chunkedFrameParsesBackToThePacket() {
        sendAndFeed(false);
        assertTrue(chunks.size() > 1);
        for (byte[] chunk : chunks) {
            // The frame is larger than one chunk, so it must arrive in several pieces, none longer
            // than 12 bytes.
            assertTrue(chunk.length <= 12);
        }
        assertEquals(1, parsed.size());
        assertEquals(10002, parsed.get(0).getCmdId());
        assertEquals(connect, parsed.get(0).getMessage());
    }

    @Test
    public void frameWithBadCrcIsDroppedAndTheNextOneParses() {
        sendAndFeed(true);
        assertEquals(0, parsed.size());
        // The parser must not stay stuck on the broken frame: the next clean frame parses on its
        // own, which the count of one proves.
        sendAndFeed(false);
        assertEquals(1, parsed.size());
        assertEquals(connect, parsed.get(0).getMessage());
    }
}
