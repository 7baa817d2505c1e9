/*
 * Shows one category level of the monthly subscription store. startActivity packs a key, value,
 * title and child-node list into the intent. configViews reads them back, shows the title, and
 * posts them as a MonthPaymentCategoryIdEvent for whichever EventBus subscribers are registered at
 * that moment.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.model.MonthPaymentBookStoreData;
import com.ixneren.reader.support.MonthPaymentCategoryIdEvent;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MontPaymentTwoLevelActivity extends BaseActivity {
    public static final String INTENT_KEY = "key";
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_VALUE = "value";
    public static final String INTENT_CHILD_NODE = "INTENT_CHILD_NODE";

    private String key;
    private String title;
    private String value;
    private List<MonthPaymentBookStoreData.ChildNode> child_node;

    public static void startActivity(Context mContext, String key, String value, String title, List<MonthPaymentBookStoreData.ChildNode> child_node) {
        Intent intent = new Intent(mContext, MontPaymentTwoLevelActivity.class);
        intent.putExtra(INTENT_KEY, key);
        intent.putExtra(INTENT_TITLE, title);
        // The cast only compiles the call; the list and its ChildNode elements must really be
        // serializable for the extra to be stored.
        intent.putExtra(INTENT_CHILD_NODE, (Serializable) child_node);
        intent.putExtra(INTENT_VALUE, value);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_month_payment_two_level;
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
        // Absent extras come back as null and are passed on unchanged.
        key = getIntent().getStringExtra(INTENT_KEY);
        title = getIntent().getStringExtra(INTENT_TITLE);
        value = getIntent().getStringExtra(INTENT_VALUE);
        // Unchecked cast; it yields whatever object was stored under INTENT_CHILD_NODE.
        child_node = (List<MonthPaymentBookStoreData.ChildNode>) getIntent().getSerializableExtra(INTENT_CHILD_NODE);
        tv_title.setText(title);
        // A plain post is not sticky: only subscribers already registered when configViews runs
        // receive the category.
        EventBus.getDefault().post(new MonthPaymentCategoryIdEvent(key, value, child_node));
    }
}
