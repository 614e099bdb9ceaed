/*
 * Receives each upgrade reply: whether it succeeded and the offset it carries.
 */
package com.zaldemex.link.update;

public interface UpdateListener {

    void onResult(boolean success, int offset);
}
