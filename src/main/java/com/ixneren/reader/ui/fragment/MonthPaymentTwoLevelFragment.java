/*
 * Shows a paged book list whose query comes from EventBus events and a three-column drop-down
 * filter menu. A MonthPaymentCategoryIdEvent sets the base key and value, installs the menu on
 * first arrival, and reloads. A SelectionEvent replaces the default sort and reloads. onFilterDone
 * stores the chosen title per column in selectedMap and reloads. onRefresh rebuilds the whole
 * request body from these parts. onLoadMore only bumps the page number in that same body.
 * showBookList drops ids repeated from the previous page. The fragment registers with EventBus in
 * initDatas and unregisters in onDestroyView.
 */
package com.ixneren.reader.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseRVFragment;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.CategoryBookList;
import com.ixneren.reader.model.MonthPaymentBookStoreData;
import com.ixneren.reader.support.MonthPaymentCategoryIdEvent;
import com.ixneren.reader.support.SelectionEvent;
import com.ixneren.reader.ui.adapter.BookRoomTwoLevelListAdapter;
import com.ixneren.reader.ui.adapter.MonthPaymentDropMenuAdapter;
import com.ixneren.reader.ui.contract.BookRoomTwoLevelContract;
import com.ixneren.reader.ui.presenter.MonthPaymentTwoLevelPresenter;
import com.ixneren.reader.utils.AppConstants;
import com.ixneren.reader.view.search.entity.DropMenuSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthPaymentTwoLevelFragment extends BaseRVFragment<MonthPaymentTwoLevelPresenter, CategoryBookList.CategoryBook> implements OnFilterDoneListener, BookRoomTwoLevelContract.View {

    @Bind(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;
    /**
     * Sort sent when column 0 has no selection; a SelectionEvent overwrites it.
     */
    private String sort = "3";
    /**
     * Starts empty so key.equals works before any category event arrives. The key "site" is
     * handled apart from other keys in onRefresh.
     */
    private String key = "";
    private String value;
    private int pageId = 1;
    /**
     * Stays null until the first category event. That event fills it and installs the menu, so it
     * is set before any filter selection can be made.
     */
    private List<MonthPaymentBookStoreData.ChildNode> child_node;
    /**
     * Maps a menu column index (0 sort, 1 audience, 2 filter) to the title chosen in it.
     */
    private Map<Integer, String> selectedMap = new HashMap<Integer, String>();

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
    public void onItemClick(int position) {

    }

    /**
     * Request parameters shared by onRefresh, which rebuilds them, and onLoadMore, which changes
     * only "page".
     */
    Map<String, String> body = new HashMap<>();

    @Override
    public void showBookList(CategoryBookList categoryBookList) {
        List<CategoryBookList.CategoryBook> bookList = categoryBookList.data;
        // After the first page, drops books whose id was on the previous page. lastPageIds holds
        // only the last page's ids, so a repeat of an older page is kept. For example, if page 2
        // returns ids 5 and 9 and page 1 had 5, only 9 is added.
        if (!isFrist) {
            // Removes books whose ids were on the previous page. Removal goes through the
            // iterator, so the list is not changed in the middle of a for-each loop.
            Iterator<CategoryBookList.CategoryBook> iterator = bookList.iterator();
            while (iterator.hasNext()) {
                if (lastPageIds.contains(iterator.next().book_id)) {
                    iterator.remove();
                }
            }
        }
        lastPageIds.clear();
        for (CategoryBookList.CategoryBook categoryBook : bookList) {
            lastPageIds.add(categoryBook.book_id);
        }
        mAdapter.addAll(bookList);
        isFrist = false;
    }

    /**
     * Ids of the most recent page only; cleared on every refresh.
     */
    private List<Long> lastPageIds = new ArrayList<>();

    /**
     * True until the first page after a refresh is shown, so that page is never filtered against
     * lastPageIds.
     */
    private boolean isFrist = true;

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resets paging, the dedup state, the list and the body before building a new first-page
        // request.
        isFrist = true;
        lastPageIds.clear();
        pageId = 1;
        mAdapter.clear();
        body.clear();
        body.put("app_key", "YOUR_APP_KEY");
        // A key of "site" is put in later so that an audience choice in column 1 overrides it. For
        // example, with key "site" and no audience chosen, the event's value is sent as "site";
        // once an audience is picked, audienceMap's value for that title is sent instead.
        if (!key.equals("site")) {
            body.put(key, value);
        }
        body.put("page", pageId + "");
        // The column 0 title is turned into the sort_type parameter through
        // AppConstants.sortOrderMap.
        String sortType = selectedMap.get(0);
        if (sortType != null) {
            body.put("sort_type", AppConstants.sortOrderMap.get(sortType));
        } else {
            body.put("sort_type", sort);
        }
        String audience = selectedMap.get(1);
        if (audience != null) {
            body.put("site", AppConstants.audienceMap.get(audience));
        } else {
            if (key.equals("site")) {
                body.put(key, value);
            }
        }
        String filterContent = selectedMap.get(2);
        if (filterContent != null) {
            // The filter title is three comma-separated parts: category name, book status and
            // word-count range, with "-1" for a part left unset. For example, "-1,A,-1" sends only
            // book_status, taken from bookStatusMap.get("A"). The code reads parts 0 to 2, so the
            // title must have at least three parts.
            String[] filterStrings = filterContent.split(",");
            if (!filterStrings[0].equals("-1")) {
                // The category is found by name among the event's child nodes, and the first
                // match's id is sent. If no name matches, category_1 is left out.
                for (MonthPaymentBookStoreData.ChildNode node : child_node) {
                    if (node.name.equals(filterStrings[0])) {
                        body.put("category_1", node.id + "");
                        break;
                    }
                }
            }
            if (!filterStrings[1].equals("-1")) {
                body.put("book_status", AppConstants.bookStatusMap.get(filterStrings[1]));
            }
            if (!filterStrings[2].equals("-1")) {
                body.put("word_count", AppConstants.priceRangeMap.get(filterStrings[2]));
            }
        }
        mPresenter.getBookList(body);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Asks for the next page with the filters from the last refresh.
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
        // Stops the list's refresh spinner when the presenter finishes a request.
        mRecyclerView.setRefreshing(false);
    }

    /**
     * Delivered on the main thread, so it can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void applySelection(SelectionEvent event) {
        mRecyclerView.setRefreshing(true);
        sort = event.sort;
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCategoryId(MonthPaymentCategoryIdEvent event) {
        mRecyclerView.setRefreshing(true);
        key = event.key;
        value = event.value;
        // The menu adapter is created only for the first category event. Later events change key
        // and value but keep the first event's child nodes and menu.
        if (child_node == null) {
            String headers[] = {"按月点击", "全部", "筛选"};
            child_node = event.child_node;
            mDropDownMenu.setMenuAdapter(new MonthPaymentDropMenuAdapter(mContext, headers, child_node, this));
        }


        onRefresh();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        // For columns other than 2, the header text comes from the DropMenuSelection singleton's
        // stored position and title, not from this method's parameters.
        if (position != 2) {
            DropMenuSelection selectModel = DropMenuSelection.instance();
            mDropDownMenu.setPositionIndicatorText(selectModel.position, selectModel.positionTitle);
        }
        mDropDownMenu.close();
        // The selection is recorded before onRefresh so that the new request includes it.
        selectedMap.put(position, positionTitle);
        onRefresh();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested again on each resume so that the key listener keeps receiving the
        // back key.
        getFocus();
    }

    private void getFocus() {

        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //监听返回按钮
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back closes an open menu first. Otherwise it finishes the whole host
                        // activity. Either way, returning true consumes the key.
                        if (mDropDownMenu != null && mDropDownMenu.isShowing()) {
                            mDropDownMenu.close();
                        } else {
                            getActivity().finish();
                        }
                        return true;
                    } else {
                        // Other keys pass on. Only ACTION_DOWN is checked, so key-up events also
                        // fall through with false.
                        return false;
                    }
                }
                return false;
            }
        });

    }
}
