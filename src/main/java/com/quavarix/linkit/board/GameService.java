package com.quavarix.linkit.board;

import com.quavarix.linkit.Linkage;
import com.quavarix.linkit.view.Piece;

public abstract interface GameService
{
	
	public abstract void start();
	
	public abstract Piece[][] getPieces();
	
	public abstract boolean hasPieces(); 
	
	public abstract Piece findPiece(float x, float y);
	
	/**
	 * Returns the path joining two matching pieces, or null when none exists.
	 */
	public abstract Linkage link(Piece paramPiece1, Piece paramPiece2);
	
}
