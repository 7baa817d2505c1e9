/*
 * Lazily builds and caches the Paints used to draw chapter titles, body text, chapter tails, page
 * headers and footers, each copied from one anti-aliased base paint and styled from an
 * IReadConfig. init creates the single instance and getInstance returns it, so getInstance returns
 * null until init has run and later init calls are ignored. Each getter builds its paint on first
 * use and then returns the same object. resetConfig drops the cached paints and swaps the config
 * so the next getter call rebuilds them with new values, and setFontTypeFace gives every paint the
 * font stored in preferences.
 */
package com.lordalio.module.read.util;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.ixneren.reader.ReaderApplication;
import com.lordalio.config.IReadConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.justwayward.reader.utils.FileUtils;

import java.io.File;

/***
 * 画笔管理
 */
public class PaintHelper {
    private IReadConfig readConfig;
    /**
     * Template for every other paint, so its anti-alias flag carries over to all of them.
     */
    private Paint basePaint;
    private Paint titlePaint;
    private Paint contentPaint;
    private Paint tailPaint;
    private Paint headerPaint;
    private Paint footerPaint;

    private static PaintHelper instance;

    private PaintHelper(IReadConfig readConfig) {
        this.readConfig = readConfig;
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
    }

    private PaintHelper() {

    }

    public static PaintHelper getInstance() {
        return instance;
    }

    public static void init(IReadConfig readConfig) {
        // The first config passed wins; later configs must go through resetConfig.
        if (instance == null) {
            instance = new PaintHelper(readConfig);
        }
    }

    public Paint getBasePaint() {
        return basePaint;
    }


    /***
     * 获取内容画笔
     */
    public Paint getContentPaint() {
        if (contentPaint == null) {
            // A copy of the base paint, so colour, font and size changes here never reach
            // basePaint.
            contentPaint = new Paint(basePaint);
            contentPaint.setColor(readConfig.getTextColor());
            setFontTypeFace(contentPaint);
            contentPaint.setTextSize(readConfig.getTextSize());
        }
        return contentPaint;
    }

    private void setFontTypeFace(Paint textPaint) {
        String fontType = TangYuanSharedPrefUtils.getInstance().getFontType();
        // An empty font name resets the paint to the default typeface; otherwise an asset with
        // that name is tried first, then a font file on disk.
        if (!TextUtils.isEmpty(fontType)) {
            AssetManager assets = ReaderApplication.getAppContext().getAssets();
            Typeface typeFace = null;
            if (FileUtils.isExistsInAssets(assets, fontType)) {
                typeFace = Typeface.createFromAsset(assets, fontType);
            } else {
                File file = com.ixneren.reader.utils.FileUtils.findFontFile(fontType);
                if (null != file) {
                    try {
                        typeFace = Typeface.createFromFile(com.ixneren.reader.utils.FileUtils.getFontFilePath(fontType));
                    } catch (Exception e) {
                        // A font file that fails to load is deleted, and the paint keeps the
                        // typeface it already had.
                        file.delete();
                        e.printStackTrace();
                    }
                }
            }
            if (null != typeFace) {
                textPaint.setTypeface(typeFace);
            }
        } else {
            textPaint.setTypeface(Typeface.DEFAULT);
        }
    }

    /***
     * 获取结尾画笔，基于contentPaint
     */
    public Paint getContentTailPaint() {
        if (tailPaint == null) {
            // Built from the content paint, so it inherits its colour and font first, then
            // overrides size, colour, bold and skew.
            tailPaint = new Paint(getContentPaint());
            tailPaint.setTextSize(readConfig.getTailTextSize());
            tailPaint.setColor(readConfig.getTailColor());
            tailPaint.setFakeBoldText(false);
            setFontTypeFace(tailPaint);
            tailPaint.setTextSkewX(0.0f);
        }
        return tailPaint;
    }

    /***
     * 获取页脚画笔
     */
    public Paint getFooterPaint() {
        if (footerPaint == null) {
            footerPaint = new Paint(basePaint);
            footerPaint.setTextSize(readConfig.getPageFooterTextSize());
            footerPaint.setColor(readConfig.getPageTopBottomExtraTextColor());
            setFontTypeFace(footerPaint);
        }
        return footerPaint;
    }

    /***
     * 获取页眉画笔
     */
    public Paint getHeaderPaint() {
        if (headerPaint == null) {
            headerPaint = new Paint(basePaint);
            headerPaint.setTextSize(readConfig.getPageHeaderTextSize());
            headerPaint.setColor(readConfig.getPageTopBottomExtraTextColor());
            setFontTypeFace(headerPaint);
        }
        return headerPaint;
    }

    /***
     * 获取章节标题画笔
     */
    public Paint getTitlePaint() {
        if (titlePaint == null) {
            titlePaint = new Paint(basePaint);
            titlePaint.setColor(readConfig.getTitleColor());
            titlePaint.setTextSize(readConfig.getTitleTextSize());
            titlePaint.setFakeBoldText(true);
            setFontTypeFace(titlePaint);
        }
        return titlePaint;
    }

    /***
     * 重置画笔配置
     */
    public void resetConfig(IReadConfig readConfig) {
        // Nulling the fields makes each getter rebuild from the new config; paints already handed
        // out keep their old settings.
        titlePaint = null;
        contentPaint = null;
        tailPaint = null;
        headerPaint = null;
        footerPaint = null;
        this.readConfig = readConfig;
    }

    public void resetContetnFontSize(int newSize) {
        // Creates the content paint if needed and changes its size in place; the new size lasts
        // until resetConfig drops the paint.
        getContentPaint().setTextSize(newSize);
    }

}
