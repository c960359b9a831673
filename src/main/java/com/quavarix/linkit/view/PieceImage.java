/*
 * Pairs a scaled bitmap with the drawable id that Piece.isSameImage compares, so equal ids make
 * tiles match whatever their bitmaps.
 */
package com.quavarix.linkit.view;

import android.graphics.Bitmap;

/** 水果图片：缩放后的图片及其Drawable资源id **/
public class PieceImage {
	private Bitmap image;
	private int imageId;

	public PieceImage(Bitmap image, int imageId) {
		this.image = image;
		this.imageId = imageId;
	}

	public Bitmap getImage() {
		return image;
	}

	public int getImageId() {
		return imageId;
	}
}
