/*
 * Holds app-wide constants, most computed once when the class is first loaded: a config file is
 * read from external storage, UUIDs are parsed, and string arrays and permission texts come from
 * resources. DensityUtil must already have a context at that moment. Static fields initialise in
 * textual order, so a field that uses another must stay below it.
 */
package com.zaldemex.link;

import android.Manifest;
import android.os.Environment;
import android.text.TextUtils;

import com.zaldemex.library.util.FileUtils;
import com.zaldemex.library.util.DensityUtil;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

public class AppConstants {

    public static class ApiConfig {
        /**
         * Initialised when ApiConfig is first used, which loads AppConstants first; a missing
         * file, a missing key or an empty host falls back to the default.
         */
        public static final String API_HOST = (CONFIG_PROPERTIES != null && !TextUtils.isEmpty(CONFIG_PROPERTIES.get("host"))) ?
                CONFIG_PROPERTIES.get("host") : "https://api.example";
    }

    // In the app's own external files folder, which other apps cannot write.
    public static final String CONFIG_FILE_PATH = DensityUtil.getContext().getExternalFilesDir(null) + "/config.properties";
    /**
     * Must stay below CONFIG_FILE_PATH, or the path would still be null when it is read.
     */
    public static Map<String, String> CONFIG_PROPERTIES = FileUtils.readProperties(CONFIG_FILE_PATH);
    public static final UUID UUID_CEE7 = UUID.fromString("0000cee7-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_2ACB = UUID.fromString("00002acb-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_2ACA = UUID.fromString("00002aca-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_2AC9 = UUID.fromString("00002ac9-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FEAB = UUID.fromString("0000feab-0000-1000-8000-00805f9b34fb");
    /**
     * Points at the root of external storage, not the app's own folder.
     */
    public static final String MCU_FIRMWARE_PATH = Environment.getExternalStorageDirectory() + "/mcu.bin";
    /**
     * Resources are resolved once at class load, so these texts keep the language that is active
     * at that moment.
     */
    public static final String[] ANALOG_TONES = DensityUtil.getStringArray(R.array.analog_tone);
    public static final String[] DIGITAL_TONES_NORMAL = DensityUtil.getStringArray(R.array.digital_tone_normal);
    public static final String[] DIGITAL_TONES_INVERSION = DensityUtil.getStringArray(R.array.digital_tone_inversion);
    public static final String[] ANALOG_TONES_EXTEND = DensityUtil.getStringArray(R.array.analog_tone_extend);

    public static final String CAMERA_PERMISSION_DESCRIPTION = DensityUtil.getString(R.string.open_camera_permissions_describe);
    public static final String CAMERA_PERMISSION_SETTING_DESCRIPTION = DensityUtil.getString(R.string.open_camera_permissions_at_setting_describe);
    /**
     * The camera request also asks for storage read and write access.
     */
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Depends on UUID_CEE7 above; gives the 32-character form 0000cee700001000800000805f9b34fb.
     */
    public static final String UUID_CEE7_NO_DASH = UUID_CEE7.toString().replace("-", "");


    public static final Charset UTF_8 = Charset.forName("UTF-8");
}
