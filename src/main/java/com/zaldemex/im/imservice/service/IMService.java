/*
 * A service whose onCreate builds the shared config, the saved-login store and the login manager,
 * in that order. Bound clients reach the same instance through IMServiceBinder.getService() and
 * log in through getLoginManager.
 */
package com.zaldemex.im.imservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zaldemex.im.DB.sp.LoginSp;
import com.zaldemex.im.DB.sp.SystemConfigSp;
import com.zaldemex.im.imservice.manager.IMLoginManager;

/**
 * The IM service, bound through IMServiceConnector; it holds the login state and its managers.
 */
public class IMService extends Service {

    /**
     * One binder for the service's whole life, handing out the service object itself, so it works
     * only for clients in the same process.
     */
    private final IMServiceBinder binder = new IMServiceBinder();
    private LoginSp loginSp;
    private IMLoginManager loginManager;

    public class IMServiceBinder extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised first, because IMLoginManager reads the login server address from it on
        // every login.
        SystemConfigSp.instance().init(this);
        // The same LoginSp is shared with the login manager and with getLoginSp callers, so saved
        // credentials are seen by both.
        loginSp = new LoginSp(this);
        loginManager = new IMLoginManager(loginSp);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Null before onCreate has run.
     */
    public IMLoginManager getLoginManager() {
        return loginManager;
    }

    public LoginSp getLoginSp() {
        return loginSp;
    }
}
