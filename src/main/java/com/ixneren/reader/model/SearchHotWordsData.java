/*
 * Hot search keywords returned as a plain list of strings.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 热搜词
 */
public class SearchHotWordsData extends BaseBean {
    public List<String> data;
}
