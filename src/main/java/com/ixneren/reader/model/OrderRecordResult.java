/*
 * Top-up history: each entry has a description, a price and a created_at timestamp.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 充值记录
 */
public class OrderRecordResult extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public String description;
        public int price;
        public long created_at;
    }
}
