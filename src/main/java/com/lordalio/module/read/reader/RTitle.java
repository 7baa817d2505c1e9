/*
 * Lays out a chapter title as one title block per broken line, then adds a half-height empty
 * spacer.
 */
package com.lordalio.module.read.reader;

import android.graphics.Paint;

import com.ixneren.reader.utils.TextHelper;
import com.lordalio.module.read.util.BreakLinesUtil;
import com.lordalio.module.read.view.ReaderView;

import java.util.List;

/**
 * 章节标题：用标题画笔断行，每行一个 TITLE 行块，其后空半行与正文隔开。
 */
public class RTitle extends RText {

    public RTitle(Paint paint, String title) {
        // Null becomes "" and the text is trimmed, so layout's single emptiness check covers null,
        // blank and empty titles alike.
        super(paint, title == null ? "" : title.trim());
    }

    @Override
    public void layout(ReaderView readerView, Chapter chapter, List<LineBlock> list, int pageWidth) {
        // An empty title adds nothing to the list, not even the spacer.
        if (TextHelper.isEmpty(text)) return;
        // 与正文一样以一个汉字的宽度作行高
        int textHeight = (int) paint.measureText("啊");
        // Lines are broken with the title paint, so a larger title font yields more lines for the
        // same page width.
        List<String> lines = BreakLinesUtil.breakLines2(paint, text, pageWidth, false);
        for (String line : lines) {
            // Empty pieces returned by the breaker are skipped, so they add no blank title rows.
            if (line.length() == 0) continue;
            LineBlock block = new LineBlock(readerView, chapter, LineBlock.TITLE, this);
            block.setHeight(textHeight);
            block.setStr(line);
            list.add(block);
        }
        // The spacer is a TEXT block with no string, so it only takes vertical room. With a line
        // height of 31 it adds 15, because the division truncates.
        LineBlock gap = new LineBlock(readerView, chapter, LineBlock.TEXT, this);
        gap.setHeight(textHeight / 2);
        gap.setStr("");
        list.add(gap);
    }
}
