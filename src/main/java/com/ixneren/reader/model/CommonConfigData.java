/*
 * Models the app's shared configuration: deposit tiers, a new-user present for logged-in and
 * anonymous users, and sign-in rewards. Unlike the other models, its nested classes are static, so
 * each one can be created without an enclosing instance.
 */
package com.ixneren.reader.model;

import java.util.List;

public class CommonConfigData extends BaseBean {
    public  DataBean data;

    public static class DataBean {
        public DepositBean deposit;
        public NewuserPresentBean newuser_present;
        public SignBean sign;

        public static class SignBean {
            public List<MonthSignBean> month_sign;
            public List<TotalSignBean> total_sign;

            /**
             * Every reward field is a string, including amount and days, so numeric use needs
             * parsing first. TotalSignBean has the same fields but is a separate type.
             */
            public static class MonthSignBean {
                public String amount;
                public String days;
                public String type;
                public String amount_month;
            }

            public static class TotalSignBean {
                public String amount;
                public String days;
                public String type;
                public String amount_month;
            }
        }

        public static class NewuserPresentBean {
            public NoLoginBean no_login;
            public LoginBean login;

            /**
             * NoLoginBean and LoginBean have the same fields but stay separate types, so neither
             * can be passed where the other is expected.
             */
            public static class NoLoginBean {
                public int amount;
                public String intro;
                public String img;
            }

            public static class LoginBean {
                public int amount;
                public String intro;
                public String img;
            }
        }

        public static class DepositBean {
            /**
             * Both tier lists share PayBean, whose fields are ints. No ordering or min/max check
             * is applied here.
             */
            public List<PayBean> first_pay;
            public List<PayBean> second_pay;

            public static class PayBean {
                public int amount;
                public int valid;
                public int ratio;
                public int min;
                public int max;
            }
        }
    }
}
