/*
 * Builds the game grid. A subclass picks which cells hold pieces; each of those pieces gets a
 * random paired image and a pixel position, and is stored at its index in an XSize by YSize array
 * whose other cells stay null.
 */
package com.quavarix.linkit.board;

import com.quavarix.linkit.imageUtil.ImageUtil;
import com.quavarix.linkit.object.GameConfig;
import com.quavarix.linkit.view.Piece;
import com.quavarix.linkit.view.PieceImage;

import java.util.List;

public abstract class AbstractBoard
{
	public AbstractBoard()
	{

	}

	public Piece[][] create(GameConfig conf)
	{
				
		Piece[][] pieces = new Piece[conf.getXSize()][conf.getYSize()];
				
		List<Piece> notNullPiece = createPieces(conf, pieces);
		
		List<PieceImage> playImages = ImageUtil.getPlayImages(conf.getContext(),conf.getUniquePieces(),notNullPiece.size());

		int imageWidth = GameConfig.PIECE_WIDTH;
		int imageHeight = GameConfig.PIECE_HEIGHT;
		
		//fill the board with the pieces
		for(int i=0;i<notNullPiece.size();i++){
			Piece piece = notNullPiece.get(i);						
			// Image i goes to piece i. For an odd piece count, getPlayImages yields one extra
			// image that is never used.
			piece.setImage(playImages.get(i));	
			// place the piece's top-left corner relative to the board origin
			piece.setBeginX(piece.getIndexX() * imageWidth+conf.getBeginImageX());
			piece.setBeginY(piece.getIndexY() * imageHeight+conf.getBeginImageY());
			pieces[piece.getIndexX()][piece.getIndexY()] =piece;											
		}
		
		
		return pieces;

	}
	
	protected abstract List<Piece> createPieces(GameConfig conf, Piece[][] pieces);

}
