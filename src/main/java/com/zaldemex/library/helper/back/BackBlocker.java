package com.zaldemex.library.helper.back;

/**
 * A screen that handles the back key itself.
 */
public interface BackBlocker {

    /**
     * @return true when the press was handled and must not pop the screen
     */
    boolean onBackPressed();
}
