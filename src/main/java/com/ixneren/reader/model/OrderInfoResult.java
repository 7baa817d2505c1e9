/*
 * Payment order response; data carries the total fee, the sign string and the extra identifiers
 * used for app payment.
 */
package com.ixneren.reader.model;

import com.google.gson.annotations.SerializedName;

/**
 * 下单结果：支付宝时 sign 为完整订单串，微信时为签名
 */
public class OrderInfoResult extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public int total_fee;
        public String sign;
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        /**
         * The JSON key is "package", a Java keyword, so the field needs another name plus this
         * mapping.
         */
        @SerializedName("package")
        public String packageX;
    }
}
