/*
 * Downloads one book chapter per queued Intent and tracks how a multi-chapter book download is
 * going. onHandleIntent reads the book id, chapter id and book name extras. It then either fetches
 * the chapter through BookApi and saves it with CacheManager, or counts an already cached chapter
 * as done. Progress lives in the application-wide chapterDownloadStates map, where each chapter is
 * 0 pending, 1 done or -1 failed. When no 0 is left, the book's entry is removed and
 * ChapterDownloadFinishEvent is posted.
 */
package com.ixneren.reader.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.model.ChapterContent;
import com.ixneren.reader.support.ChapterDownloadFinishEvent;
import com.ixneren.reader.support.DownloadChapterSuccessEvent;
import com.justwayward.reader.manager.CacheManager;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class ChapterDownloadService extends IntentService {
    public static final String CHAPTER_ID = "CHAPTER_ID";
    public static final String BOOK_ID = "BOOK_ID";
    public static final String BOOK_NAME = "BOOK_NAME";
    /**
     * Set from the intent at the start of each onHandleIntent; markChapter and the callbacks read
     * these fields, so they always refer to the latest intent.
     */
    long chapterId;
    long bookid;
    String bookName;


    @Inject
    BookApi bookApi;

    public ChapterDownloadService() {
        super("ChapterDownloadService");
        // Injection fills bookApi in the constructor, before any intent is handled.
        ReaderApplication.getInstance().getComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        bookid = intent.getLongExtra(BOOK_ID, 0);
        chapterId = intent.getLongExtra(CHAPTER_ID, 0);
        bookName = intent.getStringExtra(BOOK_NAME);

        // Missing extras default to 0, so an intent without both ids does nothing.
        if (bookid > 0 && chapterId > 0) {
            // A network fetch happens only when no cached file is found; the lookup always asks
            // for the "Free" kind.
            if (CacheManager.getInstance().getChapterFile(bookid + "", chapterId, "Free") == null) {
                String access_token = ReaderApplication.getInstance().getToken();
                Map<String, String> map = new HashMap<>();
                // The token is added only when present, so a request without a login sends an
                // empty map.
                if (!TextUtils.isEmpty(access_token)) {
                    map.put("access_token", access_token);
                }
                bookApi.getChapterContent(bookid, chapterId, map)
                        .subscribe(new Observer<ChapterContent>() {
                            @Override
                            public void onCompleted() {

                            }


                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // -1: failed, no longer pending, so the book can still finish.
                                markChapter(-1);
                            }


                            @Override
                            public void onNext(ChapterContent chapterContent) {
                                if (chapterContent != null && chapterContent.data != null) {
                                    CacheManager cacheManager = CacheManager.getInstance();
                                    // Saves under the book id from the response rather than the
                                    // requested one, with "Vip" when subscribe is 0 and "Free"
                                    // otherwise.
                                    cacheManager.saveChapterFile(chapterContent.data.book_id + "", chapterContent.data, (chapterContent.data.subscribe == 0 ? "Vip" : "Free"));
                                } else {
                                    // No chapter in the answer: failed, as in onError.
                                    markChapter(-1);
                                    return;
                                }
                                Map chapterDownloadStates = ReaderApplication.getInstance().chapterDownloadStates;
                                // chapterDownloadStates maps a book id string to a map of chapter id
                                // string to 0 (pending) or 1 (done).
                                HashMap<String, Integer> map = (HashMap<String, Integer>) chapterDownloadStates.get(bookid + "");

                                // A book with no state entry is saved but posts no event.
                                if (map != null) {
                                    // Only chapter ids already listed are set to 1; an unknown id
                                    // is not added, so it neither holds up nor counts toward
                                    // completion.
                                    if (map.containsKey(chapterContent.data.id + "")) {
                                        map.remove(chapterContent.data.id + "");
                                        map.put(chapterContent.data.id + "", 1);
                                    }

                                    // Example: {"10":1,"11":0} keeps the book open; once "11"
                                    // becomes 1 no 0 is left and the book finishes.
                                    if (!(map.values().contains(0))) {
                                        chapterDownloadStates.remove(bookid + "");
                                        EventBus.getDefault().post(new ChapterDownloadFinishEvent(bookName));
                                        Log.e("下载书籍完成", "《" + bookName + "》" + "下载完成");
                                    } else {
                                    Long currentChapter = ReaderApplication.getInstance().lastDownloadChapterIds.get(bookid+"");
                                        if (currentChapter != null && currentChapter > 0 && currentChapter == chapterId) {

                                        }
                                    }
                                    // Posted for every saved chapter of a tracked book, including
                                    // the one that finished it, after the finish event.
                                    EventBus.getDefault().post(new DownloadChapterSuccessEvent(chapterContent.data.book_id, chapterContent.data.id));


                                }

                            }
                        });
            } else if (markChapter(1)) {
                // Already cached (read or fetched ahead): counts as downloaded.
                EventBus.getDefault().post(new DownloadChapterSuccessEvent(bookid, chapterId));
            }
        }
    }

    /**
     * Sets the current chapter's state in chapterDownloadStates; once none is pending (0), drops the
     * book's entry and posts ChapterDownloadFinishEvent. False when the book has no entry.
     */
    private boolean markChapter(int state) {
        Map chapterDownloadStates = ReaderApplication.getInstance().chapterDownloadStates;
        HashMap<String, Integer> map = (HashMap<String, Integer>) chapterDownloadStates.get(bookid + "");
        if (map == null) {
            return false;
        }
        // Unlike onNext, this adds the chapter when it is absent, keyed by the requested
        // chapterId.
        map.put(chapterId + "", state);
        if (!(map.values().contains(0))) {
            chapterDownloadStates.remove(bookid + "");
            EventBus.getDefault().post(new ChapterDownloadFinishEvent(bookName));
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Map chapterDownloadStates = ReaderApplication.getInstance().chapterDownloadStates;
        chapterDownloadStates.size();
        // Stopping the service drops the states of every book, so a chapter handled after a
        // restart finds no entry and posts no events.
        chapterDownloadStates.clear();
    }
}
