/*
 * Voucher list: sum_kb, plus each coupon's balance, status string and valid_end_date timestamp.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 我的代金券；status 为 "1"、"2"、"3"
 */
public class MyCouponListData extends BaseBean {
    public int sum_kb;
    public List<DataBean> data;

    public static class DataBean {
        public int balance;
        public String status;
        public long valid_end_date;
    }
}
