/*
 * Gives each page a presenter of type P that lives from onCreate to onDestroy, built by the
 * subclass through createPresenter and bound to the fragment through attachView.
 */
package com.zaldemex.link.base;

import android.os.Bundle;

import com.zaldemex.library.base.BasePresenter;

/**
 * Page with a presenter. The presenter is created and attached in onCreate, before the view and
 * initWidget, and detached in onDestroy.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the activity variant, the base fragment's onCreate has already run when
        // createPresenter is called.
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy stops the presenter from calling into a fragment that
        // is being torn down.
        presenter.detachView();
        super.onDestroy();
    }
}
