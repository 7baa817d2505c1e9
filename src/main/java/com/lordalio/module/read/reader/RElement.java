/*
 * Base for laid-out chapter elements. Subclasses break their content into LineBlocks for a given
 * width, measure page positions into the shared pages list, and draw one page index onto a canvas.
 */
package com.lordalio.module.read.reader;

import android.graphics.Canvas;

import com.lordalio.module.read.view.ReaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节中的一个排版元素（正文、标题、图片、广告）。
 */
public abstract class RElement {

    /** measureSize 排出的页 */
    protected List<Page> pages = new ArrayList<Page>();

    /**
     * 按宽度把元素排成行块，依次加入 list
     */
    public abstract void layout(ReaderView readerView, Chapter chapter, List<LineBlock> list, int pageWidth);

    public abstract void draw(Canvas canvas, int pageIndex);

    /**
     * 从 page 所示位置接着排版，返回排完后的位置
     */
    public abstract Page measureSize(Page page);
}
