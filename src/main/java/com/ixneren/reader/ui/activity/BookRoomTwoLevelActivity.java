/*
 * Opens a screen for one second-level category. startActivity packs a category id, a title, an
 * index and the list of child nodes into the Intent. configViews reads them back, shows the title
 * and posts them together as a GetCategoryIdEvent on the default EventBus, so whatever subscribes
 * to that event gets the id, index and child list.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.CategoryList;
import com.ixneren.reader.support.GetCategoryIdEvent;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookRoomTwoLevelActivity extends BaseActivity {
    public static final String INTENT_ID = "categoryId";        // 参数1 id
    public static final String INTENT_TITLE = "title";          // 参数2 title
    public static final String INTENT_CHILD_NODE = "INTENT_CHILD_NODE";
    /**
     * Key for the int index; its string value differs from the constant's name, so senders and
     * readers must both use the constant.
     */
    public static final String INTENT_INDEX = "site";


    private String categoryId;
    private String title;
    private int site;
    private List<CategoryList.CategoryTwoLevel> child_node;

    public static void startActivity(Context context, String id, String title, int site, List<CategoryList.CategoryTwoLevel> child_node) {
        context.startActivity(new Intent(context, BookRoomTwoLevelActivity.class)
                .putExtra(BookRoomTwoLevelActivity.INTENT_ID, id)
                .putExtra(BookRoomTwoLevelActivity.INTENT_TITLE, title)
                .putExtra(BookRoomTwoLevelActivity.INTENT_CHILD_NODE, (Serializable) child_node)
                .putExtra(BookRoomTwoLevelActivity.INTENT_INDEX, site)
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_room_two_level;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        categoryId = getIntent().getStringExtra(INTENT_ID);
        title = getIntent().getStringExtra(INTENT_TITLE);
        // Defaults to 0 when no index extra was sent.
        site = getIntent().getIntExtra(INTENT_INDEX,0);
        // Unchecked cast; if the extra is absent this is null, and the null list is posted as is.
        child_node = (List<CategoryList.CategoryTwoLevel>) getIntent().getSerializableExtra(INTENT_CHILD_NODE);
        tv_title.setText(title);
        // A plain post reaches only subscribers registered at this moment; it is not kept for
        // later subscribers.
        EventBus.getDefault().post(new GetCategoryIdEvent(categoryId, site, child_node));
    }
}
