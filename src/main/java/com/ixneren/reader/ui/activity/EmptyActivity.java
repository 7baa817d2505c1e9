/*
 * Shows an empty layout under a toolbar that has only a back icon and no title text. startActivity
 * passes a book id, a title and an index as extras under the three keys below.
 */
package com.ixneren.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;

public class EmptyActivity extends BaseActivity {
    public final String TAG = EmptyActivity.class.getSimpleName();

    public static final String INTENT_ID = "bookId";        // 参数1 id
    public static final String INTENT_TITLE = "title";          // 参数2 title
    public static final String INTENT_INDEX = "index";

    private String bookId;
    private String title;
    private int index;

    /**
     * The index goes in through the int putExtra overload, so it has to be read with getIntExtra.
     */
    public static void startActivity(Context context, String id, String title, int index) {
        context.startActivity(new Intent(context, EmptyActivity.class)
                .putExtra(EmptyActivity.INTENT_ID, id)
                .putExtra(EmptyActivity.INTENT_TITLE, title)
                .putExtra(EmptyActivity.INTENT_INDEX, index)
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_empty;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setTitle("");
        // Blanks tv_title as well as the toolbar's own title, so neither one shows any text.
        tv_title.setText("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {

    }
}
