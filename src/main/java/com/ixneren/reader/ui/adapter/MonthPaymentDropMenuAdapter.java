/*
 * Supplies the views of a filter drop-down menu, one per title. Menus 0 and 1 are single lists of
 * fixed sort and audience options. Menus 2 and 3 are category/status/word-count grids built from
 * the child nodes passed in. A list click writes the choice into the shared DropMenuSelection
 * object and then reports it through onFilterDone. The grids hand their result to the listener
 * themselves. More builders create double-list, single-grid and double-grid views from fixed
 * sample data.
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
import com.ixneren.reader.model.MonthPaymentBookStoreData;
import com.ixneren.reader.view.search.model.DropMenuOption;
import com.ixneren.reader.view.search.entity.DropMenuSelection;
import com.ixneren.reader.view.search.betterDoubleGrid.BetterDoubleGridView;
import com.ixneren.reader.view.search.doubleGrid.DoubleGridView;

import java.util.ArrayList;
import java.util.List;

public class MonthPaymentDropMenuAdapter implements MenuAdapter {

    /**
     * May be null: onFilterDone then skips the call, but the grid builders pass this field on
     * unchanged.
     */
    private OnFilterDoneListener onFilterDoneListener;
    /**
     * Read only when a grid is built, and it must be non-null by then, because the for-each loop
     * over it would throw on null.
     */
    private List<MonthPaymentBookStoreData.ChildNode> child_node;

    final Context mContext;

    /**
     * Its length is the menu count, and index i holds the title of menu i.
     */
    private String[] titles;

    public MonthPaymentDropMenuAdapter(Context context, String[] titles, List<MonthPaymentBookStoreData.ChildNode> nodes, OnFilterDoneListener listener) {
        this.mContext = context;
        this.titles = titles;
        this.child_node = nodes;
        this.onFilterDoneListener = listener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Menu 2 gets a bottom margin of zero. Every other menu gets the value of UIUtil.dp(mContext,
        // 140).
        if (position == 2) return 0;
        return UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Starts from the container's existing child at this index. Positions 0 to 3 replace it
        // with a newly built view, so only other positions return it, and they return null when no
        // such child exists.
        View view = parentContainer.getChildAt(position);

        switch (position) {
            case 0:
                view = createSingleListView();
                break;
            case 1:
                view = createSingleListView2();
                break;
            case 2:
                // Positions 2 and 3 each get a new grid with the same category, status and
                // word-count lists.
                view = createBetterDoubleGrid();
                break;
            case 3:
                view = createBetterDoubleGrid();
                break;
        }

        return view;
    }

    /**
     * 单列表
     */
    private View createSingleListView() {
        // The adapter is created with null data; setList below supplies the four items.
        SingleListView<String> singleListView = new SingleListView<String>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // UIUtil.dp(mContext, 15) is applied to the left, top and bottom, with
                        // zero on the right.
                        int padding = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(padding, padding, 0, padding);
                    }

                    @Override
                    public String provideText(String item) {
                        return item;
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        // DropMenuSelection is reached through a static getter, so every menu
                        // writes the same fields. The sort type, position 0 and the shown text are
                        // stored before the listener is told.
                        DropMenuSelection.getSelection().sortType = item;
                        DropMenuSelection.getSelection().position = 0;
                        DropMenuSelection.getSelection().displayText = item;

                        // The clicked text is passed both as the title and as the value.
                        onFilterDone(0, item, item);
                    }
                });

        List<String> data = new ArrayList<>();
        data.add("按月点击");
        data.add("按总点击");
        data.add("按月收藏");
        data.add("最多收藏");


        singleListView.setList(data, -1);

        return singleListView;
    }

    private View createSingleListView2() {
        // Same layout as the first list, but for menu 1: it offers audience options and records
        // position 1.
        SingleListView<String> singleListView = new SingleListView<String>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int padding = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(padding, padding, 0, padding);
                    }

                    @Override
                    public String provideText(String item) {
                        return item;
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        // This writes sortType, the same field menu 0 uses, so whichever list was
                        // clicked last decides its value.
                        DropMenuSelection.getSelection().sortType = item;
                        DropMenuSelection.getSelection().position = 1;
                        DropMenuSelection.getSelection().displayText = item;
                        onFilterDone(1, item, item);
                    }
                });


        List<String> data = new ArrayList<>();
        data.add("全部");
        data.add("男生");
        data.add("女生");
        data.add("个性化");

        singleListView.setList(data, -1);

        return singleListView;
    }

    /**
     * 双列表
     */
    private View createDoubleListView() {
        // The left column shows each option's desc, and the right column shows the chosen option's
        // sub-item strings. The left column has a wider left padding (44 dp against 30 dp), and
        // the right column has a white background.
        DoubleListView<DropMenuOption, String> doubleListView = new DoubleListView<DropMenuOption, String>(mContext)
                .leftAdapter(new SimpleTextAdapter<DropMenuOption>(null, mContext) {

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(mContext, 44), UIUtil.dp(mContext, 15), 0, UIUtil.dp(mContext, 15));
                    }

                    @Override
                    public String provideText(DropMenuOption dropMenuOption) {
                        return dropMenuOption.desc;
                    }
                })
                .rightAdapter(new SimpleTextAdapter<String>(null, mContext) {

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(mContext, 30), UIUtil.dp(mContext, 15), 0, UIUtil.dp(mContext, 15));
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }

                    @Override
                    public String provideText(String subValue) {
                        return subValue;
                    }
                })
                // 左边菜单选中时提供右边列表，没有子项时直接完成筛选
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<DropMenuOption, String>() {
                    @Override
                    public List<String> provideRightList(DropMenuOption item, int position) {
                        // Runs on a left click. An option with no sub-items completes the filter
                        // at once, setting category and clearing subCategory. Otherwise its
                        // sub-items are returned to fill the right list.
                        List<String> child = item.subItems;

                        if (CommonUtil.isEmpty(child)) {
                            DropMenuSelection.getSelection().category = item.desc;
                            DropMenuSelection.getSelection().subCategory = "";
                            DropMenuSelection.getSelection().position = 1;
                            DropMenuSelection.getSelection().displayText = item.desc;
                            onFilterDone(1, item.desc, item.desc);
                        }

                        return child;
                    }
                })
                // 右边菜单点击
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<DropMenuOption, String>() {
                    @Override
                    public void onRightItemClick(DropMenuOption item, String subItem) {
                        DropMenuSelection.getSelection().category = item.desc;
                        DropMenuSelection.getSelection().subCategory = subItem;
                        DropMenuSelection.getSelection().position = 1;
                        DropMenuSelection.getSelection().displayText = subItem;

                        // displayText holds the sub-item, but the listener receives the parent's
                        // desc as both title and value.
                        onFilterDone(1, item.desc, item.desc);

                    }
                });

        // Three fixed options: "10" with no sub-items, "11" with 13 and "12" with 3.
        List<DropMenuOption> data = new ArrayList<>();
        DropMenuOption dropMenu0 = new DropMenuOption();
        dropMenu0.desc = "10";
        data.add(dropMenu0);

        DropMenuOption dropMenu1 = new DropMenuOption();
        dropMenu1.desc = "11";
        List<String> data1 = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            // This is string concatenation, not addition: i from 0 to 12 gives "110", "111", …
            // "1112".
            data1.add("11" + i);
        }
        dropMenu1.subItems = data1;
        data.add(dropMenu1);

        DropMenuOption dropMenu2 = new DropMenuOption();
        dropMenu2.desc = "12";
        List<String> data2 = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            data2.add("12" + i);
        }
        dropMenu2.subItems = data2;
        data.add(dropMenu2);

        // The left list starts on index 1 ("11"), and the right list shows that option's 13
        // sub-items.
        doubleListView.setLeftList(data, 1);
        doubleListView.setRightList(data.get(1).subItems, -1);

        // 设置 doubleListView 左边的背景色
        doubleListView.getLeftListView().setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));
        return doubleListView;
    }

    /**
     * 单Grid
     */
    private View createSingleGridView() {
        // Grid form of the single list: the chosen item goes into gridSelection with position 2.
        SingleGridView<String> singleGridView = new SingleGridView<String>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // Rows get 3 dp of padding above and below, with the text centred.
                        checkedTextView.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
                        checkedTextView.setGravity(Gravity.CENTER);
                    }

                    @Override
                    public String provideText(String s) {
                        return s;
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item) {
                        DropMenuSelection.getSelection().gridSelection = item;
                        DropMenuSelection.getSelection().position = 2;
                        DropMenuSelection.getSelection().displayText = item;
                        onFilterDone(2, item, item);
                    }
                });

        List<String> data = new ArrayList<>();
        // The range runs from 20 to 38 inclusive, which gives 19 entries.
        for (int i = 20; i < 39; i++) {
            data.add(String.valueOf(i));
        }
        singleGridView.setList(data, -1);

        return singleGridView;
    }

    /**
     * 双Grid
     */
    private View createBetterDoubleGrid() {

        List<String> categories = new ArrayList<>();
        // Category names keep the order of child_node; an empty child_node gives an empty category
        // list.
        for (MonthPaymentBookStoreData.ChildNode node : child_node) {
            categories.add(node.name);
        }

        List<String> statuses = new ArrayList<>();
        // The status and word-count options are fixed strings that do not depend on the nodes.
        statuses.add("完本");
        statuses.add("连载");

        List<String> wordCounts = new ArrayList<>();
        wordCounts.add("30万以下");
        wordCounts.add("30万-50万");
        wordCounts.add("50万-100万");
        wordCounts.add("100万-200万");
        wordCounts.add("200万以上");

        // The listener is passed straight to the grid, so grid results skip onFilterDone and its
        // null check, and they are not recorded in DropMenuSelection here.
        return new BetterDoubleGridView(mContext).setCategoryList(categories).setStatusList(statuses).setWordCountList(wordCounts).setOnFilterDoneListener(onFilterDoneListener).build();
    }

    /**
     * 双Grid
     */
    private View createDoubleGrid() {
        // Builds ten top labels, "3top0" to "3top9", and ten bottom labels, "3bottom0" to
        // "3bottom9". The listener is handed over directly.
        DoubleGridView doubleGridView = new DoubleGridView(mContext);
        doubleGridView.setOnFilterDoneListener(onFilterDoneListener);
        //设置数据
        List<String> topGrids = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            topGrids.add("3top" + i);
        }
        doubleGridView.setTopGridData(topGrids);

        List<String> bottomGrids = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            bottomGrids.add("3bottom" + i);
        }
        doubleGridView.setBottomGridList(bottomGrids);

        return doubleGridView;
    }

    /**
     * Every list-based choice above ends here; when no listener is set, the choice stays recorded
     * only in DropMenuSelection.
     */
    final void onFilterDone(int position, String positionTitle, String urlValue) {
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(position, positionTitle, urlValue);
        }
    }
}
