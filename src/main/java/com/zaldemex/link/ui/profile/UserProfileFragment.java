/*
 * Shows the signed-in user's profile (avatar, nickname, user id, gender, phone, email) from
 * UserCache and lets the user edit most of it. Each edit opens a dialog and calls a UserApi update
 * observed on the main thread. Only on success does it write both the row's value text and the
 * matching UserCache field, so screen and cache stay in step. Avatar changes run as a chain of
 * activity results: the camera (request 0) or the gallery (request 1) yields an image URI, UCrop
 * crops it, and the crop result is uploaded. Phone binding and unbinding are handed to other
 * fragments started with this one as target under request codes 2 and 3, after which the phone row
 * is re-read from the cache.
 */
package com.zaldemex.link.ui.profile;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.FileUtils;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.AppOpsUtils;
import com.zaldemex.library.util.SystemUtils;
import com.zaldemex.library.util.FileProviderUtils;
import com.zaldemex.library.util.ValidateUtil;
import com.zaldemex.library.widget.dialog.builder.EditTextDialogBuilder;
import com.zaldemex.library.widget.dialog.builder.ChoiceDialogBuilder;
import com.zaldemex.library.widget.view.ItemView;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.ui.PermissionDialogs;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;
import com.zaldemex.link.ui.account.fragment.ManualBindPhoneFragment;
import com.zaldemex.link.ui.account.fragment.UnbindPhoneFragment;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserProfileFragment extends BaseFragment {
    /**
     * The view fields below are assigned by UserProfileFragment_ViewBinding and set back to null
     * by its unbind, so they hold views only while the binding is live.
     */
    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.item_avatar)
    RelativeLayout mItemAvatar;
    @BindView(R.id.item_nickname)
    ItemView mItemNickname;
    @BindView(R.id.item_user_id)
    ItemView mItemUserId;
    @BindView(R.id.item_gander)
    ItemView mItemGander;
    @BindView(R.id.item_phone)
    ItemView mItemPhone;
    @BindView(R.id.item_email)
    ItemView mItemEmail;
    @BindView(R.id.civ_user_avatar)
    CircleImageView mCivUserAvatar;
    /**
     * Absolute path the camera app was told to write to. It is set in launchCamera before the
     * capture intent starts and read back in handleTakePhotoResult when request 0 returns OK.
     */
    private String photoPath;

    public static UserProfileFragment newInstance() {
        // The arguments Bundle is empty; nothing in this fragment reads from it.
        Bundle args = new Bundle();
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile;
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mIbLeft.setOnClickListener(v -> popBackStack());
        mTvTitle.setText(R.string.personal_info);
    }

    @Override
    protected void initData() {
        // Fills every row once from the cached UserInfo; later edits update single rows instead of
        // running this again.
        UserInfo userInfo = UserCache.instance().getUserInfo();
        mItemNickname.setValueText(userInfo.nickname);
        mItemUserId.setValueText(userInfo.userId);
        mItemEmail.setValueText(userInfo.email);
        updatePhoneText(userInfo);
        updateGenderText(userInfo);
        loadAvatar(userInfo.avatar, mCivUserAvatar);
    }

    private void updateGenderText(UserInfo userInfo) {
        // Only the exact strings "male" and "female" map to labels; any other value, including
        // null, shows the unknown label. These are the same strings showGenderDialog sends and
        // caches.
        String genderText = "male".equals(userInfo.gender) ? getString(R.string.male) :
                ("female".equals(userInfo.gender) ? getString(R.string.female) : getString(R.string.unknown));
        mItemGander.setValueText(genderText);
    }

    private void updatePhoneText(UserInfo userInfo) {
        // Only a value of exactly 1 shows the stored number; 0 or any other value shows the
        // not-bound label instead.
        if (userInfo.phone_isBound == 1) {
            mItemPhone.setValueText(userInfo.phone);
        } else {
            mItemPhone.setValueText(getString(R.string.not_band_phone_num));
        }
    }

    public void loadAvatar(String url, ImageView view) {
        // The default head drawable shows while Glide loads. The url may be a remote address from
        // the cache or a local file path set after an upload. Glide.with(this) ties the request to
        // this fragment's lifecycle.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.my_head_default);
        Glide.with(this)
                .load(url)
                .apply(options)
                .into(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Clicks reach here through the listeners set in the binding class; the user id row has none,
     * so it is not editable.
     */
    @OnClick({R.id.item_avatar, R.id.item_nickname, R.id.item_gander, R.id.item_phone, R.id.item_email})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_nickname:
                showNicknameDialog();
                break;
            case R.id.item_avatar:
                showAvatarDialog();
                break;
            case R.id.item_gander:
                showGenderDialog();
                break;
            case R.id.item_phone:
                UserInfo userInfo = UserCache.instance().getUserInfo();
                // Accounts registered with a phone number (sign_up_with_phone == 1) may not change
                // it here, so only a toast appears.
                if (userInfo.sign_up_with_phone == 1) {
                    DensityUtil.showToast(R.string.current_number_can_not_un_band);
                } else {
                    BaseFragment baseFragment;
                    // Bound state picks the screen: 0 opens binding under request code 2, any
                    // other value opens unbinding under code 3. onActivityResult matches these
                    // codes and refreshes the phone row from the cache.
                    if (userInfo.phone_isBound == 0) {
                        baseFragment = ManualBindPhoneFragment.newInstance();
                        baseFragment.setTargetFragment(this, 2);
                    } else {
                        baseFragment = UnbindPhoneFragment.newInstance();
                        baseFragment.setTargetFragment(this, 3);
                    }
                    startFragment(baseFragment);
                }
                break;
            case R.id.item_email:
                showEmailDialog();
                break;
            default:
                break;
        }
    }

    private void showNicknameDialog() {
        // The dialog is prefilled from the row's current text, not from the cache.
        // LengthLimitInputFilter caps input at 18, and its listener puts an error on the edit text
        // when the cap is hit or a rejected character is typed.
        EditTextDialogBuilder builder = new EditTextDialogBuilder(getContext());
        builder.setTitle(getString(R.string.pls_edit_nickname)).setCanceledOnTouchOutside(false)
                .setDefaultText(mItemNickname.getValueText().toString())
                .setInputFilters(new InputFilter[]{new LengthLimitInputFilter(18, new LengthLimitInputFilter.InputLimitListener() {
                    @Override
                    public void onLimitReached() {
                        builder.getEditText().setError(getString(R.string.dialog_number_limit_error_text), null);
                    }

                    @Override
                    public void onInvalidChar() {
                        builder.getEditText().setError(getString(R.string.dialog_char_invalid_error_text));
                    }
                })})
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.common_ok, (dialog, which) -> {
                    // Input is trimmed, so whitespace-only text counts as empty and the dialog
                    // stays open with a toast. For other text the dialog closes before the request
                    // finishes; row and cache change only on success, and a failure just toasts.
                    String nicknameString = builder.getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(nicknameString)) {
                        addDisposable(UserApi.updateNickname(nicknameString).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                result -> {
                                    mItemNickname.setValueText(nicknameString);
                                    UserCache.instance().setNickname(nicknameString);
                                },
                                error -> DensityUtil.showToast(R.string.network_error)));
                        dialog.dismiss();
                    } else {
                        DensityUtil.showToast(R.string.nickname_not_be_null);
                    }
                }).show();
    }

    private void showGenderDialog() {
        // Index 0 maps to "male" and any other index to "female". The label and the code are
        // captured so the success callback updates row and cache together.
        String[] items = {getString(R.string.male), getString(R.string.female)};
        new ChoiceDialogBuilder(getContext()).setCancelable(true).setItems(items, (dialog, which) -> {
            String gender = which == 0 ? "male" : "female";
            String text = items[which];
            addDisposable(UserApi.updateGender(gender).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                mItemGander.setValueText(text);
                                UserCache.instance().setGender(gender);
                            },
                            error -> DensityUtil.showToast(R.string.network_error)));
        }).show();
    }

    private void showEmailDialog() {
        EditTextDialogBuilder builder = new EditTextDialogBuilder(getContext());
        builder.setTitle(getString(R.string.edit_email)).setDefaultText(mItemEmail.getValueText().toString())
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.common_ok, (dialog, which) -> {
                    // Checks run in order: empty first, then ValidateUtil.isEmail. Each failure
                    // toasts and keeps the dialog open. There is no input filter here, unlike the
                    // nickname dialog.
                    String emailString = builder.getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(emailString)) {
                        DensityUtil.showToast(R.string.email_not_be_null);
                    } else if (!ValidateUtil.isEmail(emailString)) {
                        DensityUtil.showToast(R.string.email_format_not_right);
                    } else {
                        addDisposable(UserApi.updateEmail(emailString).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                result -> {
                                    mItemEmail.setValueText(emailString);
                                    UserCache.instance().setEmail(emailString);
                                },
                                error -> DensityUtil.showToast(R.string.network_error)));
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showAvatarDialog() {
        String[] items = {getString(R.string.photograph), getString(R.string.phone_album)};
        // Both choices end in startCrop and then uploadAvatar; index 0 goes through the camera, 1
        // through the gallery.
        new ChoiceDialogBuilder(getContext()).setCancelable(true).setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    takePhoto();
                    break;
                case 1:
                    pickFromGallery();
                    break;
                default:
                    break;
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK dispatches by request code. Codes 0 and 1 come from this fragment's own
        // startActivityForResult calls, UCrop.REQUEST_CROP from startCrop, and 2 and 3 from the
        // phone fragments set as targets.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    handleTakePhotoResult();
                    break;
                case 1:
                    handleGalleryResult(data);
                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                case 2: // 手动绑定手机号
                    UserInfo userInfo = UserCache.instance().getUserInfo();
                    updatePhoneText(userInfo);
                    break;
                case 3: // 手动解绑手机
                    UserInfo userInfo1 = UserCache.instance().getUserInfo();
                    updatePhoneText(userInfo1);
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel is only logged, whichever request it answers.
            Logger.debug(TAG, "onActivityResult#canceled");
        } else {
            Logger.error(TAG, "onActivityResult#resultCode = " + resultCode);
            // Any other result code shows the crop-failed toast, even when the request was not a
            // crop.
            DensityUtil.showToast(R.string.cutting_failed);
        }
    }

    private void uploadAvatar(Uri path) {
        // The tip dialog is hidden in both callbacks. Only the URI's path builds the File, which
        // fits the file URI that startCrop gives UCrop as output. On success the local cropped
        // path, not a server address, is cached as the avatar and shown.
        this.getBaseActivity().showTipDiaog();
        addDisposable(UserApi.uploadPortrait(new File(path.getPath()))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    this.getBaseActivity().hideTipDialog();
                    UserCache.instance().setAvatar(path.getPath());
                    this.loadAvatar(path.getPath(), mCivUserAvatar);
                }, error -> {
                    this.getBaseActivity().hideTipDialog();
                    DensityUtil.showToast(R.string.upload_failed);
                }));
    }

    private void handleCropResult(Intent result) {
        // A null Intent logs and toasts; a null output URI below only logs, with no toast.
        if (result == null) {
            Logger.error(TAG, "handleCropResult#Intent data is null.");
            DensityUtil.showToast(R.string.cutting_failed);
            return;
        }
        final Uri resultURI = UCrop.getOutput(result);
        if (resultURI == null) {
            Logger.error(TAG, "handleCropResult#File uri is null.");
            return;
        }
        Logger.info(TAG, String.format("handleCropResult#path:%s", resultURI.getPath()));
        uploadAvatar(resultURI);
    }

    private void handleTakePhotoResult() {
        // photoPath is empty if launchCamera has not run in this instance, and then the result is
        // dropped. The existence check covers a camera app that returned OK without writing the
        // file. The file reaches UCrop as a FileProvider URI.
        if (TextUtils.isEmpty(photoPath)) {
            Logger.error(TAG, "handleTakePhotoResult#Current photo path is null,please check");
            return;
        }
        File file = new File(photoPath);
        if (file.exists()) {
            Uri uri = FileProviderUtils.getUriForFile(getContext(), file);
            startCrop(uri);
        } else {
            Logger.error(TAG, "File not exists");
        }
    }

    private void handleGalleryResult(Intent data) {
        // A missing Intent and a missing data URI give the same toast; otherwise the returned URI
        // goes straight to cropping.
        if (data == null) {
            Logger.error(TAG, "handleGalleryResult#Intent data is null.");
            DensityUtil.showToast(R.string.get_picture_failed);
            return;
        }
        Uri fileUri = data.getData();
        if (fileUri == null) {
            Logger.error(TAG, "handleGalleryResult#File uri is null.");
            DensityUtil.showToast(R.string.get_picture_failed);
        } else {
            startCrop(fileUri);
        }
    }

    public void startCrop(@NonNull Uri uri) {
        // Output goes to a new time-named file under FileUtils.getIconPath() and is capped at 220
        // by 220 pixels. A circular dimmed overlay sits over a free-style crop frame, with the
        // primary color on status bar, toolbar and active widgets.
        UCrop.Options options = new UCrop.Options();
        options.setCircleDimmedLayer(true);
        options.setFreeStyleCropEnabled(true);
        options.setShowCropFrame(true);
        int color = DensityUtil.getColor(R.color.colorPrimary);
        options.setStatusBarColor(color);
        options.setActiveWidgetColor(color);
        options.setToolbarColor(color);
        // Passing this fragment to start sends the crop result to this fragment's onActivityResult
        // under UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.fromFile(new File(FileUtils.getIconPath(), createImageFileName())))
                .withMaxResultSize(220, 220)
                .withOptions(options)
                .start(getActivity(), this, UCrop.REQUEST_CROP);
    }

    private void pickFromGallery() {
        // When runtime permissions are not needed the gallery opens at once. A denial only shows a
        // toast, with no settings prompt.
        if (SystemUtils.needRuntimePermission()) {
            getRxPermissions().request(AppConstants.STORAGE_PERMISSIONS).subscribe(granted -> {
                if (granted) {
                    // Directly open gallery for user to choose photo
                    openGalleryChooser();
                } else {
                    DensityUtil.showToast(R.string.pls_open_storage_permission);
                }
            });
        } else {
            openGalleryChooser();
        }
    }

    private void takePhoto() {
        // Outcomes: granted with the camera app-op allowed launches the camera; granted but app-op
        // blocked shows a message dialog; denied shows a dialog pointing to settings. With no
        // runtime permissions needed the camera launches directly.
        if (SystemUtils.needRuntimePermission()) {
            getRxPermissions()
                    .request(AppConstants.CAMERA_PERMISSIONS)
                    .subscribe(granted -> {
                        if (granted) {
                            // The permission may be granted while the camera app-op is still denied
                            if (AppOpsUtils.checkOp(getContext(), AppOpsManager.OPSTR_CAMERA)) {
                                launchCamera();
                            } else {
                                PermissionDialogs.showMessageDialog(getActivity(), AppConstants
                                        .CAMERA_PERMISSION_DESCRIPTION);
                            }
                        } else {
                            PermissionDialogs.showSettingsDialog(getActivity(), AppConstants
                                    .CAMERA_PERMISSION_SETTING_DESCRIPTION);
                        }
                    });
        } else {
            launchCamera();
        }
    }

    private String createImageFileName() {
        // The name is IMG_, then the current time to the second, then .jpg. Two calls within the
        // same second give the same name.
        String timeString = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return String.format("IMG_%s.jpg", timeString);
    }

    private void launchCamera() {
        // If no app can handle image capture, nothing happens and no message is shown. photoPath
        // is recorded before the intent starts because handleTakePhotoResult ignores the result
        // Intent and finds the image by this path alone.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            String imageFileName = createImageFileName();
            File file = new File(FileUtils.getPicturesPath(), imageFileName);
            photoPath = file.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(getContext(), file));
            startActivityForResult(intent, 0);
        }
    }

    private void openGalleryChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Only offer files that can be opened as a stream
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)),
                1);
    }
}
