/*
 * Reserves a strip below every item and paints a colored rectangle in it, with optional insets on
 * each side. The context constructor takes the color and thin height from resources and converts
 * the left inset from dp; the other constructor takes raw pixels.
 */
package com.ixneren.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixneren.reader.R;

/**
 * 竖向列表条目之间的分隔线。
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    private final int paddingLeft;
    private final int paddingRight;

    /** 细分隔线，左侧缩进 paddingLeftDp（dp） */
    public ListDividerDecoration(Context context, int paddingLeftDp) {
        // Example: paddingLeftDp 16 at density 2 gives a 32px left inset; the right inset is 0.
        this(ContextCompat.getColor(context, R.color.common_divider),
                context.getResources().getDimensionPixelSize(R.dimen.common_divider_height_thin),
                Math.round(paddingLeftDp * context.getResources().getDisplayMetrics().density), 0);
    }

    /** height、paddingLeft、paddingRight 以像素计 */
    public ListDividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
        paint.setColor(color);
        // Clamped so a zero or negative height still yields a 1px line.
        this.height = Math.max(1, height);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, including the last, gets this space below it.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both insets are measured inside the RecyclerView's own padding.
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        // Only attached children are visited, so lines are drawn just for items on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts below the child's bottom margin, where the reserved offset begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
