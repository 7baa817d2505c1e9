/*
 * Robolectric tests drive the push receivers, the update check and download service, the settings
 * and about screens, the web-page links and two small screens, and assert on started intents,
 * toasts, views and the SensorsDataAPI log lines. Each test starts from TestApp.reset(). startMain
 * builds MainActivity and waits past its update check. broadcast sends an intent to this package
 * and delivers it, nextStarted pops and checks the next started activity, and sensorsLog collects
 * the analytics log messages. The forced-update test changes the server data and restores it in
 * finally, so later tests again see an up-to-date version.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixneren.reader.model.MonthPaymentData;
import com.ixneren.reader.model.UpdateInfoResult;
import com.ixneren.reader.service.UpdateService;
import com.ixneren.reader.ui.activity.AboutActivity;
import com.ixneren.reader.ui.activity.EmptyActivity;
import com.ixneren.reader.ui.activity.MainActivity;
import com.ixneren.reader.ui.activity.NoticeActivity;
import com.ixneren.reader.ui.activity.OverallDialogActivity;
import com.ixneren.reader.ui.activity.SettingActivity;
import com.ixneren.reader.ui.activity.TestActivity;
import com.ixneren.reader.ui.activity.WebViewActivity;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.FileUtils;
import com.ixneren.reader.utils.PrefUtils;

import cn.jpush.android.api.JPushInterface;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Push receivers, app update, settings, about, web pages and the small screens (J63-J69). */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    /**
     * The Robolectric application; broadcasts go through it, and its shadow queues every activity
     * started in the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so the forced-update test can destroy the first MainActivity before starting
     * a second one, and so the up-to-date test can reach the activity again.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** MainActivity started and past its 5 s update check. */
    private MainActivity startMain() throws Exception {
        // setup() runs the activity through create, start and resume before any waiting begins.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle(1000);
        // The five-second advance lets the delayed update check fire; the idle before it lets
        // startup settle, and the idle after it lets the check's answer arrive.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestApp.idle(1500);
        return main.get();
    }

    private Intent nextStarted(Class<?> cls) {
        // getNextStartedActivity removes the intent from the queue, so each call checks a
        // different start, and a second call sees the one after it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private void broadcast(Intent intent) {
        // setPackage keeps the broadcast inside this app; delivery is queued on the main looper,
        // so idling it runs the receivers before the test asserts.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    private static List<String> sensorsLog() {
        List<String> logs = new ArrayList<>();
        // Only messages under the SensorsDataAPI tag are kept, in the order they were logged, so
        // tests can compare whole lists.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsDataAPI")) logs.add(item.msg);
        return logs;
    }

    @Test
    public void j63_jpushOpensMainAndShowsNewMessages() throws Exception {
        // Starts from a built MainActivity and an empty queue, so the next started activity can
        // only come from the notification-opened broadcast.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        nextStarted(MainActivity.class);
        ShadowToast.reset();
        // A received notification of type "1" must not toast, while a custom message of type "2"
        // shows the new-message toast; the toast is reset first so an earlier one can't satisfy
        // the null check.
        broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\"}"));
        assertNull(ShadowToast.getTextOfLatestToast());
        broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"2\"}"));
        assertEquals("收到新消息", ShadowToast.getTextOfLatestToast());
        // The registration id is reported as a profileSet line holding that id.
        broadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "jg-1"));
        assertTrue(sensorsLog().contains("profileSet {\"jgAndroidId\":\"jg-1\"}"));
    }

    private void miPush(String action, String key, java.io.Serializable extra) {
        broadcast(new Intent(action).putExtra(key, extra));
    }

    @Test
    public void j64_miPushReportsMessagesAndRegistration() {
        // The receive action carries either a command or a message, depending on which extra key
        // is used.
        String receive = PushMessageReceiver.ACTION_RECEIVE_MESSAGE, command = PushMessageReceiver.EXTRA_COMMAND,
                message = PushMessageReceiver.EXTRA_MESSAGE;
        // Five broadcasts give four log lines: the register command reports the id, the set-alias
        // command with 1 and a reason logs nothing, the arrived m1 is tracked as received, the
        // same m1 on the receive action as opened, and the untitled m2 with false as a received
        // message carrying its content.
        miPush(receive, command, new MiPushCommandMessage("register", Arrays.asList("xm-1"), 0, null));
        miPush(receive, command, new MiPushCommandMessage("set-alias", Arrays.asList("a"), 1, "no service"));
        miPush(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, message, new MiPushMessage("m1", "title", "text", true));
        miPush(receive, message, new MiPushMessage("m1", "title", "text", true));
        miPush(receive, message, new MiPushMessage("m2", null, "text", false));
        assertEquals(Arrays.asList("profileSet {\"xmAndroidId\":\"xm-1\"}",
                "track AppReceivedNotification_xm {\"msg_title_xm\":\"title\",\"msg_id_xm\":\"m1\"}",
                "track AppOpenNotification_xm {\"msg_title_xm\":\"title\",\"msg_id_xm\":\"m1\"}",
                "track AppReceivedMessage_xm {\"msg_content_xm\":\"text\",\"msg_id_xm\":\"m2\"}"), sensorsLog());
    }

    @Test
    public void j65_newerVersionIsDownloadedCheckedAndOffered() throws Exception {
        // Version code 2 with is_force "1" makes the check see a newer, forced update; the finally
        // block puts back code 1, not forced.
        TestApp.serverData("{\"update\":{\"code\":2,\"is_force\":\"1\"}}");
        try {
            MainActivity a = startMain();
            // The check only starts UpdateService; the test builds and runs the service from that
            // intent itself.
            Intent download = shadowOf(a).getNextStartedService();
            assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
            Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
            Intent offer = null;
            // Polls up to 20 times at 250 ms, about five seconds, for the offer screen that
            // follows a finished download.
            for (int i = 0; i < 20 && offer == null; i++) {
                TestApp.idle(250);
                offer = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(OverallDialogActivity.class.getName(), offer.getComponent().getClassName());
            // The offer carries the downloaded package's path, and the file must exist there.
            assertTrue(new File(offer.getStringExtra("UpdatePath")).isFile());

            OverallDialogActivity dialog = Robolectric.buildActivity(OverallDialogActivity.class, offer).setup().get();
            // A forced update hides the cancel button, and the back key must leave the dialog
            // open.
            assertEquals(View.GONE, dialog.findViewById(R.id.tv_updateCancel).getVisibility());
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse("a forced update can't be dismissed", dialog.isFinishing());
            dialog.findViewById(R.id.tv_update).performClick();
            // Tapping update starts an install view typed with the Android package MIME type.
            assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

            // the next start finds the checked package and offers it without downloading again
            main.destroy();
            // The second start must offer the stored, already checked package directly, so no
            // download service is started.
            a = startMain();
            assertNull(shadowOf(a).getNextStartedService());
            nextStarted(OverallDialogActivity.class);
        } finally {
            TestApp.serverData("{\"update\":{\"code\":1,\"is_force\":\"0\"}}");
        }
    }

    @Test
    public void j65_packageWithWrongMd5IsDropped() throws Exception {
        UpdateInfoResult info = new UpdateInfoResult();
        // A digest the downloaded file won't match, stored as update info under UPDATEINFO before
        // the service runs.
        info.md5 = "0123456789abcdef";
        PrefUtils.getInstance().putString("UPDATEINFO", new Gson().toJson(info));
        String url = "http://client.novelsite.example/apk/reader-2.apk";
        Robolectric.buildService(UpdateService.class, new Intent().putExtra(UpdateService.DOWN_URL, url))
                .create().startCommand(0, 1);
        // Waits up to about five seconds for the failure toast.
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) TestApp.idle(250);
        assertEquals("新版本下载失败", ShadowToast.getTextOfLatestToast());
        // The file name is the URL's last segment, reader-2.apk; neither it nor its .tmp download
        // file may remain after the mismatch.
        File apk = new File(AppConstants.updatePath + "reader-2.apk");
        assertFalse(apk.exists());
        assertFalse(new File(apk.getPath() + ".tmp").exists());
    }

    @Test
    public void j65_packageMd5KeepsItsLeadingZero() {
        String path = AppConstants.updatePath + "zero.apk";
        new File(path).getParentFile().mkdirs();
        // Five bytes whose digest starts with a zero, so the hex text must pad each byte to two
        // digits and keep all 32 characters.
        FileUtils.writeFile(path, "apk12", false);
        assertEquals("0b901183a4eda1f5a91ac32078d6af4e", AppUtils.getFileMd5(new File(path)));
    }

    @Test
    public void j65_upToDateAppSaysSoOnCheck() throws Exception {
        // With the default server data, code 1, startup starts no download, and a manual check
        // from settings toasts that the app is up to date.
        startMain();
        assertNull(shadowOf(main.get()).getNextStartedService());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_check_update).performClick();
        // The settings check is waited out the same way as startMain's: five seconds on the
        // looper, then 1500 ms.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestApp.idle(1500);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j66_settingsShowAndClearCacheOpenAboutAndLogOut() throws Exception {
        TestApp.login("reader01", "read123456");
        // A 2048-byte chapter file under bookPath is the whole cache, so the size reads 2048 /
        // 1024 = 2.00KB, and clearing shows 0B and deletes the file.
        File chapter = new File(AppConstants.bookPath + "1001/100101-Free");
        chapter.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(chapter);
        out.write(new byte[2048]);
        out.close();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) s.findViewById(R.id.tv_cache_size);
        assertEquals("2.00KB", size.getText().toString());
        s.findViewById(R.id.rl_clear_cache).performClick();
        assertEquals("0B", size.getText().toString());
        assertFalse(chapter.exists());
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click per frame
        s.findViewById(R.id.tv_about).performClick();
        nextStarted(AboutActivity.class);
        ShadowLooper.idleMainLooper();
        // Logging out ends the login and finishes the screen; a freshly built settings screen then
        // hides the logout entry.
        s.findViewById(R.id.tv_logout).performClick();
        assertFalse(ReaderApplication.getInstance().isLogined());
        assertTrue(s.isFinishing());
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void j67_aboutShowsTheChannelOnFifthTap() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View face = about.findViewById(R.id.iv_17k_face);
        // Four taps give no toast; only the fifth shows the channel, after the looper runs.
        for (int i = 0; i < 4; i++) face.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        face.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("chnl = 1\n name = official", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks both the URL extra and that the page's WebView actually loaded that exact URL.
     */
    private void assertOpensPage(Intent intent, String url) {
        assertEquals(url, intent.getStringExtra(WebViewActivity.INTENT_URL));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void j68_forumNoticeAndBannerLinksOpenWebPages() throws Exception {
        // The idle lets the tab fragments load before the started-activity queue is cleared.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle(1500);
        shadowOf(app).clearNextStartedActivities();
        a.findViewById(R.id.rb_tab_discover).performClick();
        ShadowLooper.idleMainLooper();
        a.getCurrentFragment().getView().findViewById(R.id.rl_forum).performClick();
        assertOpensPage(nextStarted(WebViewActivity.class), "http://bbs.books.example/portal.php?hmsr=androidapp");

        a.findViewById(R.id.rb_tab_store).performClick();
        TestApp.idle(1500);
        // The banner's first child is its pager; each page is clicked, and only the last click
        // that started WebViewActivity is kept, since other pages start other screens.
        ViewGroup pager = (ViewGroup) ((ViewGroup) a.getCurrentFragment().getView().findViewById(R.id.cus_banner)).getChildAt(0);
        Intent web = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next.getComponent().getClassName().equals(WebViewActivity.class.getName())) web = next;
        }
        assertOpensPage(web, "https://topics.example/subject/reading/index.html");

        // The notice screen takes a data bean, and its link opens the bean's url.
        MonthPaymentData.DataBean notice = new MonthPaymentData.DataBean();
        notice.url = "http://topics.example/notice.html";
        NoticeActivity page = Robolectric.buildActivity(NoticeActivity.class,
                new Intent(app, NoticeActivity.class).putExtra(NoticeActivity.INTENT_DATA, notice)).setup().get();
        page.findViewById(R.id.tv_notice_link).performClick();
        assertOpensPage(nextStarted(WebViewActivity.class), notice.url);
    }

    @Test
    public void j69_testScreenTogglesStatusBarAndEmptyScreenOpens() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The close button clears FLAG_FULLSCREEN on the window and the open button sets it again.
        test.findViewById(R.id.btn_close).performClick();
        assertEquals(0, test.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        test.findViewById(R.id.btn_open).performClick();
        assertTrue((test.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The static launcher's intent is built into the screen, which must show its toolbar and
        // stay open.
        EmptyActivity.startActivity(test, "1001", "book", 0);
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, nextStarted(EmptyActivity.class)).setup().get();
        assertNotNull(empty.findViewById(R.id.common_toolbar));
        assertFalse(empty.isFinishing());
    }
}
