package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import com.ixneren.reader.model.UserLoginModel;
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
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.view.LockView;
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

import java.lang.reflect.Field;
import java.util.List;

import test.greenDAO.bean.BookShelf;
import test.greenDAO.dao.BookShelfDao;

/** The reader (J31-J39, J41) from the intent the book detail or shelf screens send, against the server. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TangYuanSharedPrefUtils prefs = TangYuanSharedPrefUtils.getInstance();
    private ReaderMainActivity reader;
    private ActivityController<ReaderMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
    }

    /** Opens the reader as the book detail screen does and lets the chapter load. */
    private ReaderView open(long bookId, long chapterId) throws Exception {
        ReaderMainActivity.startActivity(app, bookId, chapterId, 0);
        return start(shadowOf(app).getNextStartedActivity());
    }

    private ReaderView start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(ReaderMainActivity.class, intent).setup();
        reader = controller.get();
        settle(1000);
        return loaded();
    }

    /** Draws frames until the chapter on screen is no longer loading. */
    private ReaderView loaded() throws Exception {
        for (int i = 0; i < 30 && (chapter() == null || chapter().getStatus() % 2 == 1 && chapter().getStatus() < 5); i++) settle(200);
        return view();
    }

    private ReaderView view() {
        View paper = reader.findViewById(R.id.view_reader_horizontal);
        return (ReaderView) (paper.getVisibility() == View.VISIBLE ? paper : reader.findViewById(R.id.view_reader_vertical));
    }

    private Chapter chapter() {
        return view().getCurrentChapter();
    }

    private void touch(int action, float x, float y) {
        view().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void tap(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle(700);
    }

    /** Lets background work finish, then draws a frame as the screen would. */
    private void settle(long ms) throws Exception {
        TestApp.idle(ms);
        View v = view();
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565)));
    }

    private void tapRight() throws Exception {
        tap(view().getWidth() - 10, view().getHeight() / 2);
    }

    private void click(int id) throws Exception {
        reader.findViewById(id).performClick();
        settle(1000);
    }

    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Logs reader02 in and keeps its account (balance) as the main screen does after a login. */
    private void login(String serverData) {
        if (serverData != null) TestApp.serverData(serverData);
        UserLoginModel m = TestApp.login("reader02", "read654321");
        FaceInfoHelper.updateFaceInfo(app, TestApp.api().getAcountInfo(m.data.uid).toBlocking().first());
    }

    @Test
    public void opensChapterCachesItEncryptedAndRetriesAFailedOne() throws Exception {
        ReaderView v = open(2001, 200101);
        Chapter c = chapter();
        assertEquals("200101", c.getChapterId());
        assertEquals(Chapter.LOADFINISHED, c.getStatus());
        assertTrue(c.getChapterHeight() > 0 && c.getChapterHeight() % v.getHeight() == 0);
        String cached = new String(com.justwayward.reader.utils.FileUtils.readFileData(
                CacheManager.getInstance().getChapterFile("2001", 200101, "Free")), "UTF-8");
        assertFalse(cached.contains("第"));
        reader.finish();

        String server = System.getProperty("reader.server");
        System.setProperty("reader.server", "http://127.0.0.1:1");
        try {
            v = open(2001, 200103);
        } finally {
            System.setProperty("reader.server", server);
        }
        assertEquals("200103", chapter().getChapterId());
        assertEquals(Chapter.LOADFAIL, chapter().getStatus());
        tap(chapter().reloadRectF.centerX(), chapter().reloadRectF.centerY());
        TestApp.idle(1000);
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
    }

    @Test
    public void turnsPagesInEveryModeAndShowsTheEndPage() throws Exception {
        ReaderView v = open(3001, 300101);
        tapRight();                                   // curl, tap on the right third
        assertEquals(v.getHeight(), v.getArticle().getCurrentOffsetY());
        assertEquals("300102", chapter().getChapterId());
        touch(MotionEvent.ACTION_DOWN, 300, 400);     // curl, drag to the left
        for (int x = 280; x >= 60; x -= 40) touch(MotionEvent.ACTION_MOVE, x, 400);
        touch(MotionEvent.ACTION_UP, 60, 400);
        TestApp.idle(700);
        assertEquals(2 * v.getHeight(), v.getArticle().getCurrentOffsetY());
        tap(10, v.getHeight() / 2);                   // left third: back
        assertEquals(v.getHeight(), v.getArticle().getCurrentOffsetY());
        prefs.saveReaderPagerAnim(35);                // cover
        tapRight();
        assertEquals(2 * v.getHeight(), v.getArticle().getCurrentOffsetY());
        prefs.saveReaderPagerAnim(33);                // none
        tapRight();
        assertEquals("300104", chapter().getChapterId());
        tapRight();                                   // past the last page: the book's end page
        assertTrue((Boolean) field(v, "bottomViewOnShow"));
        TextView recommended = (TextView) ((View) field(field(reader, "bookEndPageView"), "contentView")).findViewById(R.id.tv_bookname1);
        assertFalse(recommended.getText().toString().isEmpty());
        tapOn(((View) recommended.getParent()).findViewById(R.id.iv_first));
        assertEquals(BookDetailActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        reader.finish();

        prefs.saveReaderPageOrientation(1);           // vertical scroll
        v = open(3001, 300101);
        assertEquals(View.VISIBLE, v.getVisibility());
        tap(v.getWidth() - 10, v.getHeight() - 20);
        assertTrue(v.getScrollY() > 0);
    }

    @Test
    public void menusOpenAndLeadToChaptersDirectoryAndComments() throws Exception {
        ReaderView v = open(1001, 100101);
        tap(v.getWidth() / 2, v.getHeight() / 2);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_reader_top_menu_container).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_reader_bottom_menu_container).getVisibility());
        click(R.id.tv_next_chapter);
        assertEquals("100102", view().getCurrentChapterID());
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
        click(R.id.tv_last_chapter);
        assertEquals("100101", view().getCurrentChapterID());
        click(R.id.read_bottom_comment);
        assertEquals(BookCommentAreaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void directoryMarksLocksAndCurrentChapterAndOpensTheTappedOne() throws Exception {
        ReaderView v = open(1001, 100102);
        tap(v.getWidth() / 2, v.getHeight() / 2);
        click(R.id.read_bottom_directory);
        BookDirectoryActivity toc = Robolectric.buildActivity(BookDirectoryActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        TestApp.idle(1000);
        ListView list = (ListView) toc.findViewById(R.id.listView);
        assertEquals(5, list.getAdapter().getCount());
        View free = list.getAdapter().getView(1, null, list), vip = list.getAdapter().getView(3, null, list);
        assertEquals(View.VISIBLE, free.findViewById(R.id.tv_free).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.iv_lock).getVisibility());
        assertFalse(((TextView) free.findViewById(R.id.tv_chapter)).getCurrentTextColor()
                == ((TextView) vip.findViewById(R.id.tv_chapter)).getCurrentTextColor());
        list.performItemClick(vip, 3, 0);
        Intent read = shadowOf(app).getNextStartedActivity();
        assertEquals(100104L, read.getLongExtra(ReaderMainActivity.EXTRA_CHAPTER_ID, 0));
        assertTrue(toc.isFinishing());
    }

    @Test
    public void settingsChangeFontSizeBrightnessSkinAndPageMode() throws Exception {
        ReaderView v = open(1001, 100101);
        tap(v.getWidth() / 2, v.getHeight() / 2);
        float size = ReaderConfig.getInstance().getTextSize();
        click(R.id.btn_read_menu_enlarge_font_size);
        assertEquals(22, prefs.getFontSize(20));
        assertTrue(ReaderConfig.getInstance().getTextSize() > size);
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
        SeekBar brightness = (SeekBar) reader.findViewById(R.id.seek_read_menu_brightness_bar);
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 51, true);
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(51, prefs.getBrightness(0));
        int bg = ReaderConfig.getInstance().getPageBgColor();
        ((RadioGroup) reader.findViewById(R.id.radiogroup_read_menu_theme)).check(R.id.radio_read_menu_skin_theme_green);
        assertEquals(69636, prefs.getSceneMode(0));
        assertFalse(bg == ReaderConfig.getInstance().getPageBgColor());
        click(R.id.iv_night);
        assertEquals(69634, prefs.getSceneMode(0));
        ((RadioGroup) reader.findViewById(R.id.radiogroup_read_menu_pager_anim)).check(R.id.rb_sx);
        settle(1000);
        loaded();
        assertEquals(1, prefs.getReaderPageOrientation(2));
        assertEquals(R.id.view_reader_vertical, view().getId());
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
        ((RadioGroup) reader.findViewById(R.id.radiogroup_read_menu_pager_anim)).check(R.id.rb_fg);
        settle(1000);
        loaded();
        assertEquals(35, prefs.getReaderPagerAnim(34));
        assertEquals(R.id.view_reader_horizontal, view().getId());
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
    }

    @Test
    public void bookmarkNeedsLoginAndIsSaved() throws Exception {
        ReaderView v = open(1001, 100101);
        tap(v.getWidth() / 2, v.getHeight() / 2);
        click(R.id.top_bar_chapter_catalog_action);
        assertEquals(LoginActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        login(null);
        Thread.sleep(600);
        click(R.id.top_bar_chapter_catalog_action);
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressIsSavedToTheShelfAndAnUnshelvedBookIsOffered() throws Exception {
        BookShelfDao dao = ReaderApplication.getInstance().getDaoSession().getBookShelfDao();
        BookShelf shelf = new BookShelf(null, 3001L, "b", "a", "", 0L, 300101L, "", 0, 0L, 0L, "", false, "", false, "");
        dao.insert(shelf);
        ReaderMainActivity.startActivity(app, shelf);
        start(shadowOf(app).getNextStartedActivity());
        tapRight();
        assertEquals("300102", view().getCurrentChapterID());
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(300102L, dao.load(shelf.getId()).getChapterid());

        open(1002, 100201);
        reader.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(300);
        List<BookShelf> rows = dao.queryBuilder().where(BookShelfDao.Properties.Bookid.eq(1002L)).list();
        assertEquals(1, rows.size());
        assertEquals(100201L, rows.get(0).getChapterid());
    }

    /** Taps, through the reader view, a button of the lock or end view painted on the page. */
    private void tapOn(View target) throws Exception {
        int[] t = new int[2], r = new int[2];
        target.getLocationInWindow(t);
        view().getLocationInWindow(r);
        tap(t[0] - r[0] + target.getWidth() / 2f, t[1] - r[1] + target.getHeight() / 2f);
    }

    private void tapBuy() throws Exception {
        tapOn(view().getLockView().findViewById(R.id.tv_buy));
    }

    @Test
    public void lockedChapterAsksForLoginOrRechargeAndIsBoughtWithKCoins() throws Exception {
        open(1001, 100104);
        assertEquals(Chapter.ISVIP, chapter().getStatus());
        LockView lock = view().getLockView();
        assertEquals("尚未登录，请登录", lock.getBuyText());
        tapBuy();
        assertEquals(LoginActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        reader.finish();

        login(null);
        open(1001, 100104);
        assertEquals(Chapter.ISVIP, chapter().getStatus());
        assertTrue(view().getLockView().getBuyText().contains("充值"));
        tapBuy();
        assertEquals(RechargeActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        reader.finish();

        login("{\"users\":[{\"uid\":10002,\"balance\":30}]}");
        open(1001, 100104);
        assertEquals("购买本章", view().getLockView().getBuyText());
        tapOn(view().getLockView().findViewById(R.id.tv_buy_month));   // open VIP
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tapOn(view().getLockView().getAutoCheckBox());                 // buy the next ones on opening
        assertTrue(PrefUtils.getInstance().getBoolean(AppConstants.autoSubscribeKey));
        tapBuy();
        settle(1500);
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapRight();
        assertEquals("100105", view().getCurrentChapterID());
        assertEquals(Chapter.LOADFINISHED, chapter().getStatus());
        assertEquals(6, TestApp.api().getAcountInfo(10002).toBlocking().first().data.account.balance);
    }
}
