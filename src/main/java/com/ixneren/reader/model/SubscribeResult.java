/*
 * Chapter purchase outcome as success_chapters, is_subscribed_chapters and not_enough_kb_chapters,
 * all sharing SuccessChaptersBean, which holds only a chapter id.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 章节订阅结果
 */
public class SubscribeResult extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public List<SuccessChaptersBean> success_chapters;
        public List<SuccessChaptersBean> is_subscribed_chapters;
        public List<SuccessChaptersBean> not_enough_kb_chapters;

        public static class SuccessChaptersBean {
            public long id;
        }
    }
}
