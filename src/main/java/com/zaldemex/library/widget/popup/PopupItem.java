/*
 * Holds one popup row's title and optional icon resource id, where -1 means the row has no icon.
 */
package com.zaldemex.library.widget.popup;

public class PopupItem {

    private String title;
    private int iconRes = -1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
