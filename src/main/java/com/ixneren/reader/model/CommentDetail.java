/*
 * Models one comment thread: topic holds the opening post and data the replies, and both use
 * CommentAreaData.Marks for author display. Topic carries full content as well as a summary,
 * unlike the summary-only entries in CommentAreaData.
 */
package com.ixneren.reader.model;

import java.util.List;

public class CommentDetail extends BaseBean
{
    public Topic topic;

    public List<Reply> data;
    public class Topic
    {
        public int targetId;

        public String title;

        public boolean format;

        public int book_id;

        /**
         * uid is a long here, while CommentAreaData.Comment and Marks use int for uid.
         */
        public long uid;

        public int content_id;

        public int reply_count;

        public int type_id;

        public CommentAreaData.Marks marks;

        public int group_id;

        public int last_author_reply_id;
        public long last_reply_date;
        public long last_reply_user_id;
        public int platform_id;
        public int is_prime;

        public int is_top;

        public int is_enabled;

        public int is_long;

        public long created_at;

        public String content;

        public int is_author;

        public int state_id;

        public String summary;

        public long id;

        public int child_resource_id;

    }

    public class Reply {
        public int referId;

        /**
         * is_deleted and is_author are strings here, unlike the int is_author on Topic, so a check
         * must compare text.
         */
        public String is_deleted;

        public long content_id;

        public int id;

        public CommentAreaData.Marks marks;

        public int comment_id;

        public int replyUserId;

        public String content;

        public long created_at;

        /**
         * Replies keep the order of the data list. floorId and referId are stored, but nothing
         * here sorts or links replies by them.
         */
        public int floorId;

        public int platform_id;

        public int group_id;

        public int topicUserId;

        public String is_author;

        public String ip;
    }
}
