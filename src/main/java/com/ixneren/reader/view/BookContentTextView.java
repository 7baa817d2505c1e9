/*
 * Maps the touch point to a character offset and checks it for a ClickableSpan. Only such touches
 * reach the normal TextView handling; all others return false, so the parent row gets them.
 */
package com.ixneren.reader.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 评论正文：只有点在链接上的触摸由它处理，其余交给所在条目，整条评论照样能点。
 */
public class BookContentTextView extends TextView {

    public BookContentTextView(Context context) {
        super(context);
    }

    public BookContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Plain text or a missing layout leaves nothing to hit-test.
        if (!(getText() instanceof Spanned) || getLayout() == null) return false;
        Layout layout = getLayout();
        // Converts view coordinates to layout coordinates by removing padding and adding scroll.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        // Finds the line under y, then the character nearest x on that line.
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        // Returning false on ACTION_DOWN also sends the rest of that gesture to the parent. super
        // runs, and can consume the event, only when a link is under the finger.
        return links.length > 0 && super.onTouchEvent(event);
    }
}
