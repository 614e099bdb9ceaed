/*
 * Lets a newly signed-up user set a nickname, a gender and an optional avatar, sends them to the
 * server, then opens the main screen. Tapping the avatar offers camera or gallery; after the
 * runtime permission check the picture comes back through onActivityResult and is passed to UCrop.
 * loadAvatar then stores the cropped file path as the avatar view's content description.
 * submitInfo reads that description to decide whether to upload a portrait alongside the nickname
 * and gender requests, and combines the requests with Observable.zip. The skip action and a
 * successful submit both end in gotoMain, which finishes the hosting activity.
 */
package com.zaldemex.link.ui.account.fragment;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.library.util.AppOpsUtils;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.FileUtils;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.FileProviderUtils;
import com.zaldemex.library.util.SystemUtils;
import com.zaldemex.library.widget.dialog.builder.ChoiceDialogBuilder;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.ui.PermissionDialogs;
import com.zaldemex.link.ui.main.MainActivity;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImproveInformationFragment extends BaseFragment {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. They must
     * differ from each other and from UCrop.REQUEST_CROP, or a result would be routed to the wrong
     * handler.
     */
    private static final int CAMERA = 0;
    private static final int GALLERY = 1;
    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.civ_user_avatar)
    CircleImageView mCivUserAvatar;
    @BindView(R.id.et_nickname)
    EditText mEtNickname;
    @BindView(R.id.rb_male)
    RadioButton mRbMale;
    @BindView(R.id.rb_female)
    RadioButton mRbFemale;
    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.btn_finish)
    QMUIAlphaButton mBtnFinish;
    /**
     * Absolute path of the file the camera app was told to write. takePhoto sets it just before
     * launching the camera and handleTakePhotoResult reads it back, so it stays empty until a
     * photo has been requested.
     */
    private String currentPhotoPath;

    public static ImproveInformationFragment newInstance() {
        ImproveInformationFragment fragment = new ImproveInformationFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_improve_information;
    }

    @Override
    protected void initWidget(View root) {
        // Reuses the shared title bar as a plain header: the title and back button are hidden, and
        // the right-hand text becomes a skip action that onClick routes to gotoMain.
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setVisibility(View.GONE);
        mTvRight.setVisibility(View.VISIBLE);
        mIbLeft.setVisibility(View.GONE);
        mTvRight.setText(R.string.bind_skip);
    }

    @OnClick({R.id.tv_right, R.id.civ_user_avatar, R.id.btn_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                gotoMain();
                break;
            case R.id.civ_user_avatar:
                showAvatarDialog();
                break;
            case R.id.btn_finish:
                submitInfo();
                break;
            default:
                break;
        }
    }

    /**
     * The nickname is trimmed first, so a nickname of only spaces counts as empty; in that case
     * only a toast is shown and nothing is sent.
     */
    private void submitInfo() {
        String nickname = mEtNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            DensityUtil.showToast(R.string.config_name_empty);
        } else {
            String gender;
            // With no button checked the group returns -1, which falls to the default case, so the
            // gender sent is "unknown".
            switch (mRadioGroup.getCheckedRadioButtonId()) {
                case R.id.rb_male:
                    gender = "male";
                    break;
                case R.id.rb_female:
                    gender = "female";
                    break;
                default:
                    gender = "unknown";
                    break;
            }
            String avatarPath = null;
            Observable<String> uploadObservable = null;
            // The avatar path comes from the content description set in loadAvatar. It is empty
            // until a crop has finished, and then no portrait upload is built.
            CharSequence cd = mCivUserAvatar.getContentDescription();
            if (!TextUtils.isEmpty(cd)) {
                avatarPath = (String) cd;
                uploadObservable = UserApi.uploadPortrait(new File(avatarPath));
            }

            Observable<String> updateNicknameObservable = UserApi.updateNickname(nickname);
            Observable<String> updateGenderObservable = UserApi.updateGender(gender);

            // The tip dialog is shown before subscribing and hidden in both the success and the
            // error callback of each branch, so both hides must stay.
            getBaseActivity().showTipDiaog();
            if (uploadObservable != null) {
                final String finalGender = gender;
                final String finalAvatarPath = avatarPath;
                // zip waits for one value from each of the three requests and then fires onNext
                // once. A failure in any of them goes to the error callback and leaves the cache
                // untouched, so the user stays on this form to retry. For results a, b and c the
                // logged string is "a#b#c".
                Observable.zip(updateNicknameObservable, updateGenderObservable, uploadObservable, (nicknameResult, genderResult, avatarResult) -> String.format("%s#%s#%s", nicknameResult, genderResult, avatarResult)).observeOn(
                        AndroidSchedulers.mainThread()).subscribe(result -> {
                    // The cache is written only after all three requests succeed, and the avatar
                    // it stores is the local cropped path, not a value returned by the upload.
                    UserCache.instance().setGender(finalGender);
                    UserCache.instance().setAvatar(finalAvatarPath);
                    UserCache.instance().setNickname(nickname);
                    Logger.info(TAG, result);
                    getBaseActivity().hideTipDialog();
                    gotoMain();
                }, throwable -> {
                    Logger.error(TAG, throwable.toString());
                    getBaseActivity().hideTipDialog();
                    DensityUtil.showToast(R.string.info_upload_failed_pls_retry);

                });
            } else {
                final String finalGender = gender;
                // Without a new avatar only the two text updates are zipped, and the cached avatar
                // is left unchanged.
                Observable.zip(updateNicknameObservable, updateGenderObservable, (nicknameResult, genderResult) -> String.format("%s#%s", nicknameResult, genderResult)).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    Logger.info(TAG, result);
                    UserCache.instance().setGender(finalGender);
                    UserCache.instance().setNickname(nickname);
                    getBaseActivity().hideTipDialog();
                    gotoMain();
                }, throwable -> {
                    Logger.error(TAG, throwable.toString());
                    getBaseActivity().hideTipDialog();
                    DensityUtil.showToast(R.string.info_upload_failed_pls_retry);
                });
            }
        }
    }

    /**
     * Finishing the host activity after starting the main one means back does not return to this
     * form.
     */
    private void gotoMain() {
        MainActivity.start(getContext(), null);
        getBaseActivity().finish();
    }

    /**
     * Stores the path as mCivUserAvatar's content description, which submitInfo treats as the
     * pending upload, whatever view is passed in. It then loads the image into the given view,
     * with the default head drawable as placeholder.
     */
    public void loadAvatar(String path, ImageView imageView) {
        mCivUserAvatar.setContentDescription(path);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.load_img_head);
        Glide.with(this).load(path).apply(options).into(imageView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is dispatched by request code. A cancel is only logged, while any other
        // result code, such as an error from the crop screen, shows the crop-failed toast.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA:
                    handleTakePhotoResult();
                    break;
                case GALLERY:
                    handleGalleryResult(data);
                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Logger.warn(TAG, "onActivityResult#canceled");
        } else {
            Logger.error(TAG, "onActivityResult#resultCode = " + resultCode);
            DensityUtil.showToast(R.string.cutting_failed);
        }
    }

    /**
     * Item order matters: index 0 is the photograph option and index 1 the album option, matching
     * the cases below.
     */
    private void showAvatarDialog() {
        final String[] items = new String[]{getString(R.string.photograph), getString(R.string.phone_album)};
        new ChoiceDialogBuilder(getContext()).setCancelable(true).setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    requestCameraPermission();
                    break;
                case 1:
                    requestStoragePermission();
                    break;
                default:
                    break;
            }
        }).show();
    }

    /**
     * Final step of the avatar flow: the cropped file URI that UCrop returns becomes the avatar
     * through loadAvatar. A missing Intent shows a toast, while a missing URI is only logged.
     */
    private void handleCropResult(Intent data) {
        if (data == null) {
            Logger.error(TAG, "handleCropResult#Intent data is null.");
            DensityUtil.showToast(R.string.cutting_failed);
            return;
        }
        Uri fileUri = UCrop.getOutput(data);
        if (fileUri == null) {
            Logger.error(TAG, "handleCropResult#File uri is null.");
            return;
        }
        Logger.debug(TAG, String.format("handleCropResult#path:%s", fileUri.getPath()));
        loadAvatar(fileUri.getPath(), mCivUserAvatar);
    }

    /**
     * The camera writes straight to currentPhotoPath through EXTRA_OUTPUT, so the returned Intent
     * is ignored and the file is checked on disk instead.
     */
    private void handleTakePhotoResult() {
        if (TextUtils.isEmpty(currentPhotoPath)) {
            Logger.error(TAG, "handleTakePhotoResult#Current photo path is null,please check");
            return;
        }
        File file = new File(currentPhotoPath);
        if (!file.exists()) {
            Logger.error(TAG, "File not exists");
            return;
        }
        // The photo file is wrapped in a FileProvider content URI before being handed to the crop
        // screen.
        startCrop(FileProviderUtils.getUriForFile(getContext(), file));
    }

    /**
     * The picker returns the chosen image's URI in getData, and that URI is cropped directly.
     */
    private void handleGalleryResult(Intent data) {
        if (data == null) {
            Logger.error(TAG, "handleGalleryResult#Intent data is null.");
            DensityUtil.showToast(R.string.get_picture_failed);
            return;
        }
        Uri uri = data.getData();
        if (uri == null) {
            Logger.error(TAG, "handleGalleryResult#File uri is null.");
            DensityUtil.showToast(R.string.get_picture_failed);
            return;
        }
        startCrop(uri);
    }

    /**
     * Opens UCrop with a circular dimmed overlay, a free-form frame and the primary color on its
     * bars. The result goes to a new timestamped file in the icon directory, capped at 220 by 220
     * pixels. Passing this fragment to start makes the result come back to this onActivityResult
     * under UCrop.REQUEST_CROP.
     */
    public void startCrop(@NonNull Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setCircleDimmedLayer(true);
        options.setFreeStyleCropEnabled(true);
        options.setShowCropFrame(true);
        final int color = DensityUtil.getColor(R.color.colorPrimary);
        options.setStatusBarColor(color);
        options.setActiveWidgetColor(color);
        options.setToolbarColor(color);
        UCrop.of(uri, Uri.fromFile(new File(FileUtils.getIconPath(), createImageFileName())))
             .withMaxResultSize(220, 220)
             .withOptions(options)
             .start(getActivity(), this, UCrop.REQUEST_CROP);
    }

    /**
     * Where runtime permissions apply, the gallery opens only after the storage permissions are
     * granted, and a refusal shows a toast. Otherwise the gallery opens directly.
     */
    private void requestStoragePermission() {
        if (SystemUtils.needRuntimePermission()) {
            getRxPermissions().request(AppConstants.STORAGE_PERMISSIONS).subscribe(granted -> {
                if (granted) {
                    openGallery();
                } else {
                    DensityUtil.showToast(R.string.pls_open_storage_permission);
                }
            });
        } else {
            openGallery();
        }
    }

    /**
     * Besides the runtime grant, AppOpsUtils checks the camera app-op. If the permission is
     * granted but that check fails, an explanation dialog is shown; if the permission is refused,
     * a dialog pointing to settings is shown.
     */
    private void requestCameraPermission() {
        if (SystemUtils.needRuntimePermission()) {
            getRxPermissions().request(AppConstants.CAMERA_PERMISSIONS).subscribe(granted -> {
                if (granted) {
                    if (AppOpsUtils.checkOp(getContext(), AppOpsManager.OPSTR_CAMERA)) {
                        takePhoto();
                    } else {
                        PermissionDialogs.showMessageDialog(getActivity(), AppConstants.CAMERA_PERMISSION_DESCRIPTION);
                    }
                } else {
                    PermissionDialogs.showSettingsDialog(getActivity(),
                                                           AppConstants.CAMERA_PERMISSION_SETTING_DESCRIPTION);
                }
            });
        } else {
            takePhoto();
        }
    }

    /**
     * Names look like IMG_ followed by year, month and day, an underscore, then hour, minute and
     * second. The three-letter year field still prints the full year. Two calls within the same
     * second give the same name.
     */
    private String createImageFileName() {
        String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return String.format("IMG_%s.jpg", timeStamp);
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and no message is shown.
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            String fileName = createImageFileName();
            File photoFile = new File(FileUtils.getPicturesPath(), fileName);
            currentPhotoPath = photoFile.getAbsolutePath();
            // The path is saved before launching so that handleTakePhotoResult can find the file
            // afterwards. The camera receives a FileProvider content URI rather than a file path.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(getContext(), photoFile));
            startActivityForResult(takePictureIntent, CAMERA);
        }
    }

    /**
     * The intent is wrapped in a chooser so the user picks the app. CATEGORY_OPENABLE limits the
     * results to items that can be opened as a stream.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), GALLERY);
    }
}
