/*
 * Models a page of comments: the inherited paging fields go with a list of Comment entries, each
 * with a Marks block for its author. CommentDetail reuses Marks for its topic and for each reply.
 */
package com.ixneren.reader.model;

import java.util.List;

public class CommentAreaData extends BaseBean {
    public List<Comment> data;

    public class Comment {

        public long id;
        public int uid;
        public int platform_id;
        public boolean format;
        public long book_id;

        public long content_id;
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
        public long created_at;
        public int group_id;
        public int is_enabled;

        public int child_resource_id;
        public int type_id;
        public String deviceInfo;
        public String childResourceInfo;
        public Marks marks;
    }

    /**
     * Declared next to Comment rather than inside it, which lets CommentDetail refer to it as
     * CommentAreaData.Marks.
     */
    public class Marks {
        /**
         * nick_name_url_encode is kept next to nick_name. Nothing here encodes or decodes either
         * value.
         */
        public String nick_name_url_encode;
        public String avatar;
        public int vip_level;
        public int is_sub_month;
        public String nick_name;

        public int uid;
        public String month_end_time;
    }
}
