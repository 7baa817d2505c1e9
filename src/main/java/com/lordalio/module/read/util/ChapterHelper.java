/*
 * Loads a chapter's text on a background pool and lays it out into pages for the reader view,
 * fetching it over the network, subscribing first for paid chapters, when no usable file exists.
 * loadChapter hands a RunTask to the shared thread pool. The task picks a source: a local text
 * file, a cached file, a subscription followed by a download, or a plain download. Every
 * successful path ends in loadFromFile, which decodes the text, turns the title and body into
 * elements, lays them out into LineBlocks and groups those into one scrolling page or several
 * pages. Chapter status is the shared state: 3 while loading, 4 on any failure, 2 or 5 when ready.
 */
package com.lordalio.module.read.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.model.ChapterContent;
import com.ixneren.reader.model.ChapterSubscribeBean;
import com.ixneren.reader.model.SubscribeResult;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.support.NeedLoginEvent;
import com.ixneren.reader.support.RefreshChapterListEvent;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.AppUtils;
import com.ixneren.reader.utils.CryptoUtils;
import com.ixneren.reader.utils.PrefUtils;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.reader.Article;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.reader.LineBlock;
import com.lordalio.module.read.reader.RElement;
import com.lordalio.module.read.reader.RText;
import com.lordalio.module.read.reader.RTitle;
import com.justwayward.reader.manager.CacheManager;
import com.justwayward.reader.utils.FileUtils;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

public class ChapterHelper {
    /**
     * Static, so every ChapterHelper shares one pool; a cached pool adds threads when several
     * chapter loads run at once.
     */
    public static ExecutorService threadpool = Executors.newCachedThreadPool();
    private final static String TAG = ChapterHelper.class.getSimpleName();
    /**
     * Used only to decode decrypted online chapters; local text files are decoded with the charset
     * detected from the file instead.
     */
    private final String charset = "UTF-8";
    private Article article;
    /**
     * Bound to the main looper so RepaintRunnable runs on the UI thread even though loadFromFile
     * runs on a pool or observer thread.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled by the inject call in the constructor; RunTask relies on it being set before any
     * network call.
     */
    @Inject
    BookApi bookApi;

    public ChapterHelper(Article article) {
        this.article = article;

        ReaderApplication.getInstance().getComponent().inject(this);
    }

    /**
     * Passes 2 to the orientation preference read; only a result of 1 selects the single-page
     * vertical layout in loadFromFile.
     */
    public boolean isVerticalScrollMode() {
        return TangYuanSharedPrefUtils.getInstance().getReaderPageOrientation(2) == 1;
    }

    /**
     * progress is passed on as gotoPos; a value below 0 means the view offset is not moved after
     * layout.
     */
    public void loadChapter(Chapter chapter, Chapter nextChapter, int progress) {
        //取消尚未执行的延时刷新
        refreshHandler.removeCallbacksAndMessages(null);
        // Each call queues a new task, so file reading, decryption and layout never run on the
        // caller's thread.
        threadpool.execute(new RunTask(chapter, nextChapter, progress));
    }

    /**
     * Carries the chapter to load, the chapter after it (passed to the page layout) and the target
     * position.
     */
    class RunTask implements Runnable {
        Chapter self;
        Chapter next;
        int progress;

        public RunTask(Chapter self, Chapter next, int progress) {
            this.self = self;
            this.next = next;
            this.progress = progress;
        }

        @Override
        public void run() {
            // 3: 加载中, 4: 加载失败
            if (self.getStatus() != 3) {
                self.setStatus(3);
                // Local chapters come only from their own file path; a missing file marks the
                // chapter failed without any network fallback.
                if (self.isLocal()) {
                    File file = new File(self.getFilePath());
                    if (file != null && file.exists()) {
                        loadFromFile(file, self, next, progress);
                    } else {
                        self.setStatus(4);
                    }
                } else {
                    if (PrefUtils.getPrefs().getBoolean(AppConstants.autoSubscribeKey)) {//自动订阅
                        // With auto-subscribe on, the cache is looked up under the "Free" tag
                        // whether or not the chapter is VIP.
                        File cacheFile = CacheManager.getInstance().getChapterFile(self.getBookId(), Long.parseLong(self.getChapterId()), "Free");
                        if (cacheFile != null) {//存在缓存
                            loadFromFile(cacheFile, self, next, progress);
                        } else {
                            if (self.isVip()) {//VIP
                                // A VIP chapter with no cache needs a logged-in user; otherwise a
                                // NeedLoginEvent is posted and the load fails at once.
                                if (!ReaderApplication.getInstance().isLogined()) {
                                    EventBus.getDefault().post(new NeedLoginEvent());
                                    self.setStatus(4);
                                } else {
                                    // The request subscribes this one chapter id, carrying the
                                    // current access token.
                                    ChapterSubscribeBean chapterSubscribeBean = new ChapterSubscribeBean();
                                    chapterSubscribeBean.access_token = ReaderApplication.getInstance().getToken();
                                    chapterSubscribeBean.app_key = "YOUR_APP_KEY";
                                    chapterSubscribeBean.chapter_ids = self.getChapterId();
                                    bookApi.subscribe(Long.parseLong(self.getBookId()), chapterSubscribeBean)
                                            .subscribe(new SampleProgressObserver<SubscribeResult>(null) {
                                                @Override
                                                public void onNext(SubscribeResult value) {
                                                    if (value != null) {
                                                        SubscribeResult.DataBean.SuccessChaptersBean successChaptersBean = null;
                                                        // Chapters bought now take priority over chapters
                                                        // already owned, and only the first entry is
                                                        // checked; for chapter id 1024 the load continues
                                                        // only if that entry's id is 1024.
                                                        if (value.data.success_chapters.size() > 0) {
                                                            successChaptersBean = value.data.success_chapters.get(0);
                                                        } else if (value.data.is_subscribed_chapters.size() > 0) {
                                                            successChaptersBean = value.data.is_subscribed_chapters.get(0);
                                                        }
                                                        if (successChaptersBean != null && successChaptersBean.id == Long.parseLong(self.getChapterId())) {
                                                            // Clearing the VIP flag first makes getContent save
                                                            // and read the file under the "Free" tag, the same
                                                            // tag the auto-subscribe lookup uses on the next
                                                            // load.
                                                            self.setVip(false);
                                                            getContent();
                                                            // The refresh event is posted on success and on
                                                            // failure, so the chapter list can update from the
                                                            // server's answer either way.
                                                            EventBus.getDefault().post(new RefreshChapterListEvent(value));
                                                        } else {
                                                            Logger.i("订阅失败");
                                                            self.setStatus(4);
                                                            EventBus.getDefault().post(new RefreshChapterListEvent(value));
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                    // A network error marks the chapter failed; the
                                                    // login event is posted only if the user is no
                                                    // longer logged in.
                                                    self.setStatus(4);
                                                    if (!ReaderApplication.getInstance().isLogined()) {
                                                        EventBus.getDefault().post(new NeedLoginEvent());
                                                    }
                                                }
                                            });
                                }
                            } else {//FREE
                                getContent();
                            }
                        }
                    } else {
                        // Without auto-subscribe the cache tag follows the VIP flag, and a miss
                        // goes straight to getContent with no subscription attempt.
                        File cacheFile = CacheManager.getInstance().getChapterFile(self.getBookId(), Long.parseLong(self.getChapterId()), self.isVip() ? "Vip" : "Free");
                        if (cacheFile != null) {
                            loadFromFile(cacheFile, self, next, progress);
                        } else {
                            getContent();
                        }
                    }
                }
            }
        }

        /**
         * Downloads the chapter, saves it to the cache, then reads that cache file back, so
         * downloaded text always passes through the decryption path in loadFromFile.
         */
        final void getContent() {
            String at = ReaderApplication.getInstance().getToken();
            Map<String, String> options = new HashMap<>();
            // The token is sent only when present, so logged-out users can still fetch chapters
            // the server allows.
            if(!TextUtils.isEmpty(at)) {
                options.put("access_token", at);
            }
            bookApi.getChapterContent(Long.parseLong(self.getBookId()), Long.parseLong(self.getChapterId()), options)
                    .subscribe(new SampleProgressObserver<ChapterContent>(null) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            self.setStatus(4);
                        }

                        @Override
                        public void onNext(ChapterContent value) {
                            CacheManager.getInstance().saveChapterFile(self.getBookId(), value.data, self.isVip() ? "Vip" : "Free");
                            // The file is looked up under the same tag it was saved with; if it
                            // cannot be found after saving, the chapter is marked failed.
                            File cacheFile = CacheManager.getInstance().getChapterFile(self.getBookId(), Long.parseLong(self.getChapterId()), self.isVip() ? "Vip" : "Free");
                            if (cacheFile != null) {
                                loadFromFile(cacheFile, self, next, progress);
                            } else {
                                self.setStatus(4);
                            }
                        }
                    });
        }
    }

    /***
     * 加载章节
     */
    protected void loadFromFile(File file, Chapter self, Chapter next, int gotoPos) {
        // Collects the lines produced by each element's layout in order, title first and body
        // after, before they are grouped into pages.
        CopyOnWriteArrayList<LineBlock> lineBlocks = new CopyOnWriteArrayList<>();
        try {
            ReaderConfig.getInstance().getImageMargin();
            int padding = ReaderConfig.getInstance().getPadding();
            List<RElement> elements = new ArrayList<>();
            String chapterString = "";
            //读取即将阅读的那一章节
            if (self.isLocal()) {//本地纯文本
                // Local chapters are a slice of a larger text file: reading starts at the
                // chapter's byte offset and takes exactly getLineNumber lines.
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                String fileCharsetCode = AppUtils.detectFileCharset(file);

                StringBuffer sb = new StringBuffer();
                raf.seek(self.getOffset());
                int lineNum = self.getLineNumber();
                for (int i = 0; i < lineNum; i++) {
                    // readLine turns each byte into one char and drops the line ending, so "\n" is
                    // added back; encoding as ISO-8859-1 restores the original bytes, and a 3-byte
                    // UTF-8 character read as three chars becomes one char once decoded with the
                    // detected charset.
                    sb.append(raf.readLine());
                    sb.append("\n");
                }
                raf.close();
                chapterString = new String(sb.toString().getBytes("ISO-8859-1"), fileCharsetCode);
            } else {
                // Online chapters are stored encrypted and decrypted as a whole; an empty file or
                // a failed decryption leaves decryptedData null.
                byte[] fileData = FileUtils.readFileData(file);
                byte[] decryptedData = null;
                if (fileData != null && fileData.length > 0) {
                    try {
                        decryptedData = CryptoUtils.decrypt(fileData, "YOUR_DECRYPT_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(null == decryptedData) {//解密失败
                    // Returning here skips layout and the delayed repaint, leaving the chapter in
                    // the failed state.
                    self.setStatus(4);
                    return;
                }

                chapterString = new String(decryptedData, charset);
            }

            // The whole body is one RText; the title is inserted at index 0 below so it is laid
            // out before the body.
            RText text = new RText(PaintHelper.getInstance().getContentPaint(), chapterString);
            elements.add(text);
            // 2: 加载完成, 5: VIP章节
            int status = 2;
            if (self.isVip()) {
                status = 5;
            }
            if (status == 2 || status == 5) {
                RTitle title = new RTitle(PaintHelper.getInstance().getTitlePaint(), self.getChapterName());
                elements.add(0, title);
                //排版该章节下的element
                for (int j = 0; j < elements.size(); j++) {
                    // Width left for text is the page width minus padding on both sides, e.g. 1080
                    // - 40 * 2 = 1000 pixels.
                    elements.get(j).layout(article.getView(), self, lineBlocks, article.getPageWidth() - padding * 2);
                }
                int usePix = 0;
                //将lineBlocks重新组合成页面
                if (isVerticalScrollMode()) {
                    // Both layouts receive the next chapter and gotoPos and return usePix; a
                    // negative result leaves the view offset unchanged below.
                    usePix = self.onePageLayout(lineBlocks, article.getPageWidth() - padding * 2, article.getViewHeight(), next, gotoPos, status);
                } else {
                    usePix = self.morePagesLayout(lineBlocks, article.getPageWidth() - padding * 2, article.getViewHeight(), next, gotoPos, status);
                }
                //章节加载完毕后，修正pos的位置
                self.setStatus(status);
                if(gotoPos > -1 && usePix >= 0) {
                    // Scrolls the view to the chapter's top plus usePix, e.g. a top of 5000 and
                    // usePix of 320 gives an offset of 5320.
                    article.getView().setOffsetY(self.getChapterTop() + usePix);
                }
            } else {
                self.setStatus(4);
            }
            //非滚动翻页时延时刷新该页
            if (TangYuanSharedPrefUtils.getInstance().getReaderPagerAnim(34) != 35) {
                // The repaint is posted 500 ms later on the main thread and is cancelled if
                // loadChapter is called again before it runs.
                refreshHandler.postDelayed(new RepaintRunnable(), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including I/O errors while reading a local file, marks the chapter
            // failed instead of leaving it at 3.
            self.setStatus(4);
        }
    }

    class RepaintRunnable implements Runnable {
        @Override
        public void run() {
            // Asks the view to redraw so pages laid out off the UI thread are shown.
            article.getView().requestRepaint("确保刷新");
        }
    }
}
