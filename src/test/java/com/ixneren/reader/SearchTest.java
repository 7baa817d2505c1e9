/*
 * Tests SearchActivity: hot words, the drop-down of suggestions and history under
 * DropDownEditText, submission through the keyboard search action, and the result list. Each
 * result is checked against the ids TestApp.api returns for the same key, page 1 and sort type.
 * The greenDAO search history is wiped before the activity is built, so history counts start at
 * zero. Tests that need the drop-down first mark the window app-visible through hidden view-root
 * methods. pick clicks a row and then hides the window again.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.ui.activity.SearchActivity;
import com.ixneren.reader.ui.fragment.SearchResultFragment;
import com.ixneren.reader.view.search.DropDownEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;

import test.greenDAO.bean.SearchHistory;
import test.greenDAO.dao.SearchHistoryDao;

/** Search (J25-J26): the search page with hot words, suggestions and history, and the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SearchActivity search;
    private DropDownEditText field;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // Cleared before the activity is built, so the activity never loads history from an
        // earlier test.
        history().deleteAll();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        field = (DropDownEditText) search.findViewById(R.id.searchBar);
        TestApp.idle(800);
    }

    /** Robolectric leaves the window app-invisible, which the drop-down checks before showing. */
    void appVisible(boolean visible) {
        // getViewRootImpl and handleAppVisibility are hidden framework methods, so they are
        // reached by reflection on the decor view's root.
        Object root = ReflectionHelpers.callInstanceMethod(search.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "handleAppVisibility", ClassParameter.from(boolean.class, visible));
    }

    /** Picks a drop-down row; the window goes back to Robolectric's state, where the popup's redraws can't loop. */
    void pick(ListAdapter rows, int position) {
        // The click passes a null view and the adapter's own item id, which is all the list's
        // item-click listener receives.
        dropDown().performItemClick(null, position, rows.getItemId(position));
        // Dismissed before the window is made invisible, so no popup is left showing when later
        // idles run.
        field.dismissDropDown();
        appVisible(false);
    }

    static SearchHistoryDao history() {
        return ReaderApplication.getInstance().getDaoSession().getSearchHistoryDao();
    }

    void submit(String key) throws Exception {
        field.setText(key);
        // Sends the keyboard's search action, the same path as pressing search on the soft
        // keyboard.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.idle(500);
    }

    /** The drop-down under the search field. */
    static ListView dropDown() {
        // Takes the newest popup window the app shadow has seen and treats the first child of its
        // content as the list.
        return (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
    }

    RecyclerView results() {
        return StoreTest.list(search.findViewById(R.id.search_result_content));
    }

    List<Long> server(String key, String sort) {
        // Page 1 only, so comparisons hold only while the shown results fit on one page.
        return StoreTest.ids(TestApp.api().getSearchResult(StoreTest.query("key", key, "page", "1", "sort_type", sort))
                .toBlocking().first().data);
    }

    @Test
    public void searchPageShowsHotWordsSuggestionsAndSearchesAPickedWord() throws Exception {
        // Must come before typing, or the drop-down below would never open.
        appVisible(true);
        RecyclerView hot = (RecyclerView) search.findViewById(R.id.list_hot_word);
        List<String> words = TestApp.api().getSearchHotWordsData().toBlocking().first().data;
        assertEquals(words.size(), hot.getAdapter().getItemCount());

        // Pressing search with an empty field stays on the default page and stores nothing, so the
        // history count is still zero.
        search.findViewById(R.id.searchBtn).performClick();
        TestApp.idle(300);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_default_page).getVisibility());
        assertEquals(0, history().count());
        assertEquals("请输入书名或作者名", field.getHint().toString());

        field.setText("青");
        TestApp.idle(800);
        assertTrue(field.isDropDownShowing());
        ListAdapter rows = dropDown().getAdapter();
        // A one-character key gives two rows; the first is a SearchHistory whose key is asserted,
        // and picking the second runs a search whose only result is book 1001.
        assertEquals(2, rows.getCount());
        assertEquals("青锋问剑录", ((SearchHistory) rows.getItem(0)).getKey());
        pick(rows, 1);
        TestApp.idle(800);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_content).getVisibility());
        assertEquals(Arrays.asList(1001L), StoreTest.ids(StoreTest.data(results())));

        search.onBackPressed();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_default_page).getVisibility());
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestApp.idle(800);
        assertEquals(server(words.get(1), "0"), StoreTest.ids(StoreTest.data(results())));
        // Two entries: the picked suggestion and the tapped hot word; the empty search at the
        // start added none.
        assertEquals(2, history().count());
    }

    @Test
    public void historyKeepsUniqueKeysShowsTheNewestNineAndClears() throws Exception {
        appVisible(true);
        // Ten distinct keys, then 词5 again; the count stays 10, so a repeated key is not stored
        // twice.
        for (int k = 0; k < 10; k++) submit("词" + k);
        submit("词5");
        assertEquals(10, history().count());
        field.setText("");
        TestApp.idle(300);
        ListAdapter rows = dropDown().getAdapter();
        // Ten rows: history rows 0 to 8, then one more row at position 9. Row 0 is 词9 and row 8 is
        // 词1, so the oldest key 词0 is not shown and the repeated 词5 did not move to the top.
        assertEquals(10, rows.getCount());
        assertEquals("词9", ((SearchHistory) rows.getItem(0)).getKey());
        assertEquals("词1", ((SearchHistory) rows.getItem(8)).getKey());
        // Picking position 9, the row after the nine keys, empties the whole history.
        pick(rows, 9);
        assertEquals(0, history().count());
    }

    @Test
    public void aClearedDropDownStaysClosed() throws Exception {
        appVisible(true);
        // With no adapter, typing must neither open the drop-down nor throw.
        field.setAdapter(null);
        field.setText("青");
        TestApp.idle(800);
        assertFalse(field.isDropDownShowing());
    }

    @Test
    public void resultsAreHighlightedPagedSortedAndOpenBooks() throws Exception {
        submit("沈");
        RecyclerView list = results();
        assertEquals(server("沈", "0"), StoreTest.ids(StoreTest.data(list)));
        // The list holds one row more than the books here, but not after the narrower search at
        // the end, where the count equals the data size.
        assertEquals(StoreTest.data(list).size() + 1, list.getAdapter().getItemCount());
        Spanned author = (Spanned) ((TextView) StoreTest.row(list, 0).findViewById(R.id.tv_author)).getText();
        ForegroundColorSpan[] marks = author.getSpans(0, author.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        // Exactly one colour span, starting at index 0, so the key is highlighted where it matches
        // the start of the author name.
        assertEquals(0, author.getSpanStart(marks[0]));

        ((SearchResultFragment) search.getSupportFragmentManager().findFragmentById(R.id.fragment_search_result)).onLoadMore();
        TestApp.idle(500);
        // After a load-more, the list still equals the page-1 ids, so nothing was appended.
        assertEquals(server("沈", "0"), StoreTest.ids(StoreTest.data(list)));

        StoreTest.choose(search, 1);
        // Guards the next check: if both sort orders gave the same ids, it would prove nothing
        // about sorting.
        assertNotEquals(server("沈", "0"), server("沈", "4"));
        // Choice index 1 of the sort control asks the server for sort_type 4.
        assertEquals(server("沈", "4"), StoreTest.ids(StoreTest.data(list)));

        submit("沈孤舟");
        assertEquals(StoreTest.data(list).size(), list.getAdapter().getItemCount());
        StoreTest.row(list, 1).performClick();
        // The book started by tapping row 1 must be the id at data position 1.
        assertEquals(StoreTest.ids(StoreTest.data(list)).get(1).longValue(), StoreTest.detail(search));
    }
}
