/*
 * A radio button that adds a stroked circle inside its bounds while it is checked.
 */
package com.lordalio.widget.radio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 圆形皮肤选项：选中时在外圈画一道圆边。
 */
public class RoundBorderRadioButton extends RadioButton {

    /**
     * Anti-aliased so that the thin circle has smooth edges.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundBorderRadioButton(Context context) {
        super(context);
        initPaint();
    }

    public RoundBorderRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundBorderRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        borderPaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels: 2 px at density 1 and 6 px at density 3.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xFFF5A623);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The button draws itself first, so the ring sits on top of its content.
        super.onDraw(canvas);
        if (isChecked()) {
            float half = borderPaint.getStrokeWidth() / 2;
            // Inset by half the stroke so the whole stroke stays inside the view. For a 100×80
            // view with a 6 px stroke, the radius is 40 - 3 = 37.
            float radius = Math.min(getWidth(), getHeight()) / 2f - half;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
        }
    }
}
