/*
 * A bottom-bar tab that tints its icon and colours its title with one of two colour resources as
 * its selected state changes, and shows an unread badge. The tab given position 0 selects itself
 * when its position is set. The badge keeps its count only as text: setUnreadCount writes it,
 * capping the display at "99+", and getUnreadCount parses that text back, so the badge text is the
 * one place the count lives.
 */
package com.zaldemex.library.widget.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldemex.library.R;

public class BottomBarTab extends FrameLayout {

    private Context context;

    private ImageView icon;

    private TextView titleView;

    private TextView unreadView;

    private int tabPosition;

    protected BottomBarTab() {
        super(null);
    }

    @Override
    public void setSelected(boolean selected) {
        // super goes first so the View's own selected state updates; the icon tint and the title
        // then take the same colour, selected or not.
        super.setSelected(selected);
        if (selected) {
            icon.setColorFilter(ContextCompat.getColor(context, R.color.tab_select));
            titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_select));
        } else {
            icon.setColorFilter(ContextCompat.getColor(context, R.color.tab_un_select));
            titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_un_select));
        }
    }

    public void setTabPosition(int position) {
        this.tabPosition = position;
        // setTabPosition only ever selects; it never deselects, so a tab moved away from position
        // 0 keeps its selected look until setSelected(false) is called.
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setUnreadCount(int unreadCount) {
        // Zero and negative counts hide the badge and reset its text to "0", so getUnreadCount
        // then returns 0.
        if (unreadCount <= 0) {
            unreadView.setText(String.valueOf(0));
            unreadView.setVisibility(View.GONE);
        } else {
            unreadView.setVisibility(View.VISIBLE);
            // Counts above 99 show as "99+": setUnreadCount(150) displays "99+", which reads back
            // as 99, so the exact count is lost.
            if (unreadCount > 99) {
                unreadView.setText("99+");
            } else {
                unreadView.setText(String.valueOf(unreadCount));
            }
        }
    }

    public int getUnreadCount() {
        int result = 0;
        if(!TextUtils.isEmpty(unreadView.getText())){
            // The capped text isn't a number, so it is mapped to 99 before any parsing.
            if(unreadView.getText().toString().equals("99+")){
                result = 99;
            }else{
                // Text that fails to parse leaves result at 0.
                try {
                    result = Integer.valueOf(unreadView.getText().toString());
                }catch (Exception e){
                }
            }
        }
        return result;
    }
}
