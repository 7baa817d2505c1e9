/*
 * Holds an account-info response: next to BaseBean's paging, token and status fields it carries
 * one DataBean with the user's profile, an AccountBean of integer balances and a MonthReadBean of
 * membership state.
 */
package com.ixneren.reader.model;

public class AcountInfoResult extends BaseBean {
    public DataBean data;

    public class DataBean {
        public String avoirdupois;
        public int uid;
        public String nick_name;
        public int gender;
        public String email;
        public String avatar;
        public MonthReadBean month_read;
        public int first_pay;
        public AccountBean account;
        public String info;
        public int img_id;
        public int status;

        /**
         * All counters are plain ints. Nothing here works out balance from deposit and payout, so
         * each value stays as assigned.
         */
        public class AccountBean {
            public int deposit;
            public int payout;
            public int couponbalance;
            public int couponpayout;
            public int balance;
            public int coupondeposit;
        }

        public class MonthReadBean {
            public long end_time;
            public int expire;
            public int old_member;
            public int status;
        }
    }
}
