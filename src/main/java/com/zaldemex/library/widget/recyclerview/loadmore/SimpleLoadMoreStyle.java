/*
 * Plain load-more style that inflates the simple_load_more layout and maps the loading,
 * load-failed and load-end states to its load_more_* views, so setLoadMoreEnabled decides
 * isLoadMoreEnabled.
 */
package com.zaldemex.library.widget.recyclerview.loadmore;

import com.zaldemex.library.R;

public final class SimpleLoadMoreStyle extends LoadMoreStatus {

    @Override
    public int getLayoutId() {
        return R.layout.simple_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
