/*
 * Reader's replies, each a ReaderPageData.Comment carrying its own user and book id.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 读者回复列表
 */
public class ReaderReplyListData extends BaseBean {
    public List<ReaderPageData.Comment> replyList;
}
