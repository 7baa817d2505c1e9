/*
 * One laid-out line of a chapter: a text, title, tail, image or ad block with its size and its
 * position in chapter coordinates, which paints itself and answers taps. An element's layout
 * creates blocks and fills width, height and text through the setters, and the X/Y setters place
 * them. paint or paintPage then draws each block against a scroll offset, and onClick hit-tests
 * it. For ads, three flags track the block's progress: requestAd starts one image load, the Glide
 * callback marks the download done, and paintPage marks the ad exposed. Only an exposed ad reacts
 * to onClick. For images, setStr starts the bitmap download, and paintPage draws the picture only
 * once that bitmap has arrived.
 */
package com.lordalio.module.read.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixneren.common.utils.DisplayUtils;
import com.ixneren.reader.R;
import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.support.FinishedGetAdEvent;
import com.ixneren.reader.ui.activity.WebViewActivity;
import com.ixneren.reader.utils.ToastUtils;
import com.lordalio.config.ADConfig;
import com.lordalio.config.ReaderConfig;
import com.lordalio.module.read.util.PaintHelper;
import com.lordalio.module.read.view.ReaderView;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 排版模块中的最小行单元，可能是文本、也可能是图片，扩展性预留
 */
public class LineBlock implements Serializable {

    private static final long serialVersionUID = 3335167099080488817L;
    public static final int IMAGE = 1;
    public static final int TEXT = 2;
    public static final int TITLE = 3;
    public static final int TAIL = 4;
    public static final int AD = 5;//广告块类型

    /**
     * Sizes and positions are in chapter-wide pixels: posY counts from the chapter start across
     * page boundaries, which is why canDrawAD and getAdRect reduce it modulo the page height.
     */
    private int height;
    private int posX;
    private int posY;
    private int type = TEXT;//2:文本，1:图片 3:标题 4:尾部信息
    private String str = null;
    private String ADImageUrl;
    boolean hasDownloadAdImage;//广告图片是否下载完成
    /**
     * Downloaded picture for IMAGE blocks, set by the Glide callback started in setStr; while it
     * is null, paintPage skips the image.
     */
    Bitmap bitmap;
    private int width;
    private ReaderView readerview;
    /**
     * Source element: ad code downcasts it to RAD for url and texts, and paintPage downcasts it to
     * RImage for the caption, so IMAGE blocks are expected to wrap an RImage.
     */
    RElement element;
    private Chapter chapter;
    /**
     * Set before the load is posted, so each block loads its ad at most once even though paintPage
     * calls requestAd on every paint.
     */
    private boolean hasRequestAD;
    /**
     * Becomes true the first time paintPage actually draws the ad; until then onClick ignores taps
     * on it.
     */
    private boolean hasExposured;
    /**
     * Size and position start at zero and are filled in later through the setters.
     */
    public LineBlock(ReaderView readerView,Chapter chapter, int type,RElement element) {
        this.readerview = readerView;
        this.chapter = chapter;
        this.type = type;
        this.element = element;
    }

    public int getHeight() {
        return height;
    }

    public String getStr() {
        return str;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }


    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    /**
     * 处理图片及广告的点击事件
     * */
    public boolean onClick(int x,int y){
        // The image hit box is the block rectangle in posY's chapter coordinates, so x and y must
        // be in that same space; in preview mode no tap is consumed.
        if (this.type == IMAGE && !readerview.isPreview()) {
            Rect rect = new Rect(this.posX, this.posY,
                    this.posX + this.width, this.posY + this.height);
            if (rect.contains(x, y)) {
                ToastUtils.showToast("show img dialog");
                return true;
            }
        } else if (this.type == AD && !readerview.isPreview() && hasExposured) {
            // Ads use getAdRect rather than the block rectangle, because the ad is drawn at the
            // bottom of its page and not at posY.
            if (getAdRect().contains(x, y)) {
                if (element instanceof RAD){
                    RAD rad = (RAD) element;
                    WebViewActivity.startActivity(readerview.getContext(),rad.url);
                }
                ToastUtils.showToast("ad clicked");
                return true;
            }
        }
        // Returning false lets the caller handle the tap elsewhere; text, title and tail blocks
        // never consume it.
        return false;
    }


    /**
     * Applies only the scroll translation (y = posY + tranlatedY), draws the launcher icon as the
     * image and never draws AD blocks; the whole body is synchronized on the block.
     */
    public void paint(Canvas canvas, int top, int tranlatedY, int wheight) {
        synchronized(this) {
            //只绘制可见范围内的行
            if ((this.posY + this.height + tranlatedY >= top)
                    && (this.posY <= top + wheight - tranlatedY)){
                if (this.type == IMAGE) {
                    Paint paint = new Paint(PaintHelper.getInstance().getBasePaint());
                    Bitmap cur = BitmapFactory.decodeResource(ReaderApplication.getAppContext().getResources(), R.drawable.ic_launcher);
                    paint.setColor(Color.LTGRAY);
                    canvas.save();
                    // The gray background goes down first, then the clip keeps the scaled bitmap
                    // inside the block; save/restore removes that clip before later blocks draw.
                    canvas.drawRect(this.posX,  this.posY+tranlatedY, this.posX + this.width, this.posY + this.height +tranlatedY, paint);
                    canvas.clipRect(this.posX, this.posY +tranlatedY, this.posX + this.width, this.posY + this.height + tranlatedY);
                    if (cur!= null && !cur.isRecycled()) {
                        try {
                            Matrix matrix = new Matrix();
                            // The scale fits the bitmap to width × height without keeping its
                            // aspect ratio; a 96×96 icon in a 600×300 block gets factors 6.25 and
                            // 3.125.
                            matrix.setScale(this.width * 1.0f / cur.getWidth(), (this.height) * 1.0f / cur.getHeight());
                            matrix.postTranslate(this.posX, this.posY + tranlatedY);
                            canvas.drawBitmap(cur, matrix, paint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    canvas.restore();
                } else if (this.type == TEXT) {
                    // drawText's y is the baseline, so the block's bottom edge posY + height
                    // serves as the baseline.
                    canvas.drawText(str, this.posX,this.posY + this.height + tranlatedY ,  PaintHelper.getInstance().getContentPaint());
                } else if (this.type == TITLE) {
                    canvas.drawText(str, this.posX,this.posY + this.height + tranlatedY , PaintHelper.getInstance().getTitlePaint());
                } else if (this.type == TAIL) {
                    canvas.drawText(str, this.posX,this.posY + this.height + tranlatedY , PaintHelper.getInstance().getContentTailPaint());
                }
            }
        }
    }

    /**
     * Page-mode drawing: same visibility test as paint, but y is also shifted by -top so it lands
     * relative to the shown page; image and ad blocks draw only when their top edge is on screen.
     */
    public void paintPage(Canvas canvas, int top, int tranlatedY, int wheight) {
        // The number of viewport heights below the current one; with chapterHeight 9000,
        // tranlatedY 0, top 5400 and wheight 1800 it is 3600/1800 − 1 = 1, so an ad load is tried.
        int currentPage = (chapter.getChapterHeight() + tranlatedY- top)/wheight - 1;
        //滑动的实时预加载
        if (currentPage <= 2){
            // requestAd ignores non-ad blocks and repeat calls, so calling it here on every paint
            // of every block is allowed.
            requestAd();
        }
        if ((this.posY + this.height + tranlatedY >= top)
                && (this.posY <= top + wheight - tranlatedY)) {
            if (this.type == IMAGE) {
                // Nothing is drawn until the load started in setStr delivers the bitmap; a later
                // repaint shows it.
                if (this.posY + tranlatedY >= top&&bitmap != null) {
                    Paint paint = new Paint(PaintHelper.getInstance().getBasePaint());
                    paint.setColor(Color.LTGRAY);
                    canvas.save();
                    canvas.drawRect(this.posX,  this.posY + tranlatedY -top, this.posX + this.width, this.posY + this.height + tranlatedY -top, paint);
                    canvas.clipRect(this.posX, this.posY + tranlatedY -top, this.posX + this.width, this.posY + this.height + tranlatedY -top);
                    if (bitmap!=null&&!bitmap.isRecycled()) {
                        try {
                            Matrix matrix = new Matrix();
                            matrix.setScale(this.width * 1.0f / bitmap.getWidth(), (this.height) * 1.0f / bitmap.getHeight());
                            matrix.postTranslate(this.posX, this.posY + tranlatedY - top);
                            canvas.drawBitmap(bitmap, matrix, paint);
                            // The caption is the RImage name, drawn over the image 15 px above the
                            // block's bottom.
                            canvas.drawText(((RImage) element).getImageName(),this.posX,this.posY + this.height + tranlatedY - top - 15.0f, PaintHelper.getInstance().getContentPaint());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    canvas.restore();
                }
            } else if (this.type == TEXT) {
                canvas.drawText(str, this.posX,this.posY + this.height + tranlatedY - top ,  PaintHelper.getInstance().getContentPaint());
            } else if (this.type == TITLE) {
                canvas.drawText(str, this.posX,this.posY + this.height + tranlatedY - top , PaintHelper.getInstance().getTitlePaint());
            } else if (this.type == TAIL) {
                canvas.drawText(str, this.posX,this.posY + this.height + tranlatedY - top , PaintHelper.getInstance().getContentTailPaint());
            }else if (this.type == AD){
                if (this.posY + tranlatedY >= top) {
                    try {
                        // The ad draws only after its image download finished and when it fits
                        // above its page's bottom bar; only then is it counted as exposed and made
                        // clickable.
                        if (hasDownloadAdImage && canDrawAD()) {
                            //not downloading pic leads to do not expose
                            if (!hasExposured) {
                                hasExposured = true;
                            }
                            if (element instanceof RAD){
                                RAD rad = (RAD) element;
                                // ReaderView renders the ad itself from the url, title and
                                // subtitle.
                                readerview.drawAD(canvas,rad.url,rad.title,rad.subtitle);
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * True when the ad fits between this block and the bottom bar: with page height 1800, posY
     * 4000, ad height 300 px and bar 100, 4000 % 1800 = 400, and 400 + 300 + 100 = 800 < 1800.
     */
    private boolean canDrawAD(){
        return (this.posY % ReaderConfig.getInstance().getPageHeight() + DisplayUtils.dip2px(readerview.getContext(),ADConfig.AD_READ_CONTENT_HEIGHT)
                + ReaderConfig.getInstance().getPageBottomBarHeight() < ReaderConfig.getInstance().getPageHeight()) ;
    }

    /**
     * The rectangle sits just above the bottom bar of the page containing posY: with page height
     * 1800, posY 4000, bar 100 and ad 300 px, the page offset is 3600, so top = 5000 and bottom =
     * 5300.
     */
    private Rect getAdRect(){
        int pageHeight = ReaderConfig.getInstance().getPageHeight();
        int top = pageHeight - ReaderConfig.getInstance().getPageBottomBarHeight() - DisplayUtils.dip2px(readerview.getContext(), ADConfig.AD_READ_CONTENT_HEIGHT) + this.posY / pageHeight * pageHeight;
        int left = ReaderConfig.getInstance().getPadding();
        int right = ReaderConfig.getInstance().getPageWidth() - ReaderConfig.getInstance().getPadding();
        int bottom = pageHeight - ReaderConfig.getInstance().getPageBottomBarHeight() + this.posY / pageHeight * pageHeight;
        return new Rect(left,top,right,bottom);
    }

    /**
     * Loads only for an AD block outside preview, when the chapter flag is off, ads are enabled,
     * no load was started and the ad fits on its page.
     */
    private void requestAd(){
        if (this.type != AD || readerview.isPreview() || chapter.isGuard_flag() || !ADConfig.getShowAD() || hasRequestAD || !canDrawAD()){
           return;
        }
        hasRequestAD = true;
        // The Glide call runs after two main-looper turns; Glide's into has to be called on the
        // main thread.
        ReaderApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ReaderApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (element instanceof RAD) {
                            RAD rad = (RAD) element;
                            Glide.with(ReaderApplication.getInstance()).load(rad.url).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // The bitmap is not kept here: it travels in a
                                    // FinishedGetAdEvent on the default EventBus, and the block
                                    // keeps only the flag that lets paintPage draw.
                                    hasDownloadAdImage = true;
                                    EventBus.getDefault().post(new FinishedGetAdEvent(resource));
                                }
                            });
                        }
                    }
                });
            }
        });
    }


    /**
     * Blocking HTTP fetch with a 6 s connect timeout that returns null on any exception or on an
     * undecodable body; Android forbids network access on the main thread, so it must be called
     * from another thread.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * For IMAGE blocks the string is the image url, and setting it starts the download on the main
     * thread; other types only store it.
     */
    public void setStr(final String str) {
        this.str = str;
        if (this.type == IMAGE) {
            ReaderApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(ReaderApplication.getInstance()).load(str).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            bitmap = resource;
                        }
                    });
                }
            });
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.posX = x;
    }

    public void setY(int y) {
        this.posY = y;
    }

    /**
     * Prints the vertical range [posY, posY + height]; AD blocks yield an empty string.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        if (this.type == IMAGE) {
            buffer.append("图片：" + "[" + this.posY + ", " + (this.posY + this.height) + "]: " + this.str);
        } else if (this.type == TEXT) {
            buffer.append("文字：" + "[" + this.posY + ", " + (this.posY + this.height) + "]");
        } else if (this.type == TITLE) {
            buffer.append("标题：" + "[" + this.posY + ", " + (this.posY + this.height) + "]");
        } else if (this.type == TAIL) {
            buffer.append("尾部：" + "[" + this.posY + ", " + (this.posY + this.height) + "]");
        }
        return buffer.toString();
    }
    //图片下载完成的消息 广告图片
    class AdImageReadyTask implements Runnable {
        @Override
        public void run() {
            hasDownloadAdImage = true;
        }
    }
}
