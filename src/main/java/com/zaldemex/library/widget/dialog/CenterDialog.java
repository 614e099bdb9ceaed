/*
 * Dialog subclass that, when created, dims the content behind it to 60% and sizes its window to
 * the screen width minus 40dp on each side, centred. This is applied in onCreate, so it takes
 * effect when the dialog is first shown, after the builders have added their views.
 */
package com.zaldemex.library.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zaldemex.library.util.DensityUtil;

/**
 * Dialog centred on the screen with a 40dp margin on each side; the twin of BottomDialog. The
 * CenterDialogBuilder subclasses fill its content.
 */
public class CenterDialog extends Dialog {

    public CenterDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // getWindow can return null, in which case the dim and sizing are skipped and the theme's
        // defaults apply.
        if (dialogWindow != null) {
            dialogWindow.setDimAmount(0.6f);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // On a 1080px-wide screen at density 3 this is 1080 - 2 × 120 = 840px. The height is
            // left as the theme sets it.
            lp.width = DensityUtil.getScreenWidth() - 2 * DensityUtil.dp2px(40.0F);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }
}
