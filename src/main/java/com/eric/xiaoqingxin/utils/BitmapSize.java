/*
 * Holds a bitmap's width and height in pixels, which can be changed, and a rotation in degrees,
 * which is fixed at construction.
 */
package com.eric.xiaoqingxin.utils;

/**
 * Width and height of a bitmap, with its rotation in degrees.
 */
public class BitmapSize {
	private int width;
	private int height;
	/**
	 * 0 when the two-argument constructor is used.
	 */
	private int degree;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public BitmapSize(int width, int height, int degree) {
		this(width, height);
		this.degree = degree;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getDegree() {
		return degree;
	}
}
