/*
 * Wraps text into a list of line strings no wider than a pixel width, using Paint character
 * widths. Line-end choices near punctuation are made with TextHelper's punctuation test.
 * breakLines first rewrites each newline to a newline plus a two-character indent. It also ends
 * every line closed by a newline with a fixed marker string, so callers can tell paragraph ends
 * from wrapped lines. breakLines2 does the same width wrapping on the text as given, with neither
 * step.
 */
package com.lordalio.module.read.util;

import android.graphics.Paint;

import com.ixneren.reader.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BreakLinesUtil {

	/**
	 * When addCharTo is true, an overflowing character always moves to the next line; when false,
	 * punctuation gets the extra handling below.
	 */
	public static List<String> breakLines(Paint paint, String content, float pixSize,boolean addCharTo) {

		List<String> lineVector = new ArrayList<String>();
		// Each "\n" or "\r\n" plus any run of full-width or ASCII spaces after it becomes "\n" and
		// two full-width spaces, which gives every paragraph the same indent.
		Pattern p = Pattern.compile("\n(　| )*|\r\n(　| )*");
		content = p.matcher(content).replaceAll("\n　　");
		// Three characters are cut, the newline and its two indent spaces, so no indent is left
		// after the final paragraph.
		if(content.endsWith("\n　　"))
			content = content.substring(0, content.length() - 3);
		if(TextHelper.isEmpty(content))
			return lineVector;

		char[] chars = content.toCharArray();

		float wordsSize = 0;

		StringBuilder line = new StringBuilder();

		for (int i = 0; i < chars.length; i++) {
			line.append(chars[i]);
			float charSize = paint.measureText(String.valueOf(chars[i]));
			wordsSize += charSize;
			// Normally the newline-ended line is added followed by the marker string. A
			// three-character line whose first two characters TextHelper.isEmpty accepts is
			// dropped if the previous entry is already a marker. An example is the indent plus
			// newline that two newlines in a row turn into.
			if (chars[i] == '\n') {//遇到换行符，则换行
				int size = lineVector.size();
				if (size > 0) {
					String lastLine = lineVector.get(size - 1);
					if("!@#$%^jkdfjkwjqqqoo".equals(lastLine) && line.length() == 3 && TextHelper.isEmpty(line.toString().substring(0, 2))){
						line.delete(0, line.length());
						wordsSize = 0;
						continue;
					}else{
						lineVector.add(line.toString());
						lineVector.add("!@#$%^jkdfjkwjqqqoo");
						line.delete(0, line.length());
						wordsSize = 0;
						continue;
					}
				}
				lineVector.add(line.toString());
				lineVector.add("!@#$%^jkdfjkwjqqqoo");
				line.delete(0, line.length());
				wordsSize = 0;
				continue;
			}
			// Width is added before this test, so the character just appended is the one that
			// overflowed.
			if (wordsSize > pixSize) {//出现爆出换行区域
				int lastIndex = line.length() - 1;
				char lastChar = line.charAt(lastIndex);
					
				if(addCharTo){
					line.deleteCharAt(lastIndex);
					lineVector.add(line.toString());
					line.delete(0, line.length());
					line.append(lastChar);
					wordsSize = charSize;
				}else{
					if (TextHelper.isPunctuation(lastChar)) {
						boolean isLastPunctuation = false;
						int nextIndex = i + 1;
						if (nextIndex < chars.length) {
							char c = chars[nextIndex];
							if (TextHelper.isPunctuation(c)) {
								isLastPunctuation = true;
							}
						}
						// The overflowing punctuation is followed by more punctuation, so it moves
						// down together with the character before it.
						if (isLastPunctuation) {
							char lastSecondChar = line.charAt(lastIndex - 1);
							line.delete(lastIndex - 1, line.length());
							lineVector.add(line.toString());
							line.delete(0, line.length());
							line.append(lastSecondChar).append(lastChar);
							wordsSize = paint.measureText(String.valueOf(lastSecondChar)) + charSize;
						} else {
							// 判断是否接近一个汉字宽度
							if (wordsSize - pixSize <= (0.3 * charSize)) {
								lineVector.add(line.toString());
								line.delete(0, line.length());
								wordsSize = 0;
							} else {
								char lastSecondChar = line.charAt(lastIndex - 1);
								line.delete(lastIndex - 1, line.length());
								lineVector.add(line.toString());
								line.delete(0, line.length());
								line.append(lastSecondChar).append(lastChar);
								wordsSize = paint.measureText(String.valueOf(lastSecondChar)) + charSize;
							}
						}
					} else {
						line.deleteCharAt(lastIndex);
						lineVector.add(line.toString());
						line.delete(0, line.length());
						line.append(lastChar);
						wordsSize = charSize;
					}
				}
			}
		}
		// The last line is always added, even when empty, for example right after a newline.
		lineVector.add(line.toString());

		return lineVector;
	}

	/**
	 * breakLines2 skips breakLines' newline rewriting and marker lines; a '\n' is measured and
	 * kept in the line text like any other character.
	 */
	public static List<String> breakLines2(Paint paint, String content, float pixSize,boolean addCharTo) {

		List<String> lineVector = new ArrayList<String>();

		if(TextHelper.isEmpty(content))
			return lineVector;

		char[] chars = content.toCharArray();

		float wordsSize = 0;

		StringBuilder line = new StringBuilder();

		for (int i = 0; i < chars.length; i++) {
			line.append(chars[i]);
			float charSize = paint.measureText(String.valueOf(chars[i]));
			wordsSize += charSize;
			if (chars[i] == '\n') {
				int size = lineVector.size();
				if (size > 0) {
					String lastLine = lineVector.get(size - 1);
				}
			}
			if (wordsSize > pixSize) {//出现爆出换行区域
				int lastIndex = line.length() - 1;
				char lastChar = line.charAt(lastIndex);
					
				if(addCharTo){
					line.deleteCharAt(lastIndex);
					lineVector.add(line.toString());
					line.delete(0, line.length());
					line.append(lastChar);
					wordsSize = charSize;
				}else{
					if (TextHelper.isPunctuation(lastChar)) {
						boolean isLastPunctuation = false;
						int nextIndex = i + 1;
						if (nextIndex < chars.length) {
							char c = chars[nextIndex];
							if (TextHelper.isPunctuation(c)) {
								isLastPunctuation = true;
							}
						}
						if (isLastPunctuation) {
							char lastSecondChar = line.charAt(lastIndex - 1);
							line.delete(lastIndex - 1, line.length());
							lineVector.add(line.toString());
							line.delete(0, line.length());
							line.append(lastSecondChar).append(lastChar);
							wordsSize = paint.measureText(String.valueOf(lastSecondChar)) + charSize;
						} else {
							// 判断是否接近一个汉字宽度
							if (wordsSize - pixSize <= (0.3 * charSize)) {
								lineVector.add(line.toString());
								line.delete(0, line.length());
								wordsSize = 0;
							} else {
								char lastSecondChar = line.charAt(lastIndex - 1);
								line.delete(lastIndex - 1, line.length());
								lineVector.add(line.toString());
								line.delete(0, line.length());
								line.append(lastSecondChar).append(lastChar);
								wordsSize = paint.measureText(String.valueOf(lastSecondChar)) + charSize;
							}
						}
					} else {
						line.deleteCharAt(lastIndex);
						lineVector.add(line.toString());
						line.delete(0, line.length());
						line.append(lastChar);
						wordsSize = charSize;
					}
				}
			}
		}
		lineVector.add(line.toString());

		return lineVector;
	}
	
}
