/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the SDK, which calls onReq
 * or onResp on this object, and every path ends in finish so the activity never stays on screen.
 */
package com.zaldemex.link.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this activity back with the result of an authorization request. The result goes
 * to LoginPresenter's WechatLoginReceiver as a local broadcast, then the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent returning false means the intent held nothing for the SDK, so no callback
        // will come to close the activity.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // The action and extra keys must match the receiver exactly; LocalBroadcastManager
            // delivers only inside this process. An errCode of 0 means success in the SDK.
            Intent intent = new Intent("com.zaldemex.intercom.ACTION_LOGIN_WEIXIN");
            intent.putExtra("login_weixin_resp_code", resp.errCode);
            intent.putExtra("login_weixin_code", ((SendAuth.Resp) resp).code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }
}
