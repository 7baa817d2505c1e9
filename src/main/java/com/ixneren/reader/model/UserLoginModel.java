/*
 * Login response; data holds uid, avatar and an IsFirst wrapper, and getUid is its only accessor.
 */
package com.ixneren.reader.model;

/**
 * 登录结果；uid 大于 0 为已登录，令牌在信封的 token 中
 */
public class UserLoginModel extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public int uid;
        public String avatar;
        public IsFirst is_first;

        public int getUid() {
            return uid;
        }
    }

    /**
     * status 为 1 表示新用户，可领礼包
     */
    public static class IsFirst {
        public int status;
    }
}
