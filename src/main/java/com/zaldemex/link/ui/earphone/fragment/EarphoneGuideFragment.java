/*
 * Guides the user from the earphone's connection status either to the earphone scan screen or to
 * disconnecting an earphone that is already connected. Two fields drive it: connectState, which is
 * set only from CONNECT_STATE replies received through EventBus, and connectRequested, which is
 * set by the first tap on the main button. In Idle, the first tap switches the text to the pairing
 * instructions; later taps open EarPhoneScannerFragment once the checkbox is ticked and the BLE
 * link is up. In Connected, the same button sends a disconnect. updateConnectedView redraws the
 * layout to match connectState.
 */
package com.zaldemex.link.ui.earphone.fragment;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.protobuf.Message;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.node.BleManager;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState.SEAL_BTEAR_CONN_RESULT;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState.SEAL_BTEAR_OPTION;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarInfo;
import com.zaldemex.link.ui.earphone.command.EarPhoneCommands;
import com.zaldemex.link.ui.earphone.event.EarPhoneEvent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 蓝牙耳机界面，判断蓝牙耳机的连接状态。
 */
public class EarphoneGuideFragment extends BaseFragment {

    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.tv_major)
    TextView mTvMajor;
    @BindView(R.id.tv_text1)
    TextView mTvText1;
    @BindView(R.id.tv_text2)
    TextView mTvText2;
    @BindView(R.id.tv_text3)
    TextView mTvText3;
    @BindView(R.id.line1)
    View mLine1;
    @BindView(R.id.line2)
    View mLine2;
    @BindView(R.id.btn_start_connect)
    QMUIAlphaButton mBtnStartConnect;
    @BindView(R.id.checkbox_container)
    LinearLayout mCheckboxContainer;
    @BindView(R.id.checkbox)
    CheckBox mCheckBox;

    /**
     * Starts as Idle. This class sends no query, so the state becomes Connected only if a query or
     * connect reply arrives while the fragment is registered.
     */
    @EarphoneState
    private int connectState = Idle;
    /**
     * Stays false until the first tap in Idle and is never reset afterwards. It decides whether a
     * tap shows the instructions or moves on to scanning.
     */
    private boolean connectRequested;

    public static EarphoneGuideFragment newInstance() {
        EarphoneGuideFragment fragment = new EarphoneGuideFragment();
        final Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_earphone_guide1;
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        mTvTitle.setVisibility(View.GONE);
        mIbLeft.setOnClickListener(view -> popBackStack());
        mBtnStartConnect.setOnClickListener(view -> onStartConnectClick());
        // Paired with EventBus.getDefault().unregister(this) in onDestroy rather than onDestroyView, so the pairing
        // spans the fragment's whole lifetime, not just its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * A reply without a btEar, or one whose GB2312 decode fails, leaves device null, and the
     * generic bt_ear label is used. The outcome is stored in connectState, and updateConnectedView
     * redraws from it.
     */
    public void onEventMainThread(EarPhoneEvent event) {
        switch (event.getType()) {
            case CONNECT_STATE: {
                Message message = event.getMessage();
                if (message instanceof SEAL_BtEarConnectState) {
                    SEAL_BtEarConnectState state = (SEAL_BtEarConnectState) message;
                    SEAL_BTEAR_OPTION option = state.getOption();
                    SEAL_BTEAR_CONN_RESULT result = state.getResult();
                    String device = null;
                    if (state.hasBtEar()) {
                        SEAL_BtEarInfo btEar = state.getBtEar();
                        try {
                            device = btEar.getName().toString("GB2312");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed query leaves both connectState and the layout as they were.
                    if (option == SEAL_BTEAR_OPTION.SEAL_BTEAR_QUERY) {
                        if (result == SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_OK) {
                            connectState = Connected;
                            updateConnectedView(device);
                        }
                    } else if (option == SEAL_BTEAR_OPTION.SEAL_BTEAR_DISCONNECT) {
                        if (result == SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_OK) {
                            connectState = Idle;
                            DensityUtil.showToast(R.string.earphone_already_disconnected);
                            // After a confirmed disconnect the screen is left, so the Idle layout
                            // is not redrawn here.
                            popBackStack();
                        } else {
                            DensityUtil.showToast(R.string.earphone_disconnect_failed);
                        }
                    } else if (option == SEAL_BTEAR_OPTION.SEAL_BTEAR_CONNECT
                            && result == SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_OK) {
                        connectState = Connected;
                        updateConnectedView(device);
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * In Idle: tap one only shows the instructions and sets connectRequested. Tap two with the
     * checkbox unticked shows a toast. Tap three with the box ticked opens the scanner if
     * BleManager reports a connection, and otherwise shows a toast. The checks run in that order,
     * so an unticked box is reported before a missing BLE link.
     */
    private void onStartConnectClick() {
        switch (connectState) {
            case Idle:
                if (connectRequested) {
                    if (mCheckBox.isChecked()) {
                        if (BleManager.getInstance().isConnected()) {
                            startFragment(EarPhoneScannerFragment.newInstance());
                        } else {
                            DensityUtil.showToast(R.string.toast_bluetooth_not_connected);
                        }
                    } else {
                        DensityUtil.showToast(R.string.toast_of_sure_bt_ear_enter_conn_mode);
                    }
                } else {
                    updateConnectedView(null);
                }
                // Set after the branch so that the very first tap is the one that takes the
                // instructions path.
                connectRequested = true;
                break;

            case Connected:
                // connectState is not changed here; it changes only when the DISCONNECT reply
                // reaches onEventMainThread.
                EarPhoneCommands.sendDisconnect();
                break;
        }
    }

    /**
     * device is used only in the Connected branch. The Idle branch shows the two instruction
     * texts, the first divider, the checkbox and the scan label.
     */
    private void updateConnectedView(String device) {
        switch (connectState) {
            case Idle:
                mTvText1.setText(R.string.bt_ear_guide2_text1);
                mTvText2.setText(R.string.bt_ear_guide2_text2);

                mTvText1.setVisibility(View.VISIBLE);
                mTvText2.setVisibility(View.VISIBLE);
                mTvText3.setVisibility(View.GONE);
                mLine1.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.GONE);
                mTvMajor.setText(R.string.please_sure_enter_conn_bt_ear_mode);
                mBtnStartConnect.setText(R.string.scan_device);
                mCheckboxContainer.setVisibility(View.VISIBLE);
                break;

            case Connected:
                // Falls back to the bt_ear string when no name could be read. It then hides all
                // guide text, both dividers and the checkbox, and relabels the button as
                // disconnect.
                mTvMajor.setText(DensityUtil.getString(R.string.earphone_connected, device == null ? getString(R.string.bt_ear) : device));
                mTvText1.setVisibility(View.GONE);
                mTvText2.setVisibility(View.GONE);
                mTvText3.setVisibility(View.GONE);
                mLine1.setVisibility(View.GONE);
                mLine2.setVisibility(View.GONE);
                mCheckboxContainer.setVisibility(View.GONE);
                mBtnStartConnect.setText(R.string.disconnect);
                break;
        }
    }

    private static final int Idle = 0;
    private static final int Connected = 1;
    @IntDef({Idle, Connected})
    @Retention(RetentionPolicy.SOURCE)
    @interface EarphoneState {
    }
}
