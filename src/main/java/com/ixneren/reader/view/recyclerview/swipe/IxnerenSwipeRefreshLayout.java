/*
 * Lets callers give this layout the package's own OnRefreshListener. It is wrapped in the
 * SwipeRefreshLayout listener, whose onRefresh just forwards the call.
 */
package com.ixneren.reader.view.recyclerview.swipe;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新容器，也接受本包的 OnRefreshListener（类里的简单名 OnRefreshListener 指父类的那个，故写全名）。
 */
public class IxnerenSwipeRefreshLayout extends SwipeRefreshLayout {

    public IxnerenSwipeRefreshLayout(Context context) {
        super(context);
    }

    public IxnerenSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final com.ixneren.reader.view.recyclerview.swipe.OnRefreshListener listener) {
        // A null listener clears the refresh callback instead of wrapping null.
        setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}
