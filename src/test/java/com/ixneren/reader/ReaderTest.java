/*
 * Tests the book reader against the test server: chapter loading and caching, page turning in each
 * animation and orientation, menus, the table of contents, settings, bookmarks, reading progress
 * on the shelf, and locked chapters bought with K-coins or read by monthly members. Each test
 * opens ReaderMainActivity from the intent its own startActivity methods send, then settles by
 * idling the looper and drawing one frame into a bitmap, because the reader view lays out and
 * loads pages while it draws. Touches go straight to whichever ReaderView is visible. Buttons on
 * the lock and end views painted into the page are reached by converting their window positions
 * into the reader view's coordinates. setUp also broadcasts a sticky battery level of 80 out of
 * 100 for the reader's status display.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixneren.reader.ui.activity.BookCommentAreaActivity;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.BookDirectoryActivity;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.ReaderMainActivity;
import com.ixneren.reader.ui.activity.RechargeActivity;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.PrefUtils;
import com.ixneren.reader.utils.face.FaceInfoHelper;
import com.justwayward.reader.manager.CacheManager;
import com.justwayward.reader.utils.FileUtils;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.view.ReaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import test.greenDAO.bean.BookShelf;
import test.greenDAO.dao.BookShelfDao;

/** The reader (J31-J39, J41), opened with the intent the book detail and shelf screens send, against the server. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TangYuanSharedPrefUtils prefs = TangYuanSharedPrefUtils.getInstance();
    /**
     * Set by start() and pointing at the last reader opened; tests that open a second reader
     * replace both fields.
     */
    private ActivityController<ReaderMainActivity> controller;
    private ReaderMainActivity reader;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
    }

    /** Opens the reader as the book detail screen does and lets the chapter load. */
    private ReaderView open(long bookId, long chapterId) throws Exception {
        // Uses the application context, so the started intent is recorded on the application's
        // shadow and read from there.
        ReaderMainActivity.startActivity(app, bookId, chapterId, 0);
        return start(shadowOf(app).getNextStartedActivity());
    }

    private ReaderView start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(ReaderMainActivity.class, intent).setup();
        reader = controller.get();
        // A first settle of 1 s lets the directory and chapter requests start before loaded()
        // begins polling.
        settle(1000);
        return loaded();
    }

    /** Draws frames until the chapter on screen is no longer loading. */
    private ReaderView loaded() throws Exception {
        // Polls at most 30 times, 200 ms each (about 6 s of looper time), while there is no
        // chapter or its status is odd and below 5. The view is returned whether or not loading
        // has finished.
        for (int i = 0; i < 30 && (chapter() == null || chapter().getStatus() % 2 == 1 && chapter().getStatus() < 5); i++) settle(200);
        return view();
    }

    /** Lets background work finish, then draws a frame as the screen would. */
    private void settle(long ms) throws Exception {
        TestApp.idle(ms);
        // Drawing into an RGB_565 bitmap of the view's size runs the reader's drawing code, which
        // nothing else triggers under Robolectric.
        view().draw(new Canvas(Bitmap.createBitmap(view().getWidth(), view().getHeight(), Bitmap.Config.RGB_565)));
    }

    private ReaderView view() {
        View paper = reader.findViewById(R.id.view_reader_horizontal);
        // The paged horizontal view is used while it is visible, otherwise the vertical scroll
        // view, so the same helpers keep working after a mode switch.
        return (ReaderView) (paper.getVisibility() == View.VISIBLE ? paper : reader.findViewById(R.id.view_reader_vertical));
    }

    private Chapter chapter() {
        return view().getCurrentChapter();
    }

    private int offset() {
        // In paged mode the article's Y offset moves by one view height per page, which is why
        // page turns are asserted as multiples of getHeight().
        return view().getArticle().getCurrentOffsetY();
    }

    private void touch(int action, float x, float y) {
        // Down time 0, event time now and meta state 0; the reader's own touch handling decides
        // what each event means.
        view().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void tap(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // 700 ms leaves time for a page-turn animation to finish before the next assertion.
        settle(700);
    }

    private void tapRight() throws Exception {
        // 10 px from the right edge at half height lands in the right third, which turns forward;
        // the left third turns back, and the centre opens the menu.
        tap(view().getWidth() - 10, view().getHeight() / 2);
    }

    private void menu() throws Exception {
        tap(view().getWidth() / 2, view().getHeight() / 2);
    }

    /** Taps, through the reader view, a button of the lock or end view painted on the page. */
    private void tapOn(View target) throws Exception {
        // The target's centre in window coordinates minus the reader view's own window position
        // gives the point inside the reader view that lies over the painted button.
        int[] t = new int[2], r = new int[2];
        target.getLocationInWindow(t);
        view().getLocationInWindow(r);
        tap(t[0] - r[0] + target.getWidth() / 2f, t[1] - r[1] + target.getHeight() / 2f);
    }

    private void click(int id) throws Exception {
        // Each menu action is followed by a full 1 s settle, because it may reload the chapter.
        reader.findViewById(id).performClick();
        settle(1000);
    }

    private static String started(Activity from) {
        // Takes the next started intent off the queue, so successive calls check successive starts
        // in order.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Logs user 10005 (given a password here, so other tests' users stay as they are) in with the balance. */
    private void login(int balance) {
        TestApp.serverData("{\"users\":[{\"uid\":10005,\"username\":\"reader05\",\"password\":\"p5\",\"balance\":" + balance + "}]}");
        TestApp.login("reader05", "p5");
        // Gives the app the fresh account info, so the reader sees the new balance and membership.
        FaceInfoHelper.updateFaceInfo(app, TestApp.api().getAcountInfo(10005).toBlocking().first());   // as the main screen does
    }

    @Test
    public void opensAChapterKeepsItEncryptedAndRetriesAFailedOneOnTap() throws Exception {
        ReaderView v = open(2001, 200101);
        assertEquals("200101", chapter().getChapterId());
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
        // In paged mode a chapter's height is a whole number of screen pages.
        assertEquals(0, chapter().getChapterHeight() % v.getHeight());
        // The cached chapter file, read as UTF-8, must not contain 第, so its bytes do not decode
        // to the chapter text.
        assertFalse(new String(FileUtils.readFileData(CacheManager.getInstance().getChapterFile("2001", 200101, "Free")), "UTF-8").contains("第"));
        reader.finish();

        TestApp.offline(true);                        // directory from its cache, the chapter fails
        open(2001, 200103);
        // The app is back online before the retry tap, so the reload can succeed.
        TestApp.offline(false);
        assertEquals("200103", chapter().getChapterId());
        assertEquals(Chapter.LOADFAIL, chapter().getStatus());
        // reloadRectF is the retry area painted on the failed page; tapping its centre loads the
        // chapter again.
        tap(chapter().reloadRectF.centerX(), chapter().reloadRectF.centerY());
        assertEquals(Chapter.LOADFINISHED, loaded().getCurrentChapter().getStatus());
    }

    @Test
    public void turnsPagesInEveryModeAndEndsOnTheBooksEndPage() throws Exception {
        ReaderView v = open(3001, 300101);
        tapRight();                                   // curl: tap on the right third
        assertEquals(v.getHeight(), offset());
        assertEquals("300102", chapter().getChapterId());
        touch(MotionEvent.ACTION_DOWN, 300, 400);     // curl: drag to the left
        for (int x = 280; x >= 60; x -= 40) touch(MotionEvent.ACTION_MOVE, x, 400);
        touch(MotionEvent.ACTION_UP, 60, 400);
        settle(700);
        // The drag from x 300 to 60 in 40 px steps turns one more page, two heights down.
        assertEquals(2 * v.getHeight(), offset());
        tap(10, v.getHeight() / 2);                   // left third: back
        assertEquals(v.getHeight(), offset());
        prefs.saveReaderPagerAnim(35);                // cover
        tapRight();
        assertEquals(2 * v.getHeight(), offset());
        prefs.saveReaderPagerAnim(33);                // none
        tapRight();
        // Offsets 0, h, 2h and 3h match chapters 300101 to 300104 in this data, so each of these
        // chapters fills one page.
        assertEquals("300104", chapter().getChapterId());
        tapRight();                                   // past the last page: the end page, its recommendations
        TextView recommended = (TextView) reader.getBookEndPageView().findViewById(R.id.tv_bookname1);
        assertFalse(recommended.getText().toString().isEmpty());
        tapOn(((View) recommended.getParent()).findViewById(R.id.iv_first));
        assertEquals(BookDetailActivity.class.getName(), started(reader));
        v.setOffsetY(0);                              // a jump away from the end page: taps turn pages again
        tapRight();
        assertEquals(v.getHeight(), offset());
        reader.finish();

        prefs.saveReaderPageOrientation(1);           // vertical scroll: the lower half scrolls on
        v = open(3001, 300101);
        assertEquals(R.id.view_reader_vertical, v.getId());
        // In vertical mode a tap near the bottom right scrolls the view instead of turning a page.
        tap(v.getWidth() - 10, v.getHeight() - 20);
        assertTrue(v.getScrollY() > 0);
    }

    @Test
    public void menusLeadToOtherChaptersAndComments() throws Exception {
        open(1001, 100101);
        menu();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_reader_top_menu_container).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_reader_bottom_menu_container).getVisibility());
        click(R.id.tv_next_chapter);
        // The next and previous chapter buttons move one chapter id, and the new chapter is loaded
        // before the check.
        assertEquals("100102", view().getCurrentChapterID());
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
        click(R.id.tv_last_chapter);
        assertEquals("100101", view().getCurrentChapterID());
        click(R.id.read_bottom_comment);
        assertEquals(BookCommentAreaActivity.class.getName(), started(reader));
    }

    @Test
    public void directoryMarksLocksAndTheCurrentChapterAndOpensTheTappedOne() throws Exception {
        open(1001, 100102);
        menu();
        click(R.id.read_bottom_directory);
        // The directory is built from the reader's intent, so it gets the book and the current
        // chapter.
        BookDirectoryActivity toc = Robolectric.buildActivity(BookDirectoryActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        TestApp.idle(1000);
        ListView list = (ListView) toc.findViewById(R.id.listView);
        // Five chapters. Row 1 is the open chapter 100102 and row 3 is 100104, a VIP chapter with
        // its lock icon. The two titles must differ in colour.
        assertEquals(5, list.getAdapter().getCount());
        View current = list.getAdapter().getView(1, null, list), vip = list.getAdapter().getView(3, null, list);
        assertEquals(View.VISIBLE, current.findViewById(R.id.tv_free).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.iv_lock).getVisibility());
        assertNotEquals(((TextView) current.findViewById(R.id.tv_chapter)).getCurrentTextColor(),
                ((TextView) vip.findViewById(R.id.tv_chapter)).getCurrentTextColor());
        list.performItemClick(vip, 3, 0);
        // Tapping a locked entry still opens the reader at that chapter, and the directory closes.
        assertEquals(100104L, shadowOf(app).getNextStartedActivity().getLongExtra(ReaderMainActivity.EXTRA_CHAPTER_ID, 0));
        assertTrue(toc.isFinishing());

        File txt = new File(app.getFilesDir(), "local.txt");   // a local book from the shelf: split into chapters
        com.ixneren.reader.utils.FileUtils.copyStreamToFile(new ByteArrayInputStream("第一章 开始\n　　一段。\n第二章 继续\n　　又一段。\n".getBytes("UTF-8")), txt);
        ReaderMainActivity.startActivity(app, new BookShelf(null, 1L, "local", "", "", 0L, 0L, "", 0, 0L, 0L, "", true, txt.getPath(), true, ""));
        start(shadowOf(app).getNextStartedActivity());
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
        menu();
        click(R.id.read_bottom_directory);
        toc = Robolectric.buildActivity(BookDirectoryActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        TestApp.idle(1000);
        // Two title lines give two entries; the file starts with a title, so there is no preface
        // section.
        assertEquals(2, ((ListView) toc.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void directoryThatCannotLoadStopsItsSpinner() throws Exception {
        TestApp.offline(true);                        // no network and no directory kept from before
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookDirectoryActivity.startActivity(host, 2002, "200201");
        BookDirectoryActivity toc = Robolectric.buildActivity(BookDirectoryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestApp.idle(1000);
        // The loading dialog must be gone even though the directory could not be loaded.
        assertFalse(toc.getDialog().isShowing());
    }

    @Test
    public void settingsChangeFontSizeBrightnessSkinAndPageMode() throws Exception {
        open(1001, 100101);
        menu();
        float size = ReaderConfig.getInstance().getTextSize();
        click(R.id.btn_read_menu_enlarge_font_size);
        // Enlarging the font raises the saved size from the default 20 to 22, and the chapter is
        // still loaded after the reflow.
        assertEquals(22, prefs.getFontSize(20));
        assertTrue(ReaderConfig.getInstance().getTextSize() > size);
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
        SeekBar brightness = (SeekBar) reader.findViewById(R.id.seek_read_menu_brightness_bar);
        // Calls the listener directly with progress 51 as a user change. The window brightness
        // becomes 51/255 = 0.2, and the raw 51 is what is saved.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 51, true);
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(51, prefs.getBrightness(0));
        int bg = ReaderConfig.getInstance().getPageBgColor();
        ((RadioGroup) reader.findViewById(R.id.radiogroup_read_menu_theme)).check(R.id.radio_read_menu_skin_theme_green);
        assertEquals(69636, prefs.getSceneMode(0));
        assertNotEquals(bg, ReaderConfig.getInstance().getPageBgColor());
        click(R.id.iv_night);
        assertEquals(69634, prefs.getSceneMode(0));
        RadioGroup mode = (RadioGroup) reader.findViewById(R.id.radiogroup_read_menu_pager_anim);
        // rb_sx switches to the vertical scroll view and rb_fg back to the paged view, with 35
        // saved as the animation. The chapter is loaded again after each switch.
        mode.check(R.id.rb_sx);
        settle(1000);
        assertEquals(R.id.view_reader_vertical, loaded().getId());
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
        mode.check(R.id.rb_fg);
        settle(1000);
        assertEquals(R.id.view_reader_horizontal, loaded().getId());
        assertEquals(35, prefs.getReaderPagerAnim(34));
    }

    @Test
    public void bookmarkNeedsLoginAndIsSaved() throws Exception {
        open(1001, 100101);
        menu();
        click(R.id.top_bar_chapter_catalog_action);
        assertEquals(LoginActivity.class.getName(), started(reader));
        login(0);
        Thread.sleep(600);                            // past the button's throttle
        click(R.id.top_bar_chapter_catalog_action);
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressIsSavedToTheShelfAndAnUnshelvedBookIsOffered() throws Exception {
        BookShelfDao dao = ReaderApplication.getInstance().getDaoSession().getBookShelfDao();
        // A shelf row at chapter 300101. One page forward reaches 300102, which must be stored in
        // the row once the reader closes.
        BookShelf shelf = new BookShelf(null, 3001L, "b", "a", "", 0L, 300101L, "", 0, 0L, 0L, "", false, "", false, "");
        dao.insert(shelf);
        ReaderMainActivity.startActivity(app, shelf);
        start(shadowOf(app).getNextStartedActivity());
        tapRight();
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        // The rest of the lifecycle runs after back, so saving done on pause, stop or destroy is
        // included before the row is loaded.
        controller.pause().stop().destroy();
        assertEquals(300102L, dao.load(shelf.getId()).getChapterid());

        open(1002, 100201);
        // Book 1002 is not on the shelf, so back asks whether to add it; the positive button adds
        // it at the chapter being read.
        reader.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(300);
        List<BookShelf> rows = dao.queryBuilder().where(BookShelfDao.Properties.Bookid.eq(1002L)).list();
        assertEquals(100201L, rows.get(0).getChapterid());
    }

    @Test
    public void monthlyMemberReadsAVipChapterOfAMonthlyBookUncharged() throws Exception {
        open(1001, 100105);                           // a guest meets the lock
        assertEquals(Chapter.ISVIP, chapter().getStatus());
        reader.finish();
        // A member whose vip_end is one day ahead, with a balance of 50. Chapter 100105, locked
        // for the guest, now loads, and the balance stays 50, so nothing was charged.
        TestApp.serverData("{\"users\":[{\"uid\":10951,\"username\":\"member51\",\"password\":\"p51\",\"balance\":50,"
                + "\"vip_end\":" + (System.currentTimeMillis() + 86400000L) + "}]}");
        TestApp.login("member51", "p51");
        FaceInfoHelper.updateFaceInfo(app, TestApp.api().getAcountInfo(10951).toBlocking().first());
        open(1001, 100105);
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
        assertEquals(50, TestApp.api().getAcountInfo(10951).toBlocking().first().data.account.balance);
    }

    @Test
    public void lockedChapterAsksForLoginOrRechargeAndIsBoughtWithKCoins() throws Exception {
        open(1001, 100104);
        assertEquals(Chapter.ISVIP, chapter().getStatus());
        // The lock's buy text follows the account: a login prompt for a guest, a recharge prompt
        // at balance 0, and 购买本章 at balance 30.
        assertEquals("尚未登录，请登录", view().getLockView().getBuyText());
        tapOn(view().getLockView().findViewById(R.id.tv_buy));
        assertEquals(LoginActivity.class.getName(), started(reader));
        reader.finish();

        login(0);
        open(1001, 100104);
        assertEquals("余额不足，请充值", view().getLockView().getBuyText());
        tapOn(view().getLockView().findViewById(R.id.tv_buy));
        assertEquals(RechargeActivity.class.getName(), started(reader));
        reader.finish();

        login(30);
        open(1001, 100104);
        assertEquals("购买本章", view().getLockView().getBuyText());
        tapOn(view().getLockView().findViewById(R.id.tv_buy_month));   // open VIP
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tapOn(view().getLockView().getAutoCheckBox());                 // and buy the next chapters on opening
        assertTrue(PrefUtils.getInstance().getBoolean(AppConstants.autoSubscribeKey));
        tapOn(view().getLockView().findViewById(R.id.tv_buy));
        // Buying loads the chapter, and with automatic buying switched on the next chapter 100105
        // also opens loaded. The balance falls from 30 to 6: 24 K-coins for the two chapters
        // together.
        assertEquals(Chapter.LOADFINISHED, loaded().getCurrentChapter().getStatus());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapRight();
        assertEquals("100105", view().getCurrentChapterID());
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
        assertEquals(6, TestApp.api().getAcountInfo(10005).toBlocking().first().data.account.balance);
    }

    @Test
    public void afterATapOnTheEndViewADragOnALockedChapterScrolls() throws Exception {
        // Vertical mode with a guest, so chapter 100105 stays locked.
        prefs.saveReaderPageOrientation(1);
        ReaderView v = open(1001, 100105);            // a guest: the last chapter is locked
        Chapter locked = chapter();
        v.scrollTo(0, v.getArticle().getArticleHeight());   // the end view fills the screen
        settle(300);
        tapOn(reader.getBookEndPageView().findViewById(R.id.iv_first));
        assertEquals(BookDetailActivity.class.getName(), started(reader));
        // The view is scrolled to 200 px above the locked chapter's top. A drag from y 300 to 200
        // must then scroll exactly 100 px, showing that drags still work on the lock page after
        // the earlier tap on the end view.
        int y = locked.getChapterTop() - 200;         // back on the locked chapter
        v.scrollTo(0, y);
        settle(300);
        assertEquals(Chapter.ISVIP, chapter().getStatus());
        touch(MotionEvent.ACTION_DOWN, 10, 300);
        touch(MotionEvent.ACTION_MOVE, 10, 250);
        touch(MotionEvent.ACTION_MOVE, 10, 200);
        assertEquals(y + 100, v.getScrollY());
    }
}
