/*
 * Lays out, paints and handles taps for one chapter of a reader view, holding its line blocks, its
 * vertical place in the article and a load status. A layout method (morePagesLayout for paged
 * reading, onePageLayout for one continuous strip) places the blocks, stores the height and
 * status, and tells the Article the height changed. paint and paintPage then draw by status: a
 * loading message (starting a load when still INIT), a retry box, the blocks, or the first few
 * blocks with a lock view. onClick routes taps to blocks or to the retry box, and unload drops the
 * blocks and returns to INIT.
 */
package com.lordalio.module.read.reader;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.ixneren.reader.ReaderApplication;
import com.ixneren.reader.model.AcountInfoResult;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.read.util.BreakLinesUtil;
import com.lordalio.module.read.util.ChapterHelper;
import com.lordalio.module.read.util.PaintHelper;
import com.lordalio.module.read.view.LockView;
import com.lordalio.module.read.view.YViewBiz;

import java.io.Serializable;
import java.util.List;

@SuppressLint("ParcelCreator")
public class Chapter extends ReadChapter implements Serializable {

	private static final long serialVersionUID = -2570752691484007943L;
	/**
	 * Starts as INIT, so the first paint in view starts a load through the ChapterHelper.
	 */
	private int status = INIT;
	
	/**
	 * Stays null until a layout method stores the list; unload clears it and nulls it again.
	 */
	private List<LineBlock> blocks = null;
	private Article article;
	private ChapterHelper chapterHelper;
	
	/**
	 * In ISVIP status only this many leading blocks are laid out and painted, with the lock view
	 * drawn over them.
	 */
	private int MaxLinesWhenLock = 8;
	/**
	 * Top of this chapter in article coordinates; paint and onClick compare offsets and tap
	 * positions against it.
	 */
	private int chapterTop = 0;
	private int chapterHeight = 0;
	
	private long offset;
	private int lineNumber;
	private boolean isLocal;
	private String filePath;
	private boolean isVip;	

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	/**
	 * Fills the shared lock view from the account, sizes it to the article view, and draws it
	 * shifted down by chapterTop only for a YViewBiz view; any exception is printed and the draw
	 * is skipped.
	 */
	private void drawLockView(Canvas canvas) {
		try {
			LockView lockView = article.getView().getLockView();
			lockView.setPrice(this.getPrice()+"");
			
			AcountInfoResult accountInfo = ReaderApplication.getInstance().getAccountInfo();
			if(accountInfo!=null){
				lockView.setMoneyLeft(accountInfo.data.account.balance+"");
				lockView.setCouponBalance(accountInfo.data.account.couponbalance+"");
				// Price is compared with both balances together: price 50, balance 30, coupon 10
				// gives 50 > 40, so the shortfall text is shown.
				if(this.getPrice() > accountInfo.data.account.balance + accountInfo.data.account.couponbalance){
					lockView.setBuyText("余额不足，请充值");
				}else{
					lockView.setBuyText("购买本章");
				}
				
				// Any month_read status outside 0 to 3 leaves the buy text visibility as it was.
				switch(accountInfo.data.month_read.status){
				case 0:	
					lockView.setBuyTextVis(View.VISIBLE);
					break;
				case 1:
				case 2:
				case 3:
					if(accountInfo.data.month_read.expire == 0){
						lockView.setBuyTextVis(View.INVISIBLE);
					}else{
						lockView.setBuyTextVis(View.VISIBLE);
					}
					break;
				}
			} else {
				lockView.setMoneyLeft("0");
				lockView.setCouponBalance("0");
				lockView.setBuyText("尚未登录，请登录");
				lockView.setBuyTextVis(View.VISIBLE);
			}
			
			lockView.measure(View.MeasureSpec.makeMeasureSpec(
					article.getView().getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(
							article.getView().getHeight(), View.MeasureSpec.EXACTLY));
			lockView.layout(article.getView().getLeft(), article.getView().getTop(),
					article.getView().getRight(), article.getView().getBottom());
			if (canvas != null) {
				canvas.save();
				if (article.getView() instanceof YViewBiz) {
					canvas.translate(0, chapterTop);
				}
				lockView.draw(canvas);
				canvas.restore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void drawMessage(Canvas canvas, String message, boolean isBorder) {
		drawMessage(canvas, message, isBorder, false);
	}

	/**
	 * Set each time a bordered message is drawn; onClick tests it for the retry tap while the
	 * chapter is not loaded.
	 */
	public RectF reloadRectF;

	/**
	 * Centers the message vertically in chapterHeight. With chapterHeight 1000 and text size 40
	 * the baseline is (1000 - 40) / 2 + 40 = 520, offset by chapterTop only in vertical scroll
	 * mode and not when forced.
	 */
	private void drawMessage(Canvas canvas, String message, boolean isBorder,
			boolean force) {

		Paint paint = new Paint(PaintHelper.getInstance().getContentPaint());
		paint.setTextSize(ReaderConfig.getInstance().getTextSize());
		float textsize = paint.getTextSize();
		int viewTop = (force ? 0 : this.chapterTop);
		float y = viewTop + (chapterHeight - textsize) / 2 + textsize;
		if (!chapterHelper.isVerticalScrollMode()) {
			y = (chapterHeight - textsize) / 2 + textsize;
		}
		float x = (article.getPageWidth() - paint.measureText(message)) / 2;
		float density = ReaderConfig.getInstance().getScreenDensity();

		if (isBorder) {
			float width = 30 * density;
			float height = 15 * density;
			paint.setColor(ReaderConfig.getInstance().getTextColor());
			paint.setStyle(Paint.Style.STROKE);
			// The retry box wraps the whole unbroken message, 30 density units to each side and 15
			// above and below the text.
			RectF rect = new RectF(x - width, y - height - textsize, paint
					.measureText(message)
					+ x + width, y + height);
			reloadRectF = rect;
			canvas.drawRoundRect(rect, 5 * density, 5 * density, paint);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
		// The width of one wide glyph serves as the line height; broken lines are drawn that much
		// plus 10 apart, each centered on its own.
		int textHeight = (int) paint.measureText("啊");
		List<String> lines = BreakLinesUtil.breakLines2(paint, message, article.getPageWidth() - ReaderConfig.getInstance().getPadding()*2, false);
		for(int i=0;i<lines.size();i++){
			float start = (article.getPageWidth() - paint.measureText(lines.get(i)))/2;
			canvas.drawText(lines.get(i), start, y+(textHeight+10)*i, paint);
		}
	}
	
	public static final int INIT = 1;
	public static final int LOADFINISHED = 2;
	public static final int LOADING = 3;
	public static final int LOADFAIL = 4;
	public static final int ISVIP = 5;

	/**
	 * Gives the label used in the repaint message; unknown codes read like LOADFAIL.
	 */
	private String statusStr(int status) {
		String str = "";
		switch (status) {
		case INIT:
			str = "init";
			break;
		case LOADING:
			str = "正在加载";
			break;
		case LOADFINISHED:
			str = "加载完成";
			break;
		case ISVIP:
			str = "文章上锁";
			break;
		case LOADFAIL:
		default:
			str = "加载失败";
			break;
		}
		return str;
	}

	public int getChapterHeight() {
		return chapterHeight;
	}

	public int getChapterTop() {
		return chapterTop;
	}

	public int getStatus() {
		return status;
	}
	/**
	 * Must be called with at least one block, since the first is read before the loop test. Runs
	 * under the chapter lock so the height, blocks and status are stored together before the
	 * Article is told the height changed. Returns a chapter-relative offset for the restore
	 * position.
	 */
	public int morePagesLayout(List<LineBlock> blocks, int viewWidth, int viewHeight, Chapter prePage, int percent, int status) {
		synchronized (this) {
			int pageTopBarHeight = ReaderConfig.getInstance().getPageTopBarHeight();
			int pageBottomBarHeight = ReaderConfig.getInstance().getPageBottomBarHeight();
			int textViewHeight = viewHeight - pageTopBarHeight - pageBottomBarHeight;
			int contentHeight = viewHeight - pageTopBarHeight;
			
			int oldChapterHeight = this.getChapterHeight();
			int padingleft = ReaderConfig.getInstance().getPadding();
			
			int pageTop = 0;
			int y = ReaderConfig.getInstance().getPageTopBarHeight();
			int index = 0;
			do{
				LineBlock lineBlock = blocks.get(index);
				// a block that no longer fits on the page (an image with the 50 above it) starts the
				// next page; the first block already starts one
				if(lineBlock.getHeight() + y + (lineBlock.getType() == LineBlock.IMAGE ? 50 : 0) > contentHeight && index != 0){
					// Each new page restarts below the top bar, and pageTop moves by one full view
					// height.
					y = ReaderConfig.getInstance().getPageTopBarHeight();
					pageTop += viewHeight;
				}
				// type 1 is an image block
				if (lineBlock.getType() == LineBlock.IMAGE) {
					lineBlock.setX((viewWidth - lineBlock.getWidth()) / 2 + padingleft);
					// Each image starts 50 below the block before it, on the same page.
					y +=50;
					lineBlock.setY(pageTop + y);
					// An image taller than the space left on its page is cut to fit that space.
					if(lineBlock.getHeight() + y > contentHeight){
						lineBlock.setHeight(contentHeight - y);
					}
					y = y + lineBlock.getHeight() + ReaderConfig.getInstance().getImageMargin();
				} else {
					lineBlock.setX(padingleft);
					lineBlock.setY(pageTop + y);
					y = y + lineBlock.getHeight() + ReaderConfig.getInstance().getLineSpace();
				}
				index++;
			} while(index < (status == ISVIP ? Math.min(MaxLinesWhenLock ,blocks.size()) : blocks.size()));
			
			y = y + pageTop;
			// Rounds the height up to whole pages. For example, with viewHeight 1000 and a total
			// of 2300: 2300/1000 gives 2, 2300%1000 is 300, so 3 pages and a height of 3000.
			int pages = y/viewHeight;
			if(y%viewHeight!=0){
				pages++;
			}
			y = viewHeight*pages;
			this.setChapterHeight(y );
			this.blocks = blocks;
			this.status = status;
			// Notified after the new height is stored, with the previous height so the Article can
			// compare them.
			article.chapterHeightChanged(this, oldChapterHeight);

			if (percent > 0) {
				// Returns the first page start at or past the percent. With a height of 3000 and
				// percent 50, targetY is 1500 and the result is 2000. If no page qualifies, or
				// percent is 0 or less, the result is 0.
				int targetY = y * percent / 100;
				for(int i=0;i<pages;i++){
					if(i*viewHeight >= targetY){
						return i*viewHeight;
					}
				}
			}
			return 0;
		}
	}

	/**
	 * y is in article coordinates. Loaded or locked chapters pass the tap to the first block that
	 * accepts it, in chapter-local coordinates; other statuses only react to the retry box, which
	 * triggers a reload.
	 */
	public boolean onClick(int x, int y, Chapter endPage) {
		boolean ok = false;
		if(y >= chapterTop && y <= chapterTop + chapterHeight){
			if(status == LOADFINISHED || status == ISVIP){
				int blockCount = blocks == null ? 0 : blocks.size();
				for (int i = 0; i < blockCount; i++) {
					LineBlock lineBlock = blocks.get(i);
					if(lineBlock.onClick(x, y - chapterTop)){
						ok = true;
						break;
					}
				}
			}else{
				// The box was drawn in screen space in page mode, so the current scroll offset is
				// taken off there and not in vertical scroll mode.
				if(reloadRectF!=null && reloadRectF.contains(x, y - (chapterHelper.isVerticalScrollMode() ? 0 : article.getCurrentOffsetY()))){
					chapterHelper.loadChapter(this,endPage,0);
					ok = true;
				}
			}
		}
		return ok;
	}
	
	/**
	 * Lays blocks one after another from the vertical chapter margin with no page breaks; needs a
	 * non-empty list for the same reason as the paged layout.
	 */
	public int onePageLayout(List<LineBlock> blocks, int viewWidth,
			int viewHeight, Chapter prePage, int percent, int status) {
		synchronized (this) {
			int pageTopBarHeight = ReaderConfig.getInstance().getPageTopBarHeight();
			int pageBottomBarHeight = ReaderConfig.getInstance().getPageBottomBarHeight();
			int textViewHeight = viewHeight - pageTopBarHeight - pageBottomBarHeight;
			int oldChapterHeight = this.getChapterHeight();
			int padingleft = ReaderConfig.getInstance().getPadding();
			
			int y = ReaderConfig.getInstance().getVerticalChapterMargin();
			int index = 0;
			int blockCount = blocks.size();
			do{
				LineBlock lineBlock = blocks.get(index);
				// type 1 is an image block
				if (lineBlock.getType() == LineBlock.IMAGE) {
					lineBlock.setX((viewWidth - lineBlock.getWidth()) / 2 + padingleft);
					lineBlock.setY(y);
					y = y + lineBlock.getHeight() + ReaderConfig.getInstance().getImageMargin();
				} else {
					lineBlock.setX(padingleft);
					lineBlock.setY(y);
					y = y + lineBlock.getHeight() + ReaderConfig.getInstance().getLineSpace();
				}
				index++;
			}while(index < (status == ISVIP ? Math.min(MaxLinesWhenLock ,blockCount) : blockCount));
			
			// A short chapter is stretched to at least the text area height, so it still fills one
			// screen.
			if(y < textViewHeight) {
				y = textViewHeight ;
			}
			this.setChapterHeight(y );
			
			this.blocks = blocks;
			this.status = status;
			article.chapterHeightChanged(this, oldChapterHeight);

			// Returns the Y of the first block at or past the percent: with a height of 2000 and
			// percent 25, targetY is 500.
			if (percent > 0) {
				int targetY = y * percent / 100;
				for (int i = 0; i < blockCount; i++) {
					LineBlock lineBlock = blocks.get(i);
					if (lineBlock.getY() >= targetY) {
						return lineBlock.getY();
					}
				}
			}
			return 0;
		}
	}

	
	public void paint(Canvas canvas, int offsetY, int bgColor) {
		paint(canvas, offsetY, bgColor, false);
	}

	/**
	 * Skips chapters outside the visible band unless forced. For chapterTop 1000, height 3000,
	 * offsetY 2500 and view height 1000: 4000 >= 2500 and 1000 <= 3500, so it is drawn.
	 */
	public void paint(Canvas canvas, int offsetY, int bgColor, boolean force) {
		if (force || chapterTop + chapterHeight >= offsetY
				&& chapterTop <= article.getViewHeight() + offsetY) {
			int viewHeight = article.getViewHeight();
			switch (status) {
			case INIT:
				drawMessage(canvas, "正在加载 " + this.getChapterName() + " …", false,
						force);
				// Painting an INIT chapter is what starts its load, with no end page and -1.
				chapterHelper.loadChapter(this,null,-1);
				break;
			case LOADING:
				drawMessage(canvas, "正在加载 " + this.getChapterName() + " …", false,
						force);
				break;
			case LOADFAIL:
				drawMessage(canvas, "加载失败，重新加载", true, force);
				break;
			case LOADFINISHED:
				int size = blocks == null ? 0 : blocks.size();
				for (int i = 0; i < size; i++) {
					LineBlock lineBlock = blocks.get(i);
					lineBlock.paint(canvas, offsetY, chapterTop, viewHeight);
				}
				break;
			case ISVIP:
				if (blocks != null) {
					for (int i = 0; i < Math.min(MaxLinesWhenLock,blocks.size()); i++) {
						LineBlock lineBlock = blocks.get(i);
						lineBlock.paint(canvas, offsetY, chapterTop, viewHeight);
					}
				}
				drawLockView(canvas);
				break;
			}
		}
	}
	
	public void paintPage(Canvas canvas, int offsetY, int bgColor) {
		paintPage(canvas, offsetY, bgColor, false);
	}

	/**
	 * Same status handling as paint, but blocks draw with paintPage, messages ignore force, and
	 * any exception is printed instead of thrown.
	 */
	public void paintPage(Canvas canvas, int offsetY, int bgColor, boolean force) {
		try {

			if (force || chapterTop + chapterHeight >= offsetY
					&& chapterTop <= article.getViewHeight() + offsetY) {
				int viewHeight = article.getViewHeight();
				switch (status) {
				case INIT:
					drawMessage(canvas, "正在加载 " + this.getChapterName() + " …", false);
					chapterHelper.loadChapter(this,null,-1);
					break;
				case LOADING:
					drawMessage(canvas, "正在加载 " + this.getChapterName() + " …", false);
					break;
				case LOADFAIL:
					drawMessage(canvas, "加载失败，重新加载", true);
					break;
				case LOADFINISHED:
					int size = blocks == null ? 0 : blocks.size();
					for (int i = 0; i < size; i++) {
						LineBlock lineBlock = blocks.get(i);
						lineBlock.paintPage(canvas, offsetY, chapterTop, viewHeight);
					}
					break;
				case ISVIP:
					if (blocks != null) {
						for (int i = 0; i < Math.min(MaxLinesWhenLock,blocks.size()); i++) {
							LineBlock lineBlock = blocks.get(i);
							lineBlock.paintPage(canvas, offsetY, chapterTop, viewHeight);
						}
					}
					drawLockView(canvas);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void repaint(String msg) {
		if (article != null) {
			article.requestRepaint(this, msg);
		}
	}

	public void setArticle(Article article, ChapterHelper chapterHelper) {
		this.article = article;
		this.chapterHelper = chapterHelper;
	}

	public void setChapterHeight(int chapterHeight) {
		this.chapterHeight = chapterHeight;
	}

	public void setChapterTop(int chapterTop) {
		this.chapterTop = chapterTop;
	}

	/**
	 * Repaints only when the status actually changes, so setting the same value twice is quiet.
	 */
	public void setStatus(int status) {
		if (this.status != status) {
			this.status = status;
			repaint("chapter  --状态改变[" + statusStr(status) + "]：" + this);
		}
	}

	@Override
	public String toString() {
		return "id: " + this.getChapterId() + ", " + this.getChapterName()
				+ "[位置：" + this.chapterTop + ", "
				+ (this.chapterTop + this.chapterHeight) + "" + ", 高度:"
				+ this.chapterHeight + "]";
	}

	/**
	 * Only a loaded or locked chapter attached to an Article is reset. The old height reported is
	 * the stored chapter height when blocks existed, otherwise one view height; the new height is
	 * one view height.
	 */
	public void unload(boolean isRePaint) {
		if(article!=null && (status == LOADFINISHED || status == ISVIP)){
			int oldChapterHeight = article.getViewHeight();
			if(blocks!=null){
				blocks.clear();
				blocks = null;
				oldChapterHeight = this.getChapterHeight();
			}
			status = INIT;
			chapterHeight = article.getViewHeight();
			if(isRePaint){
				article.chapterHeightChanged(this, oldChapterHeight);
			}
		}
	}
}
