/*
 * Splits text into display lines no wider than text_width by summing each character's measured
 * width. When a character overflows, depart mode moves it to the next line. Otherwise punctuation
 * may hang at the line end or pull the previous character down with it. The list ends with the
 * unfinished last line, and empty content yields an empty list.
 */
package com.ixneren.reader.utils;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class TextLineBreaker {

    public static List<String> breakLines(Paint textPaint, String content, float text_width, boolean depart) {
        content = content.replace(" | ", "");
        List<String> breakLines = new ArrayList<>();
        if (TextHelper.isEmpty(content)) return breakLines;
        char contentChs[] = content.toCharArray();
        float width = 0;
        StringBuilder lineData = new StringBuilder();
        int chs_len = contentChs.length;
        for (int p = 0; p < chs_len; p++) {
            char word = contentChs[p];
            lineData.append(word);
            float curWidth = textPaint.measureText(String.valueOf(word));
            width = width + curWidth;
            // An overflow is detected only once the character that crosses the width has already
            // been appended.
            if (width > text_width) {
                int count = lineData.length();
                char lastChar = lineData.charAt(count - 1);
                if (depart) { // 拆分
                    lineData.deleteCharAt(count - 1);
                    breakLines.add(lineData.toString());
                    lineData.delete(0, lineData.length());
                    lineData.append(lastChar);
                    width = curWidth;
                } else {
                    // Punctuation gets special treatment so that, where possible, it does not
                    // start a new line on its own.
                    if (TextHelper.isPunctuation(lastChar)) {
                        boolean nextIsPunctuation = false;
                        // The following character is checked only when it exists.
                        if (p + 1 < chs_len) {
                            nextIsPunctuation = TextHelper.isPunctuation(contentChs[p + 1]);
                        }
                        // 如果下一个字符为标点符号，则需要换行
                        if (nextIsPunctuation) {
                            // Two punctuation marks in a row: the previous character and this mark
                            // move down together, and the new width is their two widths added up.
                            char lastLastChar = lineData.charAt(count - 2);
                            lineData.delete(count - 2, lineData.length());
                            breakLines.add(lineData.toString());
                            lineData.delete(0, lineData.length());
                            lineData.append(lastLastChar);
                            lineData.append(lastChar);
                            width = curWidth + textPaint.measureText(String.valueOf(lastLastChar));
                        } else {
                            // span is how far the mark sticks out. If span is at most 30% of the
                            // mark's width, the mark stays. For example, a line at 97 plus a
                            // 4-wide mark gives 101, and span 1 ≤ 1.2 keeps it. The line is closed
                            // and the next one starts empty at width 0.
                            float span = width - text_width;
                            // 不折行，放在行尾
                            if (span <= curWidth * 0.3) {
                                breakLines.add(lineData.toString());
                                lineData.delete(0, lineData.length());
                                width = 0f;
                            } else {
                                // 不折行，倒推一个字放在行尾
                                char lastLastChar = lineData.charAt(count - 2);
                                lineData.delete(count - 2, lineData.length());
                                breakLines.add(lineData.toString());
                                lineData.delete(0, lineData.length());
                                lineData.append(lastLastChar);
                                lineData.append(lastChar);
                                width = curWidth + textPaint.measureText(String.valueOf(lastLastChar));
                            }
                        }
                    } else {
                        // An ordinary character that overflows starts the next line, and the width
                        // restarts at that character's width.
                        lineData.deleteCharAt(count - 1);
                        breakLines.add(lineData.toString());
                        lineData.delete(0, lineData.length());
                        lineData.append(lastChar);
                        width = curWidth;
                    }
                }
            }
        }
        // If the text ends right after a line closed with a hanging mark, this adds an empty
        // string.
        breakLines.add(lineData.toString()); // 行尾数据收尾
        return breakLines;
    }
}
