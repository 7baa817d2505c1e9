/*
 * Builds on BaseActivity's initDatas step, so the sort tabs exist and the listener is set before
 * configViews runs.
 */
package com.ixneren.reader.base;

import com.ixneren.reader.R;
import com.ixneren.reader.support.SelectionEvent;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.view.ChildView;
import com.ixneren.reader.view.SelectionLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 带排序标签的界面基类：initDatas 准备 sortTabs（排序标签，取值见 AppConstants.sortOrderMap），子类经 getTabList
 * 交出要用的标签组，布局里的 R.id.childview 显示第一组，选中后发 SelectionEvent。
 */
public abstract class BaseCommuniteActivity extends BaseActivity {

    /** 排序标签 */
    protected List<List<String>> sortTabs = new ArrayList<>();

    protected abstract List<List<String>> getTabList();

    @Override
    public void initDatas() {
        // Cleared first so a repeated initDatas does not add a second copy of the sort group.
        sortTabs.clear();
        sortTabs.add(Arrays.asList("按综合", "按总点击", "最多收藏", "按字数"));
        ChildView sortView = (ChildView) findViewById(R.id.childview);
        if (sortView != null) {
            // Only the first group from getTabList is shown; an empty list makes get(0) throw.
            sortView.setData(getTabList().get(0));
            sortView.setOnSelectListener(new SelectionLayout.OnSelectListener() {
                @Override
                public void onSelect(int typeId, int position, String name) {
                    // Only the tapped label is used, as the key for the sort value; typeId and
                    // position are ignored, and the second event argument is always empty.
                    EventBus.getDefault().post(new SelectionEvent(AppConstants.sortOrderMap.get(name), ""));
                }
            });
        }
    }
}
