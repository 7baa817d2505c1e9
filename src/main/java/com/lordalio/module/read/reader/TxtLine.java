/*
 * Plain holder for one broken line. toString returns only the text, so printing a list of lines
 * shows just their words.
 */
package com.lordalio.module.read.reader;

/**
 * WordParser 断出的一行：在原文中的起点、长度和文字。
 */
public class TxtLine {

    public int start;
    public int length;
    public String str = "";

    public TxtLine() {
    }

    public TxtLine(int start, int length, String str) {
        this.start = start;
        this.length = length;
        this.str = str;
    }

    @Override
    public String toString() {
        return str;
    }
}
