/*
 * Exercises the store side of the app under Robolectric: the store feed with swipeable cards,
 * category screens whose drop-down picks become the server query, and the boutique, monthly,
 * ranking, discover, today-free and topic screens. Screens are built from intents or reached by
 * clicks. Each click is checked through the next started intent, often down to the book id sent to
 * BookDetailActivity. Expected lists are fetched from the same API through TestApp.api() and
 * compared by book id, so most checks follow the server's data rather than fixed values. The
 * static helpers turn touches, menu picks and row lookups into short, package-visible calls.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baiiu.filter.DropDownMenu;
import com.google.gson.Gson;
import com.ixneren.reader.model.CategoryList;
import com.ixneren.reader.model.MonthPaymentBookStoreData.MonthPaymentStoreItem;
import com.ixneren.reader.model.RankingList;
import com.ixneren.reader.model.TodayFreeResult;
import com.ixneren.reader.ui.activity.BookClassifyActivity;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.BookRoomTwoLevelActivity;
import com.ixneren.reader.ui.activity.JingXuanBooksActivity;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.MainActivity;
import com.ixneren.reader.ui.activity.MontPaymentTwoLevelActivity;
import com.ixneren.reader.ui.activity.MonthPaymentActivity;
import com.ixneren.reader.ui.activity.NoticeActivity;
import com.ixneren.reader.ui.activity.RanklistActivity;
import com.ixneren.reader.ui.activity.RanklistTop3Activity;
import com.ixneren.reader.ui.activity.TodayFreeActivity;
import com.ixneren.reader.ui.activity.TopicActivity;
import com.ixneren.reader.ui.activity.WebViewActivity;
import com.ixneren.reader.ui.adapter.BookRoomRecyclerViewAdapter;
import com.ixneren.reader.ui.jsInterface.JsPaymentPrivilege;
import com.ixneren.reader.view.SwipeRevealHelper;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The store, categories and filters, rankings, discover, today-free and topics (J14-J24). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Runs TestApp.reset() before every test, so no test sees the login or data left by another.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /**
     * Builds whatever Activity class the intent names and passes the intent in, so its extras
     * reach onCreate. It runs the activity to resumed and idles 800 for the first load. asSubclass
     * throws if the named class is not an Activity.
     */
    static Activity open(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        TestApp.idle(800);
        return a;
    }

    static Intent next(Activity a, Class<?> expected) {
        // Consumes the next started intent, so each call checks a later start than the previous
        // call did.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The book id the detail screen was just opened with. */
    static long detail(Activity a) {
        // The book id travels as a String extra, so it is parsed here. A missing extra makes
        // parseLong throw.
        return Long.parseLong(next(a, BookDetailActivity.class).getStringExtra(BookDetailActivity.INTENT_BOOK_ID));
    }

    static RecyclerView list(View root) {
        // This is the lower-case recyclerview id, not the R.id.recyclerView that the classify and
        // ranking overview screens use.
        return (RecyclerView) root.findViewById(R.id.recyclerview);
    }

    static List<?> data(RecyclerView list) {
        // Works only for lists backed by BaseRecyclerAdapter. getAllData holds the data rows
        // without the header views.
        return ((BaseRecyclerAdapter<?>) list.getAdapter()).getAllData();
    }

    static List<Long> ids(List<?> books) {
        List<Long> ids = new ArrayList<>();
        // Each item is turned into a JSON tree with Gson and its book_id is read, so any model
        // with that field works. An item whose book_id is 1001 yields 1001L; an item without the
        // field throws.
        for (Object o : books) ids.add(new Gson().toJsonTree(o).getAsJsonObject().get("book_id").getAsLong());
        return ids;
    }

    /** The view of data row i (after the list's headers), scrolled into sight. */
    static View row(RecyclerView list, int i) throws Exception {
        // Headers come before the data, so the position is itemCount minus data size plus i. With
        // 2 headers and 4 books, row 0 is at position 2. The scroll and idle lay the holder out
        // before it is looked up.
        int position = list.getAdapter().getItemCount() - data(list).size() + i;
        list.scrollToPosition(position);
        TestApp.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger put down near the view's right edge, moved by dx (0: a tap) and lifted. */
    static void drag(Activity a, View v, float dx) throws Exception {
        // Moves half of dx first and then the whole. drag(a, v, 100) sends moves to +50 and +100
        // and lifts at +100, while a dx of 0 gives a tap in place.
        drag(a, v, dx / 2, dx);
    }

    /** A finger put down near the view's right edge, moved by each offset in turn and lifted at the last. */
    static void drag(Activity a, View v, float... dx) throws Exception {
        // The finger goes down 10 px inside the view's right edge at mid height, in window
        // coordinates, with every event dispatched through the activity.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() - 10, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // k runs one past the array: one move per offset, then the up at the last offset. Events
        // are 40 ms apart, so with two offsets the moves come at t+40 and t+80 and the up at
        // t+120.
        for (int k = 0; k <= dx.length; k++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * (k + 1), k < dx.length ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP, x + dx[Math.min(k, dx.length - 1)], y, 0));
        }
        // The idle lets any swipe animation and the reaction to the gesture settle before the
        // caller checks.
        TestApp.idle(500);
    }

    /** Picks entry items[0] of drop-down menu tab; on the filter tab (2) one entry per grid (-1: none), then confirms. */
    static void pick(Activity a, int tab, int... items) throws Exception {
        // The menu's child 0 is the tab strip and child 1 the body. The body's last child holds
        // one panel per tab, in tab order.
        DropDownMenu menu = (DropDownMenu) a.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
        ViewGroup body = (ViewGroup) menu.getChildAt(1);
        ViewGroup panel = (ViewGroup) ((ViewGroup) body.getChildAt(body.getChildCount() - 1)).getChildAt(tab);
        if (tab != 2) {
            ((AbsListView) panel).performItemClick(null, items[0], items[0]);
        } else {
            for (int k = 0; k < items.length; k++) {
                // Grid k is child 2k+1 of the filter panel, and -1 skips that grid. pick(room, 2,
                // 1, 0, 0) clicks row 1 in child 1, then row 0 in children 3 and 5. The last child
                // confirms.
                if (items[k] >= 0) ((AbsListView) panel.getChildAt(2 * k + 1)).performItemClick(null, items[k], items[k]);
            }
            panel.getChildAt(panel.getChildCount() - 1).performClick();
        }
        TestApp.idle(800);
        // A completed pick always leaves the drop-down closed.
        assertFalse(menu.isShowing());
    }

    /** Picks option i of the one-column selection bar (ChildView). */
    static void choose(Activity a, int i) throws Exception {
        ((ViewGroup) a.findViewById(R.id.childview)).getChildAt(0).performClick();
        // Tapping the selection bar opens a PopupWindow whose content view is the option list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((AbsListView) popup.getContentView()).performItemClick(null, i, i);
        TestApp.idle(800);
    }

    static Map<String, String> query(String... kv) {
        Map<String, String> q = new HashMap<>();
        // Arguments are read in key-value pairs: query("page", "1") gives {page=1}. An odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int k = 0; k < kv.length; k += 2) q.put(kv[k], kv[k + 1]);
        return q;
    }

    @Test
    public void storeTabShowsTheFeedOpensBooksPagesAndRemovesSwipedCards() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_tab_store).performClick();
        TestApp.idle(1000);
        RecyclerView feed = list(main.findViewById(R.id.content_frame));
        assertNotNull(feed.findViewById(R.id.cus_banner));
        // The feed has the banner as a header plus 4 data rows.
        assertEquals(4, data(feed).size());

        View card = row(feed, 0);
        View left = card.findViewById(R.id.left_layout);
        // A tap on the card's left part opens book 2001, the first feed book.
        drag(main, left, 0);
        assertEquals("2001", next(main, BookDetailActivity.class).getStringExtra(BookDetailActivity.INTENT_BOOK_ID));

        // dragged left and then right past half its width, or right only: the card comes back, the feed still moves
        View front = ((SwipeRevealHelper.SwipeViewHolder<?>) feed.getChildViewHolder(card)).getFront();
        // Left by 200, then right past half the width: the front view settles back at x 0.
        drag(main, card, -200, card.getWidth() / 2 + 100);
        assertEquals(0f, front.getX(), 0f);
        // A rightward drag alone must not leave the feed disabled or frozen.
        drag(main, card, card.getWidth() / 2 + 100);
        assertTrue(feed.isEnabled() && !feed.isLayoutFrozen());

        Object first = data(feed).get(0);
        // Dragging left by nearly the full width removes that card: 4 rows drop to 3 and the first
        // book is gone.
        drag(main, card, -card.getWidth() + 20);
        assertEquals(3, data(feed).size());
        assertFalse(data(feed).contains(first));
        // Scrolling far down loads more, growing the list to 7 rows.
        feed.scrollBy(0, 5000);
        TestApp.idle(800);
        assertEquals(7, data(feed).size());

        // The header entries and the screens they open are matched by index.
        Class<?>[] entries = {BookClassifyActivity.class, TopicActivity.class, TodayFreeActivity.class,
                RanklistTop3Activity.class, MonthPaymentActivity.class};
        int[] ids = {R.id.ll_type, R.id.ll_book, R.id.ll_free, R.id.ll_rank, R.id.ll_payment_month};
        // The feed scrolls back to the top so the header is laid out again before findViewById.
        feed.scrollToPosition(0);
        TestApp.idle(100);
        for (int k = 0; k < ids.length; k++) {
            feed.findViewById(ids[k]).performClick();
            next(main, entries[k]);
        }
    }

    @Test
    public void categoriesOpenACategoryWhoseMenuPicksBecomeTheQuery() throws Exception {
        Activity classify = Robolectric.buildActivity(BookClassifyActivity.class).setup().get();
        TestApp.idle(800);
        RecyclerView groups = (RecyclerView) classify.findViewById(R.id.recyclerView);
        // Position 0 is a header while the category list has a book count (compare the next test),
        // so position 1 is the first group.
        assertEquals(6, groups.getAdapter().getItemCount());
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity room = open(next(classify, BookRoomTwoLevelActivity.class));
        assertEquals("武侠仙侠", ((TextView) room.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView books = list(room.getWindow().getDecorView());
        assertEquals(Arrays.asList(1001L, 1002L), ids(data(books)));

        // Sort tab 0, entry 3, relabels the tab "最多收藏" and reorders the books to 1002, 1001.
        pick(room, 0, 3);
        assertEquals("最多收藏", ((TextView) ((ViewGroup) ((ViewGroup) room.findViewById(R.id.dropDownMenu)).getChildAt(0))
                .getChildAt(0)).getText().toString());
        // The expected query is category 1, site 2, page 1, sort_type 7. The shown list must equal
        // what the API returns for it.
        Map<String, String> q = query("app_key", "YOUR_APP_KEY", "category_1", "1", "site", "2", "page", "1", "sort_type", "7");
        assertEquals(ids(TestApp.api().getBookRoomTwoLevelList(q).toBlocking().first().data), ids(data(books)));
        assertEquals(Arrays.asList(1002L, 1001L), ids(data(books)));
        // The filter picks (row 1, then row 0 and row 0) narrow the list to 1002.
        pick(room, 2, 1, 0, 0);
        assertEquals(Arrays.asList(1002L), ids(data(books)));
        pick(room, 1, 1);
        // After the tab-1 pick, the query keeps the earlier sort and adds category_2 12 along with
        // the filter values book_status 3, word_count 1 and book_free 1.
        q.putAll(query("category_2", "12", "book_status", "3", "word_count", "1", "book_free", "1"));
        assertEquals(ids(TestApp.api().getBookRoomTwoLevelList(q).toBlocking().first().data), ids(data(books)));
        pick(room, 1, 0);
        assertEquals(Arrays.asList(1002L), ids(data(books)));
        // Tapping the first data row opens 1002.
        row(books, 0).performClick();
        assertEquals(1002L, detail(room));
    }

    @Test
    public void categoriesWithoutABookCountListTheirGroupsWithoutAHeader() throws Exception {
        Activity classify = Robolectric.buildActivity(BookClassifyActivity.class).setup().get();
        TestApp.idle(800);
        CategoryList categories = TestApp.api().getCategoryList().toBlocking().first();
        // With total_book 0 and a fresh adapter there is no header row, so itemCount equals the 5
        // groups in order.
        categories.total_book = 0;
        RecyclerView groups = (RecyclerView) classify.findViewById(R.id.recyclerView);
        groups.setAdapter(new BookRoomRecyclerViewAdapter(classify, categories));
        TestApp.idle(100);
        String[] rows = {"武侠仙侠", "女生分类", "古代言情", "个性定制", "经典文学"};
        assertEquals(rows.length, groups.getAdapter().getItemCount());
        for (int k = 0; k < rows.length; k++) {
            // AccountTest.texts joins a row's texts, and each row must begin with its group name.
            assertTrue(AccountTest.texts(groups.findViewHolderForAdapterPosition(k).itemView).startsWith(rows[k]));
        }
    }

    @Test
    public void boutiqueListsTheBoutiqueBooks() throws Exception {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), JingXuanBooksActivity.class));
        RecyclerView books = list(a.getWindow().getDecorView());
        // The list matches boutique page 1 from the API, and tapping the third row opens that
        // row's book.
        assertEquals(ids(TestApp.api().getJingXuanList(1).toBlocking().first().data), ids(data(books)));
        assertEquals(3, data(books).size());
        row(books, 2).performClick();
        assertEquals(ids(data(books)).get(2).longValue(), detail(a));
    }

    @Test
    public void monthlyStoreShowsNoticeSectionsPrivilegesAndOpensVip() throws Exception {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), MonthPaymentActivity.class));
        // The notice line shows the server's text, and tapping it opens NoticeActivity.
        assertEquals("包月书库本月上新六部好书", ((TextView) a.findViewById(R.id.tv_notice_content)).getText().toString());
        a.findViewById(R.id.rl_notice).performClick();
        next(a, NoticeActivity.class);
        // The sections list sits in the pager's first page. Section 1's second book opens by
        // title, and section 2's check-more passes key book_status with value 3.
        RecyclerView sections = list(a.findViewById(R.id.vp_view));
        assertEquals(4, data(sections).size());
        row(sections, 1).findViewById(R.id.ll_book_2).performClick();
        assertEquals("青锋问剑录", next(a, BookDetailActivity.class).getStringExtra(BookDetailActivity.INTENT_TITLE));
        row(sections, 2).findViewById(R.id.tv_hot_checkmore).performClick();
        Intent more = next(a, MontPaymentTwoLevelActivity.class);
        assertEquals("book_status", more.getStringExtra(MontPaymentTwoLevelActivity.INTENT_KEY));
        assertEquals("3", more.getStringExtra(MontPaymentTwoLevelActivity.INTENT_VALUE));

        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_view)).getCurrentItem());
        WebView web = (WebView) a.findViewById(R.id.webView);
        assertEquals("https://topics.example/subject/app_jt/h5/index.html", shadowOf(web).getLastLoadedUrl());
        // The page calls back into the app through the ixneren_monthpayment interface.
        JsPaymentPrivilege bridge = (JsPaymentPrivilege) shadowOf(web).getJavascriptInterface("ixneren_monthpayment");
        // the page's own links stay in the page; another host's open in the browser, away from the bridge
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://topics.example/subject/app_jt/h5/rule.html"));
        // Returning true means the client took the URL itself and started an activity with it as
        // data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page.html"));
        assertEquals("https://other.example/page.html", shadowOf(a).getNextStartedActivity().getDataString());
        // openBook opens detail 2001. For a guest, openVip leads to login instead.
        bridge.openBook("2001", "长安月下");
        TestApp.idle(100);
        assertEquals(2001L, detail(a));
        bridge.openVip();
        TestApp.idle(100);
        next(a, LoginActivity.class);

        // After login, tv_openVip shows a dialog in place of the login screen.
        TestApp.login("reader01", "read123456");
        a.findViewById(R.id.tv_openVip).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void monthlyListPagesWithoutRepeatsAndFiltersByAudienceAndStatus() throws Exception {
        // The first monthly store item gives the key, value and child nodes the second-level
        // screen needs.
        MonthPaymentStoreItem all = TestApp.api().getMonthPaymentBookStore(1, 0).toBlocking().first().data.get(0);
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), MontPaymentTwoLevelActivity.class)
                .putExtra(MontPaymentTwoLevelActivity.INTENT_KEY, all.key).putExtra(MontPaymentTwoLevelActivity.INTENT_VALUE, all.value)
                .putExtra(MontPaymentTwoLevelActivity.INTENT_CHILD_NODE, new ArrayList<>(all.child_node)));
        RecyclerView books = list(a.getWindow().getDecorView());
        // The first page holds 5 books. After the scroll there are 6, all distinct, so paging adds
        // no repeats.
        assertEquals(5, data(books).size());
        books.scrollBy(0, 5000);
        TestApp.idle(800);
        assertEquals(6, new HashSet<>(ids(data(books))).size());
        assertEquals(6, data(books).size());

        // Tab 1, entry 2 sets site 3. The list must equal the API answer, and sorted it is 2001,
        // 2002.
        pick(a, 1, 2);
        Map<String, String> q = query("app_key", "YOUR_APP_KEY", "month", "1", "page", "1", "sort_type", "3", "site", "3");
        assertEquals(ids(TestApp.api().getMonthPaymentTwoLevelList(q).toBlocking().first().data), ids(data(books)));
        assertEquals(Arrays.asList(2001L, 2002L), sorted(ids(data(books))));
        // Only the middle grid picks row 0, leaving 2002.
        pick(a, 2, -1, 0, -1);
        assertEquals(Arrays.asList(2002L), ids(data(books)));
    }

    @Test
    public void rankingOverviewOpensARankingWithFourPagedTabs() throws Exception {
        Activity top = open(new Intent(RuntimeEnvironment.getApplication(), RanklistTop3Activity.class));
        RecyclerView ranks = (RecyclerView) top.findViewById(R.id.recyclerView);
        // The overview lists 5 rankings. The first opens RanklistActivity with INTENT_ID 1, titled
        // "点击榜".
        assertEquals(5, ranks.getAdapter().getItemCount());
        ranks.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = next(top, RanklistActivity.class);
        assertEquals(1, intent.getIntExtra(RanklistActivity.INTENT_ID, 0));
        Activity a = open(intent);
        assertEquals("点击榜", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        ViewGroup pages = (ViewGroup) a.findViewById(R.id.viewPager);
        // The four tabs show sites 0, 2, 3 and 4 in order, each matched against getRankingList(1,
        // site, 1).
        int[] sites = {0, 2, 3, 4};
        for (int k = 0; k < 4; k++) {
            assertEquals(ids(TestApp.api().getRankingList(1, sites[k], 1).toBlocking().first().data), ids(data(list(pages.getChildAt(k)))));
        }
        // The first page grows from 5 to 6 distinct books after the scroll.
        RecyclerView all = list(pages.getChildAt(0));
        assertEquals(5, data(all).size());
        all.scrollBy(0, 5000);
        TestApp.idle(800);
        assertEquals(6, new HashSet<>(ids(data(all))).size());
        // Selecting tab 2 moves the pager, and row 1 of that page opens its book.
        tabs.getTabAt(2).select();
        assertEquals(2, ((ViewPager) pages).getCurrentItem());
        row(list(pages.getChildAt(2)), 1).performClick();
        assertEquals(ids(data(list(pages.getChildAt(2)))).get(1).longValue(), detail(a));
    }

    @Test
    public void rewardRankingRowReboundToABookWithoutAWeekCountHidesTheSecondTag() throws Exception {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), RanklistActivity.class).putExtra(RanklistActivity.INTENT_ID, 5));
        RecyclerView all = list(((ViewGroup) a.findViewById(R.id.viewPager)).getChildAt(0));
        // One holder is bound twice. With week_value 3 on the first book the second tag shows;
        // rebinding it to the next book, set to 0, hides the tag.
        RecyclerView.ViewHolder holder = all.getChildViewHolder(row(all, 0));
        ((RankingList.Book) data(all).get(0)).week_value = 3;
        ((RankingList.Book) data(all).get(1)).week_value = 0;
        all.getAdapter().onBindViewHolder(holder, holder.getAdapterPosition());
        View tag = holder.itemView.findViewById(R.id.tv_tag_2);
        assertEquals(View.VISIBLE, tag.getVisibility());
        all.getAdapter().onBindViewHolder(holder, holder.getAdapterPosition() + 1);
        assertEquals(View.GONE, tag.getVisibility());
    }

    @Test
    public void discoverTabOpensItsEntriesAndBannerBooks() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_tab_discover).performClick();
        TestApp.idle(300);
        int[] entries = {R.id.rl_ranking, R.id.rl_topic, R.id.rl_free, R.id.rl_forum};
        Class<?>[] screens = {RanklistTop3Activity.class, TopicActivity.class, TodayFreeActivity.class, WebViewActivity.class};
        for (int k = 0; k < 4; k++) {
            main.findViewById(entries[k]).performClick();
            Intent i = next(main, screens[k]);
            if (k == 3) assertTrue(i.getStringExtra(WebViewActivity.INTENT_URL).startsWith("http://bbs."));
        }
        // The banner's first child is its pager. Clicking the pager's first page opens book
        // 2389814.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals(2389814L, detail(main));
    }

    @Test
    public void todayFreeShowsBoysThenGirlsBooks() throws Exception {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), TodayFreeActivity.class));
        RecyclerView books = list(a.getWindow().getDecorView());
        // The screen starts with site 2's list and "男生限免". Option 1 switches to site 3 and "女生限免",
        // whose list differs.
        assertEquals(todayFree(2), ids(data(books)));
        assertEquals("男生限免", ((TextView) a.findViewById(R.id.tv_second_title)).getText().toString());
        choose(a, 1);
        assertEquals(todayFree(3), ids(data(books)));
        assertNotEquals(todayFree(2), todayFree(3));
        assertEquals("女生限免", ((TextView) a.findViewById(R.id.tv_second_title)).getText().toString());
        // iv_book1 opens the first book of the site's list, and data row 3 opens the fourth.
        a.findViewById(R.id.iv_book1).performClick();
        assertEquals(todayFree(3).get(0).longValue(), detail(a));
        row(books, 3).performClick();
        assertEquals(todayFree(3).get(3).longValue(), detail(a));

        // The list scrolls back to the top so the header views are laid out before showTodayFree
        // rebinds them.
        books.scrollToPosition(0);
        // Keeping only section 2 leaves no banner section, so showTodayFree hides the banner.
        TodayFreeResult listOnly = TestApp.api().getTodayFree(3).toBlocking().first();
        listOnly.data = listOnly.data.subList(2, 3);    // no banner, no three-book row
        ((TodayFreeActivity) a).showTodayFree(listOnly);
        TestApp.idle(100);
        assertEquals(View.GONE, a.findViewById(R.id.banner).getVisibility());
        // Option 0 reloads the full data, and the banner and second-row header views are shown
        // again.
        choose(a, 0);
        for (int id : new int[]{R.id.banner, R.id.ll_second, R.id.tv_second_title, R.id.divider_1, R.id.divider_2}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
    }

    /** The site's today-free list (the type 3 section) as the server gives it. */
    static List<Long> todayFree(int site) {
        return ids(TestApp.api().getTodayFree(site).toBlocking().first().data.get(2).lists);
    }

    @Test
    public void topicsListTheTopicsAndOpenTheirBooks() throws Exception {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class));
        RecyclerView topics = list(a.getWindow().getDecorView());
        // The topics appear in server order, and row 1 opens 2001.
        assertEquals(Arrays.asList(1001L, 2001L, 3001L), ids(data(topics)));
        row(topics, 1).performClick();
        assertEquals(2001L, detail(a));
    }

    static List<Long> sorted(List<Long> ids) {
        // Sorts the given list in place and returns that same list, so callers compare ids
        // regardless of order.
        Collections.sort(ids);
        return ids;
    }
}
