/*
 * Stand-in for the chat app on the phone: install makes it present for the chat-app SDK (a package
 * com.tencent.mm, whose signature the app does not ask the SDK to check); authorize answers the
 * app's authorization request as the chat app does, by sending the SDK's SendAuth response to the
 * app's wxapi.WXEntryActivity through the SDK's own channel.
 */
package com.zaldemex.host;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Shadows;

public final class ChatApp {

    public static final String PACKAGE = "com.tencent.mm";

    private ChatApp() {
    }

    public static void install(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The user confirms the sign-in: the app receives ERR_OK with this authorization code. */
    public static void authorize(Context app, String code) {
        respond(app, BaseResp.ErrCode.ERR_OK, code);
    }

    /** Any answer of the chat app: an error code of BaseResp.ErrCode, with a code for ERR_OK. */
    public static void respond(Context app, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // The response is sent from the app's own process, through a context that only reports the
        // chat app's package name; on a phone it comes from the chat app's own process.
        MMessageActV2.send(new ContextWrapper(app.getApplicationContext()) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
    }
}
