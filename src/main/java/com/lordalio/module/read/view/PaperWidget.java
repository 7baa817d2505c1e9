/*
 * Draws page turns from two prepared bitmaps. doTouchEvent follows a drag in curl mode and, on
 * release, either completes or rolls back the curl; startAnimation runs a whole turn in the saved
 * mode. Both paths go through startFrames, which posts steps on a main-thread handler. Each step
 * eases mTouch (curl) or slidey (cover) toward a target and invalidates. onDraw picks curl, cover
 * or the plain current page from the curling and animating flags. endAnimation alone turns turnDir
 * into an animationFinish call.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lordalio.config.ReaderConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

/**
 * 翻页绘制：mCurPageBitmap 为当前页，mNextPageBitmap 为要翻到的页（子类负责画好两页）。
 * 仿真（34）时当前页从角 (mCornerX, mCornerY) 卷起，卷角在 mTouch；覆盖（35）时整页横移；
 * 无动画（33）时直接结束。动画结束调 animationFinish(dir)：1 向后，-1 向前；取消的拖动不调。
 */
public abstract class PaperWidget extends ReaderView {

    /**
     * These match the pager-animation values saved in the reader settings, so they are compared
     * directly with getReaderPagerAnim.
     */
    protected static final int ANIM_NONE = 33;
    protected static final int ANIM_CURL = 34;
    protected static final int ANIM_COVER = 35;

    protected Bitmap mCurPageBitmap;
    protected Bitmap mNextPageBitmap;
    /** 卷角当前位置 */
    protected PointF mTouch = new PointF();
    /** 按下的位置 */
    protected PointF mPressed = new PointF();
    /** 覆盖翻页时移动的那一页的横向偏移 */
    protected int slidey;
    /** 翻页进行中：挡住其它重绘，免得覆盖已备好的两页 */
    protected boolean norepaint;
    /** 正在显示书末页 */
    protected boolean bottomViewOnShow;

    /**
     * Both are 0 until sizeChanged runs; a width of 0 skips animation and curl drawing.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Always exactly 0 or the page width or height, as set by calcCornerXY.
     */
    private float mCornerX;
    private float mCornerY;
    private boolean curling;
    /**
     * True once a move was seen in this gesture; it separates a tap from a drag on release.
     */
    private boolean dragged;
    private boolean animating;
    private int animMode = ANIM_CURL;
    /**
     * 1 means a turn forward, -1 a turn back, and 0 means no turn (a cancelled curl), so no
     * animationFinish call follows.
     */
    private int turnDir;
    private long animStart;
    private int animDuration;
    private final PointF animFrom = new PointF();
    private final PointF animTo = new PointF();
    /**
     * Bound to the main looper, so frame steps run on the UI thread even when startAnimation is
     * called from elsewhere.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            stepAnimation();
        }
    };

    // 卷页几何：折线与两条边的交点 c1/c2（贝塞尔控制点）、起点 s1/s2、终点 e1/e2、曲线中点 v1/v2
    private final PointF c1 = new PointF(), c2 = new PointF(), s1 = new PointF(), s2 = new PointF();
    /**
     * Filled by calcPoints and bisect before each curl use and overwritten on every frame; nothing
     * else may rely on their values.
     */
    private final PointF e1 = new PointF(), e2 = new PointF(), v1 = new PointF(), v2 = new PointF();
    private final Path mPath0 = new Path();
    private final Path mPath1 = new Path();
    private final Path mPath2 = new Path();
    private final Matrix mMatrix = new Matrix();
    private final Paint mShadowPaint = new Paint();

    public PaperWidget(Context context) {
        super(context);
    }

    public PaperWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int pagerAnim() {
        // The mode is read from settings on every call, so a change in the settings menu applies
        // to the next gesture.
        return TangYuanSharedPrefUtils.getInstance().getReaderPagerAnim(ANIM_CURL);
    }

    public void sizeChanged(int w, int h) {
        // Must be fed the view's size; until then the curl and cover paths fall back to drawing
        // the current page.
        mWidth = w;
        mHeight = h;
    }

    /** 按点所在的象限选出卷起的角 */
    public void calcCornerXY(float x, float y) {
        // With width 1080 and x = 700, 700 > 540 picks the right edge, so mCornerX = 1080.
        mCornerX = x <= mWidth / 2f ? 0 : mWidth;
        mCornerY = y <= mHeight / 2f ? 0 : mHeight;
    }

    /** 从左边的角卷起即向前翻 */
    public boolean isTrunback() {
        return mCornerX == 0;
    }

    /** 把点收进页内至少 1 像素，避免卷角落在边上 */
    public PointF adjust(PointF p) {
        // With width 1080, x = -20 becomes 1 and x = 1200 becomes 1079. This keeps the divisors in
        // bisect away from zero while dragging.
        p.x = Math.max(1, Math.min(mWidth - 1, p.x));
        p.y = Math.max(1, Math.min(mHeight - 1, p.y));
        return p;
    }

    public boolean isAnimation() {
        return animating;
    }

    /** 新手势开始：清掉上一次残留的拖动状态 */
    public void canceltrun() {
        // Does not stop a running animation; abortAnimation or destroy does that.
        curling = false;
        dragged = false;
        turnDir = 0;
        norepaint = false;
    }

    public boolean doTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down records the press but picks no corner. calcCornerXY must already have run
                // for this gesture before a move or an up draws a curl.
                mPressed.set(ev.getX(), ev.getY());
                mTouch.set(mPressed);
                adjust(mTouch);
                break;
            case MotionEvent.ACTION_MOVE:
                // In any mode other than curl, moves and releases do nothing here; cover and
                // no-animation turns come only from startAnimation.
                if (pagerAnim() == ANIM_CURL) {
                    mTouch.set(ev.getX(), ev.getY());
                    adjust(mTouch);
                    animMode = ANIM_CURL;
                    curling = true;
                    dragged = true;
                    norepaint = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The mWidth check keeps a release before sizeChanged from starting a curl with no
                // geometry.
                if (pagerAnim() == ANIM_CURL && mWidth > 0) {
                    mTouch.set(ev.getX(), ev.getY());
                    adjust(mTouch);
                    // 点击总是翻页；拖动超过宽度的十分之一才翻，否则卷回去
                    boolean turn = !dragged || Math.hypot(mTouch.x - mCornerX, mTouch.y - mCornerY) > mWidth / 10f;
                    // With width 1080 the drag threshold is 108 px. A cancelled drag gets turnDir
                    // 0, so the curl rolls back with no page change.
                    turnDir = turn ? (isTrunback() ? -1 : 1) : 0;
                    startCurl(turn);
                }
                break;
        }
        return true;
    }

    /** 开始翻页动画，next 为向后翻 */
    public void startAnimation(boolean next) {
        animMode = pagerAnim();
        turnDir = next ? 1 : -1;
        // With no animation, or no size yet, the turn finishes at once and animationFinish still
        // gets the direction.
        if (animMode == ANIM_NONE || mWidth == 0) {
            endAnimation();
        } else if (animMode == ANIM_COVER) {
            // 向后：当前页移出左边；向前：前一页从左边盖回来
            animFrom.set(next ? 0 : -mWidth, 0);
            // Going forward slidey runs from 0 to -width; going back it runs from -width to 0.
            animTo.set(next ? -mWidth : 0, 0);
            // Setting slidey before the first frame means the first onDraw already places the
            // moving page correctly.
            slidey = (int) animFrom.x;
            startFrames();
        } else {
            animMode = ANIM_CURL;
            startCurl(true);
        }
    }

    private void startCurl(boolean turn) {
        curling = true;
        // Clamping may pull mTouch back first, so the animation starts from the corrected curl
        // corner rather than the raw finger position.
        calcPoints(true);
        animFrom.set(mTouch);
        if (turn) {
            // 卷角甩过对侧，页面完全翻过去
            animTo.set(mCornerX > 0 ? -mWidth : 2 * mWidth, mCornerY == 0 ? 1 : mHeight - 1);
        } else {
            // The target sits 1 px inside the chosen corner, so the curl shrinks back to nothing
            // without making bisect's divisors zero.
            animTo.set(mCornerX == 0 ? 1 : mWidth - 1, mCornerY == 0 ? 1 : mHeight - 1);
        }
        startFrames();
    }

    private void startFrames() {
        norepaint = true;
        animating = true;
        animStart = SystemClock.uptimeMillis();
        // Kept at 1 ms or more so the division in stepAnimation never divides by zero.
        animDuration = Math.max(1, ReaderConfig.getInstance().getAnimateTime());
        // Removing any queued frame first stops two frame chains from running at once when a new
        // turn starts mid-animation.
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    private void stepAnimation() {
        float t = Math.min(1f, (SystemClock.uptimeMillis() - animStart) / (float) animDuration);
        // Quadratic ease-out: at t = 0.5, p = 1 - 0.25 = 0.75, so three quarters of the distance
        // is covered in half the time.
        float p = 1 - (1 - t) * (1 - t);
        float x = animFrom.x + (animTo.x - animFrom.x) * p;
        if (animMode == ANIM_COVER) {
            slidey = (int) x;
        } else {
            mTouch.set(x, animFrom.y + (animTo.y - animFrom.y) * p);
        }
        invalidate();
        if (t < 1f) {
            // About 60 frames a second; the last frame snaps exactly to the target because t is
            // capped at 1.
            handler.postDelayed(frame, 16);
        } else {
            endAnimation();
        }
    }

    /** 立即结束正在进行的动画，翻页照常完成 */
    public void abortAnimation() {
        // Skips the remaining frames but still reports the turn through endAnimation, so the page
        // count stays correct.
        if (animating) {
            endAnimation();
        }
    }

    private void endAnimation() {
        handler.removeCallbacks(frame);
        animating = false;
        // turnDir is cleared before the callback, so a later abort or destroy cannot report the
        // same turn a second time.
        int dir = turnDir;
        turnDir = 0;
        if (dir != 0) {
            animationFinish(dir);
        } else {
            curling = false;
        }
        // Runs for cancelled curls too, so repaint is always re-enabled when any animation ends.
        animateStoped();
    }

    /** 翻页完成：子类据 dir 移动页码并重画当前页 */
    protected void animationFinish(int dir) {
        // Overrides must reach this code. If curling stays true, the next onDraw keeps drawing a
        // curl.
        curling = false;
        slidey = 0;
    }

    @Override
    public void animateStoped() {
        // Clears the repaint block before asking for a repaint; in the other order the request
        // would still be blocked.
        norepaint = false;
        requestRepaint("翻页结束");
    }

    public void destroy() {
        // Unlike endAnimation, this neither calls animationFinish nor re-enables repaint, so a
        // turn in progress is dropped.
        handler.removeCallbacks(frame);
        animating = false;
        curling = false;
        turnDir = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap cur = mCurPageBitmap;
        Bitmap next = mNextPageBitmap;
        // Until an article and a live current bitmap exist, nothing is drawn beyond what the
        // superclass draws.
        if (article == null || cur == null || cur.isRecycled()) {
            return;
        }
        // A missing or recycled next page falls through to a plain draw of the current page
        // instead of a half-drawn turn.
        boolean nextReady = next != null && !next.isRecycled() && mWidth > 0 && mHeight > 0;
        // Curling is checked first, so cover drawing happens only while a cover animation runs.
        if (curling && nextReady) {
            drawCurl(canvas, cur, next);
        } else if (animating && animMode == ANIM_COVER && nextReady) {
            drawCover(canvas, cur, next);
        } else {
            canvas.drawBitmap(cur, 0, 0, null);
        }
    }

    private void drawCover(Canvas canvas, Bitmap cur, Bitmap next) {
        // 向后翻时移动的是当前页，向前翻时是盖上来的前一页
        Bitmap under = turnDir > 0 ? next : cur;
        // Going forward the current page moves off over the next page; going back the previous
        // page (held in next) slides in over the current page.
        Bitmap moving = turnDir > 0 ? cur : next;
        canvas.drawBitmap(under, 0, 0, null);
        canvas.drawBitmap(moving, slidey, 0, null);
        // edge is the moving page's right border. With slidey = -540 and width 1080 it sits at
        // 540.
        float edge = slidey + mWidth;
        float w = 12 * ReaderConfig.getInstance().getScreenDensity();
        // The shadow fades from alpha 0x55 to fully transparent across w pixels, to the right of
        // the moving page.
        mShadowPaint.setShader(new LinearGradient(edge, 0, edge + w, 0, 0x55000000, 0, Shader.TileMode.CLAMP));
        canvas.drawRect(edge, 0, edge + w, mHeight, mShadowPaint);
    }

    private void drawCurl(Canvas canvas, Bitmap cur, Bitmap next) {
        // 拖动时卷角不越过书脊；动画中放开，让页面完全翻过去
        calcPoints(!animating);
        float cx = mCornerX, cy = mCornerY;
        mPath0.reset();
        mPath0.moveTo(s1.x, s1.y);
        mPath0.quadTo(c1.x, c1.y, e1.x, e1.y);
        mPath0.lineTo(mTouch.x, mTouch.y);
        mPath0.lineTo(e2.x, e2.y);
        mPath0.quadTo(c2.x, c2.y, s2.x, s2.y);
        mPath0.lineTo(cx, cy);
        mPath0.close();

        // 当前页：去掉卷起的部分
        canvas.save();
        // DIFFERENCE removes the curled region, so the current page shows everywhere except under
        // the curl.
        canvas.clipPath(mPath0, Region.Op.DIFFERENCE);
        canvas.drawBitmap(cur, 0, 0, null);
        canvas.restore();

        // 下一页：折痕与角之间露出的部分，靠折痕处加阴影
        polygon(mPath1, s1, v1, v2, s2, new PointF(cx, cy));
        // Clipping to both paths limits the next page to the part of the curl region between the
        // curve midpoints and the corner.
        canvas.save();
        canvas.clipPath(mPath0);
        canvas.clipPath(mPath1);
        canvas.drawBitmap(next, 0, 0, null);
        float dx = v2.x - v1.x, dy = v2.y - v1.y;
        float len = (float) Math.hypot(dx, dy);
        if (len > 0) {
            float nx = -dy / len, ny = dx / len;
            // The normal is flipped to point toward the corner, so the shadow lies on the revealed
            // next page beside the fold.
            if (nx * (cx - v1.x) + ny * (cy - v1.y) < 0) {
                nx = -nx;
                ny = -ny;
            }
            float w = 24 * ReaderConfig.getInstance().getScreenDensity();
            mShadowPaint.setShader(new LinearGradient(v1.x, v1.y, v1.x + nx * w, v1.y + ny * w,
                    0x66000000, 0, Shader.TileMode.CLAMP));
            canvas.drawPaint(mShadowPaint);
        }
        canvas.restore();

        // 卷起的背面：当前页沿折线 c1-c2 翻转，再罩一层半透明的纸色
        polygon(mPath2, v2, v1, e1, mTouch, e2);
        // The fold runs from c1 to c2; the back of the page is the current page mirrored across
        // that line.
        float fx = c2.x - c1.x, fy = c2.y - c1.y;
        float flen = (float) Math.hypot(fx, fy);
        if (flen > 0) {
            float ux = fx / flen, uy = fy / flen;
            // Reflection across a line through the origin with unit direction (ux, uy). For a
            // vertical fold, ux = 0 and uy = 1, giving x' = -x and y' = y.
            mMatrix.setValues(new float[]{2 * ux * ux - 1, 2 * ux * uy, 0, 2 * ux * uy, 2 * uy * uy - 1, 0, 0, 0, 1});
            // Translating by -c1 before and +c1 after moves the mirror line so that it passes
            // through c1 instead of the origin.
            mMatrix.preTranslate(-c1.x, -c1.y);
            mMatrix.postTranslate(c1.x, c1.y);
            canvas.save();
            canvas.clipPath(mPath0);
            canvas.clipPath(mPath2);
            canvas.drawBitmap(cur, mMatrix, null);
            // Keeps the page background's RGB and sets alpha to 0xB0 (176 of 255, about 69%), so
            // the mirrored text shows only faintly.
            canvas.drawColor((ReaderConfig.getInstance().getPageBgColor() & 0x00FFFFFF) | 0xB0000000);
            canvas.restore();
        }
    }

    /**
     * Every point becomes one vertex of a closed polygon, in the order given.
     */
    private static void polygon(Path path, PointF... points) {
        path.reset();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        path.close();
    }

    /**
     * 折线是卷角 mTouch 与角连线的中垂线。clamp 时若卷起的底边越过书脊，
     * 就把卷角沿原方向按比例收回（各点到角的距离都与卷角距离成正比）。
     */
    private void calcPoints(boolean clamp) {
        // Corner coordinates are read once, so clamping moves only mTouch and never the corner.
        float cx = mCornerX, cy = mCornerY;
        bisect(cx, cy);
        // over is the distance along the corner's horizontal edge from the corner to the start of
        // the curve.
        float over = Math.abs(cx - s1.x);
        if (clamp && over > mWidth) {
            // With width 1000 and over 1250, k = 0.8, so mTouch moves to 80% of its distance from
            // the corner and every derived point scales the same way.
            float k = mWidth / over;
            mTouch.set(cx + (mTouch.x - cx) * k, cy + (mTouch.y - cy) * k);
            bisect(cx, cy);
        }
        // s2 is placed on the corner's vertical edge, half of the corner-to-c2 distance beyond c2,
        // matching how s1 is placed on the horizontal edge.
        s2.set(cx, c2.y - (cy - c2.y) / 2);
        cross(mTouch, c1, s1, s2, e1);
        cross(mTouch, c2, s1, s2, e2);
        // These are the quadratic Bézier points at t = 0.5: (start + 2·control + end) / 4 for each
        // curve.
        v1.set((s1.x + 2 * c1.x + e1.x) / 4, (s1.y + 2 * c1.y + e1.y) / 4);
        v2.set((s2.x + 2 * c2.x + e2.x) / 4, (s2.y + 2 * c2.y + e2.y) / 4);
    }

    private void bisect(float cx, float cy) {
        float mx = (mTouch.x + cx) / 2, my = (mTouch.y + cy) / 2;
        // c1 and c2 are where the perpendicular bisector of mTouch–corner meets the corner's
        // horizontal and vertical edges. mTouch must not share the corner's x or y, or the
        // division is by zero.
        c1.set(mx - (cy - my) * (cy - my) / (cx - mx), cy);
        c2.set(cx, my - (cx - mx) * (cx - mx) / (cy - my));
        s1.set(c1.x - (cx - c1.x) / 2, cy);
    }

    /** 直线 p1p2 与直线 p3p4 的交点写入 out */
    private static void cross(PointF p1, PointF p2, PointF p3, PointF p4, PointF out) {
        // d is the cross determinant of the two directions and is zero when the lines are
        // parallel, so callers must pass lines that cross.
        float d = (p1.x - p2.x) * (p3.y - p4.y) - (p1.y - p2.y) * (p3.x - p4.x);
        float a = p1.x * p2.y - p1.y * p2.x;
        float b = p3.x * p4.y - p3.y * p4.x;
        out.set((a * (p3.x - p4.x) - (p1.x - p2.x) * b) / d, (a * (p3.y - p4.y) - (p1.y - p2.y) * b) / d);
    }
}
