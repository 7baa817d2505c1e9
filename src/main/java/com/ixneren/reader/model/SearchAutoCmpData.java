/*
 * Autocomplete suggestions parsed straight into the greenDAO SearchHistory entity type.
 */
package com.ixneren.reader.model;

import java.util.List;

import test.greenDAO.bean.SearchHistory;

/**
 * 搜索联想词，每项为 {"key": ...}
 */
public class SearchAutoCmpData extends BaseBean {
    public List<SearchHistory> data;
}
