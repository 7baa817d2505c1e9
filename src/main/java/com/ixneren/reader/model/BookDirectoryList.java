/*
 * Models a book's table-of-contents response: one BookData with the book's metadata and a list of
 * Volumes, each holding its own list of Chatper entries. Each chapter also carries last_id and
 * next_id, so neighbours can be found by id as well as by position in the nested lists.
 */
package com.ixneren.reader.model;

import java.util.List;

public class BookDirectoryList extends BaseBean {

    public BookData data;

    public class BookData {
        public int id;

        public String book_name;
        public String cover;
        public long last_update_chapter_date;
        public long last_update_chapter_id;

        public String last_update_chapter_name;
        public String vip;
        public String auth_level;
        public int author_id;
        public String author_name;

        public String book_status;
        public String status;
        public int category_2;
        public String keyword;
        public String contract_code;

        public String first_issue;
        public String collecting;
        /**
         * Click counts are ints here, while BookDetail.DataBean declares the same fields as longs.
         */
        public int total_click;
        public int week_click;
        public int month_click;

        public long created_at;
        public int limit_free;
        public String initial;
        public long updated_at;
        public int version;

        public long audited_date;
        public long last_consecutive_date;
        public String intro;
        public String is_inprint;

        public String broadcast;
        public int comment_week_prime_count;
        public String is_update_high_frequency;
        public String is_htmled;
        public long auth_level_date;

        public int apply_audit_time;
        public String has_fix_price;
        public int consecutive_days;
        public String vip_auth_level;
        public int word_count;

        public List<Volume> volumes;
    }

    public class Volume {
        public String name;
        public int id;
        public int code;
        public List<Chatper> chapters;
    }

    /**
     * Chapter entry. id, last_id and next_id are longs, matching ChapterContent.Chapter's next_id,
     * while volume_id is an int. created_at and updated_at are strings here, but
     * ChapterContent.Chapter keeps created_at as a long.
     */
    public class Chatper {
        public long id;
        public String name;
        public int volume_id;
        public int word_count;

        public String created_at;
        public int subscribe;
        public String updated_at;
        public long last_id;
        public long next_id;

        public int price;
        public int free;
        public long offset;
        public String vip;
        public int line_number;

        public int is_selected;
        public int status;

    }
}
