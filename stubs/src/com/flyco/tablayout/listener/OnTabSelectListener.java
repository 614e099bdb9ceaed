package com.flyco.tablayout.listener;

/**
 * Stand-in for FlycoTabLayout (not served by a registry): hears taps on a SegmentTabLayout's
 * tabs.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
