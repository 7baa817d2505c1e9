/*
 * Fan ranking nested as page, then recordWithIndex, then each record's obj, a Fan holding icon,
 * nick, num and pos.
 */
package com.ixneren.reader.model;

import java.util.List;

/**
 * 粉丝榜
 */
public class FansRankListData extends BaseBean {
    public Page page;

    public static class Page {
        public List<Record> recordWithIndex;

        public static class Record {
            public Fan obj;
        }
    }

    public static class Fan {
        public String icon;
        public String nick;
        public int num;
        public int pos;
    }
}
