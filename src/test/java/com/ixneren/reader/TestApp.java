package com.ixneren.reader;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.model.LoginBean;
import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.module.BookApiModule;
import com.ixneren.reader.utils.ChapterCacheUtils;
import com.ixneren.reader.utils.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowLooper;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import bookserver.BookServer;

/**
 * What every app test shares: the book server's stand-in, started once in-process on a free port with
 * the app pointed at it (the reader.server setting), and a reset of the app's statics between tests
 * (a Robolectric sandbox is shared by the tests of one config).
 */
public final class TestApp {
    private static BookServer server;

    private TestApp() {
    }

    /** The running server; starts it on first use. */
    public static synchronized BookServer server() {
        if (server == null) {
            server = BookServer.start(0);
        }
        System.setProperty("reader.server", server.url());
        return server;
    }

    /** Call from @Before: server up, statics that outlive one test cleared. */
    public static void reset() throws Exception {
        server();
        // Chapter files live under AppConstants.bookPath, fixed when that class first loads: shared by every test.
        ChapterCacheUtils.clearCache();
        clearStatic(EventBus.class, "defaultInstance");
        for (String dialog : new String[]{"FirstSendFreeDialog", "NewUserGiftDialog", "OtherPayDialog",
                "RechargeBookCurrencyDialog", "OpenVipDialog", "SendFreeSuccDialog", "RewardBookDialog"}) {
            clearStatic(Class.forName("com.ixneren.reader.ui.dialog." + dialog), "instance");
        }
        // ButterKnife's click debouncer is static: a click whose re-enabling never ran (the looper is
        // cleared between tests) would swallow every later @OnClick
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Test-only data for the server, e.g. {"users":[{"uid":10002,"balance":500}]}. */
    public static void serverData(String json) {
        server().loadExtra(new StringReader(json));
    }

    /** Points the app's HTTP clients at a closed port (true), or back at the server (false; reset() does too). */
    public static void offline(boolean off) {
        System.setProperty("reader.server", off ? "http://127.0.0.1:1" : server().url());
    }

    /** Logs in through the app's own API call and keeps the login as the login screen does. */
    public static UserLoginModel login(String name, String password) {
        LoginBean bean = new LoginBean();
        bean.setUsername(name);
        bean.setPassword(password);
        UserLoginModel model = api().getUserLogin(bean).toBlocking().first();
        UserManager.getInstance().saveLoginInfo(model, ReaderApplication.getInstance());
        return model;
    }

    /** The app's API client, built as its Dagger module builds it. */
    public static BookApi api() {
        BookApiModule module = new BookApiModule();
        return module.provideBookApi(module.provideOkHttpClient());
    }

    /** Lets the main looper run for the given time, while the app's background calls finish. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
