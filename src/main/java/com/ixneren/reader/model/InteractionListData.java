/*
 * Reader's recent interactions, reusing ReaderPageData.Content for each list entry.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 读者最近互动
 */
public class InteractionListData extends BaseBean {
    public List<ReaderPageData.Content> interList;
}
