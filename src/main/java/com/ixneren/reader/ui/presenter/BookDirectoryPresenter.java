/*
 * Produces a book's chapter directory for the view from either the server or a local txt file, and
 * keeps a per-user cached copy in step with purchases. Server lists are written to the cache as
 * Gson JSON and replayed from it when the request fails with an IOException. Local files are
 * decoded line by line in splitLocalBook and grouped by LocalSplitter. After a successful
 * subscribe, changeCache marks the bought chapters free in that same cached JSON.
 */
package com.ixneren.reader.ui.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.model.BookDirectoryList;
import com.ixneren.reader.model.ChapterSubscribeBean;
import com.ixneren.reader.model.SubscribeResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.support.LoadingProgressEvent;
import com.ixneren.reader.ui.contract.BookContract;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.CacheKeyUtils;
import com.ixneren.reader.utils.CacheUtils;
import com.ixneren.reader.utils.RxTransformers;
import com.ixneren.reader.utils.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 章节目录：在线书从服务器取（网络失败时用缓存的目录），本地 txt 按章节标题行切分。
 * BookReadPresenter、ChapterDownloadPresenter 在此基础上各加一项功能。
 */
public class BookDirectoryPresenter extends RxPresenter<BookContract.View> implements BookContract.Presenter<BookContract.View> {

    /** 章节标题行，如“第十二章 xxx”“序章”“Chapter 3” */
    private static final Pattern TITLE = Pattern.compile(
            "^(第[0-9０-９零〇一二两三四五六七八九十百千万]+[章节回卷集部篇]|序章|序言|楔子|引子|尾声|后记|番外|chapter\\s*[0-9]+)",
            Pattern.CASE_INSENSITIVE);
    /**
     * Also strips the ideographic space and a byte-order mark, so an indented title, or one on a
     * BOM-prefixed first line, still matches the ^-anchored TITLE.
     */
    private static final Pattern BLANK_EDGES = Pattern.compile("^[\\s\\u3000\\uFEFF]+|[\\s\\u3000\\uFEFF]+$");
    /**
     * Longer lines are never titles, so a paragraph that merely begins with 序言 stays body text.
     */
    private static final int TITLE_MAX_LENGTH = 30;
    /** 没有标题的部分每约这么多字节切一段 */
    private static final int PART_SIZE = 20 * 1024;

    protected BookApi bookApi;
    private final Gson gson = new Gson();

    @Inject
    public BookDirectoryPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getBookDirectory(final long bookId) {
        final String key = directoryKey(bookId);
        Map<String, String> params = new HashMap<>();
        String token = ReaderApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("access_token", token);
        }
        addSubscrebe(bookApi.getDirectory(bookId, params)
                .doOnNext(new Action1<BookDirectoryList>() {
                    @Override
                    public void call(BookDirectoryList list) {
                        // Upstream of onErrorResumeNext, so only fresh server lists are written,
                        // never a list replayed from the cache.
                        cache().put(key, gson.toJson(list));
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<BookDirectoryList>>() {
                    @Override
                    public Observable<BookDirectoryList> call(Throwable e) {
                        // 仅网络不通时使用缓存
                        BookDirectoryList cached = e instanceof IOException ? readCache(key) : null;
                        // Other errors, and an IOException with no usable cached copy, are passed
                        // on unchanged.
                        return cached != null ? Observable.just(cached) : Observable.<BookDirectoryList>error(e);
                    }
                })
                .compose(RxTransformers.<BookDirectoryList>applySchedulers())
                .subscribe(directoryObserver()));
    }

    public void getBookDirectory(String bookId) {
        // Long.parseLong throws NumberFormatException for a null or non-numeric id before any
        // request starts.
        getBookDirectory(Long.parseLong(bookId));
    }

    /**
     * 把本地 txt 切成章节：每章记下首行的字节位置 offset 和行数 line_number，free 为 1。
     */
    public void getBookDirectoryFromLocal(final String filePath) {
        // An IOException while reading arrives at the observer as an error rather than at the
        // caller.
        addSubscrebe(Observable.fromCallable(new Callable<BookDirectoryList>() {
            @Override
            public BookDirectoryList call() throws Exception {
                return splitLocalBook(new File(filePath));
            }
        }).compose(RxTransformers.<BookDirectoryList>applySchedulers())
                .subscribe(directoryObserver()));
    }

    @Override
    public void subscribe(final long bookId, ChapterSubscribeBean requestBean) {
        addSubscrebe(bookApi.subscribe(bookId, requestBean)
                .compose(RxTransformers.<SubscribeResult>applySchedulers())
                .subscribe(new SampleProgressObserver<SubscribeResult>(mView) {
                    @Override
                    public void onNext(SubscribeResult result) {
                        if (mView == null) {
                            return;
                        }
                        SubscribeResult.DataBean data = result.data;
                        // success_chapters wins when non-empty, otherwise already-subscribed
                        // chapters count; null data leaves bought null and takes the failure
                        // branch.
                        List<SubscribeResult.DataBean.SuccessChaptersBean> bought = data == null ? null
                                : isEmpty(data.success_chapters) ? data.is_subscribed_chapters : data.success_chapters;
                        if (!isEmpty(bought)) {
                            // The cache is patched before the view hears of success, so a cache
                            // fallback afterwards already shows these chapters free.
                            changeCache(result, bookId);
                            mView.successSubscribe(bought);
                        } else {
                            // The view always gets a non-null list, empty when the server sent
                            // none.
                            mView.failSubscribe(data == null || data.not_enough_kb_chapters == null
                                    ? new ArrayList<SubscribeResult.DataBean.SuccessChaptersBean>() : data.not_enough_kb_chapters);
                        }
                    }
                }));
    }

    /**
     * 把已购买的章节在缓存的目录中标为可读（free = 1）。
     */
    public void changeCache(SubscribeResult result, long bookId) {
        String key = directoryKey(bookId);
        BookDirectoryList list = readCache(key);
        // Only a directory already cached by a fetch is patched; with none, nothing is written.
        if (list == null || list.data == null || list.data.volumes == null || result == null || result.data == null) {
            return;
        }
        Set<Long> bought = new HashSet<>();
        // Unlike subscribe, which uses one list, ids from both lists are marked.
        for (List<SubscribeResult.DataBean.SuccessChaptersBean> beans : Arrays.asList(
                result.data.success_chapters, result.data.is_subscribed_chapters)) {
            if (beans != null) {
                for (SubscribeResult.DataBean.SuccessChaptersBean bean : beans) {
                    bought.add(bean.id);
                }
            }
        }
        for (BookDirectoryList.Volume volume : list.data.volumes) {
            if (volume.chapters != null) {
                for (BookDirectoryList.Chatper chapter : volume.chapters) {
                    if (bought.contains(chapter.id)) {
                        chapter.free = 1;
                    }
                }
            }
        }
        cache().put(key, gson.toJson(list));
    }

    private SampleProgressObserver<BookDirectoryList> directoryObserver() {
        return new SampleProgressObserver<BookDirectoryList>(mView) {
            @Override
            public void onNext(BookDirectoryList list) {
                if (mView != null) {
                    mView.showBookDirectory(list);
                }
            }
        };
    }

    // 子类实现（BookReadPresenter、ChapterDownloadPresenter）
    @Override
    public void getUserInfo(int userId) {
    }

    @Override
    public void addBookmark(long bookId, String resourceId) {
    }

    private static String directoryKey(long bookId) {
        // Embeds the logged-in uid, so each account keeps its own cached directory and free flags.
        return CacheKeyUtils.getCacheKey("book-toc", bookId,
                "chapters" + UserManager.getInstance().getUserLoginModel().data.uid);
    }

    private static CacheUtils cache() {
        return CacheUtils.getCache(ReaderApplication.getAppContext());
    }

    private BookDirectoryList readCache(String key) {
        String json = cache().getAsString(key);
        try {
            // Missing or empty entries and malformed JSON, which Gson reports as a
            // RuntimeException, all give null, meaning no cache.
            return TextUtils.isEmpty(json) ? null : gson.fromJson(json, BookDirectoryList.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 按行读文件（行尾为 \n、\r 或 \r\n，与 RandomAccessFile.readLine 一致），交给 LocalSplitter。
     */
    static BookDirectoryList splitLocalBook(File file) throws IOException {
        String charsetName = AppUtils.detectFileCharset(file);
        Charset charset = charsetName != null && Charset.isSupported(charsetName)
                ? Charset.forName(charsetName) : Charset.forName("GBK");
        // Only a trailing .txt in any case is cut, e.g. Book.TXT becomes Book.
        String name = file.getName().replaceAll("(?i)\\.txt$", "");
        LocalSplitter splitter = new LocalSplitter(name);
        // At least 1, so the percent division never divides by zero on an empty file.
        long length = Math.max(1, file.length());
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            // Raw bytes of the current line, doubled when full; decoding waits for the whole line
            // so a multibyte character is never split.
            byte[] line = new byte[256];
            int lineLen = 0;
            long pos = 0;
            long lineStart = 0;
            boolean afterCR = false;
            int percent = -1;
            int n;
            while ((n = in.read(buf)) > 0) {
                for (int i = 0; i < n; i++) {
                    byte b = buf[i];
                    pos++;
                    // CR LF is one terminator: for bytes ab CR LF cd, ab is emitted at 0, CR sets
                    // lineStart to 3, LF moves it to 4, and cd starts at 4.
                    if (afterCR) {
                        afterCR = false;
                        if (b == '\n') {
                            lineStart = pos;
                            continue;
                        }
                    }
                    if (b == '\n' || b == '\r') {
                        splitter.line(new String(line, 0, lineLen, charset), lineStart);
                        lineLen = 0;
                        lineStart = pos;
                        afterCR = b == '\r';
                    } else {
                        if (lineLen == line.length) {
                            line = Arrays.copyOf(line, lineLen * 2);
                        }
                        line[lineLen++] = b;
                    }
                }
                // Checked once per buffer and posted only when the integer percent changes.
                int p = (int) (pos * 100 / length);
                if (p != percent) {
                    percent = p;
                    EventBus.getDefault().post(new LoadingProgressEvent(p));
                }
            }
            // A last line without terminator is still emitted; a trailing newline adds no empty
            // line.
            if (lineLen > 0) {
                splitter.line(new String(line, 0, lineLen, charset), lineStart);
            }
        } finally {
            in.close();
        }
        return splitter.finish();
    }

    /**
     * 逐行建立章节。标题行本身不计入正文（由阅读页显示章节名）；
     * 没有正文的章节（如紧跟章标题的卷标题）被丢弃；无标题的部分按大小分段，每段从非空行开始。
     */
    private static class LocalSplitter {
        final BookDirectoryList list = new BookDirectoryList();
        final List<BookDirectoryList.Chatper> chapters = new ArrayList<>();
        BookDirectoryList.Chatper current;
        /**
         * Once a title opens a chapter this stays true, because only a new untitled part resets it
         * and that needs it false; so size-based parts occur only before the first title.
         */
        boolean titled;

        LocalSplitter(String bookName) {
            list.data = list.new BookData();
            list.data.book_name = bookName;
        }

        void line(String raw, long start) {
            String text = BLANK_EDGES.matcher(raw).replaceAll("");
            // The title closes the previous chapter, dropping it if it got no text, and is itself
            // left out of the new chapter's lines and offset.
            if (text.length() > 0 && text.length() <= TITLE_MAX_LENGTH && TITLE.matcher(text).find()) {
                dropIfEmpty();
                current = newChapter(text);
                titled = true;
                return;
            }
            // A part starts when there is no chapter yet or an untitled part has reached PART_SIZE
            // bytes from its offset, e.g. a line at byte 20480 in a part at offset 0.
            boolean newPart = current == null || (!titled && start - current.offset >= PART_SIZE);
            // Blank lines never open a part: before any chapter they are skipped, otherwise they
            // stay in the current part.
            if (newPart && text.length() == 0) {
                if (current == null) {
                    return;
                }
                newPart = false;
            }
            if (newPart) {
                dropIfEmpty();
                current = newChapter("第" + (chapters.size() + 1) + "节");
                titled = false;
            }
            // -1 means no line counted yet, so the first body line, blank or not, sets the offset.
            if (current.offset < 0) {
                current.offset = start;
            }
            current.line_number++;
            // Counts trimmed characters, so blank lines add to line_number but not to word_count,
            // which dropIfEmpty tests.
            current.word_count += text.length();
        }

        BookDirectoryList finish() {
            dropIfEmpty();
            int size = chapters.size();
            for (int i = 0; i < size; i++) {
                BookDirectoryList.Chatper c = chapters.get(i);
                // For three chapters ids are 1,2,3, last_id 0,1,2 and next_id 2,3,0, with 0
                // marking no neighbour.
                c.id = i + 1;
                c.last_id = i;
                c.next_id = i + 1 < size ? i + 2 : 0;
            }
            BookDirectoryList.Volume volume = list.new Volume();
            volume.name = list.data.book_name;
            volume.chapters = chapters;
            // An empty file yields one volume with no chapters.
            list.data.volumes = new ArrayList<>(Collections.singletonList(volume));
            return list;
        }

        private BookDirectoryList.Chatper newChapter(String name) {
            BookDirectoryList.Chatper c = list.new Chatper();
            c.name = name;
            c.free = 1;
            c.vip = "N";
            c.offset = -1;
            chapters.add(c);
            return c;
        }

        private void dropIfEmpty() {
            // Only ever drops current; line replaces it right after, and finish adds no more
            // lines.
            if (current != null && current.word_count == 0) {
                chapters.remove(current);
            }
        }
    }
}
