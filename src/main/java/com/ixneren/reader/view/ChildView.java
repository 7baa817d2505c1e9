/*
 * Wraps a single option list as the only column of SelectionLayout, which is why the column index
 * passed to the listener is 0.
 */
package com.ixneren.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Collections;
import java.util.List;

/**
 * 只有一列的筛选条（如年份、男生/女生），回调的 typeId 总是 0。
 */
public class ChildView extends SelectionLayout {

    public ChildView(Context context) {
        super(context);
    }

    public ChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        // Calling this again rebuilds the column, since setColumns removes existing views first.
        setColumns(Collections.singletonList(data));
    }
}
