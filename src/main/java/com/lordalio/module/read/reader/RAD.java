/*
 * Ad element in a chapter's content: layout turns it into one AD-type LineBlock with an empty
 * string, and LineBlock reads url, title and subtitle to load and draw the ad; draw does nothing
 * and measureSize returns null.
 */
package com.lordalio.module.read.reader;

import android.graphics.Canvas;

import com.lordalio.module.read.view.ReaderView;

import java.util.List;

public class RAD extends RElement{

    /**
     * 如果是图片广告 存储图片的url
     * */
    public String url;
    public String title;
    public String subtitle;

    public RAD(String url, String title, String subtitle){
        this.url = url;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void draw(Canvas canvas, int pageIndex) {

    }



    @Override
    public void layout(ReaderView readerView, Chapter chapter, List<LineBlock> blocks, int pagewidth) {
        // Width and height stay zero; the block's posY only decides which page the ad belongs to
        // and whether it fits there.
        LineBlock line = new LineBlock(readerView,chapter, LineBlock.AD,this);
        line.setStr("");
        blocks.add(line);
    }

    @Override
    public Page measureSize(Page page) {
        return null;
    }
}
