/*
 * Robolectric tests of the reading engine. They cover line breaking in BreakLinesUtil and
 * WordParser with a Paint whose chars measure 1 px each, chapter loading through PaperView from
 * the network or the encrypted cache, page heights for free and locked chapters, chapter identity
 * across directory reloads, and YViewBiz keeping the scroll position. cache() writes chapter files
 * in the form the loader decrypts, and blocks() reads the chapter's private laid-out blocks by
 * reflection. setUp rebuilds the reader config and paint for each test.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;
import android.view.ViewGroup;

import com.ixneren.reader.model.ChapterContent;
import com.justwayward.reader.manager.CacheManager;
import com.justwayward.reader.utils.FileUtils;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.reader.LineBlock;
import com.lordalio.module.read.reader.TxtLine;
import com.lordalio.module.read.reader.WordParser;
import com.lordalio.module.read.util.BreakLinesUtil;
import com.lordalio.module.read.util.PaintHelper;
import com.lordalio.module.read.view.PaperView;
import com.lordalio.module.read.view.YViewBiz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The reading engine's rules: line breaking, page layout, chapter states, the encrypted cache, the lock. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * The line breaker emits this string as its own line after a line that ends a paragraph, as
     * the assertions below expect.
     */
    private static final String MARK = "!@#$%^jkdfjkwjqqqoo";

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        ReaderConfig.init(null);   // rebuilt from this test's settings: 320x470 px, 20 px text, 10 px line gap
        // PaintHelper takes the config just rebuilt, so it must be set up after ReaderConfig.init.
        PaintHelper.init(ReaderConfig.getInstance());   // as the reader screen does
    }

    @Test
    public void linesBreakAtTheWidthNeverStartWithPunctuationAndParagraphsIndent() {
        Paint paint = new Paint();   // Robolectric measures every char 1 px wide
        // At width 5 a line holds four chars; the two ASCII spaces that open the second paragraph
        // become a two-char full-width indent.
        assertEquals(Arrays.asList("一二三四", "五，六七\n", MARK, "　　八九"),
                BreakLinesUtil.breakLines(paint, "一二三四五，六七\n  八九", 5, false));
        // "。」" may not open a line, so "五" is carried down with them and the first line keeps four
        // chars.
        assertEquals(Arrays.asList("一二三四", "五。」六"), BreakLinesUtil.breakLines(paint, "一二三四五。」六", 5, false));
        // At width 5.8 a line holds five chars, and the comma stays at the end of that line
        // instead of opening the next.
        assertEquals(Arrays.asList("一二三四五，", "六"), BreakLinesUtil.breakLines(paint, "一二三四五，六", 5.8f, false));
        // Two newlines give a single marker, and a one-char full-width indent is widened to two.
        assertEquals(Arrays.asList("一\n", MARK, "　　二"), BreakLinesUtil.breakLines(paint, "一\n\n　二", 5, false));
        // Text of only spaces and a newline gives no lines at all.
        assertTrue(BreakLinesUtil.breakLines(paint, " 　\n", 5, false).isEmpty());
    }

    @Test
    public void oneCharStaysAndPunctuationIsJudgedByTheCharAfterItOnEveryLine() {
        Paint paint = new Paint();
        assertEquals(Arrays.asList("一"), BreakLinesUtil.breakLines(paint, "一", 5, false));
        List<String> lines = Arrays.asList("一二三四五", "六七八九", "十，」一");   // "，」" may not start a line
        // The second line holds only four chars because "十" is carried down so that "，」" do not
        // open the third line; breakLines2 must agree.
        assertEquals(lines, BreakLinesUtil.breakLines(paint, "一二三四五六七八九十，」一", 5.8f, false));
        assertEquals(lines, BreakLinesUtil.breakLines2(paint, "一二三四五六七八九十，」一", 5.8f, false));
        TxtLine[] parsed = WordParser.parse(paint, "一二三四五六", 5);
        // At width 5, WordParser fits five chars on a line, where breakLines fits four.
        assertEquals(Arrays.asList("一二三四五", "六"), Arrays.asList(parsed[0].str, parsed[1].str));
    }

    private static Chapter chapter(String bookId, long id, boolean vip) {
        Chapter c = new Chapter();
        c.setBookId(bookId);
        c.setChapterId(id + "");
        // Every chapter has the one-char title "T", which the cached-read check looks for at the
        // start.
        c.setChapterName("T");
        c.setVip(vip);
        return c;
    }

    /** Loads the chapter in an article on a 320x470 page view and waits for the background load. */
    private static Chapter load(Chapter c) throws Exception {
        PaperView view = new PaperView(RuntimeEnvironment.getApplication());
        // A 320x470 layout gives the chapter the page size its heights are measured against.
        view.layout(0, 0, 320, 470);
        view.loadArticle(Integer.parseInt(c.getBookId()), c.getChapterId(), new ArrayList<>(Arrays.asList(c)), 0);
        return await(c);
    }

    private static Chapter await(Chapter c) throws Exception {
        // Polls for up to 50 x 100 ms while the chapter is INIT or LOADING, and returns either
        // way, so callers assert the status themselves.
        for (int i = 0; i < 50 && (c.getStatus() == Chapter.INIT || c.getStatus() == Chapter.LOADING); i++) TestApp.idle(100);
        return c;
    }

    /** Caches a chapter as the server sends it: Base64(IV + AES/CBC(text)), key MD5 of the app's key. */
    private static void cache(String bookId, long id, String tag, String text) throws Exception {
        // ChapterContent.Chapter is an inner class, so it needs an outer ChapterContent instance.
        ChapterContent.Chapter data = new ChapterContent().new Chapter();
        data.id = id;
        // With null text this content stays, which the loader cannot decrypt.
        data.content = "not a cipher";
        if (text != null) {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The MD5 digest is 16 bytes, so the cipher runs as AES-128.
            byte[] key = MessageDigest.getInstance("MD5").digest("YOUR_DECRYPT_KEY".getBytes("UTF-8"));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            // The ciphertext is placed after a 16-byte prefix that holds the same IV array used to
            // encrypt, then Base64-encoded without line breaks.
            byte[] body = cipher.doFinal(text.getBytes("UTF-8")), all = new byte[16 + body.length];
            System.arraycopy(body, 0, all, 16, body.length);
            data.content = Base64.encodeToString(all, Base64.NO_WRAP);
        }
        // The tag ("Free" or "Vip") picks the cache file, matching getChapterFile's third
        // argument.
        CacheManager.getInstance().saveChapterFile(bookId, data, tag);
    }

    @SuppressWarnings("unchecked")
    private static List<LineBlock> blocks(Chapter c) throws Exception {
        // The test breaks if the private field "blocks" is renamed or retyped.
        Field f = Chapter.class.getDeclaredField("blocks");
        f.setAccessible(true);
        return (List<LineBlock>) f.get(c);
    }

    private static String laidOut(Chapter c) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (LineBlock b : blocks(c)) sb.append(b.getStr());
        return sb.toString();
    }

    @Test
    public void chapterIsFetchedKeptEncryptedAndReadBackFromTheCacheOffline() throws Exception {
        // The first load fetches the chapter from the server and caches it.
        Chapter c = load(chapter("1001", 100101, false));
        assertEquals(Chapter.LOADFINISHED, c.getStatus());
        assertTrue(laidOut(c).contains("青石山下的落雁村，入冬以后便少有外人来。"));
        String stored = new String(FileUtils.readFileData(CacheManager.getInstance().getChapterFile("1001", 100101, "Free")), "UTF-8");
        // The cached file must not hold the plain chapter text.
        assertFalse(stored.contains("青石"));

        TestApp.offline(true);
        c = load(chapter("1001", 100101, false));
        assertEquals(Chapter.LOADFINISHED, c.getStatus());
        // Offline, the chapter is read back from the cache, and its laid-out text begins with the
        // title "T".
        assertTrue(laidOut(c).startsWith("T"));
        assertEquals(Chapter.LOADFAIL, load(chapter("1001", 100199, false)).getStatus());   // not cached, no network
        cache("77", 3, "Free", null);
        assertEquals(Chapter.LOADFAIL, load(chapter("77", 3, false)).getStatus());          // not decryptable
    }

    @Test
    public void chapterFillsWholePagesAndALockedOneShowsItsFirstEightLinesOnOnePage() throws Exception {
        StringBuilder text = new StringBuilder("字");
        for (int i = 1; i < 100; i++) text.append("\n字");
        cache("77", 1, "Free", text.toString());
        cache("77", 2, "Vip", text.toString());
        // title, its gap and 199 lines (100 paragraphs and the blank lines between them), 37 to a page
        Chapter free = load(chapter("77", 1, false));
        assertEquals(Chapter.LOADFINISHED, free.getStatus());
        // 201 lines at 37 to a page need 6 pages (ceil(201/37) = 6), so the chapter is six page
        // heights tall.
        assertEquals(6 * 470, free.getChapterHeight());
        Chapter locked = load(chapter("77", 2, true));
        // A VIP chapter gets the ISVIP status and only one page of height.
        assertEquals(Chapter.ISVIP, locked.getStatus());
        assertEquals(470, locked.getChapterHeight());
        // unload(false) sends the chapter back to INIT, so it can be loaded again.
        locked.unload(false);
        assertEquals(Chapter.INIT, locked.getStatus());
    }

    @Test
    public void blankTextKeepsTheTitlesGapAndImagesLeaveLaterPagesInPlace() throws Exception {
        cache("77", 4, "Free", "\n");
        Chapter c = load(chapter("77", 4, false));
        assertEquals(Chapter.LOADFINISHED, c.getStatus());
        // Text that is only a newline lays out as nothing beyond the title and its gap.
        assertEquals(2, blocks(c).size());                 // the title and the gap below it
        List<LineBlock> list = new ArrayList<>();          // two 100 px images, then 20 px lines
        for (int i = 0; i < 8; i++) {
            LineBlock b = new LineBlock(null, c, i < 2 ? LineBlock.IMAGE : LineBlock.TEXT, null);
            b.setHeight(i < 2 ? 100 : 20);
            list.add(b);
        }
        // The list is laid out directly, with the sizes and status given here, bypassing loading.
        c.morePagesLayout(list, 288, 470, null, 0, Chapter.LOADFINISHED);
        // The sixth block lands 32 px below the second page's top at 470, whatever the image
        // heights before it.
        assertEquals(470 + 32, list.get(5).getY());        // page 2's first line right below its top bar
    }

    @Test
    public void aReloadedDirectoryKeepsTheSameChapterObjectsEveryTime() throws Exception {
        PaperView view = new PaperView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 320, 470);
        Chapter one = chapter("77", 1, false), two = chapter("77", 2, false);
        // These two Chapter objects are the ones the view now holds.
        view.loadArticle(77, "1", new ArrayList<>(Arrays.asList(one, two)), 0);
        for (int n = 0; n < 2; n++) {                      // a new first chapter, directory fetched twice
            ArrayList<Chapter> list = new ArrayList<>(Arrays.asList(chapter("77", 0, false), chapter("77", 1, false), chapter("77", 2, false)));
            view.reloadArticleChapter(77, list);
            // The fresh objects in the reloaded list are replaced in place by the held ones, and
            // this still holds on the second reload.
            assertSame(one, list.get(1));
            assertSame(two, list.get(2));
        }
    }

    @Test
    public void aChapterLoadedWhileScrolledIntoItKeepsTheReadersPlace() throws Exception {
        // Saved before the view is built, so the view reads this orientation.
        TangYuanSharedPrefUtils.getInstance().saveReaderPageOrientation(1);
        StringBuilder text = new StringBuilder("字");
        for (int i = 1; i < 100; i++) text.append("\n字");
        for (int id = 1; id <= 3; id++) cache("77", id, "Free", text.toString());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YViewBiz view = new YViewBiz(activity);            // in a window, as its scrolls are posted
        activity.setContentView(view, new ViewGroup.LayoutParams(320, 470));
        TestApp.idle(100);
        Chapter one = chapter("77", 1, false), two = chapter("77", 2, false), three = chapter("77", 3, false);
        view.loadArticle(77, "1", new ArrayList<>(Arrays.asList(one, two, three)), 0);
        await(one);
        // The second chapter is loaded explicitly; the third is left to load when it is scrolled
        // into.
        view.getArticle().loadNextChapter();
        await(two);
        TestApp.idle(300);
        int y = three.getChapterTop() + 100;               // scrolled into the last chapter before it loads
        view.scrollTo(0, y);
        // Drawing at the scrolled position is what starts the third chapter's load here.
        view.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.RGB_565)));
        await(three);
        TestApp.idle(300);
        assertTrue(three.getChapterHeight() > 470);
        // Once the chapter has loaded and grown beyond one page, the scroll offset has not moved.
        assertEquals(y, view.getScrollY());
    }
}
