/*
 * Author page response: author_info holds profile text, avatar and nick name, and data lists the
 * author's books with cover, intro and category.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 作者主页：作者信息与作品
 */
public class AuthorPageData extends BaseBean {
    public AuthorInfo author_info;
    public List<DataBean> data;

    public static class AuthorInfo {
        public String info;
        public String avatar;
        public String nick_name;
    }

    public static class DataBean {
        public long id;
        public String cover;
        public String book_name;
        public String intro;
        public String author_name;
        public String category_name_2;
    }
}
