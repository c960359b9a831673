/*
 * Models one tile whose grid cell is fixed at construction, while its pixel origin and image are
 * set later through setters. Those later values feed the centre point used for hit tests and the
 * image id compared when matching.
 */
package com.quavarix.linkit.view;

import android.graphics.Point;

import com.quavarix.linkit.object.GameConfig;

/** 棋盘上的一个水果：所在格子、左上角坐标及其图片 **/
public class Piece {
	private PieceImage image;
	private int beginX;
	private int beginY;
	private int indexX;
	private int indexY;

	public Piece(int indexX, int indexY) {
		this.indexX = indexX;
		this.indexY = indexY;
	}

	public int getIndexX() {
		return indexX;
	}

	public int getIndexY() {
		return indexY;
	}

	public int getBeginX() {
		return beginX;
	}

	public void setBeginX(int beginX) {
		this.beginX = beginX;
	}

	public int getBeginY() {
		return beginY;
	}

	public void setBeginY(int beginY) {
		this.beginY = beginY;
	}

	public PieceImage getImg() {
		return image;
	}

	public void setImage(PieceImage image) {
		this.image = image;
	}

	/**
	 * The pixel centre of this piece's cell; findPiece at this point gives this piece back.
	 */
	public Point getCenter() {
		// Integer halves round down: with 38 by 49 tiles and origin (10, 20), the centre is (29,
		// 44).
		return new Point(beginX + GameConfig.PIECE_WIDTH / 2, beginY + GameConfig.PIECE_HEIGHT / 2);
	}

	/** Two pieces match when they show the same drawable. */
	public boolean isSameImage(Piece other) {
		// Compares resource ids, not bitmaps, so both pieces need an image set first or this
		// throws NullPointerException.
		return image.getImageId() == other.image.getImageId();
	}
}
