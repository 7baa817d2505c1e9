/*
 * Splits text into display lines no wider than a pixel width, measuring each character with an
 * Android Paint, and returns them as TxtLine records. The offset-based parse builds up a pending
 * run of ASCII-range letters and keeps it on one line where it fits. It breaks a run wider than a
 * whole line at the last character that fits. Every other character is placed one at a time and
 * counted by its UTF-8 byte length, so each line's start and count give a byte position in the
 * source. The Paint/lineSize parse wraps character by character and fills only each line's text.
 */
package com.lordalio.module.read.reader;

import android.graphics.Paint;

import java.util.Vector;

public class WordParser {

	private WordParser() {
	}

	/**
	 * Spends the pixel budget one character at a time and returns how many leading characters fit,
	 * or the whole length if all fit; for example, widths of 10 each with a budget of 25 go 15, 5,
	 * -5, so it stops at index 2 and returns 2.
	 */
	private static int getSuiteChars(StringBuffer buff, float pixSize,
			Paint paint) {
		int charsCount = 0;

		for (charsCount = 0; charsCount < buff.length(); charsCount++) {
			pixSize -= paint.measureText(buff, charsCount, charsCount + 1);
			if (pixSize < 0) {
				break;
			}
		}
		return charsCount;
	}

	/**
	 * Returns null for null or empty input; otherwise each TxtLine gets a start that begins at
	 * offset and grows by every earlier line's count, so the lines tile the source without gaps.
	 */
	public static TxtLine[] parse(int offset, String src, int pixSize, Paint paint) {
		if (src == null || "".equals(src)) {
			return null;
		}

		Vector lineVector = new Vector();
		char[] chars = src.toCharArray();

		int byteCount = 0;
		float wordsSize = 0;
		int charCount = 0;

		StringBuffer line = new StringBuffer();
		StringBuffer word = new StringBuffer();
		
		int startIndex = offset;

		// One measured wide-character width is reused for every character of code 127 and above
		// instead of measuring each one.
		float wideCharSize = paint.measureText("\u5f20");

		for (int i = 0; i < chars.length; i++) {
			char next = chars[i];

			// This range also takes the few symbols between 'Z' and 'a'; such characters wait in
			// word so a run of them wraps as a unit.
			if ((next >= 'A' && next <= 'z')) {
				word.append(next);
				continue;
			} else if(next == '\r'){
				if(word.length() > 0){
					float wordsPix = paint.measureText(word.toString());
					// A word wider than a full line is cut: the prefix that fits the space left on
					// the current line closes that line, and the rest is measured again until it
					// fits a line.
					while(wordsPix > pixSize){
						int suiteWordsCnt = getSuiteChars(word, pixSize - wordsSize, paint);
						for(int j = 0; j < suiteWordsCnt; j++){
							line.append(word.charAt(j));
						}

						byteCount += suiteWordsCnt;
						lineVector.addElement(new TxtLine(startIndex,byteCount,line.toString()));
						startIndex += byteCount;
						
						line.delete(0, line.length());
						word.delete(0, suiteWordsCnt);

						wordsPix = paint.measureText(word.toString());
						wordsSize = 0;
						byteCount = 0;
					}
					
					word.append(next);
					// A following '\n' is consumed with the '\r' so the pair stays in the word and
					// ends the same emitted line.
					if(i < chars.length - 1 && chars[i + 1] == '\n'){
						word.append(chars[i + 1]);
						i++;
					}
					
					if((wordsSize + wordsPix) > pixSize){
						lineVector.addElement(new TxtLine(startIndex,byteCount,line.toString()));
						startIndex += byteCount;

						int substrCnt = word.length();
						lineVector.addElement(new TxtLine(startIndex, substrCnt, word.toString()));
						startIndex += substrCnt;
						
					}else{
						line.append(word.toString());
						byteCount += word.length();
						lineVector.addElement(new TxtLine(startIndex, byteCount, line.toString()));
						startIndex += byteCount;
					}
						
					line.delete(0, line.length());
					word.delete(0, word.length());
					
					byteCount = 0;
					wordsSize = 0;
				}else{
					// A '\r' with no pending word is only counted, so its byte still moves the
					// next line's start.
					byteCount++;
				}
			}else if(next == '\n'){
				// The newline is counted in the line's byte count but never put into its text.
				byteCount++;

				float wordsPix = paint.measureText(word.toString());
				
				while(wordsPix > pixSize){
					int suiteWordsCnt = getSuiteChars(word, pixSize - wordsSize, paint);
					for(int j = 0; j < suiteWordsCnt; j++){
						line.append(word.charAt(j));
					}

					byteCount += suiteWordsCnt;
					lineVector.addElement(new TxtLine(startIndex,byteCount,line.toString()));
					startIndex += byteCount;
					
					line = new StringBuffer();
					word.delete(0, suiteWordsCnt);

					wordsPix = paint.measureText(word.toString());
					wordsSize = 0;
					byteCount = 0;
				}
				
				if((wordsSize + wordsPix) > pixSize){
					lineVector.addElement(new TxtLine(startIndex,byteCount,line.toString()));
					startIndex += byteCount;

					int substrCnt = word.length();
					lineVector.addElement(new TxtLine(startIndex, substrCnt, word.toString()));
					startIndex += substrCnt;
				}else{
					line.append(word.toString());
					byteCount += word.length();
					lineVector.addElement(new TxtLine(startIndex, byteCount, line.toString()));
					startIndex += byteCount;
				}
				
				line.delete(0, line.length());
				word.delete(0, word.length());
				
				byteCount = 0;
				wordsSize = 0;
				
			} else {

				if(word.length() > 0){
					float wordsPix = paint.measureText(word.toString());

					while(wordsPix > pixSize){

						int suiteWordsCnt = getSuiteChars(word, pixSize - wordsSize, paint);

						for(int j = 0; j < suiteWordsCnt; j++){
							line.append(word.charAt(j));
						}

						byteCount += suiteWordsCnt;
						lineVector.addElement(new TxtLine(startIndex,byteCount,line.toString()));
						startIndex += byteCount;
						
						line.delete(0, line.length());
						word.delete(0, suiteWordsCnt);

						wordsPix = paint.measureText(word.toString());
						wordsSize = 0;
						byteCount = 0;
					}
					
					// A word that does not fit the space left closes the current line and opens
					// the next line, whose width then starts at the word's width.
					if((wordsSize + wordsPix) > pixSize){
						lineVector.addElement(new TxtLine(startIndex,byteCount,line.toString()));
						startIndex += byteCount;

						byteCount = word.length();
						wordsSize = wordsPix;

						line = new StringBuffer(word.toString());
					}else{
						line.append(word.toString());
						wordsSize += wordsPix;
						byteCount += word.length();
					}
					
					word.delete(0, word.length());
				}
				
				float charSize;
				if (next < 127) {
					charSize = paint.measureText("" + next);
				} else {
					charSize = wideCharSize;
				}

				// UTF-8 byte length of the character: code 0x41 counts 1, 0x4E2D counts 3.
				if (next <= 127) {
			        charCount = 1;
			    } else 
			        if (next <= 2047) {
			            charCount = 2;
			        } else 
			            if (next <= 65535) {
			                charCount = 3;
			            } else 
			                if (next <= 65535) {
			                    charCount = 4;
			                } else 
			                    if (next <= 65535) {
			                        charCount = 5;
			                    } else {
			                        charCount = 6;
			                    }

		        // A character that would overflow starts the next line, so that line begins with
		        // this character's width and byte count.
		        if (wordsSize + charSize > pixSize) {
			        lineVector.addElement(new TxtLine(startIndex,byteCount,line.toString()));
			        startIndex += byteCount;
			        line.delete(0, line.length());
			        line.append(next);
			        wordsSize = charSize;
			        byteCount = charCount;
				} else {
					line.append(next);
					byteCount += charCount;
					wordsSize += charSize;
		        }
			}
		}

		// The trailing word or partial line becomes the last TxtLine; startIndex is not advanced
		// after it since nothing follows.
		if (word.length() > 0) {

			float wordsPix = paint.measureText(word.toString());

			while(wordsPix > pixSize){

				int suiteWordsCnt = getSuiteChars(word, pixSize - wordsSize, paint);

				for(int j = 0; j < suiteWordsCnt; j++){
					line.append(word.charAt(j));
				}

				byteCount += suiteWordsCnt;
				lineVector.addElement(new TxtLine(startIndex,byteCount,line.toString()));
				startIndex += byteCount;

				line = new StringBuffer();
				word.delete(0, suiteWordsCnt);

				wordsPix = paint.measureText(word.toString());
				wordsSize = 0;
				byteCount = 0;
			}

			if ((wordsSize + wordsPix) > pixSize) {
				lineVector.addElement(new TxtLine(startIndex,byteCount, line.toString()));
				startIndex += byteCount;
				lineVector.addElement(new TxtLine(startIndex,word.length(), word.toString()));
			} else {
				line.append(word.toString());
				lineVector.addElement(new TxtLine(startIndex,byteCount + word.length(), line.toString()));
			}

		} else {
			lineVector.addElement(new TxtLine(startIndex,byteCount, line.toString()));
		}

		TxtLine[] lines = new TxtLine[lineVector.size()];

		for (int i = 0; i < lines.length; i++) {
			lines[i] = (TxtLine) lineVector.elementAt(i);
		}

		return lines;
	}

	
	/**
	 * Fills only each TxtLine's text; null or empty input gives a single empty line instead of
	 * null.
	 */
	public final static TxtLine[] parse(Paint p, String src,int lineSize) {

		if(src == null || "".equals(src))
			return new TxtLine[]{new TxtLine(0,0,"")};

		Vector lineVector = new Vector();

		char[] chars = src.toCharArray();

		StringBuffer word = new StringBuffer();
		float wordsSize = 0;

		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];

			float wordSize = p.measureText(chars, i, 1);

			// The newline or overflowing character begins the next line's text, so a newline is
			// kept at the start of the line after it, and a leading newline yields an empty first
			// line.
			if (c == '\n' || wordsSize + wordSize > lineSize ) {
				TxtLine txtline = new TxtLine();
				txtline.str = word.toString();
				word.delete(0, word.length());
				lineVector.addElement(txtline);
				wordsSize = 0;
				word.append(c);
				wordsSize += wordSize;
			} else {
				// A '\r' that does not overflow is dropped from the text.
				if (c != '\r') {
					word.append(c);
					wordsSize += wordSize;
				}
			}
		}

		if (word.length() > 0) {
			TxtLine txtline = new TxtLine();
			txtline.str = word.toString();
			lineVector.addElement(txtline);

		}

		TxtLine[] lines = new TxtLine[lineVector.size()];

		for (int i = 0; i < lines.length; i++) {
			lines[i] = (TxtLine) lineVector.elementAt(i);
		}

		return lines;

	}
	

}
