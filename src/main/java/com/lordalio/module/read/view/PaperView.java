/*
 * Page-turning reader view: it paints the current and the target page into two off-screen bitmaps
 * through their canvases, and the PaperWidget base class animates between them. Touch events drive
 * either a curl turn, fed point by point to doTouchEvent, or a tap and fling turn through
 * trunpage, and the gestures it does not use go to Article click handling, the menu callback, the
 * lock view or the bottom view shown after the last page. The flags slide, setpapervar,
 * handleEventByLockView and handleEventByBottomView carry one gesture's state from ACTION_DOWN
 * through ACTION_UP, and bottomViewOnShow records whether the bottom view is the current page.
 * loadArticle must create the Article, and initCanvas must allocate the bitmaps
 * (articleHeightChanged does this the first time), before touches are handled.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.ixneren.reader.support.RefreshReadEndPageEvent;
import com.ixneren.reader.utils.ToastUtils;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.reader.Article;
import com.lordalio.module.read.reader.Chapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaperView extends PaperWidget implements View.OnTouchListener {
    /**
     * Canvases over mCurPageBitmap and mNextPageBitmap; they are null until initCanvas succeeds
     * and again after freeMemory, and onTouch and requestRepaint check for that.
     */
    protected Canvas currcanvas;
    protected Canvas nextcanvas;
    /**
     * Tap radius in pixels: with a press at (100,100), a release at (112,116) is hypot 20 and
     * still counts as a click, while (113,116) is about 20.6 and does not.
     */
    private final static int MOVE_DISTANCE = 20;
    /**
     * Becomes true only once both page bitmaps have been allocated; articleHeightChanged keeps
     * retrying initCanvas until then.
     */
    private boolean init = false;
    private PointF pressedpoint = new PointF();
    /**
     * Set on the first ACTION_MOVE outside the tap radius and cleared only on the next
     * ACTION_DOWN, so returning the finger to the start point does not turn a drag back into a
     * click.
     */
    private boolean slide = false;
    /**
     * Marks that the turn corner and both page images for this gesture are prepared; it makes the
     * curl setup in ACTION_MOVE run once and keeps ACTION_UP from treating the gesture as a tap.
     */
    private boolean setpapervar = false;
    /**
     * Tap zones for the non-curl mode: the left and right thirds of the view, filled in by
     * initCanvas.
     */
    protected RectF leftr = new RectF();
    protected RectF rightr = new RectF();
    /**
     * Whether the lock view or the bottom view accepted the press, so that the rest of that
     * gesture goes to it instead of turning pages.
     */
    protected boolean handleEventByLockView;
    protected boolean handleEventByBottomView;

    public PaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaperView(Context context) {
        super(context);
        init();
    }

    private void debugImg(String danummer) {
    }

    /**
     * Makes up to three attempts at an RGB_565 bitmap, which uses two bytes per pixel (1080 x 1920
     * is 4,147,200 bytes). It calls System.gc after a null or recycled result or an
     * OutOfMemoryError, and returns null if all three attempts fail.
     */
    private Bitmap getBitmap(int width, int height) {
        int i = 0;
        Bitmap res = null;
        while (i < 3) {
            try {
                res = Bitmap.createBitmap(width, height,
                        Bitmap.Config.RGB_565);
                if (res == null || res.isRecycled()) {
                    res = null;
                    System.gc();
                } else
                    break;
            } catch (OutOfMemoryError e) {
                System.gc();
            }
            i++;
        }
        return res;
    }

    /**
     * Registers this view as its own touch listener, so every touch event goes through onTouch.
     */
    protected void init() {
        this.setOnTouchListener(this);
    }

    public void initCanvas(int width, int height) {
        // A zero width or height makes the product 0, and the method returns without touching the
        // existing bitmaps.
        if (width * height == 0)
            return;
        sizeChanged(width, height);
        // The old bitmaps are recycled and their references dropped before the new ones are
        // allocated, so their memory can be reclaimed first.
        if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) {
            mCurPageBitmap.recycle();
        }
        mCurPageBitmap = null;
        currcanvas = null;

        if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
            mNextPageBitmap.recycle();
        }
        mNextPageBitmap = null;
        nextcanvas = null;

        System.gc();
        System.gc();
        mCurPageBitmap = getBitmap(width, height);
        mNextPageBitmap = getBitmap(width, height);
        // If either allocation fails, the canvases stay null and init stays false, so onTouch
        // ignores events and the next articleHeightChanged tries again.
        if (mCurPageBitmap == null || mNextPageBitmap == null) {
            new StringBuilder().append("width: ").append(width)
                    .append(", height: ")
                    .append(height).append(" ")
                    .append(mCurPageBitmap == null).append(" ");
        } else {
            currcanvas = new Canvas(mCurPageBitmap);
            nextcanvas = new Canvas(mNextPageBitmap);
            // Fills both pages with the configured page background, so they show that colour until
            // Article paints them.
            currcanvas.drawColor(ReaderConfig.getInstance().getPageBgColor());
            nextcanvas.drawColor(ReaderConfig.getInstance().getPageBgColor());
            // The zones use the view's current size rather than the width and height passed in.
            // For a 1080-pixel-wide view, leftr spans 0 to 360 and rightr spans 720 to 1080, and
            // taps in the middle third hit neither.
            leftr.left = 0;
            leftr.top = 0;
            leftr.bottom = getHeight();
            leftr.right = getWidth() / 3;
            rightr.left = getWidth() * 2 / 3;
            rightr.right = getWidth();
            rightr.top = 0;
            rightr.bottom = getHeight();
            init = true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no article loaded, the opening screen is drawn on top of whatever the base class
        // drew.
        if (article == null)
            drawOpening(canvas);
    }

    @Override
    protected void animationFinish(final int dir) {
        // A backward turn (dir <= 0) that started from the bottom view only repaints the current
        // page, because leaving the bottom view returns to the last page without moving the
        // article. A forward turn advances the article unless it is on its last page, in which
        // case the bottom view becomes the current image. readChapter runs after every case.
        super.animationFinish(dir);
        if (dir <= 0) {// 向前翻页
            if (bottomViewOnShow) {
                article.paintPage(currcanvas, 0, true);
            } else {
                article.pageTruned(dir);
                article.paintPage(currcanvas, 0, true);
            }
            bottomViewOnShow = false;
        } else if (!article.isLastPage()) {// 当前不是最后一页，向后翻一页
            bottomViewOnShow = false;
            article.pageTruned(dir);
            article.paintPage(currcanvas, 0, true);
        } else if (bottomView != null) {// 最后一页向后翻一页，显示底部控制视图
            drawView(bottomView, currcanvas);
            bottomViewOnShow = true;
        }
        readChapter();
    }

    /**
     * A click is a press-release pair that never entered slide mode and ends within MOVE_DISTANCE
     * of the press point.
     */
    private boolean isClick(float xx, float yy) {
        if (!slide && Math.hypot(xx - pressedpoint.x, yy - pressedpoint.y) <= MOVE_DISTANCE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Returning false leaves the event unconsumed while there is no canvas or no article to
        // draw on.
        if ((currcanvas == null) || (article == null)) {
            return false;
        }
        float xx = e.getX();
        float yy = e.getY();
        float dx = xx - pressedpoint.x;
        float dy = yy - pressedpoint.y;
        boolean res = true;
        // While the article cannot draw, the only event acted on is ACTION_UP on a chapter with
        // status LOADFAIL: a release inside reloadRectF reloads that chapter, and any other
        // release opens the menu. Every other event is still consumed, because res stays true.
        if (!article.canDraw) {// 触摸事件判断
            if (article.getCurrentChapter().getStatus() == Chapter.LOADFAIL) {// 异常小说章节加载错误处理重新加载
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (article.getCurrentChapter().reloadRectF != null && article.getCurrentChapter().reloadRectF.contains(xx, yy)) {
                        article.getChapterHelper().loadChapter(article.getCurrentChapter(), null, 0);
                    } else if (onRectClickCallback != null) {
                        onRectClickCallback.menuRectClick();
                    }
                }
            }
        } else {
            // The animation mode is read from preferences on every event, not once per gesture.
            int curAnim = TangYuanSharedPrefUtils.getInstance().getReaderPagerAnim(ANIM_CURL);
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                // Each ACTION_DOWN resets the per-gesture state before the press point is
                // recorded.
                slide = false;
                setpapervar = false;
                // A new gesture belongs to the bottom view only if it takes this press below.
                handleEventByBottomView = false;
                pressedpoint.x = e.getX();
                pressedpoint.y = e.getY();
                // Curl mode stops any running animation, takes the turn corner from the press
                // point and feeds the press to the curl before cancelling the turn. If the bottom
                // view is showing it gets the press; otherwise, on a chapter with status 5, the
                // lock view gets it.
                if (curAnim == ANIM_CURL) {
                    abortAnimation();
                    calcCornerXY(e.getX(), e.getY());
                    doTouchEvent(e);
                    canceltrun();
                    if (bottomViewOnShow) {
                        bottomView.requestFocus();
                        handleEventByBottomView = bottomView.dispatchTouchEvent(e);
                        this.postInvalidate();
                    } else if (getCurrentChapter() != null && getCurrentChapter().getStatus() == 5) {
                        handleEventByLockView = getLockView().dispatchTouchEvent(e);
                    }
                } else {
                    // 当前视图的偏移是0
                    slidey = 0;
                    abortAnimation();
                    doTouchEvent(e);
                    canceltrun();
                    if (bottomViewOnShow) {
                        bottomView.requestFocus();
                        handleEventByBottomView = bottomView.dispatchTouchEvent(e);
                        this.postInvalidate();
                    } else if (getCurrentChapter() != null && getCurrentChapter().getStatus() == 5) {
                        handleEventByLockView = getLockView().dispatchTouchEvent(e);
                    }
                }
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                // 判断是否移动了MOVE_DISTANCE以上,大于阈值的则为移动状态，不判断为点击（点击屏幕为显示菜单; 点击左屏，向左翻页；点击右屏，向右翻页等）
                if (!isClick(xx, yy)) {
                    slide = true;
                    handleEventByLockView = false;
                }
                if (slide) {
                    if (curAnim == ANIM_CURL) {// 仿真翻页
                        if (handleEventByBottomView) {// 底部视图事件处理
                            bottomView.dispatchTouchEvent(e);
                            this.postInvalidate();
                        } else if ((isTrunback() && !isFirstPage()) || (!isTrunback() && !isLastPage())) {
                            // 不是向后翻 && 不是第一页 || 不是向前翻页 && 不是最后一页
                            if (!setpapervar) {
                                calcCornerXY(e.getX(), e.getY());// 找到翻页拐点Corner
                                setpapervar = true;
                                if (bottomViewOnShow) {
                                    drawView(bottomView, currcanvas);
                                } else {
                                    article.paintPage(currcanvas, 0, true);
                                }

                                if (isTrunback()) {// 向前滑动
                                    if (onRectClickCallback != null) {
                                        onRectClickCallback.previousPageRectClick();
                                    }
                                    if (!bottomViewOnShow) {// 绘制前一页
                                        article.paintPage(nextcanvas, -1, false);
                                    } else {
                                        article.paintPage(nextcanvas, 0, false);
                                    }
                                } else {// 向后滑动
                                    // 当前是最后一页
                                    if (article.isLastPage()) {
                                        if (bottomView == null) {
                                            // 最后一页，没有底部视图，到头了
                                            return res;
                                        }
                                        drawView(bottomView, nextcanvas);
                                    } else {// 当前不是最后一页
                                        article.paintPage(nextcanvas, 1, false);
                                    }
                                    if (onRectClickCallback != null) {
                                        onRectClickCallback.nextPageRectClick();
                                    }
                                }
                            }
                            doTouchEvent(e);
                        }
                    } else {
                        // 非仿真翻页
                        if (bottomViewOnShow) {// 底部视图事件处理
                            handleEventByBottomView = bottomView.dispatchTouchEvent(e);
                            this.postInvalidate();
                        } else {
                            if (onRectClickCallback != null) {
                                onRectClickCallback.nextPageRectClick();
                            }
                            doTouchEvent(e);
                        }
                    }
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP) {// 屏幕点击事件
                if (curAnim == ANIM_CURL) {
                    // In curl mode the release goes to whichever child owns the gesture. The
                    // bottom view's return value replaces its ownership flag, and the lock view's
                    // flag is cleared after it gets the release. Clearing norepaint lets
                    // requestRepaint paint again.
                    if (handleEventByBottomView) {
                        // 底部视图事件处理
                        norepaint = false;
                        handleEventByBottomView = bottomView.dispatchTouchEvent(e);
                        this.postInvalidate();
                    } else if (handleEventByLockView) {
                        getLockView().dispatchTouchEvent(e);
                        this.postInvalidate();
                        handleEventByLockView = false;
                        norepaint = false;
                    } else {
                        // A tap first goes to Article.onClick, with y shifted by the current
                        // scroll offset into content coordinates. On a chapter with status 5 a
                        // taken tap is counted as not taken, so it still turns the page. An
                        // untaken tap inside the menu rectangle is consumed and opens the menu.
                        if (isClick(xx, yy) && !setpapervar) {// 点击事件处理
                            boolean eventTaken = false;
                            norepaint = false;
                            if (article != null && !bottomViewOnShow) {
                                // 页面点击事件处理，点击菜单项等
                                eventTaken = article.onClick((int) xx, (int) yy + article.getCurrentOffsetY());
                                if (eventTaken) {
                                    if (getCurrentChapter() != null && getCurrentChapter().getStatus() == 5) {
                                        eventTaken = false;
                                    }
                                } else if (menu.contains((int) xx, (int) yy)) {
                                    // 消费掉menu的点击事件
                                    eventTaken = true;
                                    if (onRectClickCallback != null) {
                                        onRectClickCallback.menuRectClick();
                                    }
                                }
                            }
                            // An untaken tap becomes a turn: the corner and touch point come from
                            // the tap position, and setpapervar makes the block below prepare the
                            // pages and animate.
                            if (!eventTaken) {
                                calcCornerXY(e.getX(), e.getY());
                                mTouch.x = xx;
                                mTouch.y = yy;
                                mTouch = adjust(mTouch);
                                setpapervar = true;
                            }
                        }
                        // This runs both for drags prepared in ACTION_MOVE and for taps converted
                        // just above. It repaints the pair of pages for the turn direction and
                        // then passes the release to doTouchEvent, which finishes the curl.
                        if (setpapervar) {
                            if (isTrunback()) { // 向前滑动
                                if (onRectClickCallback != null) {
                                    onRectClickCallback.previousPageRectClick();
                                }
                                // 当前是第一页
                                if (article.isFirstPage()) {
                                    if (bottomViewOnShow) {// 绘制第一页
                                        drawView(bottomView, currcanvas);
                                        article.paintPage(nextcanvas, 0, false);
                                    } else {
                                        // A backward turn on the first page with no bottom view
                                        // returns before any animation starts.
                                        return res;
                                    }
                                } else {// 当前不是第一页
                                    if (bottomViewOnShow) {// 绘制第一页
                                        drawView(bottomView, currcanvas);
                                        article.paintPage(nextcanvas, 0, false);
                                    } else {// 绘制前一页
                                        article.paintPage(currcanvas, 0, true);
                                        article.paintPage(nextcanvas, -1, false);
                                    }
                                }
                            } else { // 向后滑动
                                if (onRectClickCallback != null) {
                                    onRectClickCallback.nextPageRectClick();
                                }
                                // 当前是最后一页
                                if (article.isLastPage()) {
                                    // At the last page, the forward turn is dropped when the
                                    // bottom view is already showing or does not exist; otherwise
                                    // the bottom view goes into nextcanvas behind the current
                                    // page.
                                    if (bottomViewOnShow) {
                                        // 已经到了最后一页
                                        return res;
                                    } else if (bottomView == null) {
                                        // 到达最后一页，又没有底部视图，跳转不了，报错。说明加载失败，或暂时无内容更新中
                                        return res;
                                    } else {// 到达最后一页，显示底部控制视图
                                        bottomView.draw(nextcanvas);
                                        // 绘制当前页为当前页
                                        article.paintPage(currcanvas, 0, false);
                                    }
                                } else {
                                    article.paintPage(currcanvas, 0, false);
                                    article.paintPage(nextcanvas, 1, false);
                                }
                            }
                            doTouchEvent(e); // 连续启动动画
                        }
                    }
                } else {
                    // 非仿真翻页
                    if (handleEventByBottomView) {
                        // 底部视图事件处理
                        norepaint = false;
                        handleEventByBottomView = bottomView.dispatchTouchEvent(e);
                        this.postInvalidate();
                    } else if (handleEventByLockView) {
                        getLockView().dispatchTouchEvent(e);
                        handleEventByLockView = false;
                        norepaint = false;
                    } else {
                        // Non-curl release stops any running animation. A tap that nothing
                        // consumed turns back in the left third, unless this is the first page and
                        // the bottom view is hidden, and turns forward in the right third unless
                        // the bottom view is showing. A non-tap is a fling: with a press at x=500
                        // and a release at x=620, dx is 120 and the page turns back.
                        abortAnimation();
                        if (isClick(xx, yy)) {
                            boolean eventTaken = false;
                            norepaint = false;
                            if (article != null && !bottomViewOnShow) {
                                // 页面点击事件处理，点击菜单项等
                                eventTaken = article.onClick((int) xx, (int) yy + article.getCurrentOffsetY());
                                if (eventTaken) {
                                    if (getCurrentChapter() != null && getCurrentChapter().getStatus() == 5) {
                                        eventTaken = false;
                                    }
                                } else if (menu.contains((int) xx, (int) yy)) {
                                    // 如果不是仿真翻页，需要消费掉menu的点击事件
                                    eventTaken = true;
                                    if (onRectClickCallback != null) {
                                        onRectClickCallback.menuRectClick();
                                    }
                                }
                            }
                            if (!eventTaken) {
                                if (leftr.contains(xx, yy)) {// 点击左边，向前翻页
                                    if (!article.isFirstPage() || bottomViewOnShow) {
                                        if (onRectClickCallback != null) {
                                            onRectClickCallback.previousPageRectClick();
                                        }
                                        trunpage(false);
                                    }
                                } else if (rightr.contains(xx, yy) && !bottomViewOnShow) {// 点击右边，向后翻页
                                    if (onRectClickCallback != null) {
                                        onRectClickCallback.nextPageRectClick();
                                    }
                                    trunpage(true);
                                }
                            }
                        } else if (dx > 0) { // 惯性向前翻页
                            if (!article.isFirstPage() || bottomViewOnShow) {
                                if (onRectClickCallback != null) {
                                    onRectClickCallback.previousPageRectClick();
                                }
                                trunpage(false);
                            }
                        } else if (!bottomViewOnShow) { // 惯性向后翻页
                            if (onRectClickCallback != null) {
                                onRectClickCallback.nextPageRectClick();
                            }
                            trunpage(true);
                        }
                    }
                }
            }
        }
        return res;
    }

    private void showStatus(String text, int curdir) {
        StringBuffer sb = new StringBuffer();
        sb.append(text).append(" -->");
        sb.append(" dir: ").append(curdir);
        sb.append(" lastpage: ").append(isLastPage());
        sb.append(" bottomViewOnShow: ").append(bottomViewOnShow);
        sb.append(" firstpage: ").append(isFirstPage());
    }

    /**
     * With a bottom view present, showing the bottom view means we are not at the first page, so a
     * backward turn can leave it.
     */
    private boolean isFirstPage() {
        if (bottomView != null) {// 页脚不为空
            return article.isFirstPage() && !bottomViewOnShow;//当是第一页&&当前没有显示底部视图时，向前翻页，不翻页
        } else {
            return article.isFirstPage();
        }
    }

    /**
     * With a bottom view present, the article's last page is only the end once the bottom view is
     * showing, which leaves one more forward turn to reveal it.
     */
    private boolean isLastPage() {
        if (bottomView != null) {// 页脚不为空
            return article.isLastPage() && bottomViewOnShow;//当是最后一页&&底部视图已经显示了，不向后翻页
        } else {
            return article.isLastPage();
        }
    }

    @Override
    public boolean trunpage(boolean next) {
        boolean res = true;
        if (isAnimation()) {// 动画正在绘制中，直接返回
            return res;
        }
        if (article != null) {
            abortAnimation();
            PointF tt = new PointF(1, 1);
            if (next) {// 翻下一页
                tt.x = getWidth() - 1;
                tt.y = getHeight() - 1;
            }
            tt = adjust(tt);
            mTouch.x = tt.x;
            mTouch.y = tt.y;
            mPressed.x = tt.x;
            mPressed.y = tt.y;
            calcCornerXY(mTouch.x, mTouch.y);
            boolean isanime = TangYuanSharedPrefUtils.getInstance().getReaderPagerAnim(ANIM_CURL) != ANIM_NONE;
            // A forward turn on the last page repaints the current page. With animation it stops
            // if there is no bottom view or it already shows; otherwise it paints the bottom view
            // as the target and marks it shown before animating.
            if (next) {
                // 当前是最后一页
                if (article.isLastPage()) {
                    article.paintPage(currcanvas, 0, true);
                    if (isanime) {
                        if (bottomView == null) {
                            return res;
                        } else { // 在屏幕上绘制bottomview
                            if (bottomViewOnShow) {
                                return res;
                            }
                            drawView(bottomView, nextcanvas);
                            bottomViewOnShow = true;
                        }
                    }
                } else {
                    article.paintPage(currcanvas, 0, true);
                    if (isanime) {
                        article.paintPage(nextcanvas, 1, false);
                    }
                }
                startAnimation(true);
                this.postInvalidate();
            } else {
                // A backward turn on the first page animates, when animation is on, only to leave
                // the bottom view; without animation it just repaints the current page and then
                // runs the turn.
                if (article.isFirstPage()) {
                    if (isanime) {
                        if (bottomViewOnShow) {
                            drawView(bottomView, currcanvas);
                            article.paintPage(nextcanvas, 0, false);
                        } else {
                            return res;
                        }
                    } else {
                        article.paintPage(currcanvas, 0, true);
                    }
                } else {
                    if (bottomViewOnShow) {
                        // 绘制弹窗页面到currcanvas上
                        drawView(bottomView, currcanvas);
                        // 绘制当前要显示的页面，并在nextcanvas上保存截图?
                        article.paintPage(nextcanvas, 0, true);
                    } else {
                        article.paintPage(currcanvas, 0, true);
                        article.paintPage(nextcanvas, -1, false);
                    }
                }
                startAnimation(false);
                this.postInvalidate();
            }
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Runs on the main thread when a RefreshReadEndPageEvent is posted; the repaint then copies
     * the bottom view into both canvases if it is the current image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEndView(RefreshReadEndPageEvent event) {
        drawView(bottomView, null);
        requestRepaint("尾页更新");
    }


    @Override
    public void loadArticle(int articleId, String location, ArrayList<Chapter> chapters, int offset) {
        // Replaces any previous Article with a new one bound to this view, then loads it at the
        // given location and offset.
        article = new Article(this, articleId, chapters);//图书的抽象化
        article.load(location, offset);//文件最终加载的路径
    }

    @Override
    public void jumpChapter(String chapterId, int offset) {
        // An empty chapter id or missing article only shows a toast.
        if (TextUtils.isEmpty(chapterId) || article == null) {
            ToastUtils.showToast("跳转失败");
            return;
        }
        article.jumpToChapter(chapterId);
    }

    @Override
    public void loadNextChapter() {
        if (article != null) {
            article.loadNextChapter();
        }
    }

    @Override
    public void loadPreChapter() {
        if (article != null) {
            article.loadPreviousChapter();
        }
    }

    @Override
    public void setOffsetY(int offsetY) {
        bottomViewOnShow = false;
        article.jumpToOffset(offsetY);
        requestRepaint("PaperView:setOffsetY() ->" + offsetY);
    }

    @Override
    public void articleHeightChanged(int height) {
        if (!init) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            initCanvas(dm.widthPixels, dm.heightPixels);
        } else if (height == getHeight()) {
        }
    }

    @Override
    public void requestRepaint(String reason) {// 重新绘制在currcanvas\nextcanvas上
        if (!norepaint && currcanvas != null && nextcanvas != null) {
            if (bottomView == null) {// 绘制当前页
                article.paintPage(currcanvas, 0, true);
                article.paintPage(nextcanvas, 0, false);
            } else if (bottomViewOnShow) {// 页面底部视图显示，绘制底部视图
                drawView(bottomView, currcanvas);
                drawView(bottomView, nextcanvas);
            } else {// 绘制当前页
                article.paintPage(currcanvas, 0, true);
                article.paintPage(nextcanvas, 0, false);
            }
            postInvalidate();
        }
    }

    @Override
    public void reloadArticleChapter(int articleId, ArrayList<Chapter> chapters) {
        if (article != null) {
            article.reloadChapters(articleId, chapters);
        }
    }

    @Override
    public void freeMemory() {
        if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) {
            mCurPageBitmap.recycle();
        }
        mCurPageBitmap = null;
        if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
            mNextPageBitmap.recycle();
        }
        mNextPageBitmap = null;
        currcanvas = null;
        nextcanvas = null;
    }

}
