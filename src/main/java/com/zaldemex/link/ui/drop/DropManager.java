/*
 * Eager singleton with an empty clear(), so callers may call it at any time with no effect.
 */
package com.zaldemex.link.ui.drop;

/**
 * Drag-to-dismiss state of the chat tab's unread bubbles. No chat list runs in this app, so no
 * bubble is ever held and clear() has nothing to release.
 */
public class DropManager {

    private static final DropManager instance = new DropManager();

    public static DropManager getInstance() {
        return instance;
    }

    public void clear() {
    }
}
