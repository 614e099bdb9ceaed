/*
 * Shows one stored device config as three tabbed pages (channels, device settings and contacts)
 * under a title bar, and lets the user rename, sync or delete it. The config arrives in the
 * arguments under "device_config" and initBundle reads it into deviceConfig. The same arguments
 * are passed on to the channel, settings and sync fragments, while the contact page gets only the
 * config id. Renaming updates the name bar, the in-memory config and storage together. Syncing
 * needs a connected BLE link and opens ConfigSyncFragment, while deleting removes the config by id
 * and leaves the screen.
 */
package com.zaldemex.link.ui.config;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.builder.EditTextDialogBuilder;
import com.zaldemex.library.widget.popup.PopupListWindow;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.node.BleManager;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;
import com.zaldemex.link.ui.config.tab.ConfigChannelFragment;
import com.zaldemex.link.ui.config.tab.ConfigDeviceSettingFragment;
import com.zaldemex.link.ui.device.fragment.config.tabs.ContactListFragment;

import java.util.ArrayList;
import java.util.List;

public class ConfigDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab titles indexed by pager position, loaded once for the class; getPageTitle needs at least
     * as many entries as there are pages, here three.
     */
    private static final String[] tabTitles = DensityUtil.getStringArray(R.array.channel_tab_title);
    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ib_right)
    QMUIAlphaImageButton mIbRight;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.ll_config_bar)
    LinearLayout mLlConfigBar;
    @BindView(R.id.tv_config_name)
    TextView mTvConfigName;
    /**
     * Config shown on this screen, read from the arguments; it stays null when the bundle is
     * missing, a case the name bar, the rename dialog and the delete path check for.
     */
    private DeviceConfig deviceConfig;

    public static ConfigDetailFragment newInstance(Bundle bundle) {
        ConfigDetailFragment fragment = new ConfigDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            deviceConfig = bundle.getParcelable("device_config");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_config_detail;
    }

    @Override
    protected void initWidget(View view) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mIbRight.setVisibility(View.VISIBLE);
        mIbRight.setImageResource(R.drawable.icon_more);

        mIbLeft.setOnClickListener(this);
        mIbRight.setOnClickListener(this);
        mLlConfigBar.setOnClickListener(this);
        mTvTitle.setText(R.string.config_detail);

        Bundle bundle = getArguments();
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(ConfigChannelFragment.newInstance(bundle));
        fragments.add(ConfigDeviceSettingFragment.newInstance(bundle));
        fragments.add(ContactListFragment.newInstance(deviceConfig.getConfigId()));

        // A limit of 2 keeps both neighbours of any page alive, so with three pages no tab
        // fragment is torn down while swiping between them.
        mViewPager.setOffscreenPageLimit(2);
        SectionsPagerAdapter mPagerAdapter = new SectionsPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds one tab per adapter page and takes each tab's text from
        // getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The first child of a TabLayout is its strip of tab views; middle dividers draw div_tab
        // between tabs only, inset 35 pixels at top and bottom.
        LinearLayout layout = (LinearLayout) mTabLayout.getChildAt(0);
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        layout.setDividerPadding(35);
        layout.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.div_tab));

        if (deviceConfig != null) {
            mTvConfigName.setText(deviceConfig.getConfigName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                popBackStack();
                break;
            case R.id.ib_right:
                showPopupMenu();
                break;
            case R.id.ll_config_bar:
                showRenameDialog();
                break;
            default:
                break;
        }
    }

    private void showRenameDialog() {
        if (deviceConfig != null) {
            EditTextDialogBuilder builder = new EditTextDialogBuilder(getContext());
            // Names are capped at 18 by LengthLimitInputFilter; its two callbacks show an error on
            // the edit field when the cap is hit or a disallowed character is typed.
            builder.setInputFilters(new InputFilter[]{new LengthLimitInputFilter(18, new LengthLimitInputFilter.InputLimitListener() {
                @Override
                public void onLimitReached() {
                    builder.getEditText().setError(DensityUtil.getString(R.string.dialog_number_limit_error_text), null);
                }

                @Override
                public void onInvalidChar() {
                    builder.getEditText().setError(getString(R.string.dialog_char_invalid_error_text));
                }
            })}).setCancelable(false).setTitle(R.string.rename)
                    .setDefaultText(deviceConfig.configName)
                    .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.common_ok, (dialog, which) -> {
                        // Whitespace is trimmed first, so an input of only spaces counts as empty:
                        // the dialog stays open and a toast asks for a name.
                        String name = builder.getEditText().getText().toString().trim();

                        if (!TextUtils.isEmpty(name)) {
                            dialog.dismiss();
                            mTvConfigName.setText(name);

                            // The new name is set on the config object and then saved through
                            // DaoUtils, so the stored record matches what the name bar now shows.
                            deviceConfig.setConfigName(name);
                            DaoUtils.saveDeviceConfig(deviceConfig);
                        } else {
                            DensityUtil.showToast(R.string.config_name_empty);
                        }
                    }).show();
        }
    }

    /**
     * Item order must match the icon array and the positions handled in the click listener: 0 is
     * sync, 1 is delete.
     */
    private void showPopupMenu() {
        String[] popupMenuItems = {
                getString(R.string.sync_to_current_device),
                getString(R.string.common_delete),
        };

        new PopupListWindow.Builder(getContext())
                .setAnchorView(mIbRight)
                .setAnimationStyle(R.style.Animation_PopDownMenu_Right)
                .setItems(popupMenuItems)
                .setIconIds(new int[]{R.drawable.popup_icon_sync, R.drawable.popup_icon_delete})
                .setOnItemClickListener((view, position) -> {
                    switch (position) {
                        case 0: // 同步
                            // Syncing needs a live BLE connection; the sync screen receives the
                            // same arguments, so it reads the same "device_config".
                            if (BleManager.getInstance().isConnected()) {
                                startFragment(ConfigSyncFragment.newInstance(getArguments()));
                            } else {
                                DensityUtil.showToast(R.string.device_not_conn);
                            }
                            break;
                        case 1: // 删除
                            if (deviceConfig != null) {
                                ConfigHelper.deleteConfig(deviceConfig.getConfigId());
                            }
                            DensityUtil.showToast(R.string.delete_success);
                            // The screen closes after deletion because the config it shows no
                            // longer exists.
                            popBackStack();
                            break;
                        default:
                            break;
                    }
                })
                .show();
    }

    /**
     * Pager adapter over a ready-built fragment list. A position indexes both that list and
     * tabTitles, so the two must stay aligned in order and length.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public SectionsPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
