/*
 * Lists the books of one category, with paging and drop-down filters. A GetCategoryIdEvent on the
 * EventBus supplies the category id, the site and the sub-category list. Filter choices arrive
 * through onFilterDone into selectedMap, and sort changes arrive through SelectionEvent. Each of
 * these rebuilds the shared request map body in onRefresh and asks the presenter for page 1.
 * onLoadMore reuses that map with only the page raised, so later pages keep the last filters. The
 * fragment registers with EventBus in initDatas and unregisters in onDestroyView.
 */
package com.ixneren.reader.ui.fragment;

import butterknife.Bind;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.CategoryBookList;
import com.ixneren.reader.model.CategoryList;
import com.ixneren.reader.support.GetCategoryIdEvent;
import com.ixneren.reader.support.SelectionEvent;
import com.ixneren.reader.ui.adapter.BookRoomTwoLevelListAdapter;
import com.ixneren.reader.ui.adapter.DropMenuAdapter;
import com.ixneren.reader.ui.contract.BookRoomTwoLevelContract;
import com.ixneren.reader.ui.presenter.BookRoomTwoLevelPresenter;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.view.search.entity.DropMenuSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookRoomTwoLevelFragment extends BaseRVFragment<BookRoomTwoLevelPresenter, CategoryBookList.CategoryBook> implements OnFilterDoneListener, BookRoomTwoLevelContract.View {
    @Bind(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;
    /**
     * Sent as sort_type whenever nothing has been picked at menu position 0. A SelectionEvent
     * replaces it.
     */
    private String sort = "3";
    private String categoryId = "";
    private int pageId = 1;
    private int site;
    /**
     * Keys are drop-down positions: 0 is sort, 1 is pay type and 2 is a combined filter string.
     * Values are the chosen item text. A new choice at a position overwrites the old one.
     */
    private Map<Integer, String> selectedMap = new HashMap<Integer, String>();
    /**
     * Sub-categories taken from the first GetCategoryIdEvent. They are used to turn a chosen
     * sub-category name back into its id.
     */
    private List<CategoryList.CategoryTwoLevel> child_node;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_bookroom_twolevel;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initDatas() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void configViews() {
        initAdapter(BookRoomTwoLevelListAdapter.class, true, true);
    }

    @Override
    public void showBookList(CategoryBookList data) {
        mAdapter.addAll(data.data);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resets the page, the list and the whole map, so parameters from an earlier filter, such
        // as category_2 or book_free, are not carried into the new request.
        pageId = 1;
        mAdapter.clear();
        body.clear();
        body.put("app_key", "YOUR_APP_KEY");
        body.put("category_1", categoryId);
        body.put("page", pageId + "");
        body.put("site", site + "");

        String sortType = selectedMap.get(0);
        // A chosen sort label is translated through AppConstants.sortOrderMap. Without a choice,
        // the raw sort field is sent.
        if (sortType != null) body.put("sort_type", AppConstants.sortOrderMap.get(sortType));
        else body.put("sort_type", sort);

        String bookPayType = selectedMap.get(1);
        // The "全部" choice leaves book_free out entirely, so the pay type is not filtered.
        if (bookPayType != null && !bookPayType.equals("全部"))
            body.put("book_free", AppConstants.payTypeMap.get(bookPayType));

        String filterContent = selectedMap.get(2);
        // The filter text holds comma-separated parts: sub-category name, status and word count,
        // with "-1" meaning unset. For example, "X,-1,-1" adds only category_2, set to the id of
        // the child named X. If no child has that name, no category_2 is added.
        if (filterContent != null) {
            String[] filters = filterContent.split(",");
            if (!filters[0].equals("-1")) {
                for (CategoryList.CategoryTwoLevel twoLevel : child_node) {
                    if (twoLevel.name.equals(filters[0])) {
                        body.put("category_2", twoLevel.id + "");
                        break;
                    }
                }
            }

            if (!filters[1].equals("-1")) body.put("book_status", AppConstants.bookStatusMap.get(filters[1]));
            if (!filters[2].equals("-1")) body.put("word_count", AppConstants.priceRangeMap.get(filters[2]));
        }
        mPresenter.getBookList(body);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();

        // Only the page entry changes. Every other parameter stays as the last onRefresh built it.
        pageId++;
        body.put("page", pageId + "");
        mPresenter.getBookList(body);
    }

    @Override
    public void showError(Exception e) {
        loaddingError();
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position) {
    }

    /**
     * Shared request parameters. onRefresh rebuilds the map from scratch, and onLoadMore changes
     * only its page entry.
     */
    Map<String, String> body = new HashMap<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void applySelection(SelectionEvent event) {
        // These events reload without a pull gesture, so the spinner is switched on by hand before
        // the request.
        mRecyclerView.setRefreshing(true);
        sort = event.sort;
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCategoryId(GetCategoryIdEvent event) {

        mRecyclerView.setRefreshing(true);
        categoryId = event.key;
        site = event.site;
        // The menu and child_node are built on the first event only. Later events update the
        // category and site but keep that first sub-category list and menu.
        if (child_node == null) {
            String headers[] = {"按月点击", "全部", "筛选"};
            child_node = new ArrayList<>();
            child_node.addAll(event.child_node);
            mDropDownMenu.setMenuAdapter(new DropMenuAdapter(mContext, headers, child_node, this));
        }
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFilterDone(int position, String positiveSelectedItem, String negativeSelectedItem) {
        // Position 2 keeps its header text. For the other positions, the header shows the position
        // and text held by the DropMenuSelection singleton.
        if (position != 2) mDropDownMenu.setPositionIndicatorText(DropMenuSelection.getInstance().position, DropMenuSelection.getInstance().text);
        mDropDownMenu.close();
        // Stores the choice for this position, then reloads from page 1 with the new filters.
        selectedMap.put(position, positiveSelectedItem);
        onRefresh();

    }
}
