/*
 * Top-up bonus tiers, each entry an amount with its min and max bounds, all ints.
 */
package com.ixneren.reader.model.request;

import com.ixneren.reader.model.BaseBean;

import java.util.List;

/**
 * 充值赠券档位：充值金额在 [min, max] 内赠送 amount
 */
public class SendVoucherData extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public int amount;
        public int min;
        public int max;
    }
}
