/*
 * Topic list response; unlike the other book lists, book_id here is a String, not a long.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 专题列表
 */
public class TopicListResult extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public String book_id;
        public String book_name;
        public String cover;
        public String intro;
        public String title;
    }
}
