package com.zaldemex.link.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;

public class PermissionDialogs {


    /**
     * The confirm button opens the system settings page for this app's package, so a permission
     * can be granted by hand there; the cancel button only dismisses.
     */
    public static void showSettingsDialog(final Activity context, String message) {
        new com.afollestad.materialdialogs.f.a(context)
                .a(R.string.permission_apply)
                .b(false)
                .a(false)
                .g(R.color.darker_gray)
                .f(R.color.tab_selected_color)
                .c(true)
                .h(R.string.common_cancel)
                .e(R.string.go_to_setting)
                .b(message)
                .b((dialog, which) -> dialog.dismiss())
                .a((dialog, which) -> {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", DensityUtil.getPackageName(), null);
                    intent.setData(uri);
                    // Settings opens in its own task rather than on top of this activity's stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .c();

    }

    /**
     * Same look as showSettingsDialog but with no button callbacks set, so it only informs.
     */
    public static void showMessageDialog(final Activity context, String message) {
        new com.afollestad.materialdialogs.f.a(context)
                .a(R.string.permission_apply)
                .b(false)
                .a(false)
                .g(R.color.darker_gray)
                .f(R.color.tab_selected_color)
                .c(true)
                .h(R.string.common_cancel)
                .e(R.string.common_ok)
                .b(message)
                .c();

    }

}
