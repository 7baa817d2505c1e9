// Stand-in for the drop-down filter menu library com.baiiu.filter (not served by any registry): a row
// of tab titles from the menu adapter over a body that holds the view given as XML child (the
// content). Tapping a title opens that tab's panel over the content; tapping it again, tapping the
// shade or close() hides it.
package com.baiiu.filter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.util.UIUtil;

/**
 * Builds its own tab row and a body that stacks the content, the shade and the panel container.
 * onFinishInflate moves the XML children into that body beneath the shade and panels.
 * setMenuAdapter rebuilds the tabs and adds one panel per tab at the same index, so open() can
 * match tab i to panel i. Opening and closing only switch visibility, with no animation.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabRow;
    private final FrameLayout body;
    private final View shade;
    private final FrameLayout panels;
    private int current = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setBackgroundColor(0xFFFFFFFF);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dp(context, 44)));
        body = new FrameLayout(context);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        shade = new View(context);
        shade.setBackgroundColor(0x88000000);
        shade.setVisibility(GONE);
        shade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        body.addView(shade, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        panels = new FrameLayout(context);
        panels.setVisibility(GONE);
        body.addView(panels, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML 子 view 是内容, 放到面板下面
        while (getChildCount() > 2) {
            View content = getChildAt(2);
            removeViewAt(2);
            body.addView(content, body.getChildCount() - 2);
        }
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        close();
        tabRow.removeAllViews();
        panels.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getMenuTitle(i));
            tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{0xFFFF7F24, 0xFF333333}));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (current == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

            View panel = adapter.getView(i, panels);
            if (panel == null) {
                panel = new View(getContext());
            }
            if (panel.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = adapter.getBottomMargin(i);
                panels.addView(panel, i, lp);
            }
            if (panel.getBackground() == null) {
                panel.setBackgroundColor(0xFFFFFFFF);
            }
        }
    }

    private void open(int position) {
        current = position;
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            tabRow.getChildAt(i).setSelected(i == position);
            panels.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        shade.setVisibility(VISIBLE);
        panels.setVisibility(VISIBLE);
    }

    public void close() {
        current = -1;
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            tabRow.getChildAt(i).setSelected(false);
        }
        shade.setVisibility(GONE);
        panels.setVisibility(GONE);
    }

    public boolean isShowing() {
        return current != -1;
    }

    /** Sets the title of tab position. */
    public void setPositionIndicatorText(int position, String text) {
        if (position >= 0 && position < tabRow.getChildCount()) {
            ((TextView) tabRow.getChildAt(position)).setText(text);
        }
    }
}
