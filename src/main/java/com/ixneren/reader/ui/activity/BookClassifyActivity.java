package com.ixneren.reader.ui.activity;

import com.ixneren.reader.R;
import com.ixneren.reader.base.BaseActivity;
import com.ixneren.reader.component.AppComponent;
import com.ixneren.reader.ui.fragment.BookRoomFragment;

/**
 * 分类：承载 BookRoomFragment，顶栏和关闭按钮由该页面自己提供。
 */
public class BookClassifyActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_classify;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
    }

    @Override
    public void initToolBar() {
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        // 重建时 FragmentManager 已恢复了页面，不再重复添加
        if (getSupportFragmentManager().findFragmentByTag(BookRoomFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, BookRoomFragment.newInstance(), BookRoomFragment.TAG)
                    .commit();
        }
    }
}
