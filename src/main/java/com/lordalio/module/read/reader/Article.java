/*
 * Lays out a book's ordered chapters as one tall strip, draws the visible part with a header and
 * footer, and asks ChapterHelper to fetch neighbouring chapters. load must run first: it gives
 * every chapter a top and an estimated height, sums them into articleHeight for the ReaderView,
 * and picks the current chapter; chapterHeightChanged then redoes the layout as real heights
 * arrive. A stored preference, read on every call, selects vertical scroll mode (position is the
 * view's scrollY, chapters separated by a margin and framed by the bar heights) or paged mode
 * (position is yOffset, moved one view height per turn). paint serves scroll mode and paintPage
 * serves paged mode.
 */
package com.lordalio.module.read.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lordalio.config.ReaderConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.util.ChapterHelper;
import com.lordalio.module.read.util.PaintHelper;
import com.lordalio.module.read.view.PaperView;
import com.lordalio.module.read.view.ReaderView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Article  implements Serializable {
	private static final long serialVersionUID = 4094918153185295335L;
	/**
	 * Layout follows list order: each chapter's top is the running sum of the heights before it.
	 */
	private List<Chapter>     chapters         = new ArrayList<Chapter>();
	private int               totalPage        = 0;
	private int               viewHeight       = 0;
	private int               viewWidth        = 0;
	private int               articleHeight    = 0;
	/**
	 * Moves INIT to LOADING to LOADFINISHED inside load; paintPage shows a status message until it
	 * leaves those states, and reload does nothing while it is INIT or LOADING.
	 */
	private int               chaptersInfoStatus   = Chapter.INIT;
	/**
	 * Paged-mode position: the article coordinate of the current page's top. Scroll mode ignores
	 * it and uses the view's scrollY.
	 */
	private int               yOffset          = 0;
	/**
	 * Stays false until a chapter has been painted normally; while false, the index 0 slot may
	 * paint the current chapter instead (see paint).
	 */
	public  boolean           canDraw;
	private int               bookid;
	private ReaderView        readerview       = null;  // reader view
	private ChapterHelper     chapterHelper;
	private Chapter           currentChapter   = null;  //当前绘制的chapter
	/**
	 * Replaced only when the current chapter's id differs from the one held.
	 */
	private Chapter           recordChapter     = null; //统计阅读数量
	/**
	 * Chapter id to index in chapters; a duplicate id keeps the last index.
	 */
	private Map<String, Integer> chapterIdMap  = new HashMap<String, Integer>();
	/**
	 * Written by getProgress with the current chapter's id and read back by reload.
	 */
	private String 				defid;
	private boolean needLoadBookFromNet;
	public boolean isNeedLoadBookFromNet() {
		return needLoadBookFromNet;
	}

	public void setNeedLoadBookFromNet(boolean needLoadBookFromNet) {
		this.needLoadBookFromNet = needLoadBookFromNet;
	}

	/**
	 * Keeps the given list itself and indexes its ids. The view must be non-null because its width
	 * and height are read here; onSizeChanged updates them later.
	 */
	public Article(ReaderView view, int bookid, ArrayList<Chapter> chapters) {
		this.readerview = view;
		this.bookid = bookid;
		this.chapters = chapters;
		if(chapters != null){
			int size = chapters.size();
			for (int i = 0; i < size; i++) {
				chapterIdMap.put(chapters.get(i).getChapterId(), i);
			}
		}	
		this.chapterHelper = new ChapterHelper(this);
		this.viewWidth = view.getWidth();
		this.viewHeight = view.getHeight();		
	}
	/**
	 * @used draw battery
	 * 
	 * */
	private void drawBattery(Canvas canvas, int x, int y, int height, int width, int batteryV) {
		float density = ReaderConfig.getInstance().getScreenDensity();

		int BATTERY_HEAD_WIDTH = (int) (3.0F * density);
		int BATTERY_HEAD_HEIGHT = (int) (3.0F * density);

		Paint linePaint = new Paint(PaintHelper.getInstance().getHeaderPaint());
		linePaint.setStyle(Paint.Style.STROKE);
		Rect r = new Rect(x, y, x + width, y + height);
		canvas.drawRect(r, linePaint);
		float percent = (float) batteryV / 100;

		Paint fillPaint = new Paint(linePaint);
		fillPaint.setStyle(Paint.Style.FILL);

		if (percent != 0) {
			// Example: width 30, batteryV 50 gives percent 0.5, so the fill spans x + 3 to x + 13
			// (27 * 0.5 truncated), inset 3 px from the top and bottom.
			Rect fillRect = new Rect(x + 3, y + 3, (int) ((width - 3) * percent) + x + 3 - 3, y + 3 + height - 6);
			canvas.drawRect(fillRect, fillPaint);
		}

		// The head is 3 * density square, its vertical centre aligned with the outline's centre.
		Rect head = new Rect(x + width, y + height / 2 - (BATTERY_HEAD_HEIGHT / 2), x + width + BATTERY_HEAD_WIDTH, y + height
				/ 2 - (BATTERY_HEAD_HEIGHT / 2) + BATTERY_HEAD_HEIGHT);
		canvas.drawRect(head, fillPaint);
	}
	/**
	 * @used get current Chapter title
	 * */
	private String getChapterTitle(final int displayWidth) {
		String indexText = null;
		int currentIndex = 0;
		int totalSize = chapters == null ? 0 : chapters.size();
		for (int i = 0; i < totalSize; i++) {
			if (chapters.get(i).getChapterId().equals(currentChapter.getChapterId())) {
				currentIndex = i + 1;
				break;
			}
		}
		Paint headerPaint = PaintHelper.getInstance().getHeaderPaint();
		indexText = "(" + currentIndex + "/" + totalSize + "章)";
		int maxLength = (int) (displayWidth - headerPaint.measureText(indexText));
		String chapterName = "" + currentChapter.getChapterName();
		boolean cutText = false;
		int textWidth = (int) headerPaint.measureText(chapterName);
		// When the name is wider than the room left after the index text, two trailing characters
		// are removed in total and "..." appended; the width is not measured again.
		if (textWidth > maxLength) {
			cutText = true;
			chapterName = chapterName.substring(0, chapterName.length() - 1);

		}
		if (cutText) {
			chapterName = chapterName.substring(0, chapterName.length() - 1) + "...";
		}
		return chapterName + indexText;
	}
	/**
	 * Scans from the end, so the last index with a matching id wins; returns -1 when nothing
	 * matches or there is no current chapter.
	 */
	private int getCurrentIndexInChapters() {
		if (currentChapter != null) {
			for (int i = chapters.size() - 1; i > -1; i--) {
				if (chapters.get(i).getChapterId().equals(currentChapter.getChapterId())) {
					return i;
				}
			}
		}
		return -1;
	}
	/**
	 * Neighbours are fetched only once the current chapter has finished loading or is a VIP
	 * chapter.
	 */
	private boolean needPreLoad() {
		return currentChapter != null && (currentChapter.getStatus() == Chapter.LOADFINISHED ||currentChapter.getStatus() == Chapter.ISVIP);
	}
	/**
	 * 
	 * @param canvas
	 *            used paint page header and footer !
	 */
	private void paintHeaderAndFooter(Canvas canvas, int offsetY) {
		Paint headerPaint = PaintHelper.getInstance().getHeaderPaint();
		float density = ReaderConfig.getInstance().getScreenDensity();
		int topHeight = ReaderConfig.getInstance().getPageTopBarHeight();
		Paint.FontMetricsInt fmi = headerPaint.getFontMetricsInt();
		// Centres the baseline in the bar. Example: topHeight 60 with font top -30 and bottom 8
		// gives (60 + 30 - 8) / 2 = 41.
		int textOffsetY = (topHeight - fmi.top - fmi.bottom) / 2;
		int fontOffsetY = topHeight * 3 / 4;

		int startMargin = ReaderConfig.getInstance().getPadding();
		int endMargin = getPageWidth() - ReaderConfig.getInstance().getPadding();

		final int lineHeight = (int) (fontOffsetY + offsetY + density);

		// Returns before drawing anything when there is no current chapter or view.
		if (currentChapter == null || readerview == null) {
			// nothing to do !
			return;
		}

		/* draw title and date time , battery  info position */
		{
			int textSize = (fontOffsetY - (int) headerPaint.getTextSize()) / 2;
			int READER_BATTERY_WIDTH = (int) (15.0F * density);
			// The battery takes the middle third of the bar: it starts topHeight / 3 down and is
			// topHeight / 3 tall.
			drawBattery(canvas, endMargin - READER_BATTERY_WIDTH, offsetY + topHeight / 3, topHeight / 3, READER_BATTERY_WIDTH,
					readerview.getBatteryLevel());
			int endMargin0 = endMargin - (int) (6.0F * density) - READER_BATTERY_WIDTH;
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			String date = formatter.format(new Date());
			int timeTextWidth = (int) headerPaint.measureText(date);
			canvas.drawText(date, endMargin0 - timeTextWidth, textOffsetY + offsetY, headerPaint);
			endMargin0 -= timeTextWidth;

			int maxWidth = endMargin0 - (int) (6.0F * density) - startMargin;
			String title = getChapterTitle(maxWidth);
			canvas.drawText(title, startMargin, textOffsetY + offsetY, headerPaint);
		}

	}
	
	/**
	 * only used for page truned 
	 * @param canvas
	 *            used paint page header and footer !
	 */
	private void paintHeaderAndFooterPage(Canvas canvas,int pageIndex) {
		// Locks the same monitor as load, chapterHeightChanged and reloadChapters, so the chapter
		// tops do not change while the header and footer are drawn.
		synchronized(this)
		{
		float density = ReaderConfig.getInstance().getScreenDensity();
		Paint headerPaint = PaintHelper.getInstance().getHeaderPaint();
		int topHeight = ReaderConfig.getInstance().getPageTopBarHeight();
		Paint.FontMetricsInt fmi = headerPaint.getFontMetricsInt();
		int textOffsetY = (topHeight - fmi.top - fmi.bottom) / 2;
		int startMargin = ReaderConfig.getInstance().getPadding();
		int endMargin = getPageWidth() - ReaderConfig.getInstance().getPadding();
		final int lineHeight = (int) (topHeight + density);

		if (currentChapter == null || readerview == null) {
			// nothing to do !
			return;
		}

		/* draw title and date time , battery  info position */
		{
			int textSize = (topHeight - (int) headerPaint.getTextSize()) / 2 ;
			int READER_BATTERY_WIDTH = (int) (15.0F * density);
			drawBattery(canvas, endMargin - READER_BATTERY_WIDTH, topHeight / 3, topHeight / 3, READER_BATTERY_WIDTH,
					readerview.getBatteryLevel());
			int endMargin0 = endMargin - (int) (6.0F * density) - READER_BATTERY_WIDTH;
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			String date = formatter.format(new Date());
			int timeTextWidth = (int) headerPaint.measureText(date);
			canvas.drawText(date, endMargin0 - timeTextWidth, textOffsetY , headerPaint);
			endMargin0 -= timeTextWidth;

			int maxWidth = endMargin0 - (int) (6.0F * density) - startMargin;
			String title = getChapterTitle(maxWidth);
			canvas.drawText(title, startMargin, textOffsetY , headerPaint);
		}

		//draw page index  info position 
		if(getCurrentChapter().getStatus() != Chapter.ISVIP) {
			Paint footerPaint = PaintHelper.getInstance().getFooterPaint();
			int bottomOffset = ReaderConfig.getInstance().getPageBottomBarHeight();
			int lineHeight2 = (int) (viewHeight - bottomOffset + density);
			startMargin = ReaderConfig.getInstance().getPadding();
			endMargin = getPageWidth() - ReaderConfig.getInstance().getPadding();
			int textSize = (bottomOffset - (int) footerPaint.getTextSize()) / 2;
			
			// y is the page's position inside the current chapter. Example: yOffset 2000,
			// viewHeight 1000, pageIndex 1, chapter top 2000 and height 5000 give y 1000, so
			// curPage 2 of 5.
			int y = getCurrentOffsetY() + getViewHeight()* pageIndex -currentChapter.getChapterTop();
			int totalHeight = currentChapter.getChapterHeight();
			int totalPage =totalHeight/ getViewHeight();
			int curPage = y / getViewHeight() + 1;
			// Clamps curPage to 1 first and then to totalPage. If the chapter is shorter than one
			// view, totalPage is 0 and the text reads "(0/0页)".
			if(curPage < 1)
			{
				curPage = 1;
			}
			else if(curPage > totalPage)
				curPage = totalPage;  
			String pageInfo = "("+ curPage+"/" +totalPage+"页)";
			int textLength = (int) footerPaint.measureText(pageInfo);
		    // Centred across ReaderConfig's page width, with the baseline textSize above the
		    // bottom of the view.
		    canvas.drawText(pageInfo, (ReaderConfig.getInstance().getPageWidth() - textLength)/2, getViewHeight() - textSize, footerPaint);
		}	
		}
	}
	/**
	 * Dereferences currentChapter, so callers set it first.
	 */
	private void recordReadStatistics() {
		if(recordChapter == null || !(recordChapter.getChapterId().equals(currentChapter.getChapterId()))) {
			recordChapter = currentChapter;
		}
	}
	/**
	 * Recomputes every chapter's top and the total height when c's height differs from oldHeight.
	 * Example in scroll mode: top bar 60, chapters of 1000 and 1200, margin 40, bottom bar 50 give
	 * tops 60 and 1100 and a total of 2390. Paged mode simply sums the heights.
	 */
	public void chapterHeightChanged(Chapter c, int oldHeight) {
		synchronized(this)
		{	
		if (c.getChapterHeight() != oldHeight) {
			articleHeight = 0;
			int chaptersCount = 0;
			if(chapters != null) {
				chaptersCount = chapters.size();
			}
			final int topHeight = ReaderConfig.getInstance().getPageTopBarHeight();
			final int bottomHeight = ReaderConfig.getInstance().getPageBottomBarHeight();
			if(isVerticalScrollMode() ) {

				articleHeight += topHeight;
				for (int i = 0; i < chaptersCount; i++) {
					Chapter chapter = chapters.get(i);
					chapter.setChapterTop(articleHeight);
					articleHeight += chapter.getChapterHeight() + ReaderConfig.getInstance().getVerticalChapterMargin();
				}
				articleHeight += bottomHeight;
			}
			else {
				for (int i = 0; i < chaptersCount; i++) {
					Chapter chapter = chapters.get(i);
					chapter.setChapterTop(articleHeight);
					articleHeight += chapter.getChapterHeight();
				}
			}
			int offset = getCurrentOffsetY();
			int d = 0;
			// The view offset shifts by the height change only when the reader is past the
			// changed chapter's old end, so the visible text stays put. Example: offset 5000, a
			// chapter above grows from 1000 to 1400, so the new offset is 5400. Inside the chapter
			// the offset stays.
			if (offset >= c.getChapterTop() + oldHeight) {
				d = c.getChapterHeight() - oldHeight;
			}
			offset += d;
			// The view always gets the new total, but its position moves only when the shift is
			// positive; a shrinking chapter above leaves the offset unchanged.
			this.readerview.articleHeightChanged(articleHeight);
			if(d > 0) {
				this.readerview.setOffsetY(offset);
			}
						
		}
		}
	}

	/**
	 * Unloads each chapter, then drops the list and the helper; methods that check for a null list
	 * then behave as if there are no chapters.
	 */
	public void freeMemory() {
		if (chapters != null) {
			for (Chapter c : chapters) {
				c.unload(false);
			}
		}
		chapters = null;
		this.chapterHelper = null;
	}

	public int getArticleHeight() {
		return articleHeight;
	}

	public ChapterHelper getChapterHelper() {
		return chapterHelper;
	}

	public Context getContext() {
		return readerview.getContext();
	}

	public Chapter getCurrentChapter() {
		return currentChapter;
	}

	/**
	 * Scroll mode reads the view's scrollY; paged mode uses yOffset.
	 */
	public int getCurrentOffsetY() {
		return isVerticalScrollMode() ? readerview.getScrollY() : yOffset;
	}

	public int getId() {
		return bookid;
	}

	public int getPageCount() {
		return totalPage;
	}

	public int getPageWidth() {
		return readerview.getWidth();
	}

	/**
	 * Percentage of the current chapter already passed. Example: position 1500, top 1000, height
	 * 2000 gives 500 * 100 / 2000 = 25. It returns 0 with no current chapter or above its top, and
	 * -1 for a zero-height chapter. As a side effect it records defid.
	 */
	public int getProgress() {

		int progress = 0;
		if(currentChapter != null) {
			synchronized (currentChapter) {
				
				
				int offset = getCurrentOffsetY() - currentChapter.getChapterTop();
				if (offset >= 0) {
					progress = -1;
					if (currentChapter.getChapterHeight() != 0) {
						progress = (offset * 100) / currentChapter.getChapterHeight();
					}
                    defid = currentChapter.getChapterId();
				}
			}

		}
		return progress;
	}

	public ReaderView getView() {
		return readerview;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	/**
	 * Paged-mode checks, based only on yOffset.
	 */
	public boolean isFirstPage() {
		return this.yOffset <= 0;
	}

	public boolean isLastPage() {
		return (yOffset + viewHeight) >= articleHeight;
	}

	public boolean isVerticalScrollMode() {
		// The preference is read with default 2, and only the value 1 selects vertical scrolling,
		// so the mode can change between calls.
		int orientation = TangYuanSharedPrefUtils.getInstance().getReaderPageOrientation(2);
		 return  orientation == 1 ;
	}
	
	/**
	 * 跳转至章节
	 * @param chapterId 章节ID
	 */
	public void jumpToChapter(String chapterId){
		int size = chapters == null ? 0 : chapters.size(); 
		if(chapters == null || size < 1) return;
		
		Chapter chapterFound = null;
		for(int i = 0; i < size; i++){
			Chapter chap = this.chapters.get(i);
			if(chap.getChapterId().equals(chapterId)){
				chapterFound = chap;
				break;
			}
		}
		if(chapterFound != null && readerview != null && chapterHelper != null){
			getView().setOffsetY(chapterFound.getChapterTop());
			currentChapter = chapterFound;
			this.chapterHelper.loadChapter(chapterFound, null, 0);
		}
	}
	
	/**
	 * Sets the paged position as given, without clamping.
	 */
	public void jumpToOffset(int offsetY){
		yOffset = offsetY;
	}

	/**
	 * Heights here are estimates. In scroll mode each chapter gets one page's content height: with
	 * viewHeight 1000 and bars of 60 and 50, that is 890. In paged mode each gets viewHeight. Real
	 * heights arrive later through chapterHeightChanged.
	 */
	public void load(String curChapterId, int offset) {
		synchronized(this)
		{
		if (chaptersInfoStatus == Chapter.INIT) {
			chaptersInfoStatus = Chapter.LOADING;
		}
		this.articleHeight = 0;
		int chaptersCount = chapters == null ?  0 : chapters.size();
		final int topOffset = ReaderConfig.getInstance().getPageTopBarHeight();
		final int bottomOffset = ReaderConfig.getInstance().getPageBottomBarHeight();
		if(isVerticalScrollMode() ) {
			final int height = viewHeight - topOffset - bottomOffset;
			articleHeight += topOffset;
			for (int i = 0; i < chaptersCount; i++) {
				Chapter chapter = chapters.get(i);
				chapter.setArticle(this, chapterHelper);
				chapter.setChapterTop(articleHeight);
				chapter.setChapterHeight(height);
				articleHeight += chapter.getChapterHeight() + ReaderConfig.getInstance().getVerticalChapterMargin();
			}
			articleHeight += bottomOffset;
		} else {
			for (int i = 0; i < chaptersCount; i++) {
				Chapter chapter = chapters.get(i);
				chapter.setArticle(this, chapterHelper);
				chapter.setChapterTop(articleHeight);
				chapter.setChapterHeight(viewHeight);
				articleHeight += chapter.getChapterHeight();
			}
		}

		this.readerview.articleHeightChanged(this.articleHeight);
		// Set before loadDefaultChapter so that painting triggered by the load sees finished
		// layout.
		this.chaptersInfoStatus = Chapter.LOADFINISHED;
		this.loadDefaultChapter(curChapterId, offset);
		}
	}

	/**
	 * If no id matches, including a null id, it falls back to the first chapter with offset 0. It
	 * needs a view and a helper before it makes the chapter current and loads it.
	 */
	protected void loadDefaultChapter(String curChapterId, int offset) {
		Chapter startChapter = null;
		int size = chapters == null ? 0 : chapters.size();
		if (chapters == null || size < 1) {
			return;
		}
		for (int i = 0; chapters != null && i < size; i++) {
			Chapter chapter = chapters.get(i);
			if (chapter.getChapterId().equals(curChapterId)) {
				startChapter = chapter;
				break;
			}
		}
		if (startChapter == null) {
			offset = 0;
			startChapter = chapters.get(0);
		} 
		if (startChapter != null && readerview != null && chapterHelper != null) {
			currentChapter = startChapter;
			recordReadStatistics();
			chapterHelper.loadChapter(startChapter, null, offset);
		}
	}

	public void loadNextChapter() {
		loadNextChapter(currentChapter);
	}

	/**
	 * Uses currentChapter's index, not the argument's. It requests only the next chapter and only
	 * if that chapter is still INIT, passing the argument as the second parameter and -1 as the
	 * offset. It returns true when a request was made.
	 */
	public boolean loadNextChapter(Chapter chapter) {
		if (needPreLoad()) {
			int size = chapters.size();
			int currentIndex = getCurrentIndexInChapters() ;
			if(currentIndex < size-1) {
				Chapter chap = chapters.get(currentIndex + 1);
				if (chap.getStatus() == Chapter.INIT) {
					chapterHelper.loadChapter(chap, chapter, -1);
					return true;
				}
			}
		}
		return false;
	}

	public void loadPreviousChapter() {
		loadPreviousChapter(currentChapter);

	}

	/**
	 * Mirror of loadNextChapter for the chapter before the current one; nothing is requested at
	 * index 0.
	 */
	public boolean loadPreviousChapter(Chapter chapter) {
		if (needPreLoad()) {

			int currentIndex = getCurrentIndexInChapters();
			if (currentIndex > 0) {
				Chapter chap = chapters.get(currentIndex - 1);
				if (chap.getStatus() == Chapter.INIT) {
					chapterHelper.loadChapter(chap, chapter, -1);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Offers the tap to each chapter in list order and stops at the first that reports it handled.
	 */
	public boolean onClick(int x, int y) {
		if (!canDraw || chapters == null) {
			return false;
		}
		boolean handled = false;
		int size = chapters.size();
		for (int i = 0; i < size; i++) {
			handled = chapters.get(i).onClick(x, y, currentChapter);
			if (handled == true) {
				break;
			}
		}
		return handled;
	}

	/**
	 * Only stores the new size; the layout is not recomputed here. A PaperView canvas is rebuilt
	 * only when the width changes, not on a height-only change.
	 */
	public void onSizeChanged(int w, int h) {
		synchronized(this)
		{
		boolean changedWidth = (viewWidth != w);
		viewWidth = w;
		viewHeight = h;

		if(changedWidth && readerview != null && (readerview instanceof PaperView)) {
			((PaperView)readerview).initCanvas(w, h);
		}
		}
	}

	/**
	 * pageDirection is a page count: +1 moves one view height down. The result is clamped at 0 but
	 * not at the end. Example: yOffset 500, direction -1, height 1000 gives -500, clamped to 0.
	 */
	public void pageTruned(int pageDirection) {
		this.yOffset += pageDirection * viewHeight;
		this.yOffset = this.yOffset < 0 ? 0 : this.yOffset;
	}

	/**
	 * Scroll-mode frame on an article-coordinate canvas. The clip excludes the top bar and the
	 * last 20 px of the view. Each chapter that overlaps the view above the bottom bar is painted
	 * and becomes current, so the last visible chapter ends as current. Afterwards it draws the
	 * header and requests at most one neighbour, the previous one first. Exceptions are printed
	 * and swallowed.
	 */
	public void paint(Canvas canvas, int offsetY) {
		try {
			this.readerview.drawBackground(canvas, offsetY);
			
			Paint contentPaint = PaintHelper.getInstance().getContentPaint();
			if (chapters == null || chapters.size() == 0) {
				canvas.drawText("没有章节信息^_^", 50, 100, contentPaint);
			} else {
				int topOffset = ReaderConfig.getInstance().getPageTopBarHeight();
				int bottomOffset = ReaderConfig.getInstance().getPageBottomBarHeight();

				canvas.save();
				canvas.clipRect(0, topOffset + offsetY, getPageWidth(), getViewHeight() + offsetY - 20);
				int chapterSize = chapters.size();
				// Colour per chapter index, cycling every three chapters, passed to the chapter's
				// paint call.
				int[] bg = new int[] { 0xFFFFFFCC, 0xFFFFCCFF, 0xFFCCFFFF };
				Chapter first = null;
				for (int i = 0; i < chapterSize; i++) {
					if (i == 0) {
						first = chapters.get(i);
					}
					Chapter chapter = chapters.get(i);
					if(chapter.getChapterTop() + chapter.getChapterHeight() > offsetY  && (chapter.getChapterTop() < (this.getViewHeight() + offsetY - bottomOffset))){
						// Until canDraw is set, if chapter 0 is visible but a different chapter is
						// current, the current chapter is drawn at its own top (flag true) in
						// place of chapter 0, and canDraw stays false.
						if (!currentChapter.getChapterId().equals(first.getChapterId()) && i == 0 && canDraw == false) {
							currentChapter.paint(canvas, currentChapter.getChapterTop(), bg[i % bg.length], true);
						} else {
							chapter.paint(canvas, offsetY, bg[i % bg.length]);
							canDraw = true;
							currentChapter = chapter;
							recordReadStatistics();
						}
					}
				}
				canvas.restore();
				this.paintHeaderAndFooter(canvas, offsetY);
				if(!this.loadPreviousChapter(currentChapter)) {
					this.loadNextChapter(currentChapter);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Paged frame: pageIndex selects a page relative to yOffset (0 is the current page, 1 the
	 * next), and the canvas starts at the page top. A status message replaces the content until
	 * load has finished.
	 */
	public void paintPage(Canvas canvas,int pageIndex, boolean redraw) {
		if(canvas == null)
		{
			return;
		}
		try{
			this.readerview.drawBackground(canvas, 0);
			
			int offsetY = yOffset + getViewHeight()*pageIndex;
			Paint contentPaint = PaintHelper.getInstance().getContentPaint();
			float density = ReaderConfig.getInstance().getScreenDensity();
			if (chapters == null || chapters.size() == 0) {
				canvas.drawText("没有章节信息^_^", 50, 20*density, contentPaint);
			} else {
				// draw content !
				if(chaptersInfoStatus == Chapter.INIT) {
					canvas.drawText("正在加载……", 50, 20*density, contentPaint);
				} else if(chaptersInfoStatus == Chapter.LOADING) {
					canvas.drawText("正在加载……", 50, 20*density, contentPaint);
				} else if(chaptersInfoStatus == Chapter.LOADFAIL) {
					canvas.drawText("加载失败", 50, 20*density, contentPaint);
				} else {					
					int chapterSize = chapters.size();
					int[] bg = new int[] { 0xFFFFFFCC, 0xFFFFCCFF, 0xFFCCFFFF };
					Chapter first = null;
					for (int i = 0; i < chapterSize; i++) {
						if (i == 0) {
							first = chapters.get(i);
						}
						Chapter chapter = chapters.get(i);
						// A chapter is visible if it ends below the page top and starts above the
						// page bottom; unlike scroll mode, the bottom bar is not excluded.
						if(chapter.getChapterTop() + chapter.getChapterHeight() > offsetY ){
							if(chapter.getChapterTop() < (this.getViewHeight() + offsetY)){
								if (!currentChapter.getChapterId().equals(first.getChapterId()) && i == 0 && canDraw == false) {
									currentChapter.paintPage(canvas, offsetY, bg[i % bg.length], true);
								} else {
									chapter.paintPage(canvas, offsetY, bg[i % bg.length]);
									currentChapter = chapter;
									canDraw = true;
									recordReadStatistics();
								}
							}
						}
					}
	
					this.paintHeaderAndFooterPage(canvas,pageIndex);
					if(!this.loadPreviousChapter(currentChapter)) {
						this.loadNextChapter(currentChapter);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes the progress first, which also records defid, then unloads every chapter and reloads
	 * that chapter, passing the percentage (possibly -1) as the offset argument.
	 */
	public void reload() {
		if(chaptersInfoStatus != Chapter.INIT && chaptersInfoStatus != Chapter.LOADING) {
			if( currentChapter != null) {
				int pro = getProgress();
				int size = chapters == null ? 0 : chapters.size() ;
				Chapter c = null;
				for (int i = 0; i < size; i++) {
					c = chapters.get(i);
					c.unload(false);
				}
			    loadDefaultChapter(defid,pro);
			}
		}
	}
	/**
	 * Ignored for another book or after freeMemory. Chapters already known by id keep their old
	 * object and height and only get a new top; new ones get the estimated height. The old objects
	 * are written into _chapters, so the new list holds them.
	 */
	public void reloadChapters(int bookId,ArrayList<Chapter> _chapters) {
		if(bookid == bookId && chapters != null) 
		{
			// The same lock as load and chapterHeightChanged, which also rewrite the tops.
			synchronized(this)
			{
				int chaptersCount = _chapters == null ? 0 : _chapters.size();
				this.articleHeight = 0;
				final int topOffset = ReaderConfig.getInstance().getPageTopBarHeight();
				final int bottomOffset = ReaderConfig.getInstance().getPageBottomBarHeight();
				Chapter chapter = null;
				if(isVerticalScrollMode() ) {
					final int height = viewHeight - topOffset - bottomOffset;
					articleHeight += topOffset;
					for (int i = 0; i < chaptersCount; i++) {
						chapter = _chapters.get(i);
						if(chapterIdMap.containsKey(chapter.getChapterId()) ) {
							chapter = chapters.get(chapterIdMap.get(chapter.getChapterId()).intValue()) ;
							chapter.setChapterTop(articleHeight);
						} else {
							chapter.setArticle(this, chapterHelper);
							chapter.setChapterTop(articleHeight);
							chapter.setChapterHeight(height);
						}
						_chapters.set(i, chapter);
						articleHeight += chapter.getChapterHeight() + ReaderConfig.getInstance().getVerticalChapterMargin();
					}
					articleHeight += bottomOffset; 
				} else {
					for (int i = 0; i < chaptersCount; i++) {
						chapter = _chapters.get(i);
						if(chapterIdMap.containsKey(chapter.getChapterId()) ) {
							chapter = chapters.get(chapterIdMap.get(chapter.getChapterId()).intValue()) ;
							chapter.setChapterTop(articleHeight);
						} else {
							chapter.setArticle(this, chapterHelper);
							chapter.setChapterTop(articleHeight);
							chapter.setChapterHeight(viewHeight);
						}
						_chapters.set(i, chapter);
						articleHeight += chapter.getChapterHeight();
					}
				} 				
				this.chapters = _chapters;	
				// The map follows the new list, so the next reload finds each chapter at its new index.
				chapterIdMap.clear();
				for (int i = 0; i < chaptersCount; i++) {
					chapterIdMap.put(_chapters.get(i).getChapterId(), i);
				}
				this.readerview.articleHeightChanged(this.articleHeight);	
			}
		}
	}
	/**
	 * Compares by identity and forwards only for the current chapter, so off-screen chapters do
	 * not trigger redraws.
	 */
	public void requestRepaint(Chapter chapter, String str) {
		if (chapter == currentChapter) {
			readerview.requestRepaint(str);
		}
	}

	public void requestRepaint(String str) {
		readerview.requestRepaint(str);
	}
	
}
