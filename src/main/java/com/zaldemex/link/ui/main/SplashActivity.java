/*
 * Runs the launch screen, which holds entry until runtime permissions are granted. On each
 * onStart, where runtime permissions apply, it checks the needed set. If any permission is
 * missing, it rebuilds permissionsToRequest and asks for them through RxPermissions; otherwise it
 * moves on. The observer removes names from the list as they are granted. Once every result is in,
 * it shows a dialog that offers to ask again, sends the user to app settings, or proceeds if all
 * checked permissions are now granted. goToNextPage waits one second, opens the guide, login or
 * main screen, and finishes.
 */
package com.zaldemex.link.ui.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.library.util.SystemUtils;
import com.zaldemex.library.util.StringUtils;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;
import com.zaldemex.link.ui.account.activity.LoginActivity2;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    private static final String logTag = SplashActivity.class.getSimpleName();
    private Observer<Permission> permissionObserver;
    private RxPermissions permissionHelper;
    private boolean permanentlyDenied;
    /**
     * This list is static, so every instance shares it and it survives activity recreation.
     * collectMissingPermissions refills it, and both the observer and the dialog read and change
     * it.
     */
    private static List<String> permissionsToRequest;
    /**
     * Indices 0, 1 and 2 describe write storage, read storage and location. showPermissionDialog
     * picks one by the first pending name. The array is built from App's resources when the
     * instance is constructed.
     */
    private String[] permissionDescriptions = {App.getApp().getString(R.string.open_storage_permission_describe),
            App.getApp().getString(R.string.open_read_storage_permission_describe),
            App.getApp().getString(R.string.open_location_permission_describe)};

    @BindView(R.id.center_icon)
    ImageView centerIcon;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // RxPermissions is bound to this activity. It is created here so that requestPermissions
        // and the dialog's re-request can both use it.
        permissionHelper = new RxPermissions(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Android 6.0及以上
        if (SystemUtils.needRuntimePermission()) {
            if (!hasAllPermissions()) {
                collectMissingPermissions();
                requestPermissions();
            } else {
                Logger.debug(logTag, "All permission is granted");
                goToNextPage();
            }
        } else {
            goToNextPage();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void collectMissingPermissions() {
        // The list is created on first use and cleared on later runs, so names from an earlier
        // round are never requested twice.
        if (permissionsToRequest == null) {
            permissionsToRequest = new ArrayList<>();
        } else {
            permissionsToRequest.clear();
        }
        // The order of the checks sets the list order: location, write storage, read storage,
        // phone state, audio. The first name decides the dialog text. For example, if location and
        // write storage are both missing, location comes first and description 2 is used.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // READ_PHONE_STATE is requested here but not checked by hasAllPermissions. Its state alone
        // never stops goToNextPage.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.RECORD_AUDIO);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasAllPermissions() {
        // Returns true only when all four of these are granted.
        return (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
    }

    public void requestPermissions() {
        // One observer serves both the first request and any re-request from the dialog, so its
        // callbacks and permanentlyDenied carry over across rounds. requestEach emits one
        // Permission per requested name and then completes.
        permissionObserver = new Observer<Permission>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull Permission permission) {
                handlePermission(permission);
                // Note, this will be invoked each time a Permission is emitted
            }

            // Denied without a rationale means the system will not prompt again. In that case
            // READ_PHONE_STATE is dropped from the list, while other names stay and switch the
            // dialog to the settings route.
            public void handlePermission(@NonNull Permission permission) {
                // When permission.granted is set, the name leaves the list. When only
                // shouldShowRequestPermissionRationale is set, it stays for the next request.
                if (permission.granted) {
                    Logger.debug(logTag, permission.name + " is granted");
                    permissionsToRequest.remove(permission.name);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    Logger.debug(logTag, permission.name + " is shouldShowRequestPermissionRationale");
                } else {
                    if (Manifest.permission.READ_PHONE_STATE.equals(permission.name)) {
                        permissionsToRequest.remove(permission.name);
                    }
                    // Nothing in this class sets this back to false. Once it is true, every later
                    // dialog in this instance offers the settings page.
                    permanentlyDenied = true;
                    // permission.name is denied. The dialog can not be shown
                }
            }

            // An error ends the stream without onComplete, so no dialog follows that case.
            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
                Logger.debug(logTag, "LIST:" + permissionsToRequest.toString());
                showPermissionDialog();
            }
        };
        permissionHelper.requestEach(permissionsToRequest.toArray(new String[permissionsToRequest.size()])).subscribe(permissionObserver);
    }

    private void showPermissionDialog() {
        String content = getString(R.string.need_relevant_permission);
        // Example: a pending list of [WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE] shows the
        // write-storage text. If READ_PHONE_STATE or RECORD_AUDIO comes first, the generic
        // need_relevant_permission text stays.
        if (permissionsToRequest.size() > 0) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionsToRequest.get(0))) {
                content = permissionDescriptions[0];
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissionsToRequest.get(0))) {
                content = permissionDescriptions[1];
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissionsToRequest.get(0))) {
                content = permissionDescriptions[2];
            }
        }
        // Neither the back key nor an outside touch can cancel the dialog, so the user must pick a
        // button. The negative button finishes the splash. autoDismiss closes the dialog after
        // either button.
        MaterialDialog.Builder leaveDialog = new MaterialDialog.Builder(this)
                .title(R.string.permission_apply)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .negativeColorRes(R.color.darker_gray)
                .positiveColorRes(R.color.tab_selected_color)
                .autoDismiss(true)
                .negativeText(R.string.common_cancel)
                .positiveText(R.string.go_to_setting)
                .onNegative((dialog, which) -> finish())   // cancel exit
                ;
        // An application-details settings intent with a package: URI for this app opens its own
        // settings page.
        if (permanentlyDenied) {
            leaveDialog
                    .content(content)
                    .positiveText(R.string.go_to_setting)
                    .onPositive((dialog, which) -> {
                        //跳转到app的详细设置界面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", DensityUtil.getPackageName(), null));
                        // NEW_TASK starts the settings screen in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    });
        } else {
            // The user is asked again for whatever is still listed, through the same observer. If
            // something is still missing after that, onComplete shows this dialog again.
            leaveDialog
                    .content(content)
                    .positiveText(R.string.common_ok)
                    .onPositive((dialog, which) -> permissionHelper.requestEach(permissionsToRequest.toArray(new String[permissionsToRequest.size()]))
                            .subscribe(permissionObserver));
        }
        // The choice is made after the dialog is built. If all four checked permissions were
        // granted this round, the dialog is skipped and navigation goes ahead.
        if (!hasAllPermissions()) {
            leaveDialog.build().show();
        }
        else {
            goToNextPage();
        }
    }

    private void goToNextPage() {
        // The Handler posts to the main thread's looper. The 1000 ms delay keeps the splash on
        // screen for about a second.
        new Handler().postDelayed(() -> {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance("sp_app");
            // Only the key's presence is tested. GuideActivity writes it, so the guide shows only
            // until its button has been tapped once.
            if (!preferenceHelper.contains("show_guide_page")) {
                startActivity(new Intent(this, GuideActivity.class));
            } else {
                //判断是否登陆
                UserInfo user = UserCache.instance().getUserInfo();
                // A user counts as logged in only when cached info exists and both userId and key
                // are non-empty.
                if (user == null || StringUtils.isAnyEmpty(new String[]{user.userId, user.key})) {
                    LoginActivity2.start(this);
                } else {
                    MainActivity.start(this, null);
                }
            }
            // The transition is set right after the new activity starts and before finish, so it
            // applies to this switch.
            overridePendingTransition(R.anim.scale_enter, R.anim.scale_exit);
            finish();
        }, 1000);
    }
}
