/*
 * Sets up the application process. In the main process it opens the local database, storage,
 * downloader and a local receiver, then binds the IM service, whose connection callback tries an
 * automatic login from a stored identity. Crash reporting starts in every process except the
 * LeakCanary analyzer, but only the main process uploads. The static instance and the DAO fields
 * are shared through getters; other processes never open the database, so getDaoSession and the Db
 * getters return null there.
 */
package com.zaldemex.link;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;

import com.channel.reader.core.ChannelReader;
import com.facebook.stetho.Stetho;
import com.zaldemex.im.DB.sp.LoginSp;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.im.imservice.audio.StorageUtil;
import com.zaldemex.im.imservice.manager.IMLoginManager;
import com.zaldemex.im.imservice.service.IMService;
import com.zaldemex.im.imservice.support.IMServiceConnector;
import com.zaldemex.library.base.BaseApp;
import com.zaldemex.library.util.ProcessUtil;
import com.zaldemex.library.util.StringUtils;
import com.zaldemex.link.ui.BootstrapHelper;
import com.zaldemex.link.dao.DaoMaster;
import com.zaldemex.link.dao.DaoSession;
import com.zaldemex.link.dao.DbUpgradeHelper;
import com.zaldemex.link.node.AutoStartReceiver;
import com.squareup.leakcanary.LeakCanary;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.greendao.database.Database;

public class App extends BaseApp {

    private static App instance;
    /**
     * Starts at -1 until a caller sets it.
     */
    private int currentChannelNo = -1;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private Database writableDb;
    private Database readableDb;
    private IMService imService;
    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            logger.d("detail#onIMServiceConnected");
            // Assigned before the null check, so autoLogin, which reads this field, uses the same
            // service.
            imService = imServiceConnector.getIMService();
            try {
                if (imService == null) {
                    logger.e("detail#imService is null");
                } else {
                    IMLoginManager loginManager = imService.getLoginManager();
                    LoginSp loginSp = imService.getLoginSp();
                    // Login goes ahead only when the preferences and the login manager both exist
                    // and an identity was stored; otherwise start-up continues without logging in.
                    if (loginSp != null && loginManager != null) {
                        LoginSp.SpLoginIdentity loginIdentity = loginSp.getLoginIdentity();
                        if (loginIdentity != null) {
                            autoLogin(loginIdentity);
                        }
                    }
                }
                // Called on both the normal path and the exception path, so the identity check
                // always ends once the service connects.
                onIdentityChecked();
            } catch (Exception e) {
                logger.w("loadIdentity failed");
                onIdentityChecked();
            }
        }

        @Override
        public void onServiceDisconnected() {

        }
    };

    public int getCurrentChannelNo() {
        return currentChannelNo;
    }

    public void setCurrentChannelNo(int currentChannelNo) {
        this.currentChannelNo = currentChannelNo;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can be loaded by everything
        // onCreate starts.
        MultiDex.install(this);
    }

    @Override

    public void onCreate() {
        super.onCreate();
        // Set before any early return, so getApp works in every process.
        instance = this;
        boolean mainProcess = ProcessUtil.isMainProcess(this);
        // The LeakCanary analysis process needs none of the app setup, so it stops here.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);
        Stetho.initializeWithDefaults(this);
        // Runs in every remaining process; mainProcess only decides whether this process uploads
        // reports.
        initBugly(mainProcess);
        if (!mainProcess) {
            return;
        }

        // Database and storage are ready before the broadcast and the service connection below
        // start other code.
        initDatabase();
        StorageUtil.init(this, null);

        BootstrapHelper.init();

        FileDownloader.setup(this);
        startAutoStartReceiver();
        // Comes last, so the connection callback, and with it auto-login, can only run after
        // everything above is set up.
        imServiceConnector.connect(this);
    }

    public static App getApp() {
        return instance;
    }

    private void initDatabase() {
        // Both handles come from one helper for the file link.db; the DAO session is built on the
        // writable one.
        DbUpgradeHelper dbUpgradeHelper = new DbUpgradeHelper(this, "link.db", null);

        writableDb = dbUpgradeHelper.getWritableDb();
        readableDb = dbUpgradeHelper.getReadableDb();

        daoMaster = new DaoMaster(writableDb);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public Database getWritableDb() {
        return writableDb;
    }

    public Database getReadableDb() {
        return readableDb;
    }

    private void startAutoStartReceiver() {
        // Registered before the broadcast below, because a local broadcast reaches only receivers
        // that are already registered.
        LocalBroadcastManager.getInstance(this).registerReceiver(new AutoStartReceiver(), new IntentFilter("com.zaldemex.link.INITIALIZE"));
        UserInfo userInfo = UserCache.instance().getUserInfo();
        // The broadcast is sent only for a cached user whose userId and key are both non-empty; a
        // missing user or an empty field skips it.
        if (userInfo == null || StringUtils.isAnyEmpty(new String[]{userInfo.userId, userInfo.key})) {
            return;
        }
        Intent intent = new Intent("com.zaldemex.link.INITIALIZE");
        intent.setPackage(getPackageName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    private void initBugly(boolean mainProcess) {
        Context context = getApplicationContext();
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
        userStrategy.setUploadProcess(mainProcess);
        // "default_channel" is passed as the fallback channel name.
        userStrategy.setAppChannel(ChannelReader.getChannel(context, "default_channel"));
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false, userStrategy);
    }

    private void onIdentityChecked() {

    }

    private void autoLogin(LoginSp.SpLoginIdentity loginIdentity) {
        // Relies on imService having been set by the connection callback, which is this method's
        // only caller.
        final IMLoginManager loginManager = imService.getLoginManager();
        loginManager.login(loginIdentity);
    }
}
