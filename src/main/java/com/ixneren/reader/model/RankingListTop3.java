/*
 * Ranking overview: each Rank has a type, name, icon and lists, whose Books carry only a name.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 排行榜封面：每个榜单带前三本书
 */
public class RankingListTop3 extends BaseBean {
    public List<Rank> data;

    public static class Rank {
        public int type;
        public String name;
        public String icon;
        public List<Book> lists;
    }

    public static class Book {
        public String book_name;
    }
}
