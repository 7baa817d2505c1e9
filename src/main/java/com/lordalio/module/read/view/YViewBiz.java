package com.lordalio.module.read.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixneren.reader.utils.ToastUtils;
import com.lordalio.config.ReaderConfig;
import com.lordalio.module.read.reader.Article;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.util.PaintHelper;

import java.util.ArrayList;

/**
 * Vertically scrolling reader that owns an Article and draws it at the current scroll offset,
 * followed by the book-end view once the end of the article is on screen. Loading creates a new
 * Article and posts a reset to the top; offset changes are posted the same way, so they run after
 * pending layout. Taps go first to the Article at content coordinates, then to the menu rectangle,
 * then to a page step up or down. When a scroll comes to rest, the current chapter is counted
 * through readChapter.
 */
public class YViewBiz extends YView
{

  public YViewBiz(Context context)
  {
    super(context);

  }

  public YViewBiz(Context context, AttributeSet attrs)
  {
    super(context, attrs);

  }

  public YViewBiz(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean trunpage(boolean next) {
    return false;
  }

  /**
   * computeScroll calls this on each idle pass, so the same chapter is reported many times;
   * readChapter ignores ids it already holds.
   */
  @Override
  public void animateStoped()
  {
    readChapter();
    if (this.article == null) {

    }
  }

  @Override
  public void articleHeightChanged(int articleHeight)
  {
    // articleHeight becomes the content height used as the scroll limit.
    setRange(0, articleHeight);
  }

  @Override
  public void freeMemory()
  {
  }

  @Override
  public void setOffsetY(int offset)
  {
    // Posted so the scroll happens after any pending layout has given the view its size.
    post(new ScrollToOffsetTask(offset));
    postInvalidate();
  }

  @Override
  public void jumpChapter(String chapterId, int paragraphIndex)
  {
    if (!TextUtils.isEmpty(chapterId) && this.article != null) {
      this.article.jumpToChapter(chapterId);
    } else {
      ToastUtils.show("跳转失败!");
    }
  }

  @Override
  public void loadArticle(int articleId, String location,
                          ArrayList<Chapter> chapters, int readProgress)
  {
    this.article = new Article(this, articleId, chapters);
    this.article.load(location, readProgress);
    post(new ResetScrollTask());
  }

  @Override
  public void loadNextChapter()
  {

  }

  @Override
  public void loadPreChapter()
  {

  }

  @Override
  protected void onClick(int x, int y)
  {
    if (article != null) {
      // The Article is given the y coordinate within the content, not on screen.
      boolean isHandle = article.onClick(x, y + getScrollY());
      if (isHandle) {
        return;
      }
      if (menu.contains(x, y)) {
        if (onRectClickCallback != null) {
          onRectClickCallback.menuRectClick();
        }
      } else if (y + getScrollY() < this.article.getArticleHeight()) {
        boolean next = y > getHeight() / 2;
        scroll(next);
      }
    } else {
      if (menu.contains(x, y)) {
        if (onRectClickCallback != null) {
          onRectClickCallback.menuRectClick();
        }
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    canvas.drawColor(ReaderConfig.getInstance().getPageBgColor());
    // Draws the current scroll offset as text near the top of the visible area; adding getScrollY
    // keeps the text on screen.
    canvas.drawText("y: " + getScrollY(), 50, 16
            * ReaderConfig.getInstance().getScreenDensity()
            + getScrollY(), PaintHelper.getInstance()
            .getContentPaint());
    if (article == null) {
      drawOpening(canvas);
    } else {
      article.paint(canvas, getScrollY());

      boolean showBottomView;
      showBottomView = bottomView != null;
      if(article!=null && article.getArticleHeight() ==0){
        showBottomView = false;
      }
      if(getHeight()==0 || getWidth()==0){
        showBottomView = false;
      }
      if (showBottomView) {
        // The end view shows once the article's end is above the screen bottom. For example, with
        // an article height of 5000 and a height of 1920, it shows when the scroll is above 3080.
        showBottomView = showBottomView & getScrollY() > (article.getArticleHeight() - getHeight());
      }
      if (showBottomView) {
        canvas.save();
        // The canvas is already in scrolled content coordinates, so translating by the article
        // height places the end view directly under the text.
        canvas.translate(0, article.getArticleHeight());
        bottomView.draw(canvas);
        canvas.restore();
      }
    }
  }

  class ResetScrollTask implements Runnable
  {

    @Override
    public void run()
    {
      scrollTo(0, 0);
    }
  }

  class ScrollToOffsetTask implements Runnable
  {
    final int top;

    ScrollToOffsetTask(int top)
    {
      this.top = top;
    }

    @Override
    public void run()
    {

      scrollTo(0, top);
    }
  }

  @Override
  public void reloadArticleChapter(int articleId, ArrayList<Chapter> chapters)
  {
    if (article != null) {
      article.reloadChapters(articleId, chapters);
    }
  }

}
