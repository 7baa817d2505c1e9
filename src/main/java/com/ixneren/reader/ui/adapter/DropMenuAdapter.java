/*
 * Supplies the dropdown filter menu's tabs: one title per entry in the titles array, and for each
 * tab index a content view built on demand by getView. Tabs 0 and 1 are single-column text lists
 * with fixed choices; a click writes the choice into the DropMenuSelection singleton and then
 * forwards it through onFilterDone to the listener given at construction. Tabs 2 and 3 each get a
 * fresh three-section grid whose top section lists the names from child_node, and that grid
 * reports through the same listener itself. The other builders assemble a two-level list, a single
 * grid and a two-section grid in the same way.
 */
package com.ixneren.reader.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.DoubleListView;
import com.baiiu.filter.typeview.SingleGridView;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.CommonUtil;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.ixneren.reader.R;
import com.ixneren.reader.model.CategoryList;
import com.ixneren.reader.view.search.entity.DropMenuItem;
import com.ixneren.reader.view.search.entity.DropMenuSelection;
import com.ixneren.reader.view.search.betterDoubleGrid.BetterDoubleGridView;
import com.ixneren.reader.view.search.doubleGrid.DoubleGridView;

import java.util.ArrayList;
import java.util.List;

public class DropMenuAdapter implements MenuAdapter {

    /**
     * Every builder uses this to create views and to convert dp values to pixels.
     */
    final Context mContext;
    /**
     * Tab labels; their length is the tab count and their order matches the position index used
     * everywhere else.
     */
    private String[] titles;
    /**
     * Category entries whose name fields, in list order, become the top section of the grid on
     * tabs 2 and 3; it is iterated directly, so it must not be null when those tabs are built.
     */
    private List<CategoryList.CategoryTwoLevel> child_node;

    /**
     * Stores the references as given; with a null listener, list clicks still update
     * DropMenuSelection but onFilterDone reports nothing.
     */
    public DropMenuAdapter(Context context, String[] titles, List<CategoryList.CategoryTwoLevel> child_node, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.child_node = child_node;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        // A null titles array makes this throw NullPointerException.
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        // There is no bounds check, so position must lie between 0 and titles.length - 1.
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Tab 2 gets no bottom margin. Every other tab, tab 3 included, gets UIUtil.dp(mContext, 140).
        if (position == 2)
            return 0;
        return UIUtil.dp(mContext, 140);
    }

    /**
     * Set once in the constructor; the list click handlers reach it through onFilterDone, and the
     * grid views receive it directly.
     */
    private OnFilterDoneListener onFilterDoneListener;

    /*
     * 1. @position 代表哪个tab被点击了(从左往右, 0, 1, 2, ....)
     * 2. 该tab对应的view需要自己定义, 可以是简单的单项列表, 也可以是复杂的二级列表, 还可以是图文混排列表或者其他
     */
    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // For positions 0 to 3 this value is replaced by a newly built view, so every call for
        // those tabs creates a new view; any other position returns the container's existing child
        // at that index, or null when the container has no child there.
        View contentView = parentContainer.getChildAt(position);

        switch (position) {
            case 0:
                contentView = createSingleListView();
                break;
            case 1:
                contentView = createSingleListView2();
                break;
            case 2:
                contentView = createBetterDoubleGrid();
                break;

            // Tab 3 gets the same grid type and data as tab 2, but as a separate instance.
            case 3:
                contentView = createBetterDoubleGrid();
                break;
        }

        return contentView;
    }

    /**
     * 单列列表
     */
    private View createSingleListView() {
        // Tab 0, a sort-order list: items are shown as their own text, and each row is padded 15dp
        // on top, left and bottom with no right padding.
        SingleListView<String> singleListView = new SingleListView<String>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String bean) {
                        return bean;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int padding = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(padding, padding, 0, padding);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    // The shared selection is updated before onFilterDone runs, so the listener
                    // can read the new values from DropMenuSelection; the clicked text serves as
                    // both the title and the value passed on.
                    @Override
                    public void onItemClick(String item) {
                        DropMenuSelection.getInstance().singleSelected = item;
                        DropMenuSelection.getInstance().position = 0;
                        DropMenuSelection.getInstance().selectedTitle = item;
                        onFilterDone(0, item, item);
                    }
                });
        List<String> list = new ArrayList<>();
        list.add("按月点击");
        list.add("按总点击");
        list.add("按月收藏");
        list.add("最多收藏");
        // Four fixed sort options, in display order.
        singleListView.setList(list, -1);
        return singleListView;
    }

    /**
     * 单列列表
     */
    private View createSingleListView2() {
        // Tab 1 uses the same row styling as tab 0, with three fixed options and position 1
        // recorded on click.
        SingleListView<String> singleListView = new SingleListView<String>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String bean) {
                        return bean;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int padding = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(padding, padding, 0, padding);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        DropMenuSelection.getInstance().singleSelected = item;
                        DropMenuSelection.getInstance().position = 1;
                        DropMenuSelection.getInstance().selectedTitle = item;
                        onFilterDone(1, item, item);
                    }
                });
        List<String> list = new ArrayList<>();
        list.add("全部");
        list.add("免费");
        list.add("VIP");
        singleListView.setList(list, -1);
        return singleListView;
    }

    /**
     * 双列listview.
     */
    private View createDoubleListView() {
        // Two-level list: the left column holds DropMenuItem entries shown by desc, and the right
        // column holds the sub-item strings of the chosen left entry.
        DoubleListView<DropMenuItem, String> doubleListView = new DoubleListView<DropMenuItem, String>(
                mContext)
                .leftAdapter(new SimpleTextAdapter<DropMenuItem>(null, mContext) {
                    @Override
                    public String provideText(DropMenuItem bean) {
                        return bean.desc;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int padding = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(UIUtil.dp(mContext, 44), padding, 0, padding);
                    }
                })
                .rightAdapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String s) {
                        return s;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int padding = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(UIUtil.dp(mContext, 30), padding, 0, padding);
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<DropMenuItem, String>() {
                    @Override
                    public List<String> provideRightList(DropMenuItem item, int position) {
                        List<String> child = item.subItems;

                        if (CommonUtil.isEmpty(child)) {
                            DropMenuSelection.getInstance().leftSelected = item.desc;
                            DropMenuSelection.getInstance().rightSelected = "";
                            DropMenuSelection.getInstance().position = 1;
                            DropMenuSelection.getInstance().selectedTitle = item.desc;
                            onFilterDone(1, item.desc, item.desc);
                        }
                        return child;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<DropMenuItem, String>() {
                    @Override
                    public void onRightItemClick(DropMenuItem item, String s) {
                        DropMenuSelection.getInstance().leftSelected = item.desc;
                        DropMenuSelection.getInstance().rightSelected = s;
                        DropMenuSelection.getInstance().position = 1;
                        DropMenuSelection.getInstance().selectedTitle = s;
                        onFilterDone(1, item.desc, item.desc);
                    }
                });

        // Sample data: "10" has no sub-items, "11" has 13 sub-items "110" through "1112", and "12"
        // has "120" through "122".
        List<DropMenuItem> list = new ArrayList<>();
        DropMenuItem dropMenuItem00 = new DropMenuItem();
        dropMenuItem00.desc = "10";
        list.add(dropMenuItem00);

        DropMenuItem dropMenuItem = new DropMenuItem();
        dropMenuItem.desc = "11";
        List<String> subItems11 = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            subItems11.add("11" + i);
        }
        dropMenuItem.subItems = subItems11;
        list.add(dropMenuItem);

        DropMenuItem dropMenuItem2 = new DropMenuItem();
        dropMenuItem2.desc = "12";
        List<String> subItems12 = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            subItems12.add("12" + i);
        }
        dropMenuItem2.subItems = subItems12;
        list.add(dropMenuItem2);

        // Left entry 1 ("11") starts checked, so its sub-items are loaded into the right column up
        // front to match.
        doubleListView.setLeftList(list, 1);
        doubleListView.setRightList(list.get(1).subItems, -1);
        doubleListView.getLeftListView().setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));

        return doubleListView;
    }

    /**
     * 单列gridview
     */
    private View createSingleGridView() {
        // Single grid of centered number labels with 3dp vertical padding; a click records the
        // value in gridSelected and reports it as position 2.
        SingleGridView<String> singleGridView = new SingleGridView<String>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String bean) {
                        return bean;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int padding = UIUtil.dp(mContext, 3);
                        checkedTextView.setPadding(0, padding, 0, padding);
                        checkedTextView.setGravity(Gravity.CENTER);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        DropMenuSelection.getInstance().gridSelected = item;
                        DropMenuSelection.getInstance().position = 2;
                        DropMenuSelection.getInstance().selectedTitle = item;
                        onFilterDone(2, item, item);
                    }
                });

        List<String> list = new ArrayList<>();
        // i runs from 20 up to 38, which gives 19 labels.
        for (int i = 20; i < 39; i++) {
            list.add(String.valueOf(i));
        }

        singleGridView.setList(list, -1);

        return singleGridView;
    }

    /**
     * 双列gridview
     */
    private View createDoubleGrid() {
        // This grid receives the listener directly and reports completion itself, without going
        // through onFilterDone.
        final DoubleGridView doubleGridView = new DoubleGridView(mContext);

        doubleGridView.setOnFilterDoneListener(onFilterDoneListener);

        // Each section holds ten labels: "3top0" through "3top9" and "3bottom0" through
        // "3bottom9".
        List<String> top = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            top.add("3top" + i);
        }
        doubleGridView.setTopGridData(top);

        List<String> bottom = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            bottom.add("3bottom" + i);
        }
        doubleGridView.setBottomGridList(bottom);

        return doubleGridView;
    }

    private View createBetterDoubleGrid() {
        // Top section: one label per category, in child_node order; an empty list yields an empty
        // top section.
        List<String> topList = new ArrayList<>();
        for (CategoryList.CategoryTwoLevel categoryTwoLevel : child_node) {
            topList.add(categoryTwoLevel.name);
        }
        // Middle section: two fixed status labels.
        List<String> introducedList = new ArrayList<>();
        introducedList.add("完本");
        introducedList.add("连载");

        // Bottom section: five fixed ranges in ascending order.
        List<String> bottomList = new ArrayList<>();
        bottomList.add("30万以下");
        bottomList.add("30万-50万");
        bottomList.add("50万-100万");
        bottomList.add("100万-200万");
        bottomList.add("200万以上");

        BetterDoubleGridView betterDoubleGridView = new BetterDoubleGridView(mContext);
        // The setters chain and build() returns the finished view. Because the listener is handed
        // to the grid, selections here do not pass through onFilterDone, and this class does not
        // write them into DropMenuSelection.
        return betterDoubleGridView.setTopGridData(topList)
                .setMiddleGridData(introducedList)
                .setBottomGridData(bottomList)
                .setOnFilterDoneListener(onFilterDoneListener)
                .build();
    }

    /**
     * All list selections report through this method; a null listener turns the call into a no-op
     * instead of throwing.
     */
    final void onFilterDone(int position, String positionTitle, String urlValue) {
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(position, positionTitle, urlValue);
        }
    }
}
