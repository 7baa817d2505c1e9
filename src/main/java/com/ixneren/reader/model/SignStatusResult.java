/*
 * Sign-in status as a list of integer flags plus today's flag.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 签到状态：data 前三项为连续签到的天标记，第四项为是否已送会员；today_sign 为 1 表示今天已签
 */
public class SignStatusResult extends BaseBean {
    public List<Integer> data;
    public int today_sign;
}
