/*
 * Calls onFragmentFirstVisible at most once per instance, the first time the page is both resumed
 * and marked visible to the user, checking on either callback because the two can arrive in any
 * order.
 */
package com.zaldemex.link.base;

/**
 * Page that does its first load only when the user first sees it, e.g. as a ViewPager tab.
 */
public abstract class BaseLazyFragment extends BaseFragment {

    /**
     * Set before the callback runs and never reset, so a later resume or tab switch does not load
     * again.
     */
    private boolean shownOnce;

    protected abstract void onFragmentFirstVisible();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkFirstVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkFirstVisible();
    }

    private void checkFirstVisible() {
        if (!shownOnce && isResumed() && getUserVisibleHint()) {
            shownOnce = true;
            onFragmentFirstVisible();
        }
    }
}
