/*
 * Monthly-payment notice with title, content and link; status and endTime both arrive as strings.
 */
package com.ixneren.reader.model;

import java.io.Serializable;

/**
 * 包月公告：status 为 "1" 且 endTime 未到时显示
 */
public class MonthPaymentData extends BaseBean {
    public DataBean data;

    /**
     * Serializable, so the notice can be put into an Intent or Bundle as an extra.
     */
    public static class DataBean implements Serializable {
        public String status;
        public String endTime;
        public String title;
        public String content;
        public String url;
    }
}
