/*
 * Reader's shelf list, with each entry typed as ReaderPageData.Shelf.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 读者书架
 */
public class ReaderBookshelfData extends BaseBean {
    public List<ReaderPageData.Shelf> shelfList;
}
