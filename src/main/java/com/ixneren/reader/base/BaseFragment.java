/*
 * Base fragment. It inflates the subclass layout, takes a toolbar from its own layout or else from
 * the host activity, binds ButterKnife and injects from the application's component. It then runs
 * attachView, initDatas and configViews once the view exists. A fragment that owns its toolbar
 * re-installs it as the activity's action bar each time it becomes visible, so pages sharing one
 * activity each show their own bar. ButterKnife is unbound when the view is destroyed.
 */
package com.ixneren.reader.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.component.AppComponent;

/**
 * Fragment 基类：加载 getLayoutResId 的布局并绑定，注入后依次调用 attachView、initDatas、configViews。
 * 布局里自带 R.id.common_toolbar 的页面（主界面各页）在显示时把它设为界面的 ActionBar。
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected FragmentActivity activity;
    protected Toolbar mCommonToolbar;
    protected boolean isLoadFinish;
    /** 标题栏是否在本页布局里 */
    private boolean ownToolbar;

    public abstract int getLayoutResId();

    protected abstract void setupActivityComponent(AppComponent appComponent);

    public abstract void attachView();

    public abstract void initDatas();

    public abstract void configViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // mContext is the host activity, not the application context.
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot false, because the fragment manager adds the view to the container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCommonToolbar = (Toolbar) view.findViewById(R.id.common_toolbar);
        ownToolbar = mCommonToolbar != null;
        if (!ownToolbar) {
            // A borrowed toolbar is never installed by applyToolbar, since ownToolbar stays false.
            mCommonToolbar = (Toolbar) activity.findViewById(R.id.common_toolbar);
        }
        ButterKnife.bind(this, view);
        setupActivityComponent(ReaderApplication.getInstance().getComponent());
        attachView();
        initDatas();
        configViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments are resumed too; the check keeps them from taking over the action bar.
        if (!isHidden()) applyToolbar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide switches do not call onResume, so visibility changes are handled here.
        if (!hidden) applyToolbar();
    }

    private void applyToolbar() {
        // Only an AppCompatActivity host has setSupportActionBar.
        if (ownToolbar && activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(mCommonToolbar);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
