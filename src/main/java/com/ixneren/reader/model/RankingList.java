/*
 * Models a ranking page: a list of Book entries that carry weekly, monthly and total values and a
 * list_value next to the book's basic data.
 */
package com.ixneren.reader.model;

import java.util.List;

public class RankingList extends BaseBean{

    public List<Book> data;

    public class Book {
        public long book_id;
        public String book_name;
        public String author_name;
        public String book_status;
        public String cover;
        /**
         * Categories and site are strings here, whereas BookDetail stores category_1, category_2
         * and site as ints.
         */
        public String category_1;
        public String category_2;
        public String category_name_1;
        public String category_name_2;
        public String authLevel;
        public long createDate;
        public String site;
        public long id;

        public int del_flag;
        public String intro;
        public String site_name;
        public long week_value;
        public long month_value;
        public long total_value;
        /**
         * list_value is an int, while week_value, month_value and total_value are longs.
         */
        public int list_value;
        public String book_status_no;
        public int coefficient;
        public long last_update_chapter_date;
        public String last_update_chapter_name;

        public int default_value;
    }
}
