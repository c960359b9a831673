/*
 * Board contract: build the grid, check it for pieces, hit-test touches, link two pieces.
 */
package com.quavarix.linkit.board;

import com.quavarix.linkit.Linkage;
import com.quavarix.linkit.view.Piece;

public interface GameService
{
	
	void start();
	
	Piece[][] getPieces();
	
	boolean hasPieces(); 
	
	Piece findPiece(float x, float y);
	
	Linkage link(Piece piece1, Piece piece2);
	
}
