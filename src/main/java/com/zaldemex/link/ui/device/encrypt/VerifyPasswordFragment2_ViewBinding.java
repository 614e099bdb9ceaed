/*
 * The parent binding fills the shared fields first. Then taps on btn_action are routed to
 * VerifyPasswordFragment2's onClick through a DebouncingOnClickListener, which drops rapid repeat
 * taps.
 */
package com.zaldemex.link.ui.device.encrypt;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.link.R;

public class VerifyPasswordFragment2_ViewBinding<T extends VerifyPasswordFragment2> extends BaseEncryptFragment_ViewBinding<T> {

    private View actionView;

    @UiThread
    public VerifyPasswordFragment2_ViewBinding(T target, View source) {
        super(target, source);

        View view = Utils.findRequiredView(source, R.id.btn_action, "method 'onClick'");
        actionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
