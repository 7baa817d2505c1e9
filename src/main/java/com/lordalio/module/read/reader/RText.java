/*
 * Paragraph element with two layout paths. layout breaks the text by page width into TEXT
 * LineBlocks and trims trailing blank ones. measureSize wraps the text with WordParser and splits
 * the lines across pages, recording one page entry per page it touches. draw renders the entries
 * of a single page with the same line step that measureSize used.
 */
package com.lordalio.module.read.reader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.ixneren.common.utils.StringUtils;
import com.lordalio.config.ReaderConfig;
import com.lordalio.module.read.util.BreakLinesUtil;
import com.lordalio.module.read.view.ReaderView;

import java.util.List;
import java.util.Vector;

public class RText extends RElement {
	
	protected String text = "";
	protected Paint paint;
	
	public RText(Paint paint, String text) {
		setText(paint, text);
	}

	/**
	 * Each line is tab-indented and newline-terminated; used only for the toString dump.
	 */
	private String merge(Vector<TxtLine> lines) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < lines.size(); ++i) {
			buffer.append("\t").append(lines.get(i)).append("\n");
		}
		return buffer.toString();
	}

	/**
	 * Baselines step by the ascent-to-descent height plus line space, matching the step used in
	 * measureSize; lines always start at x = 0.
	 */
	@Override
	public void draw(Canvas canvas, int pageIndex) {
		// 获取字体信息  
		Paint.FontMetrics fm = paint.getFontMetrics();  
		// 计算字体高度
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent); 

		int size = this.pages.size();
		for (int i = 0 ; i < size; ++i) {
			Page page = this.pages.get(i);
			if (page.index == pageIndex) {
				int top = page.top;
				if (null != page.data && page.data instanceof Vector) {
					@SuppressWarnings("unchecked")
					Vector<TxtLine> content = (Vector<TxtLine>)page.data;
					for (int j = 0 ; j < content.size(); ++j) {
						TxtLine line = content.get(j);
						canvas.drawText(line.str, 0, top + textHeight, this.paint);
						top += ReaderConfig.getInstance().getLineSpace();
						top += textHeight;
					}
				}
			}
		}
	}
	
	public Paint getPaint() {
		return this.paint;
	}
	
	public String getText() {
		return this.text;
	}

	/**
	 * 是否为标点符号 */
	protected boolean isQuote(char c) {
		// True for ASCII and full-width comma, period, question and exclamation marks, and for the
		// ellipsis.
		if (c == ',' || c == '.' || c == '?' || c == '!' || c == '，' || c == '。' || c == '？' || c == '！' || c == '…') {
			return true;
		}

		return false;
	}

	/**
	 * 按宽度断行，每一行生成一个文本行块
	 * @param readerView 阅读视图
	 * @param chapter 所属章节
	 * @param list 用来存储行块
	 * @param pageWidth 页面宽度
	 */
	@Override
	public void layout(ReaderView readerView,Chapter chapter, List<LineBlock> list, int pageWidth) {
		if(TextUtils.isEmpty(text)) return;
		int textHeight;
		// 获取字体高度
		textHeight = (int)paint.measureText("啊");
		List<String> breakLines = BreakLinesUtil.breakLines(paint, this.text, pageWidth, false);

		int start = list.size();
		int size = breakLines.size();
		for (int i = 0 ; i < size; ++i) {

			LineBlock txt = new LineBlock(readerView,chapter,LineBlock.TEXT,this);
			String lineStr = breakLines.get(i);
			// 空行标记
			if ("!@#$%^jkdfjkwjqqqoo".equals(lineStr)) {
				lineStr = "";
				txt.setHeight(textHeight);
			}
			else{
				txt.setHeight(textHeight );
			}
			txt.setStr(lineStr);
			list.add(txt);
		}
		// This trims trailing blank blocks, but only those this text added (from index start on):
		// blocks of earlier elements in the shared list stay.
		removeLastBlank(list, start);
	}
	
	/**
	 * Recurses once per trailing blank block, stopping at the first non-blank one or when the list
	 * is back to start entries.
	 */
	private void removeLastBlank(List<LineBlock> lines, int start) {
		if (lines.size() <= start) return;
		LineBlock lastLine = lines.get(lines.size() - 1);
		if (StringUtils.isBlank(lastLine.getStr())) {
			lines.remove(lines.size() - 1);
			removeLastBlank(lines, start);
		}
	}
	
	/**
	 * 开始排版
	 * @param fs 页信息
	 * @return 页信息
	 */
	@Override
	public Page measureSize(Page fs) {
		// Null or empty parse results leave fs unchanged, so an empty paragraph takes no space.
		TxtLine[] lines = WordParser.parse(0, this.text, Page.PAGEWIDTH, this.paint);
		if(lines == null || lines.length == 0) {
			return fs;
		}
		// 获取字体信息  
        Paint.FontMetrics fm = paint.getFontMetrics();  
        // 计算字体高度
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);  
        
		Vector<TxtLine> data = new Vector<TxtLine>();
		int lineSpace = ReaderConfig.getInstance().getLineSpace();
		int paragSpace = ReaderConfig.getInstance().getParagraphSpace();
		Page readLine = null;
		//如果 剩下的连绘制一点点文字的空间都没了那么readLine就新建一页
		// 因此 提前判断换页
		if ((fs.top + textHeight) > Page.PAGEHEIGHT) {
			fs.index ++;
			fs.bottom = fs.top = 0;
			readLine = fs.duplicate();
		} else {
			//如果 加上段间距后剩下的空间不够，readLine就新建一页
			if ((fs.top + textHeight + paragSpace) > Page.PAGEHEIGHT) {
				Page tmp = fs.duplicate();
				tmp.top = Page.PAGEHEIGHT - textHeight;
				fs.index ++;
				fs.bottom = fs.top = 0;
				pages.add(tmp);
				readLine = fs.duplicate();
			} else {
				readLine = fs.duplicate();
				//段前空一行
				readLine.top += fs.top == 0 ? 0 : paragSpace;
				readLine.bottom = readLine.top;
			}	
		}
		
		// height is the room left; a line is accepted while it exceeds textHeight, and each
		// accepted line uses textHeight + lineSpace. Starting at 1400 on a 1600 page with text
		// height 50 and line space 20, three lines fit (200, 130, 60) and the fourth opens a new
		// page.
		int height = Page.PAGEHEIGHT - readLine.top;
		for (int i = 0; i < lines.length; ++i) {
			if (height > textHeight) {
				// 可以在同一页的数据 文本行
				data.add(lines[i]);
				// 可利用行增加
				height -= (textHeight + lineSpace);
				// 调整这一页的 bottom 增量
				readLine.bottom += (textHeight + lineSpace);
			} else {
				//接下来的文字 不在一页 新建下一页
				readLine.data = data;
				pages.add(readLine);//把页塞入集合
				data = new Vector<TxtLine>();//新建一页行
				data.add(lines[i]);//新的一页，把增量的行 行加入
				// 接下来调整一个 页的 坐标变量
				readLine = readLine.duplicate();
				readLine.index ++;//新建的页的页号为以前（即本次data数据没offer前）的页码+1
				readLine.data = null;
			
				readLine.top = 0;//新的页的top也是0
				// The overflowing line already sits on the new page, so bottom and the remaining
				// room start out charged with one line step.
				readLine.bottom = textHeight + lineSpace;//bottom是增量的.加上页面的高度
				
				//可利用行高度重置
				height = Page.PAGEHEIGHT - (textHeight + lineSpace);
			}
		}
		readLine.data = data;//把最后一行的数据 设置到 最后一页中
		pages.add(readLine);
		// The returned page is on the last page, with its top at the last line's bottom including
		// its line space, which is where the next element starts.
		fs = readLine.duplicate();//设置段落移动后页的信息
		fs.data = null;
		//文字的段落排版完之后要求 fs 段落移动后页的信息，这个top还是下个段落起笔的top
		fs.top = readLine.bottom;

		return fs;
	}
	
	public void setText(Paint paint, String text) {
		this.paint = paint;
		this.text = text;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < this.pages.size(); ++i) {
			Page page = this.pages.get(i); 
			buffer.append("第 " + page.index + " 页\n").append(merge((Vector<TxtLine>)page.data));
		}
	
		return buffer.toString();
	}
}
