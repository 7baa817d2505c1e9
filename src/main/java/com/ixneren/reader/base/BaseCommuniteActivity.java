package com.ixneren.reader.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 带分类标签的界面基类：initDatas 准备 list3（每组一行标签），子类经 getTabList 交出要用的标签组。
 */
public abstract class BaseCommuniteActivity extends BaseActivity {

    /** 排序与筛选两组标签 */
    protected List<List<String>> list3 = new ArrayList<>();

    protected abstract List<List<String>> getTabList();

    @Override
    public void initDatas() {
        list3.clear();
        list3.add(Arrays.asList("综合", "最新", "最热"));
        list3.add(Arrays.asList("全部", "完本", "连载"));
    }
}
