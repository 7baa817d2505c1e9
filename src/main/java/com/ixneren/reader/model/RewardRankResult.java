/*
 * Tipping leaderboard; each entry holds the tipper's avatar, nick name and amount.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 打赏排行，amount 单位为元
 */
public class RewardRankResult extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public String avatar;
        public String nick_name;
        public int amount;
    }
}
