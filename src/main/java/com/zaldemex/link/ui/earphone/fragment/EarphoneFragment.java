/*
 * Shows whether a Bluetooth earphone is connected and lets the user disconnect it. When the view
 * is set up it subscribes to the default EventBus and sends a connection query. Replies arrive as
 * EarPhoneEvent objects on the main thread, and onEventMainThread either puts the earphone's name
 * in the headline or, after a successful disconnect, shows a toast and leaves the screen. The
 * action button sends a disconnect command, and its outcome comes back through the same event
 * path.
 */
package com.zaldemex.link.ui.earphone.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.protobuf.Message;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.widget.view.QMUIAlphaButton;
import com.zaldemex.library.widget.view.QMUIAlphaImageButton;
import com.zaldemex.library.widget.view.QMUIFontFitTextView;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseFragment;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState.SEAL_BTEAR_CONN_RESULT;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarConnectState.SEAL_BTEAR_OPTION;
import com.zaldemex.link.protos.EarPhoneProtos.SEAL_BtEarInfo;
import com.zaldemex.link.ui.earphone.command.EarPhoneCommands;
import com.zaldemex.link.ui.earphone.event.EarPhoneEvent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

/**
 * 蓝牙耳机界面，判断蓝牙耳机的连接状态。
 */
public class EarphoneFragment extends BaseFragment {

    @BindView(R.id.ib_left)
    QMUIAlphaImageButton mIbLeft;
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.tv_major)
    QMUIFontFitTextView mTvMajor;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.btn_action)
    QMUIAlphaButton mBtnAction;

    /**
     * 1 耳机处于连接状态，0 耳机处于断开状态
     */
    private int connected;

    public static EarphoneFragment newInstance() {
        return new EarphoneFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_earphone;
    }

    @Override
    protected void initWidget(View root) {
        DensityUtil.adaptTitleBar(mTitleBar);
        // The plain title is hidden; the status is shown in the mTvMajor headline instead.
        mTvTitle.setVisibility(View.GONE);
        mIbLeft.setOnClickListener(view -> popBackStack());
        mBtnAction.setOnClickListener(view -> EarPhoneCommands.sendDisconnect());

        // Paired with EventBus.getDefault().unregister(this) in onDestroyView. It is placed before
        // sendConnectQuery(), so the pairing is already in place when the query is sent.
        EventBus.getDefault().register(this);
        EarPhoneCommands.sendConnectQuery();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering here stops replies from reaching a fragment whose bound views may already
        // have been cleared.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this method by its name on the main thread, so the view updates and toasts
     * below need no thread switch. Only CONNECT_STATE events whose message is a
     * SEAL_BtEarConnectState are handled; everything else falls through and is ignored.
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
                            // The name bytes are decoded as GB2312. If the charset is unsupported,
                            // or the reply has no btEar at all, device stays null and the headline
                            // uses the generic bt_ear string instead.
                            device = btEar.getName().toString("GB2312");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // A query that does not report CONN_OK leaves the screen unchanged, so the
                    // headline keeps whatever text the layout gave it.
                    if (option == SEAL_BTEAR_OPTION.SEAL_BTEAR_QUERY) {
                        if (result == SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_OK) {
                            connected = 1;
                            mTvMajor.setText(DensityUtil.getString(R.string.earphone_connected, device == null ? getString(R.string.bt_ear) : device));
                        }
                    } else if (option == SEAL_BTEAR_OPTION.SEAL_BTEAR_DISCONNECT) {
                        if (result == SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_OK) {
                            connected = 0;
                            DensityUtil.showToast(R.string.earphone_already_disconnected);
                            // The screen is left only after a confirmed disconnect. A failed one
                            // keeps the user here with a toast, so the button can be pressed
                            // again.
                            popBackStack();
                        } else {
                            DensityUtil.showToast(R.string.earphone_disconnect_failed);
                        }
                    } else if (option == SEAL_BTEAR_OPTION.SEAL_BTEAR_CONNECT
                            && result == SEAL_BTEAR_CONN_RESULT.SEAL_BTEAR_CONN_OK) {
                        connected = 1;
                        mTvMajor.setText(DensityUtil.getString(R.string.earphone_connected, device == null ? getString(R.string.bt_ear) : device));
                    }
                }
            }
            break;

            default:
                break;
        }
    }
}
