/*
 * Robolectric tests for the book-detail screen, which is opened with a "bookId" extra and backed
 * by TestApp's server data. They check what the screen shows and where its clicks lead: the shelf
 * toggle (local for a guest, through the server for a logged-in user), similar books, the author
 * page and the author's book list. The static helpers open an activity from the Intent another
 * screen started, lay a RecyclerView out large enough to bind every row, and click a view to
 * return the next started Intent. Each test starts from TestApp.reset() and an empty local shelf
 * table.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixneren.reader.model.AuthorBooksData;
import com.ixneren.reader.model.RankingList;
import com.ixneren.reader.ui.activity.AuthorBooksActivity;
import com.ixneren.reader.ui.activity.AuthorPageActivity;
import com.ixneren.reader.ui.activity.BookCommentAreaActivity;
import com.ixneren.reader.ui.activity.BookCommentDetailActivity;
import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.BookDirectoryActivity;
import com.ixneren.reader.ui.activity.LoginActivity;
import com.ixneren.reader.ui.activity.ReaderMainActivity;
import com.ixneren.reader.ui.activity.RewardRanklistActivity;
import com.ixneren.reader.ui.activity.SimilarBookActivity;
import com.ixneren.reader.view.recyclerview.adapter.BaseRecyclerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import test.greenDAO.dao.BookShelfDao;

/** Book detail, similar books, the author page and the author's books (J27-J30). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // a screen tall enough to lay out every row of the detail list
public class DetailTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // The shelf table is cleared so that the count assertions start from zero whatever an
        // earlier test stored.
        ReaderApplication.getInstance().getDaoSession().getBookShelfDao().deleteAll();
    }

    /** Starts an activity with the Intent its entry built, and lets its first load finish. */
    static <A extends Activity> A open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, and the idle lets its
        // background loads post their results back to the main looper.
        A a = Robolectric.buildActivity(cls, intent).setup().get();
        TestApp.idle(700);
        return a;
    }

    static Intent detail(String bookId) {
        return new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", bookId);
    }

    /** Lays the list out tall enough that every row exists. */
    static RecyclerView rows(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        // An exact 1080x20000 px measure and layout make the RecyclerView bind a child for every
        // item; otherwise rows past the screen have no views and findViewById on them returns
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** Clicks the view and returns the activity it started (throttled clicks need a pause between). */
    static Intent click(Activity a, View v) throws Exception {
        // performClick() returns true only when a click listener is attached, so an unwired view
        // fails here rather than later.
        assertTrue(v.performClick());
        TestApp.idle(550);
        // getNextStartedActivity() removes the Intent from the shadow's queue and returns null
        // when nothing was started, so cls() on the result would then throw.
        return shadowOf(a).getNextStartedActivity();
    }

    static View rowOf(RecyclerView rv, int id) {
        // Returns the first direct child whose subtree holds the id, or null if no row has it.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(id) != null) return rv.getChildAt(i);
        }
        return null;
    }

    static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> listed(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerview);
        // getAllData() gives the adapter's data list, not the bound rows, so it includes items
        // that are not laid out.
        return ((BaseRecyclerAdapter<T>) rv.getAdapter()).getAllData();
    }

    @Test
    public void detailShowsTheBookAndLeadsOnward() throws Exception {
        BookDetailActivity a = open(detail("1001"));
        RecyclerView rv = rows(a, R.id.recyclerView);
        assertEquals("青锋问剑录", text(rv, R.id.tv_bookname));
        assertEquals(View.VISIBLE, rv.findViewById(R.id.rl_buymonth).getVisibility()); // a VIP book, no month VIP

        TextView shelf = (TextView) a.findViewById(R.id.tv_add_bookshelf);
        BookShelfDao dao = ReaderApplication.getInstance().getDaoSession().getBookShelfDao();
        // The first click adds the book to the local table and relabels the button; the second
        // click removes it again.
        click(a, shelf);
        assertEquals(1, dao.count());
        assertEquals("移出书架", shelf.getText().toString());
        click(a, shelf);
        assertEquals(0, dao.count());

        Intent read = click(a, a.findViewById(R.id.tv_read));
        assertEquals(ReaderMainActivity.class.getName(), cls(read));
        // A -1 default makes a missing "ChapterId" extra fail the comparison.
        assertEquals(100101L, read.getLongExtra("ChapterId", -1)); // the first chapter
        assertEquals(ReaderMainActivity.class.getName(), cls(click(a, rv.findViewById(R.id.rl_new_chapter))));
        assertEquals(BookDirectoryActivity.class.getName(), cls(click(a, rv.findViewById(R.id.tv_directory))));
        assertEquals(RewardRanklistActivity.class.getName(), cls(click(a, rv.findViewById(R.id.tv_hongbao_rank))));
        assertEquals(BookCommentDetailActivity.class.getName(), cls(click(a, rv.findViewById(R.id.comment_0_comment_0))));
        assertEquals(BookCommentAreaActivity.class.getName(), cls(click(a, rv.findViewById(R.id.comment_0_more))));
        assertEquals(LoginActivity.class.getName(), cls(click(a, rv.findViewById(R.id.tv_write_comment))));
        // The whole row holding the other book's name is clicked, not the name view itself.
        assertEquals(BookDetailActivity.class.getName(), cls(click(a, rowOf(rv, R.id.book_name)))); // the author's other book

        // The recommended-books block is swapped by tv_change, so the first title shown must
        // differ afterwards.
        TextView first = (TextView) rv.findViewById(R.id.tv_bookname1);
        String before = first.getText().toString();
        click(a, rv.findViewById(R.id.tv_change));
        assertNotEquals(before, first.getText().toString());
    }

    @Test
    public void shelfOfALoggedInUserGoesThroughTheServer() throws Exception {
        TestApp.login("reader02", "read654321");
        BookDetailActivity a = open(detail("2001"));
        click(a, a.findViewById(R.id.tv_add_bookshelf));
        // The shelf is read back from the server for user 10002, showing that the add went through
        // the server and not only to the local table.
        assertEquals(1, TestApp.api().getUserBookshelfResult(10002).toBlocking().first().data.size());
        // The local table mirrors the server shelf: one row after adding, none after removing.
        assertEquals(1, ReaderApplication.getInstance().getDaoSession().getBookShelfDao().count());
        click(a, a.findViewById(R.id.tv_add_bookshelf));
        assertEquals(0, ReaderApplication.getInstance().getDaoSession().getBookShelfDao().count());
    }

    @Test
    public void similarBooksAreTheBooksSection() throws Exception {
        BookDetailActivity a = open(detail("3001"));
        // The menu handler is called with a fake item, so no menu has to be inflated.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_similar));
        Intent similar = shadowOf(a).getNextStartedActivity();
        assertEquals(SimilarBookActivity.class.getName(), cls(similar));
        List<String> names = new ArrayList<>();
        // The similar-books screen is opened from the Intent the menu started, and each listed
        // item is a RankingList.Book.
        for (Object b : listed(open(similar))) names.add(((RankingList.Book) b).book_name);
        assertEquals(2, names.size());
        assertTrue(names.contains("山居笔记") && names.contains("旧城往事"));
    }

    @Test
    public void authorPageFromDetailListsTheAuthorsBooks() throws Exception {
        BookDetailActivity a = open(detail("1001"));
        Intent author = click(a, rows(a, R.id.recyclerView).findViewById(R.id.tv_author));
        assertEquals(AuthorPageActivity.class.getName(), cls(author));
        AuthorPageActivity page = open(author);
        RecyclerView rv = rows(page, R.id.recyclerView);
        assertEquals("沈孤舟", text(rv, R.id.tv_author_name));
        assertEquals(4, rv.getAdapter().getItemCount()); // two header rows and the two books
        // With every row laid out, child 3 is the fourth row, the second of the author's books.
        Intent book = click(page, rv.getChildAt(3));
        assertEquals(BookDetailActivity.class.getName(), cls(book));
    }

    @Test
    public void authorWithoutAPageOpensTheAuthorsBooks() throws Exception {
        // Book 3002 is moved to author 9005 in the server data, which sends the author click to
        // the author's book list instead of an author page.
        TestApp.serverData("{\"books\":[{\"id\":3002,\"author_id\":9005}]}");
        try {
            BookDetailActivity a = open(detail("3002"));
            Intent books = click(a, rows(a, R.id.recyclerView).findViewById(R.id.tv_author));
            assertEquals(AuthorBooksActivity.class.getName(), cls(books));
            AuthorBooksActivity list = open(books);
            List<AuthorBooksData.Book> listed = listed(list);
            assertEquals(1, listed.size());
            assertEquals("旧城往事", listed.get(0).title);
            // Clicking the only listed book opens its detail screen with "bookId" as a string.
            assertEquals("3002", click(list, rows(list, R.id.recyclerview).getChildAt(0)).getStringExtra("bookId"));
        } finally {
            // Restoring author 9004 in finally keeps later tests on the usual data even when an
            // assertion fails.
            TestApp.serverData("{\"books\":[{\"id\":3002,\"author_id\":9004}]}");
        }
    }
}
