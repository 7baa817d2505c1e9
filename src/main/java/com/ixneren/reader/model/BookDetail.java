/*
 * Models a book-detail response and turns it into share data. Next to the inherited status fields
 * it holds the book's DataBean, a list of recommendations, the author's profile, a comment preview
 * and the author's other books. The four Sharable methods read only from data and ignore the share
 * medium they are given. Each of them dereferences data, so it must be set before any share call,
 * or that call throws a NullPointerException.
 */
package com.ixneren.reader.model;

import com.ixneren.reader.interfaces.Sharable;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class BookDetail extends BaseBean implements Sharable {
    public DataBean data;
    public List<RecommendBean> recommend;
    public AuthorInfoBean author_info;
    public CommentBean comment;
    public List<AuthorBookBean> author_book;

    /**
     * The thumbnail is the cover string returned unchanged, so a null cover gives a null
     * thumbnail.
     */
    @Override
    public String getSharedThumb(SHARE_MEDIA media) {
        return data.cover;
    }

    @Override
    public String getShareTitle(SHARE_MEDIA media) {
        // Puts book_name between two fixed text pieces. Java string concatenation turns a null
        // book_name into the text "null" rather than throwing.
        return "\u6211\u6b63\u5728\u8bfbExampleReader\u7684\u597d\u4e66\u300a" + data.book_name
                + "\u300b\uff0c\u8d85\u7ed9\u529b~";
    }

    /**
     * The share body is the book's intro as stored, with no trimming or length limit applied here.
     */
    @Override
    public String getShareContent(SHARE_MEDIA media) {
        return data.intro;
    }

    @Override
    public String getShareUrl(SHARE_MEDIA media) {
        // Builds the page address from a fixed prefix, the int data.id and a ".html" suffix. For
        // example, id 42 gives the prefix followed by "42.html". An unset id gives 0.
        return "http://h5.reader.example/book/" + data.id + ".html";
    }

    /**
     * Main book record. Dates and click counts are longs, while category and most chapter ids are
     * ints. Flags such as vip, collecting, is_jingpin and has_fix_price are kept as strings rather
     * than booleans, so callers compare text.
     */
    public class DataBean {
        public int id;
        public String book_name;
        public String cover;
        /**
         * Date fields here are longs with no unit stated in this class. They are stored and never
         * converted.
         */
        public long last_update_chapter_date;

        /**
         * Declared long, unlike first_chapter_id and last_common_chapter_id, which are ints. Code
         * comparing these ids must widen the int side.
         */
        public long last_update_chapter_id;
        public String last_update_chapter_name;
        public String vip;
        public String auth_level;
        public int author_id;

        public String author_name;
        public String book_status;
        public int last_week_word_count;
        public int consecutive_days;
        public String vip_auth_level;

        public String status;
        public int word_count;
        public int site;
        public String site_name;
        public String keyword;

        public String contract_code;
        public int category_1;
        public int category_2;
        public String category_name_1;
        public String category_name_2;

        public String first_issue;
        public String collecting;
        public int first_chapter_id;
        public String first_chapter_name;
        public long total_click;

        public long week_click;
        public long month_click;
        public long created_at;
        public int limit_free;
        public String initial;

        public long updated_at;
        public int version;
        public long audited_date;
        public long last_consecutive_date;
        public String resource_type;

        public String intro;
        public String is_inprint;
        public String broadcast;
        public long shelf_date;

        public long finish_date;
        public int comment_week_prime_count;
        public String is_update_high_frequency;
        public String is_jingpin;
        public String is_htmled;

        public int apply_audit_time;
        public int book_id;
        public String has_fix_price;
        public int last_common_chapter_id;
        /**
         * keyword_arr sits next to the single keyword string. Neither is derived from the other
         * here, so the two can disagree.
         */
        public List<String> keyword_arr;
    }

    /**
     * Short entry for a recommended book. It names the book with title, not book_name, and carries
     * only id, cover and author.
     */
    public class RecommendBean {
        public int book_id;
        public String title;
        public String cover;
        public int author_id;
        public String author_name;
    }

    /**
     * Author profile with the same fields as the profile part of AcountInfoResult.DataBean,
     * without the account and membership data.
     */
    public class AuthorInfoBean {
        public int img_id;
        public int uid;
        public String nick_name;
        public int gender;
        public String email;
        public String avoirdupois;
        public String avatar;
    }

    /**
     * total is stored apart from lists and is not worked out from its size.
     */
    public class CommentBean {
        public int total;
        public List<ListsBean> lists;

        /**
         * Comment entry much like CommentAreaData.Comment, except that id and content_id are ints
         * here, not longs. It also adds ip, last_reply_user_id and replace_node.
         */
        public class ListsBean {
            public int id;
            public int uid;
            public int platform_id;
            public boolean format;
            public long book_id;
            public int content_id;
            public int targetId;
            public String title;
            public String summary;
            public int is_long;
            public int reply_count;
            public int is_prime;
            public int is_author;
            public int state_id;
            public int is_top;
            public int last_author_reply_id;
            public long last_reply_date;
            public int group_id;
            public int is_enabled;
            public int child_resource_id;
            public int type_id;
            public String ip;
            public String deviceInfo;
            public long created_at;
            public String childResourceInfo;
            /**
             * Commenter display data. Compared with CommentAreaData.Marks it adds score and level
             * fields and a nested block for the last replier.
             */
            public MarksBean marks;
            public int last_reply_user_id;
            /**
             * The element type is left as a wildcard, so entries can only be read as Object, and
             * nothing but null can be added.
             */
            public List<?> replace_node;

            public class MarksBean {
                public int end_score;
                public String nick_name_url_encode;
                public String avatar;
                public int vip_level;
                public int is_sub_month;
                public String nick_name;
                public String level_name;
                public String level_avatar;
                public int level;
                public int uid;
                public String month_end_time;
                public LastReplyUserBean last_reply_user;

                public class LastReplyUserBean {
                    public String nick_name_url_encode;
                    public String avatar;
                    public int vip_level;
                    public int is_sub_month;
                    public String nick_name;
                    public int uid;
                    public String monthEndTime;
                }
            }
        }
    }

    /**
     * Another book by the same author. Its fields mostly match DataBean, but auth_level_date
     * appears only here, and last_update_chapter_id is an int rather than a long.
     */
    public class AuthorBookBean {
        public int apply_audit_time;
        public long audited_date;
        public String auth_level;
        public long auth_level_date;
        public int author_id;
        public String author_name;
        public String book_name;
        public String book_status;
        public String broadcast;
        public int category_1;
        public int category_2;
        public String category_name_1;
        public String category_name_2;
        public String collecting;
        public int comment_week_prime_count;
        public int consecutive_days;
        public String contract_code;
        public String cover;
        public long created_at;
        public long finish_date;
        public int first_chapter_id;
        public String first_chapter_name;
        public String first_issue;
        public String has_fix_price;
        public int id;
        public String initial;
        public String intro;
        public String is_htmled;
        public String is_inprint;
        public String is_update_high_frequency;
        public String keyword;
        public int last_common_chapter_id;
        public long last_consecutive_date;
        public long last_update_chapter_date;
        public int last_update_chapter_id;
        public String last_update_chapter_name;
        public int last_week_word_count;
        public String resource_type;
        public long shelf_date;
        public int site;
        public String site_name;
        public String status;
        public long updated_at;
        public int version;
        public String vip;
        public String vip_auth_level;
        public int word_count;
    }

}
