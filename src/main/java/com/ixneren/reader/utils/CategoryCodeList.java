package com.ixneren.reader.utils;

import java.util.ArrayList;

/**
 * An ArrayList keeps this order, so index 0 is "all" and real category codes start at index 1. The
 * trailing comments give each code's label.
 */
final class CategoryCodeList extends ArrayList<String> {
    CategoryCodeList() {
        add("all");   // 全部
        add("xhqh");  // 玄幻奇幻
        add("wxxx");  // 武侠仙侠
        add("dsyn");  // 都市异能
        add("lsjs");  // 历史军事
        add("yxjj");  // 游戏竞技
        add("khly");  // 科幻灵异
        add("cyjk");  // 穿越架空
        add("hmzc");  // 豪门总裁
        add("xdyq");  // 现代言情
        add("gdyq");  // 古代言情
        add("hxyq");  // 幻想言情
        add("dmtr");  // 耽美同人
    }
}
