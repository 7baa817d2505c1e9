/*
 * Tests importing plain-text books from external storage, splitting them into chapters and opening
 * them in the reader, with the test application reset before each test. setUp marks external
 * storage as mounted and grants read permission, so the import screen and the file reads work, and
 * keeps the storage root that every test writes its files under. The helpers write a string in a
 * chosen charset, then find or click a ListView row by its text. Each click idles the looper, so
 * the screen's background loading finishes before the next assertion.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.model.BookDirectoryList;
import com.ixneren.reader.ui.activity.BookDirectoryActivity;
import com.ixneren.reader.ui.activity.ImportLocalBook;
import com.ixneren.reader.ui.activity.MainActivity;
import com.ixneren.reader.ui.activity.ReaderMainActivity;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.reader.LineBlock;
import com.lordalio.module.read.view.ReaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import test.greenDAO.bean.BookShelf;

/** Local books (J60-J61): importing .txt files, splitting them into chapters, reading them. */
@RunWith(RobolectricTestRunner.class)
public class LocalBooksTest {

    /** A preface, two titled chapters (the second without a final line end), CR LF line ends. */
    private static final String BOOK = "山居杂记 自序\r\n\r\n第一章 入山\r\n　　山中无历日，寒尽不知年。\r\n\r\n"
            + "　　松下问童子。\r\n第二章 出山\r\n　　言师采药去。";

    /**
     * External storage root from the shadowed Environment, set again in setUp for each test.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
    }

    @Test
    public void importScreenBrowsesTicksAndShelvesTxtFiles() throws Exception {
        File books = new File(root, "books");
        new File(books, "sub").mkdirs();
        // The file is written in GBK, so the import has to handle a file that is not UTF-8. The
        // .jpg next to it and the sub folder check what the listing shows.
        File txt = write(new File(books, "shan.txt"), BOOK, "GBK");
        new File(books, "cover.jpg").createNewFile();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shelf menu action sends the intent for the import screen, and building the activity
        // from getNextStartedActivity gives it exactly that intent.
        ShelfTest.menu(main, R.id.action_push_book);
        ImportLocalBook screen = Robolectric.buildActivity(ImportLocalBook.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestApp.idle(500);
        ListView list = (ListView) screen.findViewById(R.id.lv_local);

        click(list, "books");
        assertEquals(books.getAbsolutePath(), ((TextView) screen.findViewById(R.id.tv_dir_local)).getText().toString());
        assertEquals(2, list.getAdapter().getCount()); // folders first, then .txt files; no other files
        click(list, "shan.txt");
        screen.findViewById(R.id.btn_local_add).performClick();
        TestApp.idle(500);

        // Reads the database directly, so the test checks the stored row (local flag and file
        // path) rather than the screen.
        List<BookShelf> shelf = ReaderApplication.getInstance().getDaoSession().getBookShelfDao().loadAll();
        assertEquals(1, shelf.size());
        assertTrue(shelf.get(0).getIsLocalBook());
        assertEquals(txt.getPath(), shelf.get(0).getFilePath());
        // After adding, the file's row shows its imported marker, and ShelfTest.row looks up the
        // new book on the main screen's shelf list.
        assertEquals(View.VISIBLE, item(list, "shan.txt").findViewById(R.id.tv_local_import).getVisibility());
        ShelfTest.row((RecyclerView) main.findViewById(R.id.recyclerView), "shan.txt");
        // tv_previous goes up one folder, from books back to the storage root shown in
        // tv_dir_local.
        screen.findViewById(R.id.tv_previous).performClick();
        TestApp.idle(300);
        assertEquals(root.getAbsolutePath(), ((TextView) screen.findViewById(R.id.tv_dir_local)).getText().toString());

        // a tick left behind by going up is dropped: add shelves only what is ticked in the folder shown
        write(new File(books, "yue.txt"), BOOK, "GBK");
        // top.txt sits in the root, so it can be ticked after going up, while yue.txt is ticked
        // inside books and then left behind.
        write(new File(root, "top.txt"), BOOK, "GBK");
        click(list, "books");
        TestApp.idle(500);
        click(list, "yue.txt");
        screen.findViewById(R.id.tv_previous).performClick();
        TestApp.idle(2000);                           // the add button takes one tap in 2 s
        click(list, "top.txt");
        screen.findViewById(R.id.btn_local_add).performClick();
        TestApp.idle(500);
        // Two rows means only top.txt joined shan.txt; a tick on yue.txt that was kept would give
        // three.
        assertEquals(2, ReaderApplication.getInstance().getDaoSession().getBookShelfDao().loadAll().size());
    }

    @Test
    public void localDirectorySplitsAtTitleLinesByByteOffsetInTheFilesCharset() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String charset : new String[]{"GBK", "UTF-8"}) {
            File file = write(new File(root, charset + ".txt"), BOOK, charset);
            BookDirectoryActivity.startActivity(main, 1, "0", file.getPath()); // the reader's 目录 for a local book
            BookDirectoryActivity dir = Robolectric.buildActivity(BookDirectoryActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            TestApp.idle(500);
            ListView list = (ListView) dir.findViewById(R.id.listView);
            // Three entries: the text before the first title line becomes its own section named
            // 第1节, then there is one entry for each title line.
            assertEquals(3, list.getAdapter().getCount());
            String[] names = {"第1节", "第一章 入山", "第二章 出山"};
            // line_number counts the lines after the title: the preface has its first line and a
            // blank line (2), chapter one a text line, a blank line and 松下问童子 (3), and chapter two
            // its unterminated last line (1).
            int[] lines = {2, 3, 1};
            // Each offset is the byte length of everything before the chapter's first body line,
            // which is just past its title and CR LF. For chapter one that is the preface, the
            // blank line and 第一章 入山 with their line ends; for the preface it is 0.
            String[] before = {"", "山居杂记 自序\r\n\r\n第一章 入山\r\n", BOOK.substring(0, BOOK.indexOf("　　言师"))};
            for (int i = 0; i < 3; i++) {
                BookDirectoryList.Chatper c = (BookDirectoryList.Chatper) list.getAdapter().getItem(i);
                assertEquals(names[i], c.name);
                assertEquals(lines[i], c.line_number);
                assertEquals(before[i].getBytes(charset).length, c.offset);
                // Every local chapter is free, and ids run 1, 2, 3 in file order.
                assertEquals(1, c.free);
                assertEquals(i + 1, c.id);
            }
        }
    }

    @Test
    public void shelvedLocalBookOpensInTheReaderAsItself() throws Exception {
        // A second shelved book that is never opened: its last-read time must stay 0, so closing
        // the reader updates only the book that was open.
        BookShelf other = ShelfTest.shelve(write(new File(root, "a.txt"), "第一章 甲\n甲文。", "UTF-8").getPath());
        BookShelf book = ShelfTest.shelve(write(new File(root, "b.txt"), BOOK, "GBK").getPath());
        // The stored chapter id 2 is the second entry after the preface section, so the reader is
        // expected to open on 第一章 入山.
        book.setChapterid(2);
        ReaderApplication.getInstance().getDaoSession().getBookShelfDao().update(book);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the shelf row starts the reader with an intent built from this row, and the test
        // builds the reader from that intent.
        ShelfTest.row((RecyclerView) main.findViewById(R.id.recyclerView), "b.txt").performClick();
        ActivityController<ReaderMainActivity> controller = Robolectric.buildActivity(ReaderMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ReaderMainActivity reader = controller.get();
        TestApp.idle(2000);

        // readerView is private, so it is read through reflection; renaming the field makes
        // getDeclaredField throw here.
        Field f = ReaderMainActivity.class.getDeclaredField("readerView");
        f.setAccessible(true);
        Chapter chapter = ((ReaderView) f.get(reader)).getCurrentChapter();
        assertEquals("第一章 入山", chapter.getChapterName());
        assertEquals(Chapter.LOADFINISHED, chapter.getStatus());
        // Joins the chapter's laid-out line blocks, so the decoded GBK body is checked as well as
        // the name; 松下问童子 is the last line of chapter one.
        f = Chapter.class.getDeclaredField("blocks");
        f.setAccessible(true);
        StringBuilder text = new StringBuilder();
        for (LineBlock b : (List<LineBlock>) f.get(chapter)) text.append(b.getStr());
        assertTrue(text.toString(), text.toString().contains("松下问童子"));

        // Back finishes the reader. Pause, stop and destroy are then driven, so whatever the
        // reader saves while closing is in the database before both rows are re-read with refresh.
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        controller.pause().stop().destroy();
        ReaderApplication.getInstance().getDaoSession().getBookShelfDao().refresh(other);
        ReaderApplication.getInstance().getDaoSession().getBookShelfDao().refresh(book);
        assertNotEquals(0, book.getLastReaderTime());
        assertEquals(0, other.getLastReaderTime());
    }

    /**
     * Writes exactly the bytes of the text in the given charset; Java's UTF-8 encoder adds no
     * byte-order mark. Returns the same File so calls can be chained.
     */
    private static File write(File file, String text, String charset) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(charset));
        out.close();
        return file;
    }

    private static View item(ListView list, String name) {
        // populateItems makes the ListView create its row views, so a text search can find rows
        // that have not been laid out yet.
        shadowOf(list).populateItems();
        return shadowOf(list).findItemContainingText(name);
    }

    /**
     * Clicks the row at its adapter position and passes that position as the id too, then idles
     * 300 ms so the screen can react.
     */
    private static void click(ListView list, String name) throws Exception {
        View v = item(list, name);
        int at = shadowOf(list).findIndexOfItemContainingText(name);
        list.performItemClick(v, at, at);
        TestApp.idle(300);
    }
}
