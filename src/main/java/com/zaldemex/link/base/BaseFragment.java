/*
 * Runs a fixed setup sequence on each view creation and manages work tied to the view: RxJava
 * disposables and delayed tasks are dropped in onDestroyView, while the ButterKnife binding lasts
 * until onDestroy. runAfterAnimation, onCreateAnimation and onResume share the animating flag and
 * the task queue, so queued work waits until the enter animation's duration has passed and the
 * fragment is resumed. Navigation calls go through the owning BaseActivity.
 */
package com.zaldemex.link.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zaldemex.link.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base page inside a BaseActivity. onCreateView inflates getLayoutId(), binds the views, then
 * runs initBundle(arguments), onRestartInstance(saved state, when there is one), initWidget and
 * initData.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Animations of a pushed page: entering, the page below leaving, and both again on pop.
     */
    public static class TransitionConfig {
        public final int enter;
        public final int exit;
        public final int popenter;
        public final int popout;

        public TransitionConfig(int enter, int exit, int popenter, int popout) {
            this.enter = enter;
            this.exit = exit;
            this.popenter = popenter;
            this.popout = popout;
        }
    }

    /**
     * The slide config uses four distinct animations; the scale config reuses its enter and exit
     * pair for pop, so popping looks like pushing.
     */
    public static final TransitionConfig SLIDE_TRANSITION_CONFIG = new TransitionConfig(
            R.anim.v_fragment_enter, R.anim.v_fragment_exit, R.anim.v_fragment_pop_enter, R.anim.v_fragment_pop_exit);
    public static final TransitionConfig SCALE_TRANSITION_CONFIG = new TransitionConfig(
            R.anim.scale_enter, R.anim.scale_exit, R.anim.scale_enter, R.anim.scale_exit);

    protected String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach and never cleared, so it keeps its value after detach.
     */
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected View mRootView;

    private Unbinder unbinder;
    private RxPermissions rxPermissions;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> afterAnimation = new ArrayList<>();
    private boolean animating;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        Bundle args = getArguments();
        // An empty Bundle stands in for missing arguments, which is why initBundle never sees
        // null.
        initBundle(args != null ? args : new Bundle());
        if (savedInstanceState != null) {
            onRestartInstance(savedInstanceState);
        }
        initWidget(mRootView);
        initData();
        return mRootView;
    }

    protected abstract int getLayoutId();

    /**
     * The arguments, never null.
     */
    protected void initBundle(Bundle bundle) {
    }

    /**
     * Restores what onSaveInstanceState wrote; runs before initWidget, only after a recreation.
     */
    protected void onRestartInstance(Bundle savedInstanceState) {
    }

    protected void initWidget(View root) {
    }

    protected void initData() {
    }

    public TransitionConfig onFetchTransitionConfig() {
        return SLIDE_TRANSITION_CONFIG;
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException when the host is not a BaseActivity, and returns null while
        // detached.
        return (BaseActivity) getActivity();
    }

    public void startFragment(BaseFragment fragment) {
        getBaseActivity().startFragment(fragment);
    }

    /**
     * Puts the fragment in place of this one, without animation.
     */
    protected void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
        String tag = fragment.getClass().getSimpleName();
        android.support.v4.app.FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(getBaseActivity().getContentViewId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    protected void popBackStack() {
        getBaseActivity().popBackStack();
    }

    protected boolean isAttachedToActivity() {
        return isAdded() && getActivity() != null;
    }

    protected RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            // Created on first use with the current activity, so the first call must come while
            // the fragment is attached.
            rxPermissions = new RxPermissions(getActivity());
        }
        return rxPermissions;
    }

    /**
     * Disposed when the view is destroyed.
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Runs the task once the enter animation has ended, or at once when there is none.
     */
    protected void runAfterAnimation(Runnable task) {
        // Runs at once only when no enter animation is pending and the fragment is resumed;
        // otherwise the task is queued, in call order, for runPendingTasks.
        if (!animating && isResumed()) {
            task.run();
        } else {
            afterAnimation.add(task);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Exit animations and transactions without an animation resource leave animating false.
        if (!enter || nextAnim == 0) {
            return null;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
        animating = true;
        // The end is timed on the main looper by the animation's duration, not by an animation
        // listener; a 300 ms enter animation releases the queued tasks 300 ms later, if the
        // fragment is resumed by then.
        handler.postDelayed(() -> {
            animating = false;
            runPendingTasks();
        }, animation.getDuration());
        return animation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the animation still runs, the delayed callback runs the queue instead.
        if (!animating) {
            runPendingTasks();
        }
    }

    private void runPendingTasks() {
        if (!isResumed()) {
            return;
        }
        // Copying and clearing first means the list is not changed while it is walked, and each
        // task runs once.
        List<Runnable> tasks = new ArrayList<>(afterAnimation);
        afterAnimation.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the pending animation-end callback so it cannot run tasks once the view is gone;
        // queued tasks are dropped, not run.
        handler.removeCallbacksAndMessages(null);
        afterAnimation.clear();
        animating = false;
        // clear disposes the current subscriptions but leaves the container usable for the next
        // view.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * The views stay bound until here, so that subclasses can still detach their listeners after
     * calling super.onDestroyView().
     */
    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
