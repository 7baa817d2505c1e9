/*
 * A mutable layout cursor. duplicate copies the four ints and the data reference only, so the copy
 * and the original share the same row vector.
 */
package com.lordalio.module.read.reader;

/**
 * measureSize 排版用的页位置：页号、页内上下边界、左边距和该页的行（Vector<TxtLine>）。
 */
public class Page {

    /** 排版区域的宽高（像素），由调用 measureSize 的一方设定 */
    public static int PAGEWIDTH;
    public static int PAGEHEIGHT;

    public int index;
    public int top;
    public int bottom;
    public int left;
    public Object data;

    public Page duplicate() {
        Page page = new Page();
        page.index = index;
        page.top = top;
        page.bottom = bottom;
        page.left = left;
        page.data = data;
        return page;
    }
}
