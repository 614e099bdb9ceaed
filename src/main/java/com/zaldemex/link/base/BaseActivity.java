/*
 * Drives each screen's setup through fixed hooks and hosts a stack of BaseFragments in one
 * container. startFragment adds and hides; the back key asks the current fragment first, then
 * pops, then finishes. It also owns one reused progress dialog and the update check. Its destroyed
 * flag lets async callbacks ask isActivated before touching the screen.
 */
package com.zaldemex.link.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaldemex.library.helper.back.BackBlocker;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.http.entity.VersionInfo;
import com.zaldemex.link.update.AppUpdater;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base screen. onCreate runs setContentView(getContentLayout()), binds the views, then
 * initBundle(extras), initToolbar, initView, initData and initListener. Fragments live in
 * getContentViewId() and are pushed with startFragment.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set per instance from the runtime class, so each subclass gets its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    private Unbinder unbinder;
    private ProgressDialog loadingDialog;
    /**
     * Set at the start of onDestroy, before teardown, so isActivated already reads false while the
     * dialog and views are released.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        // Binding must follow setContentView, since ButterKnife finds the annotated views in the
        // content just set; the hooks after it can then use them.
        unbinder = ButterKnife.bind(this);
        initBundle(getIntent().getExtras());
        initToolbar();
        initView(savedInstanceState);
        initData();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. Only initBundle runs again,
        // not the view or data hooks.
        setIntent(intent);
        initBundle(intent.getExtras());
    }

    protected abstract int getContentLayout();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * The intent's extras; null when it has none. Also called with the extras of each new intent.
     */
    protected void initBundle(Bundle bundle) {
    }

    /**
     * Lets the content draw behind a transparent status bar; title bars then make room for it
     * through DensityUtil.adaptTitleBar. Screens that keep the plain status bar override this
     * with an empty body.
     */
    protected void initToolbar() {
        // API 21 is the first level with setStatusBarColor; on older devices the status bar stays
        // as the theme sets it. Layout-fullscreen with layout-stable lets the content start under
        // the bar while the insets stay fixed.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The container that holds this screen's fragments.
     */
    protected int getContentViewId() {
        return android.R.id.content;
    }

    /**
     * Shows the fragment over the current one with its transition, on the back stack under its
     * class's simple name.
     */
    public void startFragment(BaseFragment fragment) {
        // The new fragment picks the animations, both for itself and for the page it covers.
        BaseFragment.TransitionConfig config = fragment.onFetchTransitionConfig();
        String tag = fragment.getClass().getSimpleName();
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(config.enter, config.exit, config.popenter, config.popout);
        Fragment current = getSupportFragmentManager().findFragmentById(getContentViewId());
        if (current != null) {
            // Hiding instead of replacing keeps the covered fragment and its view alive, so
            // popping the entry shows it again in its old state.
            transaction.hide(current);
        }
        // The class name serves as both fragment tag and back stack name, so two pages of one
        // class share them. The commit runs later, not before this method returns.
        transaction.add(getContentViewId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public BaseFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContentViewId());
        // Null when the container is empty or holds a fragment of another type.
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    /**
     * The current fragment handles back first when it is a BackBlocker; otherwise the top
     * fragment is popped, and the screen closes when none is left to pop.
     */
    @Override
    public void onBackPressed() {
        BaseFragment fragment = getCurrentFragment();
        // A true result means the fragment used the key; false falls through to popping.
        if (fragment instanceof BackBlocker && ((BackBlocker) fragment).onBackPressed()) {
            return;
        }
        popBackStack();
    }

    protected void popBackStack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Pops synchronously, so getCurrentFragment already returns the revealed page when
            // this call returns.
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * True while the screen is alive and not finishing.
     */
    public boolean isActivated() {
        return !destroyed && !isFinishing();
    }

    public void showTipDiaog() {
        showLoadingDialog(0);
    }

    /**
     * Blocking progress dialog with the given message (none for 0).
     */
    public void showLoadingDialog(@StringRes int message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        // A second call while the dialog shows only changes its message; the one dialog is created
        // on first use and reused after that.
        loadingDialog.setMessage(message != 0 ? getString(message) : null);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideTipDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Asks the server for the app's newest version and offers a newer one; taken, AppUpdater
     * downloads it, checks its hash and installs it. A manual check also says when this version
     * is the newest, or that the check failed.
     */
    public void checkAppUpdate(boolean manual) {
        UserApi.checkVersion().subscribe(info -> {
            VersionInfo.VersionDetail latest = info.android;
            PackageInfo current = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Compares integer version codes, so server 12 against installed 11 offers the update.
            // A missing Android entry counts as up to date.
            if (latest != null && latest.versionCode > current.versionCode) {
                // AppUpdater reports the user's answer through the callback; only a yes starts the
                // download with the server's source and hash.
                AppUpdater.getInstance().startUpdate(this, latest.versionCode, latest.info, update -> {
                    if (update) {
                        AppUpdater.getInstance().downloadApk(latest.source, latest.MD5);
                    }
                });
            } else if (manual) {
                DensityUtil.showToast(getString(R.string.update_latest_version_v, current.versionName));
            }
        }, error -> {
            // Automatic checks fail silently; only a manual check reports the network error.
            if (manual) {
                DensityUtil.showToast(R.string.network_error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
        hideTipDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
