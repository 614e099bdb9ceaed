/*
 * Launches a browser view intent for a fixed web page.
 */
package com.zaldemex.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {

    /**
     * Opens the WeChat download page in a browser.
     */
    public static void openWeChatDownloadPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://weixin.qq.com/"));
        // NEW_TASK lets this start from a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
