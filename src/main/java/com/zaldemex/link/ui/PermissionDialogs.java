/*
 * Shows permission-related dialogs built with MaterialDialog; neither can be closed by back or
 * outside taps, so the user must press a button, and autoDismiss closes the dialog after that
 * press.
 */
package com.zaldemex.link.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;
import com.afollestad.materialdialogs.MaterialDialog;

public class PermissionDialogs {


    /**
     * The positive button opens this app's system details settings page; the negative button only
     * dismisses.
     */
    public static void showSettingsDialog(final Activity context, String message) {
        new MaterialDialog.Builder(context)
                .title(R.string.permission_apply)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .negativeColorRes(R.color.darker_gray)
                .positiveColorRes(R.color.tab_selected_color)
                .autoDismiss(true)
                .negativeText(R.string.common_cancel)
                .positiveText(R.string.go_to_setting)
                .content(message)
                .onNegative((dialog, which) -> dialog.dismiss())
                .onPositive((dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package: URI tells the settings screen which app's details to show.
                    Uri uri = Uri.fromParts("package", DensityUtil.getPackageName(), null);
                    intent.setData(uri);
                    // Starts the settings screen as a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .show();

    }

    /**
     * Same look as the settings dialog but with no button callbacks, so either button just closes
     * it.
     */
    public static void showMessageDialog(final Activity context, String message) {
        new MaterialDialog.Builder(context)
                .title(R.string.permission_apply)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .negativeColorRes(R.color.darker_gray)
                .positiveColorRes(R.color.tab_selected_color)
                .autoDismiss(true)
                .negativeText(R.string.common_cancel)
                .positiveText(R.string.common_ok)
                .content(message)
                .show();

    }

}
