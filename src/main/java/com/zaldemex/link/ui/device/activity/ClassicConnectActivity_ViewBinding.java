/*
 * Connects the three clickable views in ClassicConnectActivity's layout to its onClick method and
 * detaches them again. The constructor looks up each view by id, failing if one is missing, and
 * gives it a debouncing listener that forwards the clicked view. unbind clears those listeners and
 * references, and a second unbind throws because target is already null.
 */
package com.zaldemex.link.ui.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldemex.link.R;

public class ClassicConnectActivity_ViewBinding<T extends ClassicConnectActivity> implements Unbinder {
	protected T target;
	private View ibLeftView;
	private View sendCommandView;
	private View openScoView;
	
	@UiThread
	public ClassicConnectActivity_ViewBinding(T activity, View source) {
		target = activity;
		// The text names the bound method and goes into the error raised when the id is missing
		// from the layout.
		View view = Utils.findRequiredView(source, R.id.ib_left, "method 'onClick'");
		ibLeftView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				activity.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_send_command, "method 'onClick'");
		sendCommandView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				activity.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_open_sco, "method 'onClick'");
		openScoView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				activity.onClick(p0);
			}
		});
	}
	
	@CallSuper
	@Override
	public void unbind() {
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		ibLeftView.setOnClickListener(null);
		ibLeftView = null;
		
		sendCommandView.setOnClickListener(null);
		sendCommandView = null;
		
		openScoView.setOnClickListener(null);
		openScoView = null;
		target = null;
	}
}
