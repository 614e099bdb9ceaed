/*
 * Lists the current user's saved device configs and opens a config's detail screen when one is
 * tapped. initWidget wires an empty adapter, the empty-state helper and the list. Each onStart
 * then loads configs from the DAO on an IO thread, drops the one with the reserved id, and swaps
 * the result into the adapter on the main thread. The list reports empty or not through onEmpty
 * and onNotEmpty, which switch the loading helper between its empty layout and the content.
 * getConfigCount and getFileTitle read the adapter's count for callers.
 */
package com.zaldemex.link.ui.device.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.zaldemex.im.account.UserCache;
import com.zaldemex.library.util.DateUtil;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.widget.view.ListDividerDecoration;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.base.loading.LoadingHelper;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.ui.config.ConfigDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfigFragment extends BaseFragment
		implements RecyclerViewEmptySupport.OnEmptyLayoutListener, BaseRecyclerAdapter.OnItemClickListener {
	private static final String	TAG	= DeviceConfigFragment.class.getSimpleName();

	@BindView(R.id.rv_config_list) RecyclerViewEmptySupport mRvConfigList;

	private LoadingHelper	mLoadingHelper;
	private ConfigAdapter	mAdapter;

	public static DeviceConfigFragment newInstance() {
		Bundle args = new Bundle();
		DeviceConfigFragment fragment = new DeviceConfigFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_device_config;
	}

	@Override
	protected void initWidget(View root) {
		super.initWidget(root);
		// layout shown while the config list is empty
		LoadingHelper.emptyLayoutId = R.layout.config_list_empty_layout;
		mLoadingHelper = LoadingHelper.create(mRvConfigList, null);

		// The list starts empty, and real data arrives asynchronously from loadConfigs.
		List<DeviceConfig> list = new ArrayList<>();
		mAdapter = new ConfigAdapter(mContext, list);
		mAdapter.setOnItemClickListener(this);
		mRvConfigList.setOnEmptyLayoutListener(this);
		mRvConfigList.setAdapter(mAdapter);
		mRvConfigList.setLayoutManager(new LinearLayoutManagerWapper(mContext, LinearLayoutManager.VERTICAL, false));
		mRvConfigList.addItemDecoration(new ListDividerDecoration(mContext, LinearLayoutManager.VERTICAL));
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloading on every start picks up changes to the stored configs made while the fragment
		// was hidden.
		loadConfigs();
	}

	@SuppressLint("CheckResult")
	private void loadConfigs() {
		// userId is read on the calling thread before the chain moves to io. If the load fails,
		// the error is only logged and the adapter keeps its previous data.
		Observable.just(UserCache.instance().getUserInfo().userId)
				.map(DaoUtils::loadDeviceConfigs)
				.flatMap(Observable::fromIterable)
				// leave out the config with the reserved id
				.filter(config -> !config.getConfigId().equals(AppConstants.UUID_CEE7_NO_DASH))
				.toList()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(list -> mAdapter.setNewData(list), e -> Logger.e(TAG, e.toString()));
	}

	@SuppressLint("DefaultLocale")
	public String getFileTitle() {
		// The title numbers the next file, one past the current count: with three configs loaded
		// the format argument is 4, and before initWidget it is 1.
		return String.format(getString(R.string.config_file_d), getConfigCount() + 1);
	}

	public int getConfigCount() {
		// Returns 0 while the adapter has not been created yet, that is before initWidget has run.
		return mAdapter != null ? mAdapter.getItemCount() : 0;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void onItemClick(View view, int position) {
		DeviceConfig config = (DeviceConfig) mAdapter.getItem(position);
		if (config != null) {
            ConfigDetailActivity.start(getContext(), config);
		} else {
			DensityUtil.showToast("config is null");
		}
	}

	@Override
	public void onEmpty() {
		mLoadingHelper.showEmpty();
	}

	@Override
	public void onNotEmpty() {
		mLoadingHelper.showContent();
	}

	/**
	 * Binds each DeviceConfig to a config_list_item row showing its name, source and update time.
	 * Being static, it holds no reference to the fragment.
	 */
	private static class ConfigAdapter extends BaseRecyclerAdapter {
		public ConfigAdapter(Context context, List beans) {
			super(context, beans);
		}

		@Override
		public int getItemLayoutId(int viewType) {
			return R.layout.config_list_item;
		}

		@Override
		public void bindData(BaseViewHolder holder, int position, Object bean) {
			DeviceConfig config = (DeviceConfig) bean;
			bindConfig(holder, position, config);
		}

		public void bindConfig(BaseViewHolder holder, int position, DeviceConfig config) {
			holder.setText(R.id.tv_config_name, config.configName);
			holder.setText(R.id.tv_config_from, config.getFrom());
			holder.setText(R.id.tv_date, DateUtil.formatTime(config.updated, false));
		}
	}
}
