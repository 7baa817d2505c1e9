/*
 * Shows a screen titled "充值页面" (recharge page) with an empty body. startActivity launches it with
 * book id, title and index extras stored under the three key constants. The injection, data and
 * view setup hooks are all empty.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;

public class PayActivity extends BaseActivity{
    public final String TAG= PayActivity.class.getSimpleName();
    /**
     * These keys name the three extras that startActivity puts on the launch intent.
     */
    public static final String  INTENT_ID = "bookId";
    public static final String  INTENT_TITLE = "title";
    public static final String  INTENT_INDEX = "index";
    private String bookId;
    private String title;
    private int index;
    public static void startActivity(Context context, String bookId,String title,int index){
        context.startActivity(new Intent(context, PayActivity.class)
                .putExtra(INTENT_ID,bookId)
                .putExtra(INTENT_TITLE,title)
                .putExtra(INTENT_INDEX,index));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    /**
     * Nothing is injected here, unlike the other screens.
     */
    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        tv_title.setText("充值页面");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {

    }
}
