/*
 * Checks that a Channel survives the trip to the radio's ChannelInfo message and back into the
 * database. fullChannel gives every synced field a non-default value and toChannelInfo packs it.
 * answerScan then wraps the message as a channel-query answer and feeds it through DeviceCommander
 * as an incoming 10011 packet, which writes the row that DaoUtils reads back. The second test
 * checks the packed layout directly, without the database.
 */
package com.zaldemex.link.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.node.command.CommandPacket;
import com.zaldemex.link.protos.SquirrelProtos.CHOPTION;
import com.zaldemex.link.protos.SquirrelProtos.ChannelInfo;
import com.zaldemex.link.protos.SquirrelProtos.ChannelInfoOperate;
import com.zaldemex.link.protos.SquirrelProtos.ERROR_CODE;
import com.zaldemex.link.protos.SquirrelProtos.SWITCH;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * Every synced field gets a value that differs from its default, so a field lost on either leg
     * of the round trip fails the reflective comparison instead of matching by chance.
     */
    private static Channel fullChannel() {
        Channel c = new Channel();
        c.group = 2;
        c.channelId = 15;
        c.type = Channel.DIGITAL_RELAY;
        c.name = "频道十五";
        c.rxFreq = 409750000;
        c.txFreq = 439750000;
        c.sendPerm = Channel.FORBIDDEN_COLOR_CODE;
        c.rxCssType = Channel.CSS_TYPE_ANALOG_EXTEND;
        c.rxCssCode = 0xFF;
        c.txCssType = Channel.CSS_TYPE_DIGITAL_NORMAL;
        c.txCssCode = 0x17;
        c.wideNarrow = Channel.WIDE;
        c.callType = Channel.CALL_GROUP;
        c.callId = 0xFFFFFF;
        c.tdmaMode = true;
        c.colorCode = 15;
        c.timeSlot = 1;
        c.rxId = Arrays.asList(1001, 2002);
        c.callUserName = "张三";
        c.rxGroupName = "接收组甲";
        return c;
    }

    /** A channel-scan answer as the radio sends it, handed to the app's listener. */
    private static void answerScan(ChannelInfo info, ERROR_CODE result) throws Exception {
        // The option is always CH_QUERY and only the result code varies, so the same path handles
        // a filled slot (OK) and an empty one (EMPTY).
        byte[] payload = ChannelInfoOperate.newBuilder().setVersion(1).setOption(CHOPTION.CH_QUERY)
                .setResult(result).setChInfo(info).build().toByteArray();
        DeviceCommander.getInstance().onPacket("", CommandPacket.parse(payload, 10011));
    }

    @Test
    public void scannedSlotIsStoredWithEveryFieldTheChannelSent() throws Exception {
        UserInfo user = new UserInfo();
        user.userId = "u1";
        // The stored row takes its userId from the cached user, so the user must be saved before
        // the answer arrives; the assertion on u1 below depends on it.
        UserCache.instance().saveUserInfo(user);
        Channel sent = fullChannel();
        answerScan(sent.toChannelInfo(), ERROR_CODE.OK);

        Channel stored = DaoUtils.findChannel(2, 15);
        // These fields are set locally when the row is stored and are not carried by ChannelInfo,
        // so they are skipped. Any new public instance field added to Channel joins the comparison
        // automatically.
        List<String> local = Arrays.asList("id", "userId", "configId", "mac", "createTime", "updateTime");
        for (Field f : Channel.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !local.contains(f.getName())) {
                assertEquals(f.getName(), f.get(sent), f.get(stored));
            }
        }
        assertEquals("u1", stored.userId);

        // An EMPTY answer for the same slot keeps that one row, marked NONE.
        answerScan(ChannelInfo.newBuilder().setNo(0x020F).build(), ERROR_CODE.EMPTY);
        List<Channel> rows = DaoUtils.loadChannelsByType(2);
        assertEquals(1, rows.size());
        // The unchanged id shows the row was updated in place rather than replaced, and the kept
        // name shows that only the type changes.
        assertEquals(stored.id, rows.get(0).id);
        assertEquals(Channel.NONE, rows.get(0).type);
        assertEquals("频道十五", rows.get(0).name);
    }

    @Test
    public void packedFieldsSitAtTheirBytesAndNamesAreGb2312() throws Exception {
        ChannelInfo info = fullChannel().toChannelInfo();
        // The slot number packs the group into the high byte and channelId into the low byte:
        // group 2 with channel 15 gives 0x020F.
        assertEquals(0x020F, info.getNo());
        // Each CSS code carries its type in the byte above the code, so the analog-extend receive
        // code 0xFF reads back as 0x04FF and the digital-normal transmit code 0x17 as 0x0217.
        assertEquals(0x04FF, info.getRxCssCode());
        assertEquals(0x0217, info.getTxCssCode());
        // The call type sits in the top byte, above the 24-bit call id 0xFFFFFF.
        assertEquals(0x02FFFFFF, info.getContactValue());
        assertEquals(SWITCH.ON, info.getTdmaMode());
        assertArrayEquals("频道十五".getBytes("GB2312"), info.getName().toByteArray());
        assertArrayEquals("张三".getBytes("GB2312"), info.getCallUserName().toByteArray());
        assertArrayEquals("接收组甲".getBytes("GB2312"), info.getRxGrpName().toByteArray());

        Channel empty = new Channel();
        empty.group = 1;
        empty.channelId = 3;
        // With only group and channelId set, the built message equals one holding only the slot
        // number 0x0103, so fields left at their defaults are not written at all.
        assertEquals(ChannelInfo.newBuilder().setNo(0x0103).build(), empty.toChannelInfo());
    }
}
