/*
 * Tests the bookshelf tab of MainActivity and ManageBookshelfActivity. Local greenDAO BookShelf
 * rows are merged with the server shelf. A tapped row opens the reader at the saved place, and a
 * long press opens a popup of actions. The tests also cover deleting one book or a selection, and
 * the daily sign-in. Server state is seeded with TestApp.serverData JSON before logging in, and
 * tearDown puts user 10002 back. Helpers lay the list out at a fixed size so rows exist, find rows
 * by book name, open each row's long-press popup, drive options menus with a fresh MenuBuilder,
 * and consume started intents.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixneren.reader.model.UserBookshelfResult;
import com.ixneren.reader.share.SharePopupWindow;
import com.ixneren.reader.support.RefreshUserIconEvent;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.ChapterDownloadActivity;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.MainActivity;
import com.ixneren.reader.ui.activity.ManageBookshelfActivity;
import com.ixneren.reader.ui.activity.ReaderMainActivity;
import com.ixneren.reader.utils.AppConstants;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import test.greenDAO.bean.BookShelf;
import test.greenDAO.dao.BookShelfDao;

/** The bookshelf tab (J8-J13): merge with the server shelf, open, popup, delete, manage, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** Puts back what the tests change on the server: reader02's shelf, sign-in days and VIP. */
    @After
    public void tearDown() {
        TestApp.serverData("{\"users\":[{\"uid\":10002,\"shelf\":[],\"sign_days\":[],\"vip_end\":0}]}");
    }

    @Test
    public void shelfShowsEmptyViewThenMergesServerShelf() throws Exception {
        MainActivity main = main();
        // No books and no login, so only the empty view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());
        main.findViewById(R.id.tv_goroom).performClick();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radioGroup);
        // The empty view's button switches the bottom tabs to index 1.
        assertEquals(1, tabs.indexOfChild(tabs.findViewById(tabs.getCheckedRadioButtonId())));

        // 1001 is on both shelves with an older latest chapter; 3001 only on the server
        BookShelf mine = new BookShelf(null, 1001, "青锋问剑录", "a", "", System.currentTimeMillis() - 90 * 60000L,
                100102, "第二章", 5, 0, 100104, "第四章", false, "", false, "");
        dao().insert(mine);
        shelve("/sdcard/local.txt");
        // Logging in after the local rows exist makes the next MainActivity merge them with the
        // server shelf.
        TestApp.login("reader01", "read123456");
        main = main();

        // Reloaded from the database: the merge set the update flag and took the server's latest
        // chapter name but kept the local last-read name.
        dao().refresh(mine);
        assertTrue(mine.getUpdate());
        assertEquals("第五章 夜雨楼", mine.getLastUpdateChatperName());
        assertEquals("第二章", mine.getLastReadChapteridName());
        // Three rows: 1001 once, 3001 from the server, and the local file, so a book on both
        // shelves is not duplicated.
        assertEquals(3, dao().count());
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(4, rv.getAdapter().getItemCount()); // recommendation row + 3 books
        View row = row(rv, "青锋问剑录");
        assertEquals("一小时前读过", text(row, R.id.tv_read_time));
        assertEquals("第五章 夜雨楼", text(row, R.id.tv_author));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_update).getVisibility());

        // Child 0 is the recommendation row, which has no tv_bookname and is skipped by row().
        rv.getChildAt(0).performClick(); // the recommendation line
        assertEquals(BookDetailActivity.class.getName(), next(main).getComponent().getClassName());
        menu(main, R.id.action_shelf_mode);
        // The shelf-mode menu item switches the list to a grid layout.
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);

        Fragment shelf = main.getCurrentFragment();  // its view rebuilt while the fragment is kept
        main.getSupportFragmentManager().beginTransaction().detach(shelf).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(shelf).commitNow();
        TestApp.idle(800);
        // The rebuilt view shows all four rows again without a new login or server change.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void rowTapOpensReaderWithTheBooksPlace() throws Exception {
        // The book's saved place is chapter 100203 at progress 40; these must reach the reader as
        // intent extras.
        dao().insert(new BookShelf(null, 1002, "云海仙途", "a", "", 0, 100203, "第三章", 40, 0, 0, "", false, "", false, ""));
        BookShelf local = shelve("/sdcard/mine.txt");
        MainActivity main = main();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerView);

        row(rv, "云海仙途").performClick();
        Intent intent = next(main);
        assertEquals(ReaderMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1002, intent.getLongExtra("bookId", 0));
        assertEquals(100203, intent.getLongExtra(ReaderMainActivity.EXTRA_CHAPTER_ID, 0));
        assertEquals(40, intent.getIntExtra(ReaderMainActivity.EXTRA_PROGRESS, 0));
        row(rv, local.getBookname()).performClick();
        // A local book opens the reader by file path instead of by book and chapter ids.
        assertEquals("/sdcard/mine.txt", next(main).getStringExtra(ReaderMainActivity.EXTRA_FILEPATH));
    }

    @Test
    public void longPressPopupOpensDetailShareAndAsksGuestsToLogIn() throws Exception {
        // Not logged in, so the red-packet action must ask for login.
        dao().insert(new BookShelf(null, 2001, "长安月下", "a", "", 0, 0, "", 0, 0, 0, "第五章 旧案", false, "", false, ""));
        MainActivity main = main();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerView);

        // popup() long-presses again before each action, so each one starts from a freshly shown
        // popup.
        assertEquals("长安月下", text(popup(rv, "长安月下"), R.id.tv_book_name));
        popup(rv, "长安月下").findViewById(R.id.tv_book_details).performClick();
        Intent detail = next(main);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Only checks that the book id appears somewhere in the extras, not under which key.
        assertTrue(detail.getExtras().toString().contains("2001"));
        popup(rv, "长安月下").findViewById(R.id.tv_downLoad).performClick();
        assertEquals(ChapterDownloadActivity.class.getName(), next(main).getComponent().getClassName());
        popup(rv, "长安月下").findViewById(R.id.tv_red_packet).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        popup(rv, "长安月下").findViewById(R.id.tv_book_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share instanceof SharePopupWindow && share.isShowing());
    }

    @Test
    public void deletingOneBookRemovesItFromServerShelfRowAndCache() throws Exception {
        // User 10002's server shelf holds only book 2002, which reaches the local shelf when
        // MainActivity is built.
        TestApp.serverData("{\"users\":[{\"uid\":10002,\"shelf\":[{\"book_id\":2002,\"days_ago\":1}]}]}");
        TestApp.login("reader02", "read654321");
        MainActivity main = main();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerView);
        // The cache sits under a directory named by the book id; deleting with the cache box
        // checked must remove that whole directory, not just this file.
        File cache = new File(AppConstants.bookPath + "2002/1-Free");
        cache.getParentFile().mkdirs();
        assertTrue(cache.createNewFile());

        popup(rv, "江南烟雨录").findViewById(R.id.tv_dialog_deleter).performClick();
        // The delete confirmation is a popup window, not a dialog, so it is read from the latest
        // popup.
        View confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(text(confirm, R.id.tv_delete_content).contains("江南烟雨录"));
        ((CheckBox) confirm.findViewById(R.id.tv_delete_cache)).setChecked(true);
        confirm.findViewById(R.id.tv_verify).performClick();
        TestApp.idle(1000);

        assertEquals(0, serverShelf(10002).size());
        assertEquals(0, dao().count());
        assertFalse(cache.getParentFile().exists());
        // With the last book gone, the list gives way to the empty view again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void manageScreenSelectsAllAndDeletesFromServerAndShelf() throws Exception {
        TestApp.serverData("{\"users\":[{\"uid\":10002,\"shelf\":[{\"book_id\":1002},{\"book_id\":3002}]}]}");
        TestApp.login("reader02", "read654321");
        shelve("/sdcard/a.txt");
        MainActivity main = main();
        // Two server books plus the local file.
        assertEquals(3, dao().count());
        menu(main, R.id.action_manage);
        // Built from the intent the manage menu item started, so it gets the same extras a real
        // launch would.
        ManageBookshelfActivity manage = Robolectric.buildActivity(ManageBookshelfActivity.class, next(main)).setup().get();
        TestApp.idle(500);

        menu(manage, R.id.action_clear);
        TextView delete = (TextView) manage.findViewById(R.id.tv_delete);
        // The clear menu item selected all three rows, and the delete button shows the count.
        assertEquals("删除(3)", delete.getText().toString());
        delete.performClick();
        confirm();
        TestApp.idle(1000);

        assertEquals(0, serverShelf(10002).size());
        assertEquals(0, dao().count());
        assertEquals("删除完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manageScreenDeletesLocalBooksWithoutTheServer() throws Exception {
        TestApp.login("reader02", "read654321");
        shelve("/sdcard/a.txt");
        BookShelf other = shelve("/sdcard/b.txt");
        ManageBookshelfActivity manage = Robolectric.buildActivity(ManageBookshelfActivity.class).setup().get();
        TestApp.idle(500);
        // Set after the manage screen has loaded, so only the delete runs without a server; the
        // local row must still go.
        System.setProperty("reader.server", "http://127.0.0.1:1"); // offline

        RecyclerView rv = (RecyclerView) manage.findViewById(R.id.recyclerview);
        // The local book's row shows its file name, as shelve() stores it.
        row(rv, "a.txt").performClick();
        manage.findViewById(R.id.tv_delete).performClick();
        confirm();
        TestApp.idle(500);

        List<BookShelf> left = dao().loadAll();
        assertEquals(1, left.size());
        assertEquals(other.getFilePath(), left.get(0).getFilePath());
    }

    @Test
    public void signInNeedsLoginThenShowsResultDialogAndDays() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.tv_sign).performClick();
        // A guest's sign-in tap starts the login screen instead of signing in.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        // two days signed in a row: today's sign-in completes the three days that give VIP
        TestApp.serverData("{\"users\":[{\"uid\":10002,\"sign_days\":[],\"sign_days_ago\":[1,2]}]}");
        TestApp.login("reader02", "read654321");
        // Posting this event makes the already built MainActivity reload the logged-in user's
        // sign-in state.
        EventBus.getDefault().post(new RefreshUserIconEvent());
        TestApp.idle(1000);
        TextView sign = (TextView) main.findViewById(R.id.tv_sign);
        assertEquals("已签到2天，满签3天送会员", text(main.getWindow().getDecorView(), R.id.tv_sign_info));
        // Two days already signed and none today, so the button is still enabled.
        assertTrue(sign.isEnabled());

        sign.performClick();
        TestApp.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("已经连续签到3天", text(dialog.getWindow().getDecorView(), R.id.tv_day));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_get_vip_info).getVisibility());
        assertEquals("签到成功", sign.getText().toString());
        // After a successful sign-in, the button changes its text and is disabled.
        assertFalse(sign.isEnabled());
    }

    // ---- helpers ----

    private static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the shelf's database and server loads time to reach the list before the caller
        // looks at it.
        TestApp.idle(1000);
        return main;
    }

    private static BookShelfDao dao() {
        return ReaderApplication.getInstance().getDaoSession().getBookShelfDao();
    }

    /** A local book as the import screen shelves it. */
    static BookShelf shelve(String path) {
        // The file name becomes the book name, so row lookups by file name find it; the first id
        // is null, so greenDAO assigns the key on insert.
        BookShelf b = new BookShelf(null, 1L, new File(path).getName(), "本地图书", "", 0L, 0L, "第一章", 0,
                System.currentTimeMillis(), 0L, "", true, path, true, "");
        dao().insert(b);
        return b;
    }

    private static List<UserBookshelfResult.DataBean> serverShelf(int uid) {
        // Reads the shelf back through the API, so assertions see what the server now holds.
        return TestApp.api().getUserBookshelfResult(uid).toBlocking().first().data;
    }

    static View row(RecyclerView rv, String name) {
        // A fixed 1080 by 3000 exact measure and layout makes the RecyclerView create child views;
        // only rows that fit in that height can be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Rows without a tv_bookname, such as the recommendation row, give null and are
            // skipped.
            TextView t = (TextView) rv.getChildAt(i).findViewById(R.id.tv_bookname);
            if (t != null && name.equals(t.getText().toString())) return rv.getChildAt(i);
        }
        // Throwing AssertionError makes a missing row fail the test with the name it looked for.
        throw new AssertionError("no row " + name);
    }

    private static View popup(RecyclerView rv, String name) {
        row(rv, name).performLongClick();
        // The popup is read from the app shadow's latest popup window, so it must be the one the
        // long press just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks an item of the activity's own options menu. */
    static void menu(Activity a, int id) {
        // A fresh MenuBuilder filled by the activity's own onCreateOptionsMenu, so the ids are the
        // activity's real items; findItem returns null for an id the menu lacks.
        MenuBuilder m = new MenuBuilder(a);
        a.onCreateOptionsMenu(m);
        a.onOptionsItemSelected(m.findItem(id));
    }

    private static Intent next(Activity activity) {
        // Takes the intent off the queue, so each call sees the next started activity in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Clicks the confirm button of the most recent dialog, so it must be called right after
        // the dialog opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }
}
