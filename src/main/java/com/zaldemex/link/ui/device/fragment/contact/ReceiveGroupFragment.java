/*
 * Shows a device config's receive groups in one of two modes chosen by the request code. In mode
 * 256 tapping a group opens its members and a long press renames it, while in mode 257 tapping
 * toggles the row's selection. Groups load off the main thread sorted by name and reload when
 * EventBus reports a delete or rename. On back, any selected group is posted as an event before
 * the fragment pops.
 */
package com.zaldemex.link.ui.device.fragment.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldemex.library.helper.back.BackBlocker;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.dialog.builder.EditTextDialogBuilder;
import com.zaldemex.library.widget.view.RecyclerViewEmptySupport;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.base.BaseRecyclerAdapter;
import com.zaldemex.link.base.BaseViewHolder;
import com.zaldemex.link.base.LinearLayoutManagerWapper;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceReceiveGroup;
import com.zaldemex.link.ui.account.LengthLimitInputFilter;
import com.zaldemex.link.ui.device.event.ReceiveGroupEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceiveGroupFragment extends BaseFragment implements BackBlocker,
    BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {

  /**
   * The adapter is built over this same list instance, so initData refreshes the view by mutating
   * the list in place and notifying the adapter.
   */
  private ReceiveGroupAdapter adapter;
  private List<DeviceReceiveGroup> groups;
  private String configId;
  private int requestCode;
  @BindView(R.id.title_bar)
  FrameLayout mTitleBar;
  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.receive_group_list)
  RecyclerViewEmptySupport receiveGroupList;
  @BindView(R.id.empty_layout)
  LinearLayout emptyLayout;
  @BindView(R.id.container_desc)
  LinearLayout mContainerDesc;

  /**
   * The request code (256 or 257) and config id travel as arguments, and initBundle reads them
   * back under the same keys.
   */
  public static BaseFragment newInstance(int requestCode, String configId) {
    ReceiveGroupFragment fragment = new ReceiveGroupFragment();
    Bundle args = new Bundle();
    args.putInt("request_code", requestCode);
    args.putString("extra_config_id", configId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_receive_group;
  }

  @Override
  protected void initBundle(Bundle bundle) {
    // If there are no arguments, requestCode stays 0 and configId stays null, and every mode
    // switch then falls through to default.
    if (bundle != null) {
      requestCode = bundle.getInt("request_code");
      configId = bundle.getString("extra_config_id");
    }
  }

  @Override
  protected void initWidget(View root) {
    DensityUtil.adaptTitleBar(mTitleBar);
    mTvTitle.setText(R.string.receive_group_list);
    groups = new ArrayList<>();
    adapter = new ReceiveGroupAdapter(getContext(), groups);
    adapter.setOnItemClickListener(this);
    adapter.setOnItemLongClickListener(this);
    receiveGroupList.setEmptyView(emptyLayout);
    receiveGroupList.setAdapter(adapter);
    receiveGroupList.setLayoutManager(new LinearLayoutManagerWapper(getContext(),
        LinearLayoutManager.VERTICAL, false));
    // This runs after initBundle, because it depends on the request code.
    updateDescVisibility();
    // Registration is paired with the unregister in onDestroy; the events handled here arrive
    // through onEventMainThread.
    EventBus.getDefault().register(this);
  }

  // 256: groups are opened and managed; 257: a group is picked from the list
  private void updateDescVisibility() {
    switch (requestCode) {
      case 256:
        mContainerDesc.setVisibility(View.VISIBLE);
        break;
      case 257:
        mContainerDesc.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * A created group is appended without re-sorting, so it stays at the bottom until the next
   * reload. A delete or rename reloads and re-sorts the whole list from the DAO.
   */
  public void onEventMainThread(ReceiveGroupEvent event) {
    switch (event.getEvent()) {
      case CREATE_RECEIVE_GROUP:
        adapter.add(event.getReceiveGroup());
        break;
      case DELETE_RECEIVE_GROUP:
        initData();
        break;
      case RENAME_RECEIVE_GROUP:
        initData();
        break;
      default:
        break;
    }
  }

  @SuppressLint("CheckResult")
  @Override
  protected void initData() {
    // Loading and sorting run on the io scheduler and only the list swap runs on the main thread.
    // For example, "Beta" and "Alpha" come back as Alpha, Beta. String.compareTo is
    // case-sensitive, so "Zed" sorts before "alpha".
    Observable.create((ObservableOnSubscribe<List<DeviceReceiveGroup>>) emitter
        -> emitter.onNext(DaoUtils.loadReceiveGroups(configId)))
        .map((list) -> {
            Collections.sort(list, (o1, o2) -> o1.getGroupName().compareTo(o2.getGroupName()));
            return list;
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((list) -> {
          groups.clear();
          groups.addAll(list);
          adapter.notifyDataSetChanged();
        });
  }

  /**
   * 点击事件响应
   *
   * @param view view
   */
  @OnClick({R.id.ib_left, R.id.ib_add})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ib_left:
        onBackPressed();
        break;
      case R.id.ib_add:
        startFragment(CreateReceiveGroupFragment.newInstance(configId));
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onBackPressed() {
    // The selection is posted before popping, so the screen that receives it gets the chosen group
    // whether the user pressed back or tapped ib_left. Returning true consumes the back press.
    postSelectedGroup();
    super.popBackStack();
    return true;
  }

  private void postSelectedGroup() {
    int curSelectedPos = adapter.getCurSelectedPos();
    // -1 means no row is selected, and in that case no event is sent.
    if (curSelectedPos != -1) {
      DeviceReceiveGroup item = (DeviceReceiveGroup) adapter.getItem(curSelectedPos);
      EventBus.getDefault().post(new ReceiveGroupEvent(ReceiveGroupEvent.Event.SELECTED_RECEIVE_GROUP, item));
    }
  }

  @Override
  public void onItemClick(View itemView, int position) {
    switch (requestCode) {
      case 256:
        startGroupMember(position);
        break;
      case 257:
        refreshItem(position);
        break;
      default:
        break;
    }
  }

  @Override
  public void onItemLongClick(View itemView, int position) {
    // Renaming is offered only in the manage mode (256); in pick mode a long press does nothing.
    if (requestCode == 256) {
      final EditTextDialogBuilder dialogBuilder = new EditTextDialogBuilder(getActivity());
      dialogBuilder.setTitle(R.string.rename)
          .setDefaultText(((DeviceReceiveGroup) adapter.getItem(position)).getGroupName())
          .setInputFilters(new InputFilter[]{new LengthLimitInputFilter(16,
              LengthLimitInputFilter.GB2312_CHARSET, new LengthLimitInputFilter.InputLimitListener() {
            @Override
            public void onLimitReached() {
              dialogBuilder.getEditText().setError(DensityUtil.getString(R.string.dialog_number_limit_error_text), null);
            }

            @Override
            public void onInvalidChar() {
              dialogBuilder.getEditText().setError(getString(R.string.dialog_char_invalid_error_text));
            }
          })})
          .setNegativeButton(R.string.common_cancel, null)
          .setPositiveButton(R.string.common_ok, (dialog, which) -> {
            // Surrounding spaces are trimmed, and a blank or whitespace-only name leaves the group
            // untouched.
            String newName = dialogBuilder.getEditText().getText().toString().trim();
            if (!TextUtils.isEmpty(newName)) {
              DeviceReceiveGroup group = (DeviceReceiveGroup) adapter.getItem(position);
              // The in-memory item is updated and its row redrawn before it is saved; the list is
              // not re-sorted until the next reload.
              group.setGroupName(newName);
              adapter.notifyItemChanged(position);
              DaoUtils.saveReceiveGroup(group);
            }
          }).show();
    }
  }

  private void startGroupMember(int position) {
    DeviceReceiveGroup group = (DeviceReceiveGroup) adapter.getItem(position);
    startFragment(GroupMemberFragment.newInstance(group));
  }

  private void refreshItem(int position) {
    adapter.refreshItemState(position);
  }

  /**
   * An inner class, so bindItem can read the fragment's requestCode to choose which controls each
   * row shows.
   */
  class ReceiveGroupAdapter extends BaseRecyclerAdapter {

    ReceiveGroupAdapter(Context context, List<DeviceReceiveGroup> datas) {
      super(context, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
      return R.layout.item_select_receive_group;
    }

    @Override
    public void bindData(BaseViewHolder holder, int position, Object item) {
      bindItem(holder, position, (DeviceReceiveGroup) item);
    }

    public void bindItem(BaseViewHolder holder, int position, DeviceReceiveGroup item) {
      holder.setText(R.id.item_name, item.groupName);
      // The selected row gets the selected state and highlight color, and every other row is reset
      // so recycled holders don't keep a stale highlight.
      if (position == getCurSelectedPos()) {
        selectItem(holder);
      } else {
        deselectItem(holder);
      }
      View itemState = holder.getView(R.id.item_state);
      View ivChevron = holder.getView(R.id.iv_chevron);
      switch (requestCode) {
        case 256:
          itemState.setVisibility(View.GONE);
          ivChevron.setVisibility(View.VISIBLE);
          break;
        case 257:
          itemState.setVisibility(View.VISIBLE);
          ivChevron.setVisibility(View.GONE);
          break;
        default:
          break;
      }
      // Only the first row draws the top divider.
      holder.setVisibility(R.id.top_line, position == 0 ? View.VISIBLE : View.GONE);
    }

    private void selectItem(BaseViewHolder holder) {
      holder.getImageView(R.id.item_state).setSelected(true);
      holder.setTextColor(R.id.item_name, R.color.text_select_color);
    }

    private void deselectItem(BaseViewHolder holder) {
      holder.getImageView(R.id.item_state).setSelected(false);
      holder.setTextColor(R.id.item_name, R.color.black);
    }
  }
}
