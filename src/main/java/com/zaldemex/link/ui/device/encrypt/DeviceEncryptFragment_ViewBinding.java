/*
 * Extends the base binding with the action button's click. Once the shared fields are bound, taps
 * on btn_action go to DeviceEncryptFragment.onClick through a debouncing listener that drops rapid
 * repeat taps.
 */
package com.zaldemex.link.ui.device.encrypt;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.link.R;

public class DeviceEncryptFragment_ViewBinding<T extends DeviceEncryptFragment> extends BaseEncryptFragment_ViewBinding<T> {

    private View actionView;

    @UiThread
    public DeviceEncryptFragment_ViewBinding(T target, View source) {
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
