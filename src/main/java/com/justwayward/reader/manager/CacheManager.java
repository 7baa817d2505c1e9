/*
 * Maps a book id, chapter id and tag to one cache file, and reports a file only when it exists and
 * is non-empty. New content is written to a temporary file that is then renamed into place. One
 * lazily created instance serves all callers.
 */
package com.justwayward.reader.manager;

import com.ixneren.reader.model.ChapterContent;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * 章节缓存：每章一个文件 <bookPath>/<bookId>/<chapterId>-<tag>，tag 为 "Free" 或 "Vip"，
 * 内容是服务端下发的（仍加密的）content 文本。删书时整个 <bookPath>/<bookId>/ 一并删除。
 */
public class CacheManager {

    private static CacheManager instance;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private File chapterFile(String bookId, long chapterId, String tag) {
        // bookPath is prepended as is, so it must end with a separator: "/c/", "b1", 42 and "Vip"
        // give /c/b1/42-Vip.
        return new File(AppConstants.bookPath + bookId + File.separator + chapterId + "-" + tag);
    }

    /**
     * 已缓存的章节文件；没有或为空时为 null
     */
    public File getChapterFile(String bookId, long chapterId, String tag) {
        File file = chapterFile(bookId, chapterId, tag);
        return file.isFile() && file.length() > 0 ? file : null;
    }

    /**
     * 写入章节内容。先写临时文件再改名，中断的写入不会留下残缺的缓存。
     */
    public void saveChapterFile(String bookId, ChapterContent.Chapter chapter, String tag) {
        if (chapter == null || chapter.content == null) {
            return;
        }
        File file = chapterFile(bookId, chapter.id, tag);
        File tmp = new File(file.getPath() + ".tmp");
        try {
            FileUtils.copyStreamToFile(new ByteArrayInputStream(chapter.content.getBytes("UTF-8")), tmp);
            // If renaming over an existing file fails, the old file is deleted and the rename
            // retried. If that fails too, the temp file is removed and the chapter stays uncached.
            if (!tmp.renameTo(file)) {
                file.delete();
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
        }
    }
}
