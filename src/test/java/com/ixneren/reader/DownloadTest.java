/*
 * Robolectric tests for batch chapter download and purchase, and for font download from the
 * reader. The download screen is opened the way the shelf popup does it. A test selects chapter
 * groups in its expandable list and presses the confirm button, then runs ChapterDownloadService
 * on each queued Intent by hand, because Robolectric only records started services. Results are
 * read from the progress label, toasts, the chapter cache and the server balance. The font tests
 * pick a font in the reader, run DownloadService synchronously and collect its local progress
 * broadcasts.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixneren.reader.model.BookDirectoryList;
import com.ixneren.reader.model.GroupItem;
import com.ixneren.reader.network.bean.Download;
import com.ixneren.reader.service.ChapterDownloadService;
import com.ixneren.reader.service.DownloadService;
import com.ixneren.reader.support.RefreshUserInfoEvent;
import com.ixneren.reader.ui.activity.ChapterDownloadActivity;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.MainActivity;
import com.ixneren.reader.ui.activity.ReaderMainActivity;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.FileUtils;
import com.ixneren.reader.view.MyRadioGroup;
import com.justwayward.reader.manager.CacheManager;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.util.PaintHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import test.greenDAO.bean.BookShelf;

/** Batch chapter download and purchase (J42) and font download (J35). */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openDownload(); text() reads from it, so openDownload() must run first.
     */
    private ChapterDownloadActivity screen;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** Opens the download screen from the shelf entry's popup, as the bookshelf does. */
    private ExpandableListAdapter openDownload(long bookId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shelf entry's name is "book" plus the id, which is the title the completion toasts
        // quote.
        AppUtils.showManageBookDialog(main, new BookShelf(null, bookId, "book" + bookId, "", "", 0L, 0L, "", 0, 0L, 0L, "", false, "", false, ""));
        // The popup is found as the application's latest popup window, and its download entry
        // starts ChapterDownloadActivity from MainActivity.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_downLoad).performClick();
        screen = Robolectric.buildActivity(ChapterDownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The long idle lets the chapter directory load and fill the list before it is read.
        TestApp.idle(1500);
        return ((ExpandableListView) screen.findViewById(R.id.chapter_choose_list)).getExpandableListAdapter();
    }

    private void selectGroup(ExpandableListAdapter groups, int group) throws Exception {
        // A fresh group view is made with no convertView or parent, and its checkbox click selects
        // every chapter of that group; the idle lets the count, price and button label update.
        groups.getGroupView(group, false, null, null).findViewById(R.id.chbGroup).performClick();
        TestApp.idle(200);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Runs the download service on each chapter the screen started it for. */
    private int runChapterDownloads() throws Exception {
        int n = 0;
        // Draining getNextStartedService() also drops any queued Intents for other services.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(ChapterDownloadService.class.getName())) {
                // handleIntent() runs the service's work on the test thread, so each chapter has
                // finished before the loop goes on.
                Robolectric.buildIntentService(ChapterDownloadService.class, i).create().handleIntent();
                n++;
            }
        }
        // Lets results the service posted to the main looper, such as progress and toasts, reach
        // the screen.
        TestApp.idle(300);
        return n;
    }

    @Test
    public void freeChaptersDownloadWithProgressAndTheBookFinishesEvenWhenOneFails() throws Exception {
        ExpandableListAdapter groups = openDownload(2002);
        assertEquals(2, groups.getGroupCount());
        // The second group is the VIP volume, which the later paid test selects.
        assertTrue(((GroupItem) groups.getGroup(1)).getName().endsWith("(VIP)"));
        selectGroup(groups, 0);
        assertEquals("2", text(R.id.tv_selected_chapter_count));
        assertEquals("免费下载", text(R.id.btn_buy_confirm));
        screen.findViewById(R.id.btn_buy_confirm).performClick();
        // Only the first chapter's service is run here, so the label can be checked halfway at
        // 1/2.
        Intent first = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(ChapterDownloadService.class, first).create().handleIntent();
        TestApp.idle(200);
        assertEquals("下载中: 1/2", text(R.id.progress_ss));
        // With the network off, the remaining chapter fails, yet the book still reports
        // completion; the network is restored afterwards for later steps.
        TestApp.offline(true);
        runChapterDownloads();                        // the last chapter fails
        TestApp.offline(false);
        assertTrue(ShadowToast.showedToast("《book2002》下载完成"));
        // The chapter that was fetched first is in the cache under the "Free" tag.
        assertNotNull(CacheManager.getInstance().getChapterFile("2002", first.getLongExtra("CHAPTER_ID", 0), "Free"));
    }

    @Test
    public void aReloadedDirectoryReplacesTheListOnTheMainThread() throws Exception {
        ExpandableListAdapter groups = openDownload(2002);
        // The directory is fetched straight from the test API and cut to its first volume, so that
        // a reload can be told apart.
        BookDirectoryList directory = TestApp.api().getDirectory(2002, new HashMap<String, String>()).toBlocking().first();
        directory.data.volumes = directory.data.volumes.subList(0, 1);
        screen.showBookDirectory(directory);
        // Real time passes without idling the main looper, so the worker can finish but its result
        // cannot be applied yet.
        Thread.sleep(500);                            // the worker builds the new lists meanwhile
        assertEquals(2, groups.getGroupCount());      // the list still shown is left alone until then
        TestApp.idle(300);
        // After the idle, the posted swap has replaced the list with the one-volume directory.
        assertEquals(1, groups.getGroupCount());
    }

    @Test
    public void paidChaptersNeedLoginAndKCoinsThenAreBoughtAndDownloaded() throws Exception {
        ExpandableListAdapter groups = openDownload(1002);
        selectGroup(groups, 1);
        // With no user, selecting the VIP group prices it at 300 and the button asks for login
        // instead of buying.
        assertEquals("300", text(R.id.tv_price));
        assertEquals("请登录", text(R.id.btn_buy_confirm));
        screen.findViewById(R.id.btn_buy_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The user's balance of 100 is below the 300 price, so the next selection should hit the
        // balance check.
        TestApp.serverData("{\"users\":[{\"uid\":10006,\"username\":\"reader06\",\"password\":\"p6\",\"balance\":100}]}");
        TestApp.login("reader06", "p6");
        // The event makes the screen reload the user and directory, and the groups come back
        // unchanged.
        EventBus.getDefault().post(new RefreshUserInfoEvent());    // as the login screen does
        TestApp.idle(1500);
        assertEquals(2, groups.getGroupCount());
        selectGroup(groups, 1);
        assertEquals("余额不足，请充值", text(R.id.btn_buy_confirm));
        screen.findViewById(R.id.btn_buy_confirm).performClick();
        // With too little balance, the confirm button opens a dialog rather than buying.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());    // the recharge dialog

        // Raising the same user's balance to 1000 and refreshing turns the button into the
        // purchase action.
        TestApp.serverData("{\"users\":[{\"uid\":10006,\"balance\":1000}]}");
        EventBus.getDefault().post(new RefreshUserInfoEvent());
        TestApp.idle(1500);
        selectGroup(groups, 1);
        assertEquals("确认购买", text(R.id.btn_buy_confirm));
        screen.findViewById(R.id.btn_buy_confirm).performClick();
        TestApp.idle(1000);
        // Both bought chapters are queued for download and run here.
        assertEquals(2, runChapterDownloads());
        assertEquals("下载完成", text(R.id.progress_ss));
        // A bought chapter is still cached under the "Free" tag.
        assertNotNull(CacheManager.getInstance().getChapterFile("1002", 100204, "Free"));
        // The server balance reads 970 afterwards, down from the 1000 set above.
        assertEquals(970, TestApp.api().getAcountInfo(10006).toBlocking().first().data.account.balance);
    }

    @Test
    public void selectAllPicksEveryChapterAndCancelClears() throws Exception {
        openDownload(3001);
        Menu menu = ((Toolbar) screen.findViewById(R.id.common_toolbar)).getMenu();
        // action_all selects all four chapters of book 3001 and relabels itself; a second press
        // clears the selection.
        menu.performIdentifierAction(R.id.action_all, 0);
        assertEquals("4", text(R.id.tv_selected_chapter_count));
        assertEquals("取消", menu.findItem(R.id.action_all).getTitle().toString());
        menu.performIdentifierAction(R.id.action_all, 0);
        assertEquals("0", text(R.id.tv_selected_chapter_count));
    }

    @Test
    public void aBookWithAChapterAlreadyReadFinishesDownloading() throws Exception {
        // Reading the first chapter caches it before the download screen opens.
        openReader().finish();                        // caches chapter 100101
        selectGroup(openDownload(1001), 0);
        screen.findViewById(R.id.btn_buy_confirm).performClick();
        // All three chapters of group 0 are handed to the service, including the one already
        // cached, and the book still finishes.
        assertEquals(3, runChapterDownloads());
        assertEquals("下载完成", text(R.id.progress_ss));
        assertTrue(ShadowToast.showedToast("《book1001》下载完成"));
    }

    @Test
    public void aChapterOfABookWithNoLastDownloadChapterIdCountsAsDownloaded() throws Exception {
        HashMap<String, Integer> pending = new HashMap<>();
        pending.put("200201", 0);
        pending.put("200202", 0);
        // chapterDownloadStates maps a book id to per-chapter states, all set to 0 here before the
        // service runs.
        ReaderApplication.getInstance().chapterDownloadStates.put("2002", pending);
        Robolectric.buildIntentService(ChapterDownloadService.class, new Intent(app, ChapterDownloadService.class)
                .putExtra("BOOK_ID", 2002L).putExtra("CHAPTER_ID", 200201L)).create().handleIntent();
        // After one chapter is handled, its state becomes 1, while 200202 is left as it was.
        assertEquals(Integer.valueOf(1), pending.get("200201"));
    }

    @Test
    public void offlineFontChoiceSaysSoAndDownloadsNothing() throws Exception {
        ReaderMainActivity reader = openReader();
        // With no active network info, the app sees itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((MyRadioGroup) reader.findViewById(R.id.rl_txt_type)).check(R.id.rb_kaiti_font);
        assertEquals("无法下载，请检查网络设置是否正确", ShadowToast.getTextOfLatestToast());
        // Nothing is started, so the service queue is empty.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private ReaderMainActivity openReader() throws Exception {
        // startActivity() only records an Intent in the application, so the reader is then built
        // from that Intent.
        ReaderMainActivity.startActivity(app, 1001, 100101, 0);
        ReaderMainActivity reader = Robolectric.buildActivity(ReaderMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TestApp.idle(1500);
        return reader;
    }

    @Test
    public void missingFontIsDownloadedWithProgressThenUsed() throws Exception {
        ReaderMainActivity reader = openReader();
        MyRadioGroup fonts = (MyRadioGroup) reader.findViewById(R.id.rl_txt_type);
        fonts.check(R.id.rb_fangzheng_yansong_font);
        // A confirm dialog may appear before the download; if one is showing, its positive button
        // lets the download go on.
        Dialog mobileData = ShadowDialog.getLatestDialog();
        if (mobileData != null && mobileData.isShowing()) {
            ((AlertDialog) mobileData).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestApp.idle(200);
        }
        // The font download is the next started service, and its DOWN_URL extra names the font
        // file.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals("http://fonts.reader.example/cmsimg/reader/font/fzys.ttf", download.getStringExtra(DownloadService.DOWN_URL));
        final List<Integer> progress = new ArrayList<>();
        // Progress is read from the local broadcasts DownloadService sends, each carrying a
        // Download object.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(((Download) intent.getSerializableExtra("download")).getProgress());
            }
        }, new IntentFilter(DownloadService.MESSAGE_PROGRESS));
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        TestApp.idle(800);
        // The saved font file has the expected byte length.
        assertEquals(253448, FileUtils.findFontFile("fzys.ttf").length());
        // Several progress updates arrive, and the last one is 100.
        assertTrue(progress.size() > 2 && progress.get(progress.size() - 1) == 100);
        assertEquals("方正颜宋 下载成功,可以替换字体了", ShadowToast.getTextOfLatestToast());

        // Picking the now-present font switches to it at once: it is saved in the preferences and
        // set on the content paint.
        fonts.check(R.id.rb_fangzheng_yansong_font);
        assertEquals("fzys.ttf", TangYuanSharedPrefUtils.getInstance().getFontType());
        assertNotSame(Typeface.DEFAULT, PaintHelper.getInstance().getContentPaint().getTypeface());
        reader.finish();
        // A fresh reader restores the chosen font's radio button from the saved preference.
        assertTrue(((RadioButton) openReader().findViewById(R.id.rb_fangzheng_yansong_font)).isChecked());
    }
}
