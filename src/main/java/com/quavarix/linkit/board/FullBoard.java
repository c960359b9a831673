/*
 * Creates a Piece for every inner cell of the given grid and returns them as a flat list, leaving
 * the outer ring empty. Each piece knows only its cell: its image and pixel origin stay unset
 * here.
 */
package com.quavarix.linkit.board;

import com.quavarix.linkit.object.GameConfig;
import com.quavarix.linkit.view.Piece;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills every cell of the grid except its outer ring, which stays empty so that links can run
 * round the edge of the pieces.
 */
public class FullBoard extends AbstractBoard
{
	@Override
	protected List<Piece> createPieces(GameConfig conf, Piece[][] pieces)
	{
		List<Piece> notNullPieces = new ArrayList<Piece>();
		// Starting at 1 and stopping one short of each length skips the ring on both axes, so a 7
		// by 8 grid gives 5 by 6, 30 pieces.
		for (int i = 1; i < pieces.length - 1; i++)
		{
			for (int j = 1; j < pieces[i].length - 1; j++)
			{
				notNullPieces.add(new Piece(i, j));
			}
		}
		return notNullPieces;
	}
}
