/*
 * Runs a login in three steps: read and parse the access-server address, fetch the message-server
 * address over HTTP with Retrofit and RxJava on an io thread, then, on that same thread, open a
 * socket and exchange one request line and one answer line. On success the credentials are saved
 * in LoginSp and, for a manual login, a minimal UserInfo goes into UserCache before LOGIN_OK. The
 * public methods return before any network work starts, so callers learn the result only from the
 * posted events.
 */
package com.zaldemex.im.imservice.manager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.zaldemex.im.DB.sp.LoginSp;
import com.zaldemex.im.DB.sp.SystemConfigSp;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.im.imservice.event.LoginEvent;
import com.zaldemex.im.imservice.event.SocketEvent;
import com.zaldemex.im.imservice.network.http.IMServiceApi;
import com.zaldemex.im.imservice.network.http.entity.MsgServerAddrsEntity;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.http.adapter.GsonConverterFactory;

import de.greenrobot.event.EventBus;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;

import retrofit2.Retrofit;

/**
 * IM login. The access server (SystemConfigSp LOGINSERVER) names the message server; the message
 * server takes one JSON line {"account","pwd"} and answers one JSON line {"code"}: 0 logged in,
 * 1 wrong account or password, anything else a server-side failure. Every outcome is posted on
 * EventBus as a LoginEvent or SocketEvent.
 */
public class IMLoginManager {

    private static final String TAG = IMLoginManager.class.getSimpleName();
    /**
     * Limits only the socket connect, in milliseconds.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final LoginSp loginSp;

    public IMLoginManager(LoginSp loginSp) {
        this.loginSp = loginSp;
    }

    /**
     * A saved identity logs in locally at once (its account is still the app's user), then online.
     */
    public void login(LoginSp.SpLoginIdentity identity) {
        // Posted before any network step, so it always comes before the online outcome event.
        EventBus.getDefault().post(LoginEvent.LOCAL_LOGIN_SUCCESS);
        // cacheUser false leaves the current UserCache entry untouched.
        login(identity.getAccount(), identity.getPwd(), false);
    }

    /**
     * Once logged in, the account is the app's user (UserCache), whose id the main screen reads.
     */
    public void login(String account, String pwd) {
        login(account, pwd, true);
    }

    private void login(String account, String pwd, boolean cacheUser) {
        String loginServer = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER);
        // HttpUrl.parse returns null for malformed or non-http(s) text; that case and a missing
        // setting both report the address request as failed, without any network call.
        HttpUrl loginUrl = loginServer == null ? null : HttpUrl.parse(loginServer);
        if (loginUrl == null) {
            EventBus.getDefault().post(SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED);
            return;
        }
        IMServiceApi api = new Retrofit.Builder()
                .baseUrl(loginUrl.resolve("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(IMServiceApi.class);
        // subscribeOn(io) runs the HTTP call and the success lambda on an io thread, so the
        // blocking socket work in loginToMsgServer never runs on the caller's thread.
        api.getMsgServerAddrs()
                .subscribeOn(Schedulers.io())
                .subscribe(addrs -> loginToMsgServer(addrs, account, pwd, cacheUser), e -> {
                    Logger.e(TAG, "login#req msg server addrs failed:" + e);
                    EventBus.getDefault().post(SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED);
                });
    }

    private void loginToMsgServer(MsgServerAddrsEntity addrs, String account, String pwd, boolean cacheUser) {
        // try-with-resources closes the socket on every path, the early return included.
        try (Socket socket = new Socket()) {
            try {
                // A null ip or a port outside 0 to 65535 throws IllegalArgumentException, and an
                // unreachable or unknown host throws IOException; both are reported as
                // CONNECT_MSG_SERVER_FAILED.
                socket.connect(new InetSocketAddress(addrs.ip, addrs.port), CONNECT_TIMEOUT_MS);
            } catch (IOException | IllegalArgumentException e) {
                Logger.e(TAG, "login#connect msg server failed:" + e);
                EventBus.getDefault().post(SocketEvent.CONNECT_MSG_SERVER_FAILED);
                return;
            }
            JsonObject request = new JsonObject();
            request.addProperty("account", account);
            request.addProperty("pwd", pwd);
            OutputStream out = socket.getOutputStream();
            // JsonObject.toString gives compact JSON with control characters escaped, so even a
            // password containing a newline stays on one line.
            out.write((request + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // readLine blocks until a newline arrives or the stream closes. A closed stream,
            // non-JSON text, a non-object, or a missing or non-numeric code throws into the outer
            // catch and is reported as LOGIN_INNER_FAILED.
            int code = new JsonParser().parse(in.readLine()).getAsJsonObject().get("code").getAsInt();
            if (code == 0) {
                // Saved only on code 0 and before LOGIN_OK is posted, so a handler of that event
                // already finds the pair in LoginSp.
                loginSp.setLoginInfo(account, pwd);
                if (cacheUser) {
                    // The account serves as both user id and nickname; every other field keeps its
                    // default of null or 0.
                    UserInfo user = new UserInfo();
                    user.userId = account;
                    user.nickname = account;
                    UserCache.instance().saveUserInfo(user);
                }
                EventBus.getDefault().post(LoginEvent.LOGIN_OK);
            } else {
                // Example: code 1 gives LOGIN_AUTH_FAILED, while code 2 or -1 gives
                // LOGIN_INNER_FAILED.
                EventBus.getDefault().post(code == 1 ? LoginEvent.LOGIN_AUTH_FAILED : LoginEvent.LOGIN_INNER_FAILED);
            }
        } catch (Exception e) {
            Logger.e(TAG, "login#msg server login failed:" + e);
            EventBus.getDefault().post(LoginEvent.LOGIN_INNER_FAILED);
        }
    }
}
