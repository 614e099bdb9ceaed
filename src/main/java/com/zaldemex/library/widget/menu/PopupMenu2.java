/*
 * Shows a menu from a menu resource as an AppCompat popup anchored to a view, with item icons
 * forced visible. The constructor builds an empty MenuBuilder and wraps it in a MenuPopupHelper.
 * inflate() fills the builder and show() displays it, so inflate must be called first or the popup
 * holds no items. Item selections and dismissals reach the builder and helper callbacks, which
 * forward them to whichever listeners are set at that moment, so listeners can be set before or
 * after show().
 */
package com.zaldemex.library.widget.menu;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.appcompat.R;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

public class PopupMenu2 {

    private final Context context;
    private final MenuBuilder menuBuilder;
    private final View anchorView;
    final MenuPopupHelper popupHelper;
    OnMenuItemClickListener onMenuItemClickListener;
    OnDismissListener onDismissListener;

    public PopupMenu2(@NonNull Context context, @NonNull View anchorView, int gravity) {
        // Uses the theme's popupMenuStyle attribute and no fallback style resource.
        this(context, anchorView, gravity, R.attr.popupMenuStyle, 0);
    }

    public PopupMenu2(@NonNull Context context, @NonNull View anchorView, int gravity, @AttrRes int popupStyleAttr, @StyleRes int popupStyleRes) {
        this.context = context;
        this.anchorView = anchorView;
        menuBuilder = new MenuBuilder(context);
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // With no listener set, the selection reports false, meaning it was not handled.
                return onMenuItemClickListener != null && onMenuItemClickListener.onMenuItemClick(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
        popupHelper = new MenuPopupHelper(context, menuBuilder, anchorView, false, popupStyleAttr, popupStyleRes);
        popupHelper.setForceShowIcon(true); // true:显示Icon
        popupHelper.setGravity(gravity);
        popupHelper.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(PopupMenu2.this);
                }
            }
        });
    }

    @NonNull
    public MenuInflater getMenuInflater() {
        // Returns a new inflater on each call, bound to this menu's context.
        return new SupportMenuInflater(context);
    }

    public void inflate(@MenuRes int menuRes) {
        getMenuInflater().inflate(menuRes, menuBuilder);
    }

    public void show() {
        popupHelper.show();
    }

    public void setOnMenuItemClickListener(@Nullable OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        onDismissListener = listener;
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public interface OnDismissListener {
        void onDismiss(PopupMenu2 menu);
    }
}
