package com.lordalio.module.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.ixneren.reader.support.RefreshReadEndPageEvent;
import com.lordalio.config.ReaderConfig;
import com.lordalio.module.read.reader.Chapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adds vertical scrolling to the reader through touch drags, flings and animated page steps.
 * Scrolling runs through one Scroller whose bounds are minY and maxY minus the view height. A
 * touch gesture is routed to one of three handlers on ACTION_DOWN: the lock view of a locked
 * chapter, the book-end view drawn below the article, or the view's own scrolling. The handler
 * chosen by the press keeps later moves and the release. A release with little movement and low
 * speed becomes onClick, and computeScroll calls animateStoped whenever the Scroller is idle.
 */
public abstract class YView extends ReaderView implements View.OnTouchListener
{
  public YView(Context context)
  {
    super(context);
    init();
  }

  public YView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public YView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  protected View activeview;
  protected int minY = 0;
  /**
   * Stays Integer.MAX_VALUE until setRange runs or onMeasure sets it to twice the height.
   */
  protected int maxY = Integer.MAX_VALUE;
  private float mLastMotionY = 0;
  private float mPressedX = 0;
  private float mPressedY = 0;
  private VelocityTracker mVelocityTracker;
  private int mMinimumVelocity;
  private int mMaximumVelocity;
  private Scroller mScroller = new Scroller(getContext());
  /**
   * A squared distance, so a press counts as a click while the finger stays within 20 pixels of
   * where it went down.
   */
  private int CLICK_DIS = 20 * 20;
  /**
   * Set false on each press and true once the finger moves past CLICK_DIS; after that, each
   * further move hides the menu.
   */
  private boolean cancelClick = true;

  @Override
  public void animateStoped()
  {
  }

  /**
   * Runs on every draw pass; when the Scroller is idle it calls animateStoped on each pass, not
   * just once.
   */
  @Override
  public void computeScroll()
  {
    if (mScroller.computeScrollOffset()) {
      scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
      postInvalidate();
    } else {
      this.animateStoped();
    }
  }

  public void fling(int velocityY)
  {
    // The limits keep the view's top between minY and maxY minus the height, so the view cannot
    // scroll past the content.
    mScroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, minY, maxY - getHeight());
    invalidate();
  }

  private void init()
  {
    setOnTouchListener(this);
    final ViewConfiguration configuration = ViewConfiguration.get(getContext());
    mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
  }

  private void obtainVelocityTracker(MotionEvent event)
  {
    if (mVelocityTracker == null) {
      mVelocityTracker = VelocityTracker.obtain();
    }
    mVelocityTracker.addMovement(event);
  }

  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
  }

  @Override
  protected void onClick(int x, int y)
  {
  }

  @Override
  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
  }

  /**
   * Registration of this object in ReaderView also delivers this event, on the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshEndView(RefreshReadEndPageEvent event) {
    requestLayout();
    requestRepaint("尾页更新");
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
                          int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    if (bottomView !=null) {
      // The end view gets this view's bounds; YViewBiz draws it translated to the article's
      // bottom.
      bottomView.layout(left, top, right, bottom);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (bottomView != null) {
      bottomView.measure(widthMeasureSpec, heightMeasureSpec);
    }
    int h = MeasureSpec.getSize(heightMeasureSpec);
    if (maxY == Integer.MAX_VALUE) {
      // Before setRange gives the real content height, scrolling is limited to one screen past the
      // top.
      maxY = h * 2;
    }
  }

  protected boolean handleEventByBottomView;
  protected boolean handleEventByLockView;

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // An edge press is not consumed, so the gesture reaches other handlers.
    if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
      return false;
    }

    if (article == null) {
      return false;
    }
    obtainVelocityTracker(event);
    int action = event.getAction();
    float x = event.getX();
    float y = event.getY();
    if (article.canDraw) {
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
          }
          cancelClick = false;
          // A new gesture belongs to the end view only if it takes this press below.
          handleEventByBottomView = false;
          mPressedX = x;
          mPressedY = y;
          mLastMotionY = y;
          int drawy = getScrollY();
          // A locked chapter on screen gets the touch in its own coordinates
          if (drawy <= (article.getArticleHeight() - getHeight())
                  && article.getCurrentChapter() != null && article.getCurrentChapter().getStatus() == 5) {
            MotionEvent ev = event;
            // ev is the same object as event, so this changes the caller's event coordinates.
            ev.setLocation(x, y - article.getCurrentChapter().getChapterTop() + getScrollY());
            handleEventByLockView = getLockView().dispatchTouchEvent(ev);
            break;
          } else if (bottomView != null) {
            // The screen y where the end view starts. For example, with an article height of 5000
            // and a scroll of 4000, it is 1000, so a touch at y 1300 lands at 300 in the end view.
            int bottom = article.getArticleHeight() - getScrollY();
            event.setLocation(x, y - bottom);
            handleEventByBottomView = bottomView.dispatchTouchEvent(event);
          }
          postInvalidate();
          break;
        case MotionEvent.ACTION_MOVE:
          if (handleEventByBottomView) {
            int bottom = article.getArticleHeight() - getScrollY();
            event.setLocation(x, y - bottom);
            bottomView.dispatchTouchEvent(event);
            postInvalidate();
          } else {
            // Positive when the finger moves up, which scrolls the content down.
            int yDis = (int) (mLastMotionY - y);
            mLastMotionY = y;
            if (cancelClick) {
              if (this.onRectClickCallback != null)
                this.onRectClickCallback.hideMenu();
            } else if ((x - mPressedX) * (x - mPressedX) + (y - mPressedY) * (y - mPressedY) > CLICK_DIS) {
              cancelClick = true;
            }
            if (yDis < 0) {
              if (getScrollY() > 0) {
                scrollBy(0, yDis);
              }
            } else if (yDis > 0) {
              // Allows scrolling until the bottom reaches maxY; one step can pass the limit by at
              // most yDis.
              if (getScrollY() <= maxY - getHeight()) {
                scrollBy(0, yDis);
              }
            }
          }
          postInvalidate();
          break;
        case MotionEvent.ACTION_UP:
          if (handleEventByBottomView) {
            int bottom = article.getArticleHeight() - getScrollY();
            event.setLocation(x, y - bottom);
            handleEventByBottomView = bottomView.dispatchTouchEvent(event);
            postInvalidate();
          } else if (handleEventByLockView) {
            // In chapter-local coordinates, as the press was sent.
            event.setLocation(x, y - article.getCurrentChapter().getChapterTop() + getScrollY());
            getLockView().dispatchTouchEvent(event);
            handleEventByLockView = false;
          } else {
            final VelocityTracker velocityTracker = mVelocityTracker;
            // Pixels per second, capped at the system maximum fling speed.
            velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
            int initialVelocity = (int) velocityTracker.getYVelocity();

            if ((Math.abs(initialVelocity) > mMinimumVelocity)) {
              // Negated because an upward swipe has a negative velocity but must increase the
              // scroll offset.
              fling(-initialVelocity);
            } else {
              if (!cancelClick) {
                if ((x - mPressedX) * (x - mPressedX) + (y - mPressedY) * (y - mPressedY) < CLICK_DIS) {
                  onClick((int) mPressedX, (int) mPressedY);
                }
              }
            }
            releaseVelocityTracker();
          }
          postInvalidate();
          break;
      }
    } else {
      // While the article cannot draw, only a release on a chapter that failed to load is handled:
      // a tap in its reload rectangle loads the chapter again, and any other tap opens the menu.
      if (article.getCurrentChapter().getStatus() == Chapter.LOADFAIL && event.getAction() == MotionEvent.ACTION_UP) {
        if (article.getCurrentChapter().reloadRectF != null
                && article.getCurrentChapter().reloadRectF.contains(x, y)) {
          article.getChapterHelper().loadChapter(article.getCurrentChapter(),
                  null, 0);
        } else if (onRectClickCallback != null) {
          onRectClickCallback.menuRectClick();
        }
      }
    }
    // Every event is consumed once an article exists, so the view receives the whole gesture.
    return true;
  }

  @Override
  public boolean performClick()
  {
    return super.performClick();
  }

  private void releaseVelocityTracker()
  {
    if (mVelocityTracker != null) {
      mVelocityTracker.recycle();
      mVelocityTracker = null;
    }
  }

  /**
   * Animates one page, which is the view height minus the top and bottom bars, clamped to the
   * range. For example, with maxY 5000, a height of 1920, a 1800 page and a scroll of 2500, a next
   * step moves min(580, 1800) = 580.
   */
  public void scroll(boolean next)
  {
    if (!mScroller.isFinished()) {
      mScroller.forceFinished(true);
    }

    int scrollHeight = getHeight() - ReaderConfig.getInstance().getPageTopBarHeight()
            - ReaderConfig.getInstance().getPageBottomBarHeight();

    int scrollY = getScrollY();

    int dis = next
            ? Math.min(maxY - getHeight() - scrollY,
            scrollHeight)
            : Math.max(-scrollHeight, -scrollY);
    mScroller.startScroll(0, scrollY, 0, dis,
            ReaderConfig.getInstance().getAnimateTime());
    invalidate();
  }

  /**
   * With an end view, one extra screen is added so the end view can scroll fully into sight below
   * the content.
   */
  public void setRange(int minY, int maxY)
  {
    this.minY = minY;
    if (this.bottomView != null) {
      this.maxY = getHeight() + maxY;
    } else {
      this.maxY = maxY;
    }
  }

}
