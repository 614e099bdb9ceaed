/*
 * Callback used by LoadingStateView.showLoadFail; it is not called when no fail layout id is set.
 */
package com.zaldemex.link.base.loading;

import android.view.View;

/**
 * Called once, when the load-failed view is first inflated (e.g. to wire a reload button).
 */
public interface OnFailViewCreatedListener {
    void onFailViewCreated(View failView);
}
