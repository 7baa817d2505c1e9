/*
 * Limited-time-free page split into typed sections; each section's lists reuse CategoryBook fields
 * through ListsBean.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 限时免费：type 1 轮播，3 列表，其他为三本书一行
 */
public class TodayFreeResult extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public int type;
        public List<ListsBean> lists;

        public static class ListsBean extends CategoryBookList.CategoryBook {
        }
    }
}
