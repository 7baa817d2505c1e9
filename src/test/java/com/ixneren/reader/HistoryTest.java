/*
 * Robolectric test of browsing history: opening books in ReaderMainActivity records them in the
 * open-history table, once per book. The test then opens the history screen from the user-center
 * tab of MainActivity. It checks the order and count of the list, that a row opens the book's
 * detail screen, and that the clear menu action empties both the list and the table. ShelfTest's
 * row and menu helpers are reused.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.ixneren.reader.ui.activity.BookDetailActivity;
import com.ixneren.reader.ui.activity.ExploreHistoryActivity;
import com.ixneren.reader.ui.activity.MainActivity;
import com.ixneren.reader.ui.activity.ReaderMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import test.greenDAO.dao.OpenHistoryDao;

/** Browsing history (J62): the reader records opened books; the user center lists, opens and clears them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void readerRecordsOpenedBooksAndHistoryListsOpensAndClearsThem() throws Exception {
        read(1001);
        read(2001);
        read(1001); // once per book, newest first
        OpenHistoryDao dao = ReaderApplication.getInstance().getDaoSession().getOpenHistoryDao();
        // Reading 1001 again adds no new row, so three opens of two books leave two rows.
        assertEquals(2, dao.count());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle(500);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radioGroup);
        // The fourth tab is the user center, which holds the history entry.
        tabs.getChildAt(3).performClick();
        TestApp.idle(500);
        main.findViewById(R.id.profile_history).performClick();
        ExploreHistoryActivity history = Robolectric.buildActivity(ExploreHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestApp.idle(500);
        RecyclerView rv = (RecyclerView) history.findViewById(R.id.recyclerview);
        View first = ShelfTest.row(rv, "青锋问剑录");
        assertEquals(2, rv.getAdapter().getItemCount());
        // The book read last is the first row.
        assertEquals(first, rv.getChildAt(0));

        first.performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Only checks that the book id appears somewhere in the extras, not under which key.
        assertTrue(detail.getExtras().toString().contains("1001"));
        ShelfTest.menu(history, R.id.action_clear);
        // Clearing empties the adapter and the table alike.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(0, dao.count());
    }

    /** Opens the book in the reader as the shelf and detail screens do. */
    private static void read(long bookId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the chapter and the position are passed as 0.
        ReaderMainActivity.startActivity(app, bookId, 0, 0);
        Robolectric.buildActivity(ReaderMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The reader is set up but not kept; the idle gives it time to write the history row.
        TestApp.idle(800);
    }
}
