/*
 * Runs a book search screen that switches between a default page of hot words and a results area.
 * Searches start from the search button, the keyboard action, a suggestion tap or a query passed
 * in the Intent, and all of them go through startSearch. startSearch stores new keys in the
 * greenDAO SearchHistory table and posts a SearchEvent on EventBus for the results area to handle.
 * The drop-down under the search field shares one list, matchList, between recent history (when
 * the field is empty) and presenter autocomplete results (when it has text). SearchPresenter is
 * injected in setupActivityComponent, attached in initDatas and detached in onDestroy, and it
 * calls back through the SearchContract.View methods.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;

import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.base.BaseCommuniteActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.SearchAutoCmpData;
import com.ixneren.reader.model.SearchHotWordsData;
import com.ixneren.reader.support.SearchEvent;
import com.ixneren.reader.ui.adapter.HotWordsListAdapter;
import com.ixneren.reader.ui.contract.SearchContract;
import com.ixneren.reader.ui.presenter.SearchPresenter;
import com.ixneren.reader.view.FullyLinearLayoutManager;
import com.ixneren.reader.view.ListDividerDecoration;
import com.ixneren.reader.view.search.DropDownEditText;
import com.ixneren.reader.view.search.SearchHistoryAdapter;
import com.jakewharton.rxbinding.view.RxView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.functions.Action1;
import test.greenDAO.bean.SearchHistory;
import test.greenDAO.dao.SearchHistoryDao;

public class SearchActivity extends BaseCommuniteActivity implements SearchContract.View {
    public final String TAG = SearchActivity.class.getSimpleName();

    @Bind(R.id.list_hot_word)
    RecyclerView recyclerView;
    @Bind(R.id.search_default_page)
    View search_default_page;
    @Bind(R.id.search_result_content)
    View search_result_content;

    @Bind(R.id.searchBar)
    DropDownEditText dropDownEditText;
    @Bind(R.id.clearTextBtn)
    ImageButton clearTextBtn;
    @Bind(R.id.websearch_header_back)
    ImageButton websearch_header_back;
    @Bind(R.id.searchBtn)
    ImageButton searchBtn;

    @Inject
    SearchPresenter searchPresenter;

    public static final String INTENT_QUERY = "intent_query";
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_INDEX = "index";

    SearchHistoryAdapter dropDownEditTextListAdapter;

    private String bookId;
    private String title;
    private int index;

    /**
     * Builds the Intent with the query, title and index extras. A non-empty query is searched
     * right away by configViews.
     */
    public static void startActivity(Context context, String query, String title, int index) {
        context.startActivity(new Intent(context,
                SearchActivity.class).putExtra(INTENT_QUERY, query).putExtra(INTENT_TITLE,
                title).putExtra(INTENT_INDEX, index));
    }

    @Override
    protected List<List<String>> getTabList() {
        return sortTabs;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    public SQLiteDatabase getDb() {
        return ReaderApplication.getInstance().getDb();
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * Back goes through three steps in order: close an open drop-down, then leave the results for
     * the default page, and only then close the activity.
     */
    @Override
    public void onBackPressed() {
        if (dropDownEditText.isDropDownShowing() && !isFinishing()) {
            dropDownEditText.dismissDropDown();
        } else if (search_result_content.getVisibility() == View.VISIBLE) {
            search_default_page.setVisibility(View.VISIBLE);
            search_result_content.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void configViews() {
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext));
        // throttleFirst lets the first click through and ignores further clicks for 500 ms. The
        // same 500 ms throttle is applied to the back button, search button, clear button and
        // field clicks below.
        RxView.clicks(websearch_header_back).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!dropDownEditText.isDropDownShowing()) {
                    if (search_result_content.getVisibility() == View.VISIBLE) {
                        search_default_page.setVisibility(View.VISIBLE);
                        search_result_content.setVisibility(View.GONE);
                    } else
                        finish();
                } else dropDownEditText.dismissDropDown();
            }
        });
        RxView.clicks(searchBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Trimming means a field holding only spaces starts no search.
                String key = dropDownEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    if (dropDownEditText.isDropDownShowing() && !isFinishing()) {
                        dropDownEditText.dismissDropDown();
                    }
                    startSearch(key);
                }
            }
        });
        RxView.clicks(clearTextBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                dropDownEditText.setText("");
            }
        });
        dropDownEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the null check on event guards only the Enter key
                // test. The search or done IME actions match even when event is null.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction()) {
                    String key = dropDownEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        if (dropDownEditText.isDropDownShowing() && !isFinishing()) {
                            dropDownEditText.dismissDropDown();
                        }
                        startSearch(key);
                    }

                }
                // 请注意这里，false不要改成true
                return false;
            }
        });
        dropDownEditTextListAdapter = new SearchHistoryAdapter(SearchActivity.this);
        dropDownEditText.setHint("请输入书名或作者名");
        dropDownEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE hides the clear button but keeps its space, so the layout does not
                // shift as text appears or goes.
                if (dropDownEditText.getText().length() > 0) {
                    clearTextBtn.setVisibility(View.VISIBLE);
                } else {
                    clearTextBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable etd) {
                // The trimmed key goes to the adapter before the list is refreshed. Text starts an
                // asynchronous autocomplete request whose result comes back in
                // showAutoCompleteList, while an empty field shows stored history at once.
                final String key = etd.toString().trim();
                dropDownEditTextListAdapter.setKey(key);
                if (!TextUtils.isEmpty(key)) {
                    searchPresenter.getAutoCompleteList(key);
                } else {
                    showHistory();
                }
            }
        });

        dropDownEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // How a position maps onto matchList depends on the adapter's id. With id 1,
                // positions index matchList directly, and the position one past its end clears all
                // stored history. Otherwise position 0 searches the typed text and later positions
                // are shifted by one, so position 3 searches matchList.get(2).
                if (id == 1) {
                    if (position == matchList.size()) {
                        getEntityDao().deleteAll();
                    } else
                        startSearch(matchList.get(position).getKey());
                } else if (position == 0) {
                    String key = dropDownEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        if (dropDownEditText.isDropDownShowing() && !isFinishing()) {
                            dropDownEditText.dismissDropDown();
                        }
                        startSearch(key);
                    }
                } else {
                    startSearch(matchList.get(position - 1).getKey());
                }
            }
        });

        dropDownEditText.setAdapter(dropDownEditTextListAdapter);
        dropDownEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d(TAG, "焦点：" + hasFocus);
                // Focus shows history only when the field is empty. The click handler below covers
                // taps on a field that already has focus, which fire no focus change.
                if (hasFocus && TextUtils.isEmpty(dropDownEditText.getText().toString().trim())) {
                    showHistory();
                }
            }
        });
        RxView.clicks(dropDownEditText).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.isEmpty(dropDownEditText.getText().toString().trim())) {
                    showHistory();
                }
            }
        });
        String query = getIntent().getStringExtra(INTENT_QUERY);
        if (!TextUtils.isEmpty(query)) {
            startSearch(query);
        }
    }

    /**
     * The same list is handed to the adapter by both showHistory and showAutoCompleteList. It is
     * therefore cleared and refilled in place, and the adapter is notified after each refill.
     */
    List<SearchHistory> matchList = new ArrayList<>();


    final void showHistory() {
        // Orders by descending id and takes at most 9 rows, so the nine most recently inserted
        // keys come first.
        final List<SearchHistory> list = getEntityDao().queryBuilder()
                .orderDesc(SearchHistoryDao.Properties.Id).limit(9)
                .build().list();
        matchList.clear();
        matchList.addAll(list);
        dropDownEditTextListAdapter.setItems(matchList);
        dropDownEditTextListAdapter.notifyDataSetChanged();
    }

    public void startSearch(String key) {
        // A key already in the table is not inserted again, so it keeps its first id and its place
        // in the history order.
        List<SearchHistory> list = getEntityDao().queryBuilder().where(SearchHistoryDao.Properties.Key.eq(key)).build()
                .list();
        if (list.size() == 0 && !TextUtils.isEmpty(key)) {
            SearchHistory searchHistory = new SearchHistory(null, key, "", true);
            getEntityDao().insert(searchHistory);
        }
        // The search itself is not run here. The key is posted as a SearchEvent, and whichever
        // subscriber is registered on the default EventBus handles it.
        org.greenrobot.eventbus.EventBus.getDefault().post(new SearchEvent(key));
        // Both visibilities are set, so only the results area shows after any search path.
        search_default_page.setVisibility(View.GONE);
        search_result_content.setVisibility(View.VISIBLE);

    }


    /**
     * Fetches the DAO from the application's session on every call instead of caching it.
     */
    final SearchHistoryDao getEntityDao() {
        return ReaderApplication.getInstance().getDaoSession().getSearchHistoryDao();
    }

    @Override
    public void initDatas() {
        // The swipe-back gesture is turned off before the base class finishes its setup.
        mSwipeBackLayout.setEnableGesture(false);
        super.initDatas();
        // The view must be attached before the hot-word request so the presenter has a target for
        // showHotWordList.
        searchPresenter.attachView(this);
        searchPresenter.getHotWordList();
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy stops the presenter from calling back into a destroyed
        // activity. The null check covers a presenter that was never injected.
        if (searchPresenter != null) {
            searchPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showError(Exception ex) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showHotWordList(SearchHotWordsData list) {
        // Replaces the layout manager set in configViews and puts a new HotWordsListAdapter on the
        // list for this data.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new ListDividerDecoration(mContext, 0));
        recyclerView.setAdapter(new HotWordsListAdapter(mContext, list));
    }

    @Override
    public void showAutoCompleteList(SearchAutoCmpData list) {
        matchList.clear();
        // A null data field leaves matchList empty, so the drop-down shows no entries instead of
        // the previous ones.
        if (list.data != null)
            matchList.addAll(list.data);
        dropDownEditTextListAdapter.setItems(matchList);
        dropDownEditTextListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSearchResultList(SearchHotWordsData list) {
    }
}
