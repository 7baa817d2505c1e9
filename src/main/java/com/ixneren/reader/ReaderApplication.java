/*
 * Process-wide application object. onCreate records itself and a main-thread Handler in static
 * fields, builds the Dagger component, opens the greenDAO database and registers a lifecycle
 * watcher that posts an EventBus event when the app comes back from the background. The static
 * getters are only meaningful after onCreate has run. Login state and the cached account JSON are
 * read through UserManager and PrefUtils. Three concurrent maps hold per-book download bookkeeping
 * shared across threads.
 */
package com.ixneren.reader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.component.DaggerAppComponent;
import com.ixneren.reader.model.AcountInfoResult;
import com.ixneren.reader.module.AppModule;
import com.ixneren.reader.module.BookApiModule;
import com.ixneren.reader.support.AppByBackToForegroundEvent;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.AppContextHolder;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.UserManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import test.greenDAO.dao.DaoMaster;
import test.greenDAO.dao.DaoSession;

/**
 * 应用入口：建立 Dagger 组件和数据库，提供登录状态与几个进程内的缓存表。
 */
public class ReaderApplication extends Application {

    private static final String DB_NAME = "reader-db";

    /**
     * Null until onCreate runs.
     */
    private static ReaderApplication instance;
    private static Handler mainHandler;

    private AppComponent appComponent;
    private SQLiteDatabase db;
    private DaoSession daoSession;

    /** 书 id -> (章节 id -> 下载状态) */
    public final Map<String, HashMap<String, Integer>> pageOffsetCache = new ConcurrentHashMap<>();
    /** 书 id -> (章节 id -> 0 下载中 / 1 已下载) */
    public final Map<String, HashMap<String, Integer>> chapterDownloadStates = new ConcurrentHashMap<>();
    /** 书 id -> 最后一个要下载的章节 id */
    public final Map<String, Long> lastDownloadChapterIds = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code reached from the setup below can already call
        // getInstance.
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        AppContextHolder.init(this);
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .bookApiModule(new BookApiModule())
                .build();
        // greenDAO's DevOpenHelper drops and recreates the tables when the schema version rises,
        // so stored rows do not survive such an upgrade.
        db = new DaoMaster.DevOpenHelper(this, DB_NAME, null).getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
        registerActivityLifecycleCallbacks(new ForegroundWatcher());
    }

    /**
     * 应用从后台回到前台（不算冷启动和转屏）时发 AppByBackToForegroundEvent（MainActivity 据此刷新签到和配置）。
     */
    private static class ForegroundWatcher implements ActivityLifecycleCallbacks {
        /**
         * Number of activities currently started; it goes from 0 to 1 when the app becomes
         * visible.
         */
        private int started;
        /**
         * Set only when the last started activity stops without a configuration change, so a cold
         * start and a rotation leave it false and post no event.
         */
        private boolean inBackground;

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment tests the count before this start, so only the first activity to
            // start after a real backgrounding fires.
            if (started++ == 0 && inBackground) {
                inBackground = false;
                // 等这次回到前台做完（界面和其 Fragment 都已 resume）再发
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new AppByBackToForegroundEvent());
                    }
                });
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // During rotation the old activity stops with isChangingConfigurations true; the count
            // briefly reaches 0, but the flag stays false.
            if (--started == 0 && !activity.isChangingConfigurations()) {
                inBackground = true;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static ReaderApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public AppComponent getComponent() {
        return appComponent;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * 登录返回的 token，未登录时为 ""。
     */
    public String getToken() {
        // A null token is turned into "" here.
        String token = UserManager.getInstance().getUserLoginModel().token;
        return token == null ? "" : token;
    }

    public boolean isLogined() {
        // Logged in means a uid above 0.
        return UserManager.getInstance().getUserLoginModel().data.uid > 0;
    }

    /**
     * 缓存的账户信息（余额、包月等），未登录或尚未取得时为 null。
     */
    public AcountInfoResult getAccountInfo() {
        String json = PrefUtils.getInstance().getString(AppConstants.accountKey);
        // The login check comes first, so account JSON left from an earlier session is ignored
        // while logged out.
        if (!isLogined() || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            AcountInfoResult result = new Gson().fromJson(json, AcountInfoResult.class);
            // A result without data or data.account is treated as absent, so callers need only a
            // null check.
            return result != null && result.data != null && result.data.account != null ? result : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 清除登录信息和缓存的账户信息；用于自动重新登录的用户名、密码和登录方式保留。
     */
    public void logout() {
        // Only these two preference keys are cleared; all other preferences are left untouched.
        PrefUtils.getInstance().putString(UserManager.LOGIN_KEY, null);
        PrefUtils.getInstance().putString(AppConstants.accountKey, null);
    }
}
