/*
 * Hosts a two-page device screen: a view pager holding a device list page and a device config
 * page, kept in step with a segmented tab bar. The shared fragments list must hold the list page
 * at index 0 and the config page at index 1, because the add button, the popup menu and the
 * quick-config check cast those indices to those types. The floating add button acts on whichever
 * tab is current, and the "more" button opens a three-item popup. Connecting a device starts the
 * connect screen and then sends a disconnect request to the BLE central service. The left button
 * opens the profile page.
 */
package com.zaldemex.link.ui.main.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zaldemex.library.base.BaseApp;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.builder.MessageDialogBuilder;
import com.zaldemex.library.widget.popup.PopupListWindow;
import com.zaldemex.library.widget.view.CustomFloatActionButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.ui.config.ConfigDetailActivity;
import com.zaldemex.link.ui.config.ConfigHelper;
import com.zaldemex.link.ui.config.multi.SelectConfigFragment;
import com.zaldemex.link.ui.device.activity.ConnectActivity;
import com.zaldemex.link.ui.device.fragment.DeviceConfigFragment;
import com.zaldemex.link.ui.device.fragment.DeviceListFragment;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {

    @BindView(R.id.device_aib_more) QMUIAlphaImageButton mDeviceAibMore;
    @BindView(R.id.device_tab_layout) SegmentTabLayout mDeviceTabLayout;
    @BindView(R.id.device_view_pager) ViewPager mDeviceViewPager;
    @BindView(R.id.ib_add) CustomFloatActionButton mIbAdd;
    @BindView(R.id.ib_left) QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.device_title_bar)
    FrameLayout mDeviceTitleBar;

    /**
     * Read once when the class loads. getPageTitle indexes it by page position, so it needs at
     * least as many entries as there are pages (two).
     */
    private static final String[] tabTitles = DensityUtil.getStringArray(R.array.device_tab_title);

    /**
     * Shared by reference with TabPagerAdapter, which overwrites entries with the fragments the
     * manager actually shows, so lookups here reach the live pages.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    public static DeviceFragment newInstance() {
        Bundle args = new Bundle();
        DeviceFragment fragment = new DeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        DensityUtil.adaptTitleBar(mDeviceTitleBar);

        // Order matters: index 0 is later cast to DeviceListFragment and index 1 to
        // DeviceConfigFragment.
        fragments.add(DeviceListFragment.newInstance());
        fragments.add(DeviceConfigFragment.newInstance());
        mDeviceViewPager.setAdapter(new TabPagerAdapter(getBaseActivity().getSupportFragmentManager(), fragments));
        // Tabs and pages are kept in sync both ways: a tab tap moves the pager without the scroll
        // animation, and a swipe moves the selected tab.
        mDeviceTabLayout.setTabData(tabTitles);
        mDeviceTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mDeviceViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mDeviceViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mDeviceTabLayout.setCurrentTab(position);
                // Shows the add button again on each page change, whatever hid it on the previous
                // page.
                mIbAdd.show();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Bound to the three title bar and floating buttons by DeviceFragment_ViewBinding, which
     * forwards every click here.
     */
    @OnClick({R.id.device_aib_more, R.id.ib_left, R.id.ib_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_aib_more:
                showAddMenu();
                break;
            case R.id.ib_add:
                addByCurrentTab();
                break;
            case R.id.ib_left:
                startFragment(MyFragment.newInstance());
                break;
        }
    }

    /**
     * Only tab positions 0 and 1 do anything. Position 0 (devices) starts a connection and
     * position 1 (configs) opens a new config for editing.
     */
    private void addByCurrentTab() {
        switch (mDeviceTabLayout.getCurrentTab()) {
            case 0:
                connectDevice();
                break;
            case 1:
                openConfigDetail();
                break;
        }
    }

    /**
     * Returns true for every item, so the click counts as handled even when the id matches neither
     * case.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_device:
                connectDevice();
                break;
            case R.id.action_add_config:
                DensityUtil.showToast(R.string.menu_item_add_config);
                break;
        }
        return true;
    }

    private void showAddMenu() {
        // The item order must match the icon array and the positions tested in the click listener
        // below: 0 add device, 1 add config, 2 quick config.
        final String[] items = new String[]{
                getString(R.string.menu_item_add_device),
                getString(R.string.menu_item_add_config),
                getString(R.string.menu_item_quick_config)
        };

        new PopupListWindow.Builder(getContext())
                .setItems(items)
                .setIconIds(new int[]{R.drawable.popup_icon_add, R.drawable.popup_icon_file, R.drawable.popup_icon_allocation})
                .setAnchorView(mDeviceAibMore)
                .setAnimationStyle(R.style.Animation_PopDownMenu_Right)
                .setRoundedCorners(true)
                .setShowDivider(true)
                .setOnItemClickListener((parent, position) -> {
                    switch (position) {
                        case 0:
                            connectDevice();
                            break;
                        case 1:
                            openConfigDetail();
                            break;
                        case 2:
                            // Quick config needs at least one saved config. With a count of 0 the
                            // user is offered a dialog to create one instead.
                            if (((DeviceConfigFragment) fragments.get(1)).getConfigCount() > 0) {
                                startFragment(SelectConfigFragment.newInstance());
                            } else {
                                showConfigRequiredDialog();
                            }
                            break;
                        default:
                            break;
                    }
                })
                .show();
    }

    /**
     * Passes the list page's current connected config to the connect screen, then asks the BLE
     * service to disconnect.
     */
    private void connectDevice() {
        DeviceListFragment fragment = (DeviceListFragment) fragments.get(0);
        ConnectActivity.start(getContext(), fragment.getConnectedConfig());
        disconnectBleService();
    }

    private void openConfigDetail() {
        // 弹出编辑界面
        DeviceConfig config = ConfigHelper.createDefaultConfig(((DeviceConfigFragment) fragments.get(1)).getFileTitle());
        ConfigDetailActivity.start(getContext(), config);
    }

    private void showConfigRequiredDialog() {
        new MessageDialogBuilder(getActivity())
                .setTitle(R.string.tips)
                .setMessage(getString(R.string.use_this_need_add_config_first))
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.add, (dialog, which) -> {
                    // The positive button goes straight to creating a config, which is what the
                    // quick-config path lacked.
                    openConfigDetail();
                })
                .show();
    }

    /**
     * Sends a start command, not a bind, through the application context. The two extras ask the
     * service to disconnect while keeping the device (extra_remove is false).
     */
    private void disconnectBleService() {
        Intent intent = new Intent(BaseApp.getAppContext(), BleCentralService.class);
        intent.putExtra("extra_disconnection", true);
        intent.putExtra("extra_remove", false);
        BaseApp.getAppContext().startService(intent);
    }

    /**
     * Pages come from the given list, not from new instances, so the page count is the list size.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public BaseFragment getFragment(int position) {
            return fragments.get(position);
        }

        /**
         * A page the manager already holds (restored with the activity) is shown in place of the
         * new one, so the list is pointed at it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // The list is the outer fragment's list, so this replacement also updates what
            // connectDevice and the other casts read.
            fragments.set(position, fragment);
            return fragment;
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
