/*
 * Reader profile response with the user plus shelf, comment and reply counts; its nested types
 * serve as list elements for the separate shelf, reply and interaction responses.
 */
package com.ixneren.reader.model;

/**
 * 读者主页数据：读者与书架、书评、回复数目；列表项类型供书架、回复、互动列表共用
 */
public class ReaderPageData extends BaseBean {
    public User user;
    public int shelf_num;
    public int comment_num;
    public int reply_num;

    /**
     * Element type of ReaderReplyListData.replyList; commentid is a String while bid is a long.
     */
    public static class Comment {
        public User user;
        public String content;
        public String source;
        public String contextContent;
        public long createtime;
        public long bid;
        public String commentid;
    }

    public static class User {
        public String icon;
        public String nickname;
    }

    /**
     * Element type of InteractionListData.interList.
     */
    public static class Content {
        public long bid;
        public String bookName;
        public String pic;
        public String message;
        public long createTime;
    }

    public static class Shelf {
        public long bid;
        public String bookName;
        public String bookCover;
        public String author;
    }
}
