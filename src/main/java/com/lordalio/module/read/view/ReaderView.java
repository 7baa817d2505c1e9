/*
 * Base reading surface that paints the page background, a loading placeholder and an inline ad
 * card, and forwards size, repaint and chapter-read events to an Article. Subclasses supply
 * scrolling, paging and drawing through the abstract methods, while this class holds the state
 * they share: the Article, the central menu rectangle, the background bitmap, the end and start
 * views, and the click and watcher callbacks. While attached to a window, the view is registered
 * on the default EventBus, so an ad-finished event stores its bitmap and triggers a repaint. The
 * menu rectangle and the Article's size are refreshed on every measure pass.
 */
package com.lordalio.module.read.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.R;
import com.ixneren.reader.support.FinishedGetAdEvent;
import com.ixneren.reader.utils.DrawableUtils;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.reader.Article;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.reader.LineBlock;
import com.lordalio.module.read.util.PaintHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ReaderView extends View
{
  private static final String openningStr = "努力加载中，请稍后";
  protected OnRectClickCallback onRectClickCallback;
  protected Article article;
  /**
   * Dots appended to the opening text; drawOpening cycles it through one, two and three dots.
   */
  private String loading = "";
  /**
   * Middle third of the view, set in onMeasure; taps inside it open the menu.
   */
  protected Rect menu = new Rect();
  protected LockView lockView;
  protected boolean preview;
  /**
   * Stays -1 until setBatteryLevel is called.
   */
  protected int batteryLevel = -1;
  protected Bitmap backgroundBitmap;
  /**
   * Ids of the first chapters seen by readChapter; once it holds three, every new chapter notifies
   * the watcher instead of being added.
   */
  protected Vector<String> readed = new Vector<String>();
  private ReadChaptersWatcher readWatcher;
  private Activity activity;
  /**
   * Ad icon received from FinishedGetAdEvent; drawAD draws nothing while this is null.
   */
  private Bitmap bitmap;
  private Matrix matrix = new Matrix();
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void finishGetAD(FinishedGetAdEvent event){
    bitmap = event.bitmap;
    requestRepaint("");
  }
  private ViewGroup AdView;
  public ReaderView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initBackgroundDrawable();
  }
  public ReaderView(Context context)
  {
    super(context);
  }
  /**
   * Inflates the ad layout once and reuses it, then recolours, sizes and fills it on each call,
   * because a detached view must be measured and laid out by hand before draw works. It is sized
   * to the Article's view, so article must be set before this runs.
   */
  public void drawAD(Canvas canvas, String icon, String appTitle,String appDesc) {
    if(bitmap!=null) {
      if (AdView==null) {
        AdView = (ViewGroup) View.inflate(getContext(), R.layout.layout_ad, null);
      }
      // Scene mode 69634 gets a light translucent block with grey text; any other mode gets a dark
      // translucent block with dark text.
      if(TangYuanSharedPrefUtils.getInstance().getSceneMode(69633) == 69634){
        AdView.findViewById(R.id.layout_ad_block).setBackgroundColor(Color.parseColor("#33ffffff"));
        ((TextView) AdView.findViewById(R.id.layout_ad_title)).setTextColor(Color.parseColor("#808080"));
        ((TextView) AdView.findViewById(R.id.layout_ad_subtitle)).setTextColor(Color.parseColor("#808080"));
      }else {
        AdView.findViewById(R.id.layout_ad_block).setBackgroundColor(Color.parseColor("#33000000"));
        ((TextView) AdView.findViewById(R.id.layout_ad_title)).setTextColor(Color.parseColor("#253039"));
        ((TextView) AdView.findViewById(R.id.layout_ad_subtitle)).setTextColor(Color.parseColor("#253039"));
      }
      AdView.measure(MeasureSpec.makeMeasureSpec(article.getView().getWidth(), MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(article.getView().getHeight(), MeasureSpec.EXACTLY));
      AdView.layout(article.getView().getLeft(), article.getView().getTop(), article.getView().getRight(), article.getView().getBottom());
      AdView.findViewById(R.id.layout_ad_icon).setBackgroundDrawable(new BitmapDrawable(bitmap));
      ((TextView)AdView.findViewById(R.id.layout_ad_title)).setText(appTitle);
      ((TextView)AdView.findViewById(R.id.layout_ad_subtitle)).setText(appDesc);
      canvas.save();
      AdView.draw(canvas);
      canvas.restore();
    }
  }
  public ReaderView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * Stretches the background to the view's size and shifts it by scrollY, so it stays fixed on
   * screen while the canvas scrolls. For example, a 540x960 bitmap in a 1080x1920 view is scaled
   * by 2 on each axis.
   */
  public void drawBackground(Canvas canvas, int scrollY)
  {
    if (backgroundBitmap != null) {
      matrix.setScale((getWidth() * 1.0f) / backgroundBitmap.getWidth(), (getHeight() * 1.0f) / backgroundBitmap.getHeight());
      matrix.postTranslate(0, scrollY);
      canvas.drawBitmap(backgroundBitmap, matrix, PaintHelper.getInstance().getBasePaint());
    }
  }

  /**
   * Draws the loading text centred and asks for another frame in 500 ms, so each redraw adds a
   * dot: "", ".", "..", "...", then back to ".".
   */
  protected void drawOpening(Canvas canvas)
  {
    drawBackground(canvas, 0);
    Paint contentPaint = PaintHelper.getInstance().getContentPaint();
    float fontWidth = contentPaint.measureText("打");
    int midY = getHeight() / 2;
    float starY = midY + contentPaint.getTextSize();
    if (loading.length() == 3)
      loading = ".";
    else
      loading = loading + ".";
    // The x position is centred on the text without the dots, so the message does not shift as
    // dots are added.
    canvas.drawText(openningStr + loading, (getWidth() - contentPaint.measureText(openningStr)) / 2, starY - fontWidth / 2, contentPaint);
    postInvalidateDelayed(500);
  }

  public abstract void animateStoped();

  public Activity getActivity()
  {
    return this.activity;
  }

  public Article getArticle()
  {
    return this.article;
  }

  public int getBatteryLevel()
  {
    return this.batteryLevel;
  }

  /**
   * Returns null when there is no article or it has no current chapter.
   */
  public Chapter getCurrentChapter()
  {
    if (this.article != null) {
      return this.article.getCurrentChapter();
    }
    return null;
  }

  public String getCurrentChapterID()
  {
    if (this.article != null) {
      Chapter chapter = article.getCurrentChapter();
      if (chapter != null) {
        return chapter.getChapterId();
      }
    }

    return null;
  }


  /**
   * The lock view is created on first use and reused after that.
   */
  public LockView getLockView()
  {
    if (lockView == null)
      lockView = new LockView(getContext());
    return lockView;
  }

  /**
   * Returns 0 while no article is loaded.
   */
  public int getProgress()
  {
    return this.article != null ? this.article.getProgress() : 0;
  }

  public boolean isPreview()
  {
    return this.preview;
  }

  public void jumpChapter(String chapterId, int paragraphIndex)
  {
  }

  public void loadArticle(int articleId, String location, ArrayList<Chapter> chapters, int readProgress)
  {
  }

  public abstract void loadNextChapter();

  public abstract void loadPreChapter();

  /**
   * Measures the view to exactly this view's width and height and lays it out in this view's
   * bounds. With a null canvas it only lays the view out and does not draw it.
   */
  protected void drawView(View view, Canvas canvas)
  {
    if (view != null) {
      int w = getWidth();
      int h = getHeight();
      view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
      view.layout(getLeft(), getTop(), getRight(), getBottom());
      if (canvas != null)
        view.draw(canvas);
    }
  }

  protected void onClick(int x, int y)
  {
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int w = MeasureSpec.getSize(widthMeasureSpec);
    int h = MeasureSpec.getSize(heightMeasureSpec);
    // For a width of 1080 the menu spans x from 360 to 720, at full height.
    menu.set(w / 3, 0, w * 2 / 3, h);
    if (this.article != null)
      this.article.onSizeChanged(w, h);
  }

  /**
   * Counts distinct current chapters. The first three new ids are only recorded, and each new
   * chapter after that calls onReadSomeChapters without being recorded. A chapter already in the
   * list does nothing.
   */
  public void readChapter()
  {
    if (this.article != null) {
      Chapter chapter = article.getCurrentChapter();
      if (chapter != null) {
        String id = chapter.getChapterId();
        if (!this.readed.contains(id)) {
          if (readed.size() < 3) {
            readed.add(id);
            return;
          }
          if (this.readWatcher != null) {
            this.readWatcher.onReadSomeChapters();
          }
        }
      }
    }
  }

  public final void reload(boolean tag, int setY)
  {
    if (this.article != null)
      this.article.reload();
  }

  public void reloadArticleChapter(int articleId, ArrayList<Chapter> chapters)
  {
  }

  /**
   * Repaints only when the block overlaps the visible window. For example, with chapter top 1000
   * and a block at y 200 with height 300, the block spans 1200 to 1500; at offset 1300 with a view
   * height of 1920 it overlaps and is repainted.
   */
  public void requestRepaint(Chapter chapter, LineBlock bean, String message)
  {
    synchronized (this) {
      if(chapter!=null && bean!=null && this.article!=null) {
        int y = article.getCurrentOffsetY();
        int top = chapter.getChapterTop() + bean.getY();
        int bottom = chapter.getChapterTop() + bean.getY() + bean.getHeight();
        if(bottom>=y && top<=(y+article.getViewHeight())){
          requestRepaint("ReaderView:requestRepaint: " + "重绘图片" + bean.toString());
        }
      }
    }
  }

  /**
   * postInvalidate may be called from any thread, so image loaders can call this directly; the
   * message is not used.
   */
  public void requestRepaint(final String message)
  {
    synchronized (this) {
      postInvalidate();
    }
  }

  public void setActivity(Activity activity)
  {
    this.activity = activity;
  }

  public void setBatteryLevel(int level)
  {
    this.batteryLevel = level;
  }

  public void setBookEndView(View endView)
  {
    this.bottomView = endView;
  }

  public void setBookStartView(View headView)
  {
    this.topView = headView;
  }

  public abstract void setOffsetY(int offsetY);

  public void setOnRectClickCallback(OnRectClickCallback callback)
  {
    this.onRectClickCallback = callback;
  }

  public void setPreview(boolean preview)
  {
    this.preview = preview;
  }

  public void setReadChaptersWatcher(ReadChaptersWatcher watcher)
  {
    this.readWatcher = watcher;
  }

  /**
   * Recycles any previous bitmap before decoding the drawable for the current scene mode. Modes
   * that match no case keep the sblue default. Only the two-argument constructor calls this.
   */
  public void initBackgroundDrawable()
  {
    if (backgroundBitmap != null) {
      backgroundBitmap.recycle();
      backgroundBitmap = null;
    }
    int sceneMode = TangYuanSharedPrefUtils.getInstance().getSceneMode(69633);
    int drawableId = R.drawable.bg_read_sblue;
    switch (sceneMode) {
    case 69631:
      drawableId = R.drawable.bg_read_blue;
      break;
    case 69635:
      drawableId = R.drawable.bg_read_yellow;
      break;
    case 69636:
      drawableId = R.drawable.bg_read_green;
      break;
    case 69632:
      drawableId = R.drawable.bg_read_pink;
      break;
    case 69633:
      drawableId = R.drawable.bg_read_white;
      break;
    case 69634:
      drawableId = R.drawable.bg_read_black;
      break;
    }
    Drawable bgDrawable = getContext().getResources().getDrawable(drawableId);
    backgroundBitmap = DrawableUtils.drawableToBitmap(bgDrawable);
  }

  protected View topView, bottomView;

  public abstract void articleHeightChanged(int articleHeight);

  public abstract void freeMemory();

  public abstract boolean trunpage(boolean next);

  static public interface OnRectClickCallback
  {
    public void hideMenu();

    public void menuRectClick();

    public void nextPageRectClick();

    public void previousPageRectClick();
  }

  static public interface ReadChaptersWatcher
  {
    public void onReadSomeChapters();
  }
}
