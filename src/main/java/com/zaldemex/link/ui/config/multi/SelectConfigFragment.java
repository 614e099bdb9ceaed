/*
 * Shows the signed-in user's stored device configs, except the one with the reserved id, and opens
 * SearchDeviceFragment for whichever config is tapped. The list is loaded once in initWidget: the
 * user id is read, configs are fetched from the database on an IO thread, the reserved config is
 * filtered out and the remaining list is handed to the adapter on the main thread. Tapping a row
 * passes that config's id on to the search step.
 */
package com.zaldemex.link.ui.config.multi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zaldemex.im.account.UserCache;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.DateUtil;
import com.zaldemex.library.widget.view.ListDividerDecoration;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceConfig;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectConfigFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.rv_config_list)
    RecyclerViewEmptySupport mRvConfigList;

    private ConfigAdapter configAdapter;

    public static SelectConfigFragment newInstance() {
        SelectConfigFragment fragment = new SelectConfigFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_config;
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setText(R.string.muli_devices_fast_config);

        mIbLeft.setOnClickListener(v -> popBackStack());

        // The adapter starts with an empty list so the view has an adapter right away; loadConfigs
        // replaces the data when the load finishes.
        List<DeviceConfig> recommendConfigs = new ArrayList<>();

        configAdapter = new ConfigAdapter(mContext, recommendConfigs);
        configAdapter.setOnItemClickListener(this);
        mRvConfigList.setAdapter(configAdapter);
        mRvConfigList.setLayoutManager(new LinearLayoutManagerWapper(mContext, RecyclerView.VERTICAL, false));
        mRvConfigList.addItemDecoration(new ListDividerDecoration(mContext, 1));

        loadConfigs();
    }

    @SuppressLint("CheckResult")
    private void loadConfigs() {
        // The user id is read on the calling thread when just is built; subscribeOn only moves the
        // database lookup and filtering that follow onto the IO scheduler.
        Observable.just(UserCache.instance().getUserInfo().userId)
                .map(DaoUtils::loadDeviceConfigs)
                .flatMap(Observable::fromIterable)
                .filter(config -> !config.getConfigId().equals(AppConstants.UUID_CEE7_NO_DASH))
                .toList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    configAdapter.setNewData(list);
                }, e -> {
                    // Errors are only logged, and the list then stays empty.
                    Logger.e(TAG, e.toString());
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The cast holds because the adapter is only ever filled with DeviceConfig lists.
        DeviceConfig config = (DeviceConfig) configAdapter.getItem(position);
        startFragment(SearchDeviceFragment.newInstance(config.getConfigId()));
    }

    static class ConfigAdapter extends BaseRecyclerAdapter {

        public ConfigAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.config_list_item;
        }

        public void bindItem(BaseViewHolder holder, int position, DeviceConfig item) {
            holder.setText(R.id.tv_config_name, item.configName);
            holder.setText(R.id.tv_config_from, item.getFrom());
            holder.setText(R.id.tv_date, DateUtil.formatTime(item.updated, false));
        }

        @Override
        public void bindData(BaseViewHolder holder, int position, Object item) {
            bindItem(holder, position, (DeviceConfig) item);
        }
    }
}
