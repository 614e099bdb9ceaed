/*
 * Shared string keys for passing an anchor and session identity between chat screens.
 */
package com.zaldemex.link.ui.chat;

public interface Extras {

    String EXTRA_ANCHOR = "anchor";
    String EXTRA_SESSION_ID = "session_id";
    String EXTRA_SESSION_TYPE = "session_type";

}
