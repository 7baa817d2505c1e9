/*
 * Cloud bookshelf response: data lists shelved books with the reader's bookmark chapter and latest
 * updated chapter, and recommend_info gives short book blurbs.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 用户云书架与推荐语
 */
public class UserBookshelfResult extends BaseBean {
    public List<RecommendInfoBean> recommend_info;
    public List<DataBean> data;

    public static class RecommendInfoBean {
        public long book_id;
        public String book_name;
        public String intro;
    }

    public static class DataBean {
        public long book_id;
        public String book_name;
        public String author_name;
        public String cover;
        public String intro;
        /**
         * Chapter id and name come in pairs, one pair for the bookmark and one for the latest
         * update.
         */
        public long bookmark_chapter_id;
        public String bookmark_chapter_name;
        public long last_update_chapter_id;
        public String last_update_chapter_name;
    }
}
