/*
 * Turns raw integer channel settings into display strings: a frequency value divided by one
 * million becomes four-decimal text, and small code numbers map to localized labels or to entries
 * of the AppConstants tone tables. Every method is static and keeps no state; unknown codes yield
 * an empty string or the first analog tone rather than an error.
 */
package com.zaldemex.link.ui;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;

import java.text.DecimalFormat;

public class ChannelFormatter {

    public static String formatFrequency(int frequency) {
        // Values under 4000000 are treated as unset and shown blank.
        if (frequency < 4000000) {
            return "";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0000");

        // Divides by one million, e.g. 409012500 becomes 409.0125 and prints as "409.0125"; any
        // further digits are rounded by DecimalFormat.
        double freq = frequency * 1.0 / 1000000;

        return decimalFormat.format(freq);
    }

    /**
     * Codes 1 to 5 pick a localized label; any other code returns an empty string.
     */
    public static String getWorkModeName(int workmode) {
        String workModeName = "";
        switch (workmode) {
            case 1:
                workModeName = DensityUtil.getString(R.string.digital_direct_freq);
                break;
            case 2:
                workModeName = DensityUtil.getString(R.string.digital_relay);
                break;
            case 3:
                workModeName = DensityUtil.getString(R.string.analog_direct_freq);
                break;
            case 4:
                workModeName = DensityUtil.getString(R.string.analog_relay);
                break;
            case 5:
                workModeName = DensityUtil.getString(R.string.main_title_chat);
                break;
            default:
                break;
        }
        return workModeName;
    }

    /**
     * Same pattern for codes 1 to 4; anything else gives an empty string.
     */
    public static String getLockOutName(int lockOut) {
        String lockOutName = "";
        switch (lockOut) {
            case 1:
                lockOutName = DensityUtil.getString(R.string.busy_channel_lock_out);
                break;
            case 2:
                lockOutName = DensityUtil.getString(R.string.sub_code_match_lock_out);
                break;
            case 3:
                lockOutName = DensityUtil.getString(R.string.just_receive);
                break;
            case 4:
                lockOutName = DensityUtil.getString(R.string.allow_transmit);
                break;
            default:
                break;
        }
        return lockOutName;
    }

    /**
     * Slot values are zero-based here: 0 shows the first time-slot label and 1 the second.
     */
    public static String getTimeSlotName(int timeSlot) {
        String timeSlotName = "";
        switch (timeSlot) {
            case 0:
                timeSlotName = DensityUtil.getString(R.string.time_slots_1);
                break;
            case 1:
                timeSlotName = DensityUtil.getString(R.string.time_slots_2);
                break;
            default:
                break;
        }
        return timeSlotName;
    }

    /**
     * tx chooses the table and code indexes into it; tx 0, an unknown tx, or a code at or past the
     * table's length all leave the default ANALOG_TONES[0].
     */
    public static String getCodeName(int tx, int code) {
        String codeName = AppConstants.ANALOG_TONES[0];
        switch (tx) {
            case 0:
                codeName = AppConstants.ANALOG_TONES[0];
                break;
            case 1:
                if (code < AppConstants.ANALOG_TONES.length) {
                    codeName = AppConstants.ANALOG_TONES[code];
                }
                break;
            case 2:
                if (code < AppConstants.DIGITAL_TONES_NORMAL.length) {
                    codeName = AppConstants.DIGITAL_TONES_NORMAL[code];
                }
                break;
            case 3:
                if (code < AppConstants.DIGITAL_TONES_INVERSION.length) {
                    codeName = AppConstants.DIGITAL_TONES_INVERSION[code];
                }
                break;
            case 4:
                // Extended codes are one-based, so code 1 reads ANALOG_TONES_EXTEND[0]; code 0
                // drops to -1 and keeps the default.
                code = code - 1;
                if (code < AppConstants.ANALOG_TONES_EXTEND.length && code >= 0) {
                    codeName = AppConstants.ANALOG_TONES_EXTEND[code];
                }
                break;
            default:
                codeName = AppConstants.ANALOG_TONES[0];
                break;
        }
        return codeName;
    }

    /**
     * Codes 1 and 2 map to the narrow and broadband labels; others return an empty string.
     */
    public static String getBandwidthName(int bandwidth) {
        String bandWidthName = "";
        switch (bandwidth) {
            case 1:
                bandWidthName = DensityUtil.getString(R.string.narrow_band_mode);
                break;
            case 2:
                bandWidthName = DensityUtil.getString(R.string.broadband_mode);
                break;
            default:
                break;
        }
        return bandWidthName;
    }

    /**
     * Codes 1 to 3 map to the single, group and all call labels; others return an empty string.
     */
    public static String getCallTypeName(int callType) {
        String callTypeName = "";
        switch (callType) {
            case 1:
                callTypeName = DensityUtil.getString(R.string.single_call);
                break;
            case 2:
                callTypeName = DensityUtil.getString(R.string.group_call);
                break;
            case 3:
                callTypeName = DensityUtil.getString(R.string.all_call);
                break;
            default:
                break;
        }
        return callTypeName;
    }
}
