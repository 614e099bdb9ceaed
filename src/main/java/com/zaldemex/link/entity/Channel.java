/*
 * Holds one radio channel's settings and moves them between four forms: the protobuf ChannelInfo
 * message, an Android Parcel, another Channel, and a comma-separated database string for the
 * receive-ID list. The fill(ChannelInfo) and toChannelInfo pair unpack and repack the protocol's
 * bit-packed fields (channel number with group, CSS type with code, call type with call ID) and
 * convert text through GB2312 bytes. writeToParcel and the Parcel constructor must read and write
 * the same fields in the same order. equals and hashCode compare a fixed header (type, channelId,
 * group) plus only the fields that matter for that channel type.
 */
package com.zaldemex.link.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.ListUtils;
import com.zaldemex.library.util.StringUtils;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.protos.SquirrelProtos;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 频道
 */
public class Channel implements Parcelable {

    /**
     * Charset name used by bytesString2String and string2BytesString for name, callUserName and
     * rxGroupName, the only text fields that cross the protocol.
     */
    public static final String GB2312 = "GB2312";

    /**
     * Boxed so it can be null, which is why the parcel carries a presence byte before it; equals,
     * hashCode, toChannelInfo and fill(Channel) never read it.
     */
    public Long id;

    public String userId = "";

    /**
     * Not sent by toChannelInfo and not compared by equals; it travels only through the parcel,
     * the full constructor and fill(Channel).
     */
    public String configId = AppConstants.UUID_CEE7_NO_DASH;

    public String mac = "";

    /**
     * Low byte of the protocol "no" field. fill masks it to 0..255, and toChannelInfo ORs it under
     * group << 8, so it must stay within one byte for group to round-trip. Example: group 2,
     * channelId 5 packs to 2 << 8 | 5 = 517, and 517 & 0xff = 5, (517 >> 8) & 0xff = 2 unpack it.
     */
    public int channelId;

    public String name = "";

    /**
     * Left at NONE, toChannelInfo sends only the packed channel number and nothing else.
     */
    public @ChannelType int type = NONE;

    // no 字段 [7:0]: channel id; [15:8]: 分组编号
    public int group;

    /**
     * Sent and received as a raw int with no unit conversion; every non-NONE type compares it in
     * equals.
     */
    public int rxFreq;

    /**
     * Compared in equals only for the two relay types; direct types ignore it.
     */
    public int txFreq;

    /**
     * toChannelInfo sends this only when LAUNCH_PERMISSION.valueOf recognises the number.
     */
    public @LaunchPermission int sendPerm = ALLOW_LAUNCH;

    // [15:8](Rx)CSS 类型: 0=none; 1=模拟(subAudio); 2=数字(正码): subAudio; 3=数字(反码):subAudio; 4=模拟扩展 subAudio
    public @CssType int rxCssType = CSS_TYPE_NONE;

    // [7:0](Rx)CSS 码
    public int rxCssCode;

    /**
     * High byte of the protocol's txCssCode field, same layout as rxCssType.
     */
    public @CssType int txCssType = CSS_TYPE_NONE;

    /**
     * Low byte of the protocol's txCssCode field.
     */
    public int txCssCode;

    /**
     * toChannelInfo sends this only when WIDE_NARROW.valueOf recognises the number.
     */
    public @WideNarrow int wideNarrow = NARROW;


    /**
     * Top byte of the protocol's 32-bit contactValue; callId fills the lower 24 bits. Example:
     * CALL_GROUP (2) with callId 100 packs to 2 << 24 | 100 = 33554532, and fill recovers 2 and
     * 100 with >> 24 & 0xff and & 0xffffff.
     */
    @CallType
    public int callType = CALL_ALL;

    /**
     * Must fit in 24 bits to survive the contactValue packing in toChannelInfo and the 0xffffff
     * mask in fill.
     */
    public int callId;

    /**
     * Sent as SWITCH ON or OFF; for DIGITAL_DIRECT it also decides whether timeSlot counts in
     * equals and hashCode.
     */
    public boolean tdmaMode;

    public int colorCode;

    /**
     * fill accepts only 0 or 1 from the message and stores 0 for any other value.
     */
    public int timeSlot;

    /**
     * fill replaces this list on every call, even when the message has no entries; StringConverter
     * stores it as a comma-separated string.
     */
    public List<Integer> rxId;

    /**
     * Decoded from and encoded to GB2312 bytes; toChannelInfo skips it when null or empty.
     */
    public String callUserName;

    public String rxGroupName;

    /**
     * Not sent by toChannelInfo and not compared by equals; copied by fill(Channel) and the parcel
     * only.
     */
    public long createTime;

    public long updateTime;

    public Channel() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one without the other misaligns every later read.
     */
    protected Channel(Parcel in) {
        // The presence byte comes first; the long follows only when that byte is non-zero, so a
        // null id consumes one byte.
        this.id = in.readByte() != 0 ? in.readLong() : null;
        this.userId = in.readString();
        this.configId = in.readString();
        this.mac = in.readString();
        this.channelId = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.group = in.readInt();
        this.rxFreq = in.readInt();
        this.txFreq = in.readInt();
        this.sendPerm = in.readInt();
        this.rxCssType = in.readInt();
        this.rxCssCode = in.readInt();
        this.txCssType = in.readInt();
        this.txCssCode = in.readInt();
        this.wideNarrow = in.readInt();
        this.callType = in.readInt();
        this.callId = in.readInt();
        // Booleans travel as a single byte, 0 for false.
        this.tdmaMode = in.readByte() != 0;
        this.colorCode = in.readInt();
        this.timeSlot = in.readInt();
        // The class loader lets the parcel rebuild the Integer elements written by writeList.
        this.rxId = in.readArrayList(getClass().getClassLoader());
        this.callUserName = in.readString();
        this.rxGroupName = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
    }

    /**
     * Assigns every field as given with no range checks, so packed-field limits (one byte for
     * channelId and group, 24 bits for callId) are the caller's responsibility.
     */
    public Channel(Long id, String userId, String configId, String mac,
                   int channelId, String name, @ChannelType int type, int group,
                   int rxFreq, int txFreq, @LaunchPermission int sendPerm,
                   @CssType int rxCssType, int rxCssCode,
                   @CssType int txCssType, int txCssCode,
                   @WideNarrow int wideNarrow,
                   @CallType int callType, int callId,
                   boolean tdmaMode, int colorCode, int timeSlot,
                   List<Integer> rxId, String callUserName, String rxGroupName,
                   long createTime, long updateTime) {

        this.id = id;
        this.userId = userId;
        this.configId = configId;
        this.mac = mac;
        this.channelId = channelId;
        this.name = name;
        this.type = type;
        this.group = group;
        this.rxFreq = rxFreq;
        this.txFreq = txFreq;
        this.sendPerm = sendPerm;
        this.rxCssType = rxCssType;
        this.rxCssCode = rxCssCode;
        this.txCssType = txCssType;
        this.txCssCode = txCssCode;
        this.wideNarrow = wideNarrow;
        this.callType = callType;
        this.callId = callId;
        this.tdmaMode = tdmaMode;
        this.colorCode = colorCode;
        this.timeSlot = timeSlot;
        this.rxId = rxId;
        this.callUserName = callUserName;
        this.rxGroupName = rxGroupName;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flag byte so that a null id keeps the parcel layout readable
        dest.writeByte((byte) (id != null ? 1 : 0));
        // Written only when non-null, matching the conditional read in the Parcel constructor.
        if (id != null) dest.writeLong(id);
        dest.writeString(userId);
        dest.writeString(configId);
        dest.writeString(mac);
        dest.writeInt(channelId);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(group);
        dest.writeInt(rxFreq);
        dest.writeInt(txFreq);
        dest.writeInt(sendPerm);
        dest.writeInt(rxCssType);
        dest.writeInt(rxCssCode);
        dest.writeInt(txCssType);
        dest.writeInt(txCssCode);
        dest.writeInt(wideNarrow);
        dest.writeInt(callType);
        dest.writeInt(callId);
        dest.writeByte((byte) (tdmaMode ? 1 : 0));
        dest.writeInt(colorCode);
        dest.writeInt(timeSlot);
        // writeList writes each Integer with a type tag; readArrayList in the constructor reads
        // them back.
        dest.writeList(rxId);
        dest.writeString(callUserName);
        dest.writeString(rxGroupName);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * Used by Parcel to rebuild a Channel through the protected constructor and to size arrays of
     * them.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };


    /**
     * Copies only the fields the message actually carries, so absent fields keep their current
     * values; the packed protocol fields are split into the separate members here and re-packed by
     * toChannelInfo.
     */
    public void fill(SquirrelProtos.ChannelInfo channelInfo) {
        if (channelInfo.hasNo()) {
            // Splits the packed number; 517 gives channelId 5 and group 2.
            this.channelId = channelInfo.getNo() & 0xff;
            this.group = (channelInfo.getNo() >> 8) & 0xff;
        }

        if (channelInfo.hasType()) {
            // Stores the enum's wire number so it can be matched against the int constants below.
            this.type = channelInfo.getType().getNumber();
        }

        if (channelInfo.hasName()) {
            // Returns null if GB2312 is unavailable, so name can become null here.
            this.name = bytesString2String(channelInfo.getName());
        }

        if (channelInfo.hasRxFreq()) {
            this.rxFreq = channelInfo.getRxFreq();
        }

        if (channelInfo.hasTxFreq()) {
            this.txFreq = channelInfo.getTxFreq();
        }

        if (channelInfo.hasSimPerm()) {
            this.sendPerm = channelInfo.getSimPerm().getNumber();
        }

        if (channelInfo.hasRxCssCode()) {
            // Example: a packed value of 0x0105 gives rxCssType 1 and rxCssCode 5.
            this.rxCssType = (channelInfo.getRxCssCode() >> 8) & 0xff;
            this.rxCssCode = channelInfo.getRxCssCode() & 0xff;
        }

        if (channelInfo.hasTxCssCode()) {
            this.txCssType = (channelInfo.getTxCssCode() >> 8) & 0xff;
            this.txCssCode = channelInfo.getTxCssCode() & 0xff;
        }

        if (channelInfo.hasWideNarrow()) {
            this.wideNarrow = channelInfo.getWideNarrow().getNumber();
        }

        if (channelInfo.hasContactValue()) {
            // Unsigned shift is not needed because the 0xff mask drops the sign bits from >>.
            this.callType = (channelInfo.getContactValue() >> 24) & 0xff;
            this.callId = channelInfo.getContactValue() & 0xffffff;
        }

        if (channelInfo.hasTdmaMode()) {
            // Any value other than SWITCH.ON, including OFF, clears tdmaMode.
            this.tdmaMode = channelInfo.getTdmaMode() == SquirrelProtos.SWITCH.ON;
        }

        if (channelInfo.hasColorCode()) {
            this.colorCode = channelInfo.getColorCode();
        }

        if (channelInfo.hasTimeSlot()) {
            // Only 0 and 1 are kept; an out-of-range slot falls back to 0 rather than being
            // stored.
            switch (channelInfo.getTimeSlot()) {
                case 0:
                case 1:
                    this.timeSlot = channelInfo.getTimeSlot();
                    break;
                default:
                    this.timeSlot = 0;
                    break;
            }
        }

        // Unlike the fields around it there is no has-check, so a message without receive IDs
        // clears the list to empty.
        this.rxId = channelInfo.getRxIdList();

        if (channelInfo.hasCallUserName()) {
            this.callUserName = bytesString2String(channelInfo.getCallUserName());
        }

        if (channelInfo.hasRxGrpName()) {
            this.rxGroupName = bytesString2String(channelInfo.getRxGrpName());
        }
    }

    /**
     * Decodes GB2312 bytes; on an unsupported-charset exception it prints the trace and returns
     * null instead of throwing.
     */
    private String bytesString2String(ByteString name) {
        String string = null;
        try {
            string = name.toString(GB2312);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Encodes to GB2312 bytes; on an unsupported-charset exception it prints the trace and returns
     * null.
     */
    private ByteString string2BytesString(String name) {
        ByteString nameBytes = null;
        try {
            nameBytes = ByteString.copyFrom(name, GB2312);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nameBytes;
    }

    /**
     * Packs this channel into a ChannelInfo, always setting "no" first so even a NONE channel
     * identifies its slot.
     */
    public SquirrelProtos.ChannelInfo toChannelInfo() {
        SquirrelProtos.ChannelInfo.Builder builder = SquirrelProtos.ChannelInfo.newBuilder();
        builder.setNo(this.group << 8 | this.channelId);
        if (this.type == NONE) {
            return builder.build();
        }

        builder.setType(SquirrelProtos.CHANNEL_TYPE.valueOf(this.type));
        builder.setRxFreq(this.rxFreq);
        builder.setTxFreq(this.txFreq);

        // Null or empty names are left unset, so fill on the result leaves the receiving channel's
        // name unchanged.
        if (!TextUtils.isEmpty(this.name)) {
            builder.setName(string2BytesString(this.name));
        }

        // Generated valueOf(int) returns null for a number outside the enum, and the field is then
        // omitted.
        SquirrelProtos.LAUNCH_PERMISSION simPerm = SquirrelProtos.LAUNCH_PERMISSION.valueOf(this.sendPerm);
        if (simPerm != null) {
            builder.setSimPerm(simPerm);
        }

        // Packs type above code; rxCssType 1 with rxCssCode 5 gives 1 << 8 | 5 = 261.
        builder.setRxCssCode(this.rxCssType << 8 | this.rxCssCode);
        builder.setTxCssCode(this.txCssType << 8 | this.txCssCode);

        SquirrelProtos.WIDE_NARROW wideNarrow = SquirrelProtos.WIDE_NARROW.valueOf(this.wideNarrow);
        if (wideNarrow != null) {
            builder.setWideNarrow(wideNarrow);
        }

        builder.setContactValue(this.callType << 24 | this.callId);

        // Maps the boolean through the enum's numeric values back to a SWITCH constant.
        builder.setTdmaMode(SquirrelProtos.SWITCH.valueOf(this.tdmaMode ? SquirrelProtos.SWITCH.ON_VALUE : SquirrelProtos.SWITCH.OFF_VALUE));
        builder.setColorCode(this.colorCode);
        builder.setTimeSlot(this.timeSlot);

        // A null list adds no entries, which fill on the other side reads as an empty list.
        if (this.rxId != null) {
            builder.addAllRxId(this.rxId);
        }

        if (!TextUtils.isEmpty(this.callUserName)) {
            builder.setCallUserName(string2BytesString(this.callUserName));
        }

        if (!TextUtils.isEmpty(this.rxGroupName)) {
            builder.setRxGrpName(string2BytesString(this.rxGroupName));
        }

        return builder.build();
    }

    /**
     * Copies every field except id, so the target keeps its own identity; rxId is shared by
     * reference, not copied.
     */
    public void fill(Channel other) {
        this.userId = other.userId;
        this.configId = other.configId;
        this.mac = other.mac;
        this.channelId = other.channelId;
        this.name = other.name;
        this.type = other.type;
        this.group = other.group;
        this.rxFreq = other.rxFreq;
        this.txFreq = other.txFreq;
        this.sendPerm = other.sendPerm;
        this.rxCssType = other.rxCssType;
        this.rxCssCode = other.rxCssCode;
        this.txCssType = other.txCssType;
        this.txCssCode = other.txCssCode;
        this.wideNarrow = other.wideNarrow;
        this.callType = other.callType;
        this.callId = other.callId;
        this.tdmaMode = other.tdmaMode;
        this.colorCode = other.colorCode;
        this.timeSlot = other.timeSlot;
        this.rxId = other.rxId;
        this.callUserName = other.callUserName;
        this.rxGroupName = other.rxGroupName;
        this.createTime = other.createTime;
        this.updateTime = other.updateTime;
    }

    /**
     * 按频道类型比较该类型相关的字段，判断 Channel 对象是否相等
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (! (obj instanceof Channel)) {
            return false;
        }
        Channel other = (Channel) obj;
        // The header of type, channelId and group must match for every type before any
        // type-specific field is checked.
        int type = other.type;
        if (type != this.type) return false;
        if (other.channelId != this.channelId) return false;
        if (other.group != this.group) return false;
        switch (other.type) {
            // Direct digital channels skip txFreq, and compare timeSlot only when tdmaMode is on
            // for both.
            case DIGITAL_DIRECT:
                if (!(StringUtils.equals(other.name, this.name)
                        && other.rxFreq == this.rxFreq
                        && other.callType == this.callType
                        && other.callId == this.callId
                        && other.sendPerm == this.sendPerm
                        && other.colorCode == this.colorCode
                        && other.tdmaMode == this.tdmaMode
                        && (!other.tdmaMode || other.timeSlot == this.timeSlot)
                        && ListUtils.listsEqual(other.rxId, this.rxId)
                        && StringUtils.equals(other.callUserName, this.callUserName)
                        && StringUtils.equals(other.rxGroupName, this.rxGroupName))) {
                    return false;
                }
                break;
            // Relay digital channels always compare txFreq and timeSlot but not tdmaMode.
            case DIGITAL_RELAY:
                if (!(StringUtils.equals(other.name, this.name)
                        && other.rxFreq == this.rxFreq
                        && other.txFreq == this.txFreq
                        && other.callType == this.callType
                        && other.callId == this.callId
                        && other.sendPerm == this.sendPerm
                        && other.colorCode == this.colorCode
                        && other.timeSlot == this.timeSlot
                        && ListUtils.listsEqual(other.rxId, this.rxId)
                        && StringUtils.equals(other.callUserName, this.callUserName)
                        && StringUtils.equals(other.rxGroupName, this.rxGroupName))) {
                    return false;
                }
                break;
            // Analog channels compare CSS settings and bandwidth instead of call and color fields;
            // the direct type skips txFreq.
            case SIMU_DIRECT:
                if (!(StringUtils.equals(other.name, this.name)
                        && other.rxFreq == this.rxFreq
                        && other.sendPerm == this.sendPerm
                        && other.rxCssType == this.rxCssType
                        && other.rxCssCode == this.rxCssCode
                        && other.txCssType == this.txCssType
                        && other.txCssCode == this.txCssCode
                        && other.wideNarrow == this.wideNarrow)) {
                    return false;
                }
                break;
            case SIMU_RELAY:
                if (!(StringUtils.equals(other.name, this.name)
                        && other.rxFreq == this.rxFreq
                        && other.txFreq == this.txFreq
                        && other.sendPerm == this.sendPerm
                        && other.rxCssType == this.rxCssType
                        && other.rxCssCode == this.rxCssCode
                        && other.txCssType == this.txCssType
                        && other.txCssCode == this.txCssCode
                        && other.wideNarrow == this.wideNarrow)) {
                    return false;
                }
                break;
            // For these types the matching header alone makes two channels equal.
            case PUBLIC_NET:
            case NONE:
                break;
            // Any other type number is unequal to everything except the same instance, caught
            // earlier by obj == this.
            default:
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes in the same header and per-type fields that equals compares, so channels that are
        // equal field-for-field hash alike.
        int result = this.channelId;
        result = 31 * result + this.type;
        result = 31 * result + this.group;
        switch (this.type) {
            case DIGITAL_DIRECT:
                result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
                result = 31 * result + this.rxFreq;
                result = 31 * result + this.callType;
                result = 31 * result + this.callId;
                result = 31 * result + this.sendPerm;
                result = 31 * result + this.colorCode;
                result = 31 * result + (this.tdmaMode ? 1 : 0);
                // timeSlot is mixed in only when tdmaMode is on, matching the DIGITAL_DIRECT rule
                // in equals.
                result = this.tdmaMode ? 31 * result + this.timeSlot : result;
                result = 31 * result + (this.rxId != null ? this.rxId.hashCode() : 0);
                result = 31 * result + (this.callUserName != null ? this.callUserName.hashCode() : 0);
                result = 31 * result + (this.rxGroupName != null ? this.rxGroupName.hashCode() : 0);
                break;
            case DIGITAL_RELAY:
                result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
                result = 31 * result + this.rxFreq;
                result = 31 * result + this.txFreq;
                result = 31 * result + this.callType;
                result = 31 * result + this.callId;
                result = 31 * result + this.sendPerm;
                result = 31 * result + this.colorCode;
                result = 31 * result + this.timeSlot;
                result = 31 * result + (this.rxId != null ? this.rxId.hashCode() : 0);
                result = 31 * result + (this.callUserName != null ? this.callUserName.hashCode() : 0);
                result = 31 * result + (this.rxGroupName != null ? this.rxGroupName.hashCode() : 0);
                break;
            case SIMU_DIRECT:
                result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
                result = 31 * result + this.rxFreq;
                result = 31 * result + this.sendPerm;
                result = 31 * result + this.rxCssType;
                result = 31 * result + this.rxCssCode;
                result = 31 * result + this.txCssType;
                result = 31 * result + this.txCssCode;
                result = 31 * result + this.wideNarrow;
                break;
            case SIMU_RELAY:
                result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
                result = 31 * result + this.rxFreq;
                result = 31 * result + this.txFreq;
                result = 31 * result + this.sendPerm;
                result = 31 * result + this.rxCssType;
                result = 31 * result + this.rxCssCode;
                result = 31 * result + this.txCssType;
                result = 31 * result + this.txCssCode;
                result = 31 * result + this.wideNarrow;
                break;
            // Unknown types, PUBLIC_NET and NONE hash on the header only.
            default:
                break;
        }
        return result;
    }

    public Long getId() { return id; }

    public void setId(Long id) { this.id = id; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getMac() { return mac; }

    public void setMac(String mac) { this.mac = mac; }

    public int getChannelId() { return channelId; }

    public void setChannelId(int channelId) { this.channelId = channelId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getType() { return type; }

    public void setType(@ChannelType int type) { this.type = type; }

    public int getGroup() { return group; }

    public void setGroup(int group) { this.group = group; }

    public int getRxFreq() { return rxFreq; }

    public void setRxFreq(int rxFreq) { this.rxFreq = rxFreq; }

    public int getTxFreq() { return txFreq; }

    public void setTxFreq(int txFreq) { this.txFreq = txFreq; }

    public int getSendPerm() { return sendPerm; }

    public void setSendPerm(@LaunchPermission int sendPerm) { this.sendPerm = sendPerm; }

    public int getRxCssType() { return rxCssType; }

    public void setRxCssType(@CssType int rxCssType) { this.rxCssType = rxCssType; }

    public int getRxCssCode() { return rxCssCode; }

    public void setRxCssCode(int rxCssCode) { this.rxCssCode = rxCssCode; }

    public int getTxCssType() { return txCssType; }

    public void setTxCssType(@CssType int txCssType) { this.txCssType = txCssType; }

    public int getTxCssCode() { return txCssCode; }

    public void setTxCssCode(int txCssCode) { this.txCssCode = txCssCode; }

    public int getWideNarrow() { return wideNarrow; }

    public void setWideNarrow(@WideNarrow int wideNarrow) { this.wideNarrow = wideNarrow; }

    public int getCallType() { return callType; }

    public void setCallType(@CallType int callType) { this.callType = callType; }

    public int getCallId() { return callId; }

    public void setCallId(int callId) { this.callId = callId; }

    public boolean getTdmaMode() { return tdmaMode; }

    public void setTdmaMode(boolean tdmaMode) { this.tdmaMode = tdmaMode; }

    public int getColorCode() { return colorCode; }

    public void setColorCode(int colorCode) { this.colorCode = colorCode; }

    public int getTimeSlot() { return timeSlot; }

    public void setTimeSlot(int timeSlot) { this.timeSlot = timeSlot; }

    public List<Integer> getRxId() { return rxId; }

    public void setRxId(List<Integer> rxId) { this.rxId = rxId; }

    public String getCallUserName() { return callUserName; }

    public void setCallUserName(String callUserName) { this.callUserName = callUserName; }

    public String getRxGroupName() { return rxGroupName; }

    public void setRxGroupName(String rxGroupName) { this.rxGroupName = rxGroupName; }

    public long getCreateTime() { return createTime; }

    public void setCreateTime(long createTime) { this.createTime = createTime; }

    public long getUpdateTime() { return updateTime; }

    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Channel{");
        sb.append("id=").append(id);
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", config='").append(configId).append('\'');
        sb.append(", mac='").append(mac).append('\'');
        sb.append(", channelId=").append(channelId);
        sb.append(", name='").append(name).append('\'');
        sb.append(", type=").append(type);
        sb.append(", group=").append(group);
        sb.append(", rxFreq=").append(rxFreq);
        sb.append(", txFreq=").append(txFreq);
        sb.append(", sendPerm=").append(sendPerm);
        sb.append(", rxCssType=").append(rxCssType);
        sb.append(", rxCssCode=").append(rxCssCode);
        sb.append(", txCssType=").append(txCssType);
        sb.append(", txCssCode=").append(txCssCode);
        sb.append(", wideNarrow=").append(wideNarrow);
        sb.append(", callType=").append(callType);
        sb.append(", callId=").append(callId);
        sb.append(", tdmaMode=").append(tdmaMode);
        sb.append(", colorCode=").append(colorCode);
        sb.append(", timeSlot=").append(timeSlot);
        sb.append(", rxId=").append(rxId);
        sb.append(", callUserName='").append(callUserName).append('\'');
        sb.append(", rxGroupName='").append(rxGroupName).append('\'');
        sb.append(", createTime=").append(createTime);
        sb.append(", updateTime=").append(updateTime);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns a localized label for the three known call types and an empty string for any other
     * value.
     */
    public String getCallTypeName() {
        String callTypeName = "";
        switch (this.callType) {
            case CALL_ALL:
                callTypeName = DensityUtil.getString(R.string.all_call);
                break;
            case CALL_GROUP:
                callTypeName = DensityUtil.getString(R.string.group_call);
                break;
            case CALL_SINGLE:
                callTypeName = DensityUtil.getString(R.string.single_call);
                break;
        }
        return callTypeName;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    /**
     * Source-only marker for int fields and parameters that take the channel type constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelType{}

    /**
     * Channel type numbers, sent in toChannelInfo through CHANNEL_TYPE.valueOf; equals and hashCode
     * branch on them.
     */
    public static final int NONE = 0;
    public static final int DIGITAL_DIRECT = 1;
    public static final int DIGITAL_RELAY = 2;
    public static final int SIMU_DIRECT = 3;
    public static final int SIMU_RELAY = 4;
    public static final int PUBLIC_NET  = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LaunchPermission{}

    /**
     * Send permission numbers, passed to LAUNCH_PERMISSION.valueOf in toChannelInfo.
     */
    public static final int FORBIDDEN_BUSY = 1;
    public static final int FORBIDDEN_SUB_TONE = 2;
    public static final int FORBIDDEN_COLOR_CODE = 3;
    public static final int ALLOW_LAUNCH = 4;

    /**
     * Values for rxCssType and txCssType, matching the numbering in the rxCssType field comment.
     */
    public static final int CSS_TYPE_NONE = 0;
    public static final int CSS_TYPE_ANGLOG = 1;
    public static final int CSS_TYPE_DIGITAL_NORMAL = 2;
    public static final int CSS_TYPE_DIGITAL_REVERSE = 3;
    public static final int CSS_TYPE_ANALOG_EXTEND = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CssType{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface WideNarrow{}

    /**
     * Passed to WIDE_NARROW.valueOf in toChannelInfo.
     */
    public static final int WIDE = 2;
    public static final int NARROW = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallType{}

    /**
     * Stored in the top byte of the protocol's contactValue together with callId.
     */
    public static final int CALL_SINGLE = 1;
    public static final int CALL_GROUP = 2;
    public static final int CALL_ALL = 3;

    /**
     * Converts the rxId list to and from a comma-separated string; null maps to null in both
     * directions.
     */
    public static class StringConverter {
        public List<Integer> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            } else {
                // String.split drops trailing empty parts, so "1,2,3," gives three parts.
                String[] values = databaseValue.split(",");
                List<Integer> list = new ArrayList<>(values.length);
                for (String value : values) {
                    // Skips empty parts such as the middle of "1,,2"; any non-numeric part makes
                    // parseInt throw NumberFormatException.
                    if (TextUtils.isEmpty(value)) continue;
                    list.add(Integer.parseInt(value));
                }
                return list;
            }
        }

        public String convertToDatabaseValue(List<Integer> entityProperty) {
            if (entityProperty == null) {
                return null;
            } else {
                // Every value gets a trailing comma, so [1, 2, 3] becomes "1,2,3," and an empty
                // list becomes "", which reads back as an empty list.
                StringBuilder sb = new StringBuilder();
                for (Integer integer: entityProperty) {
                    sb.append(integer);
                    sb.append(",");
                }
                return sb.toString();
            }
        }

    }
}
