/*
 * Builds three TextViews in a FrameLayout, placed by gravity at start, center and end. The start
 * label gets a listener built from the bar and its context, and the end label a listener built
 * from the bar. Only the center label is kept, for setTitle.
 */
package com.ixneren.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 简单标题栏：左边返回（关闭所在界面），中间标题，右边一个文字按钮。
 */
public class TitleBar extends FrameLayout {

    private final TextView titleView;

    public TitleBar(Context context) {
        // Delegates with null attributes, so both constructors build the same children.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp converted to pixels, used as padding for all three labels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        TextView back = addText("返回", Gravity.START | Gravity.CENTER_VERTICAL, padding);
        back.setOnClickListener(new FinishClickListener(this, context));
        // Centered across the full bar width, not between the side labels, so a long title can run
        // under them.
        titleView = addText(null, Gravity.CENTER, padding);
        addText("更多", Gravity.END | Gravity.CENTER_VERTICAL, padding).setOnClickListener(new RightButtonClickListener(this));
    }

    private TextView addText(String text, int gravity, int padding) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(padding, padding, padding, padding);
        // FrameLayout gravity parameters position each label; all three share the same space and
        // can overlap.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
