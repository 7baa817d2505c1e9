/*
 * Draws each adapter page title in an equal-width slot and a half-width underline under the
 * current slot, and turns a tap into a page change. The underline sits at current plus a
 * fractional offset. onPageSelected and the idle scroll state snap it to a whole page, while
 * onPageScrolled moves it only while dragging is true.
 */
package com.ixneren.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixneren.reader.R;
import com.ixneren.reader.utils.AppUtils;

/**
 * ViewPager 顶部的标签条：标签文字取自适配器的 getPageTitle，下划线标出当前页，点标签翻到该页。
 * 翻页进度由所在界面的翻页监听转给它；手指拖动翻页时（dragging）下划线随手指移动。
 */
public class TopTabIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Read only in onPageScrolled; nothing in this class sets it.
     */
    boolean dragging;
    private ViewPager viewPager;
    /**
     * Index of the tab the underline starts from.
     */
    private int current;
    /**
     * Fraction, from 0 to 1, of the way to the next tab.
     */
    private float offset;
    private final float density;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int selectedColor;
    private final int normalColor;

    public TopTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // 15sp in pixels, so the text follows the user's font scale.
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int appBg = AppUtils.resolveAttrResourceId(context, R.attr.appBg);
        // Falls back to colorPrimary when the appBg attribute resolves to 0.
        selectedColor = ContextCompat.getColor(context, appBg != 0 ? appBg : R.color.colorPrimary);
        normalColor = ContextCompat.getColor(context, R.color.text_color_66);
        linePaint.setColor(selectedColor);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Replaces any touch listener already set on the pager.
        pager.setOnTouchListener(new TopTabTouchListener(this));
        // Starts in step with the pager's current page.
        current = pager.getCurrentItem();
        offset = 0;
        invalidate();
    }

    private int tabCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is what the parent offers; height defaults to 44dp unless the spec fixes it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (44 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = tabCount();
        // No pager or no adapter leaves nothing to draw.
        if (count == 0) return;
        float tabWidth = (float) getWidth() / count;
        // Centers text vertically; ascent is negative, so half the sum is the distance from the
        // glyphs' middle to the baseline.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < count; i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            textPaint.setColor(i == current ? selectedColor : normalColor);
            canvas.drawText(title == null ? "" : title.toString(), tabWidth * (i + 0.5f), baseline, textPaint);
        }
        // Example: width 300 and 3 tabs give tabWidth 100; current 1 with offset 0.5 gives left
        // 175, so the underline spans 175 to 225.
        float left = tabWidth * (current + offset) + tabWidth / 4;
        canvas.drawRect(left, getHeight() - 3 * density, left + tabWidth / 2, getHeight(), linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = tabCount();
        if (count == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: x 250 on width 300 with 3 tabs gives tab 2; the clamp handles x at or
            // beyond either edge.
            int tab = (int) (event.getX() * count / getWidth());
            viewPager.setCurrentItem(Math.max(0, Math.min(tab, count - 1)));
        }
        // Consuming ACTION_DOWN is what lets ACTION_UP arrive here.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Other page moves are not tracked frame by frame; the line jumps when onPageSelected
        // runs.
        if (dragging) {
            current = position;
            offset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling stops, resyncs to the pager's real page and clears any leftover offset.
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            onPageSelected(viewPager.getCurrentItem());
        }
    }
}
