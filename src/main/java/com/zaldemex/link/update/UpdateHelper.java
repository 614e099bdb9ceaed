package com.zaldemex.link.update;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zaldemex.link.R;

/**
 * Asks the user whether to take a new app version; the firmware update reports through
 * UpdateListener.
 */
public class UpdateHelper {

    private final Context context;

    public UpdateHelper(Context context) {
        this.context = context;
    }

    /**
     * Shows the new version and its description; the user's choice goes to listener.
     */
    public void promptUpdate(Integer newVersion, String desc, ChooseListener listener) {
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.detected_the_latest_version, String.valueOf(newVersion)))
                .content(desc)
                .negativeText(R.string.common_cancel)
                .positiveText(R.string.common_download)
                .onNegative((dialog, which) -> listener.onChoose(false))
                .onPositive((dialog, which) -> listener.onChoose(true))
                .show();
    }

    public interface ChooseListener {
        /**
         * update is true when the user chose to download the new version.
         */
        void onChoose(boolean update);
    }

    public interface UpdateListener {
        void inProgress(int progress);

        void onVerifyError(int error);

        void onVerifySuccess();
    }
}
