/*
 * Gives each screen a presenter of type P that lives from onCreate to onDestroy: subclasses build
 * it in createPresenter, and the base passes the activity to attachView and later calls
 * detachView.
 */
package com.zaldemex.link.base;

import android.os.Bundle;

import com.zaldemex.library.base.BasePresenter;

/**
 * Screen with a presenter. The presenter is created and attached before the views are set up,
 * and detached when the screen is destroyed.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // createPresenter runs before super.onCreate, so it cannot rely on anything the base
        // activity sets up there.
        presenter = createPresenter();
        presenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
