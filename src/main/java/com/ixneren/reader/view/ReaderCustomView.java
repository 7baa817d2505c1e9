/*
 * A FrameLayout with only the two standard constructors and no behavior of its own.
 */
package com.ixneren.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 阅读页上的自定义区域容器；只在 AppComponent 里有注入入口，本身没有要注入的成员。
 */
public class ReaderCustomView extends FrameLayout {

    public ReaderCustomView(Context context) {
        super(context);
    }

    public ReaderCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
