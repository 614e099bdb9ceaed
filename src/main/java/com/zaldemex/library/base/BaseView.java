/*
 * An interface of no-op defaults, so a view implements nothing and overrides only the loading,
 * progress, dialog and cancel calls it actually shows.
 */
package com.zaldemex.library.base;

/**
 * Calls every presenter may make on its view. Views override the ones they show.
 */
public interface BaseView {

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showProgress() {
    }

    default void hideProgress() {
    }

    default void onResultCanceled() {
    }

    default void showTipDialog() {
    }

    default void hideTipDialog() {
    }
}
