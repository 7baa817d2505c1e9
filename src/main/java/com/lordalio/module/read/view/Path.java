/*
 * Subclasses android.graphics.Path; lineTo, moveTo and toString just call the platform
 * implementation, so it draws like a plain Path.
 */
package com.lordalio.module.read.view;

import android.graphics.Canvas;

import java.util.Vector;

public class Path extends android.graphics.Path {

	private static final boolean debug = false;

	private Vector<float[]> points = new Vector<float[]>();

	@Override
	public void lineTo(float x, float y) {
		super.lineTo(x, y);
	}

	@Override
	public void moveTo(float x, float y) {
		super.moveTo(x, y);
	}

	public void draw(Canvas canvas, int type) {
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
