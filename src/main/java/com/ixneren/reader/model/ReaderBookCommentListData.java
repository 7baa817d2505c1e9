/*
 * A reader's book reviews, reusing BookDetail.CommentBean as the element type.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 读者发表的书评
 */
public class ReaderBookCommentListData extends BaseBean {
    public List<BookDetail.CommentBean> commentList;
}
