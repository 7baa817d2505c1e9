/*
 * Image element that scales its source size to screen pixels capped at the page width, reserves a
 * vertical slot on a page in measureSize, and becomes one IMAGE LineBlock in layout that carries
 * the url for downloading.
 */
package com.lordalio.module.read.reader;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.lordalio.config.ReaderConfig;
import com.lordalio.module.read.view.ReaderView;

import java.util.List;

public class RImage extends RElement {
	
	private String url = "";
	private String name;
	private String note;
	private int width;
	private int height;

	public RImage(String url, int width, int height, String name, String note,int pageWidth) {
		setImage(url, width, height, name, note,pageWidth);
	}

	@Override
	public void draw(Canvas canvas, int pageIndex) {
		// Uses only the first entry added by measureSize, so measureSize must have run before
		// draw.
		Page imgPage = pages.get(0);
		if (imgPage.index == pageIndex) {
			int top = imgPage.top;
			Paint paint = new Paint();
			canvas.drawRect(imgPage.left, top, imgPage.left + width,
                    top + height, paint);
		}
	}
	
	public String getImageName() {
		return this.name;
	}
	
	public String getImageNote() {
		return this.note;
	}
	
	public String getImageUrl() {
		return this.url;
	}

	@Override
	public void layout(ReaderView readerView,Chapter chapter, List<LineBlock> lines, int pagewidth) {
		LineBlock line = new LineBlock(readerView,chapter, LineBlock.IMAGE,this);
		line.setWidth(width);
		line.setHeight(height);
		line.setStr(url);
		lines.add(line);
	}

	@Override
	public Page measureSize(Page fs) {
		int tmpMargin = 0;
		Page tmp = fs.duplicate();

		int margin = ReaderConfig.getInstance().getImageMargin();
		//如果图片超出本页，放到下一页
		if ((fs.top + this.height) >= Page.PAGEHEIGHT) {
			fs.index ++;
			tmp = fs.duplicate();
			tmp.top = 0;
			tmp.bottom = this.height;
			//如果图片不占一整页
			if (this.height < Page.PAGEHEIGHT) {
				tmpMargin = (Page.PAGEHEIGHT - this.height)/2;
				// The top gap is half the leftover height, capped at the configured margin: with
				// page 1600, image 540 and margin 40, 530 is capped to 40, so the image spans
				// 40–580.
				if (margin < tmpMargin) {
					tmpMargin = margin;
				}
				tmp.top += tmpMargin;
				tmp.bottom += tmpMargin;
			}
			fs.top = tmpMargin + this.height;
			fs.bottom = fs.top;
		} else if ((fs.top + this.height + margin) < Page.PAGEHEIGHT) {
			tmp.top += margin;
			tmp.bottom = tmp.top + this.height;
			fs.top = tmp.bottom;
			fs.bottom = fs.top;
		} else {
			// Case 3: it fits only without the margin, so it is centered in the remaining gap;
			// with fs.top 1040 and image 540 on a 1600 page, the top becomes 1040 + 10 = 1050.
			tmp.top = ((Page.PAGEHEIGHT - (fs.top + this.height)) >> 1);
			tmp.top += fs.top;
			tmp.bottom = tmp.top + this.height;
			fs.top = tmp.bottom;
			fs.bottom = fs.top;
		}
		// Centers horizontally: (PAGEWIDTH − width) / 2.
		tmp.left = (Page.PAGEWIDTH - this.width)>>1;
		pages.add(tmp);
		
		return fs;
	}
	
	/**
	 * @param w 图片原始宽
	 * @param h 图片原始高
	 * @param pageWidth 屏幕宽
	 */
	public void setImage(String url, int w, int h, String name,String note, int pageWidth) {
		// The source size is multiplied by the screen density, and any width beyond pageWidth is
		// scaled down with the aspect ratio kept: 400×300 at density 2 gives 800×600, which with
		// pageWidth 720 becomes 720×540.
		float density = ReaderConfig.getInstance().getScreenDensity();
		this.url = url;
		this.name = name;
		this.note = note;
		this.width = (int) (w * density);
		this.height = (int) (h * density);
		
		int realWidth = this.width;
		if (realWidth > pageWidth) {
			this.height = (int)(pageWidth * 1.0f / realWidth * this.height);
			this.width = pageWidth;
		}
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		int pageIndex = 0;
		if (this.pages.size() > 0) {
			pageIndex = this.pages.get(0).index;
		}
		buffer.append("第 " + pageIndex + " 页\n").append("\t"+this.url);
		
		return buffer.toString();
	}

}
