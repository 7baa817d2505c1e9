/*
 * Spending history: each entry names the bought book and chapter through product_info, with its
 * price and a created_at timestamp.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 消费记录
 */
public class ConsumeRecordResult extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public ProductInfo product_info;
        public int price;
        public long created_at;
    }

    public static class ProductInfo {
        public String book_name;
        public String chapter_name;
    }
}
