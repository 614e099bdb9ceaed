/*
 * A generic presenter that holds one view and a CompositeDisposable. Subclasses register their
 * subscriptions with addDisposable, and isViewAttached tells whether a result can still be shown.
 */
package com.zaldemex.library.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter bound to one view. The view is dropped and the pending work disposed on detach.
 */
public class BasePresenter<V> {

    private V view;
    private CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
        // clear() disposes the subscriptions but keeps the container usable, so the presenter can
        // be attached and used again.
        disposables.clear();
    }

    /**
     * Null after detachView.
     */
    protected V getView() {
        return view;
    }

    protected boolean isViewAttached() {
        return view != null;
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
