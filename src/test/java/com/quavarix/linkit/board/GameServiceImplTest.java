/*
 * Checks GameServiceImpl's link search and point lookup on hand-made boards. deal sets the static
 * screen sizes, starts an easy level 1 service, then overwrites faces and removes tiles from rows
 * of letters. Row y, column x maps to grid cell (x + 1, y + 1), inside the empty ring. centre
 * builds expected pixel points from GameConfig's static origin and tile size, which the config
 * constructor sets, so it is only valid after deal.
 */
package com.quavarix.linkit.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Point;

import com.quavarix.linkit.object.GameConfig;
import com.quavarix.linkit.view.Piece;
import com.quavarix.linkit.view.PieceImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameServiceImplTest {
	private GameServiceImpl service;

	/**
	 * Deals level 1 (5 by 6 tiles in a 7 by 8 grid) and lays the given rows over its tiles: '.'
	 * removes a tile, '#' is a face of its own, any other letter a face shared by that letter.
	 */
	private void deal(String... rows) {
		// These are static and shared across tests; they are set before the config is built
		// because its constructor reads them.
		GameConfig.SCREEN_WIDTH = 320;
		GameConfig.SCREEN_HEIGHT = 445;
		GameConfig.BANNER_HEIGHT = 50;
		service = new GameServiceImpl(new GameConfig(GameConfig.Mode.EASY, 1, RuntimeEnvironment.getApplication()));
		service.start();
		Piece[][] pieces = service.getPieces();
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				char face = rows[y].charAt(x);
				if (face == '.') {
					pieces[x + 1][y + 1] = null;
				} else {
					// '#' gives an id unique to the cell, for instance 1023 for row 2 column 3,
					// while a letter uses its char code, 65 for 'A', which never reaches 1000.
					pieces[x + 1][y + 1].setImage(new PieceImage(null, face == '#' ? 1000 + y * 10 + x : face));
				}
			}
		}
	}

	private Piece at(int x, int y) {
		return service.getPieces()[x][y];
	}

	private Point centre(int x, int y) {
		// Takes grid indexes that include the ring, so centre(1, 0) lies in the empty row above
		// the tiles.
		return new Point(GameConfig.beginx + x * GameConfig.PIECE_WIDTH + GameConfig.PIECE_WIDTH / 2,
				GameConfig.beginy + y * GameConfig.PIECE_HEIGHT + GameConfig.PIECE_HEIGHT / 2);
	}

	private void assertPath(Piece from, Piece to, Point... path) {
		assertEquals(Arrays.asList(path), service.link(from, to).getLinkPoints());
	}

	@Test
	public void linksInAStraightLine() {
		deal("A..A#",
			 "#####",
			 "B####",
			 ".####",
			 "B####",
			 "#####");
		// The expected path begins at cell (1, 1) even though (4, 1) is passed first; the two
		// removed tiles between them clear the line.
		assertPath(at(4, 1), at(1, 1), centre(1, 1), centre(4, 1));
		// The removed tile at (1, 4) opens a straight vertical line between the two B tiles.
		assertPath(at(1, 3), at(1, 5), centre(1, 3), centre(1, 5));
	}

	@Test
	public void linksRoundOneCorner() {
		deal("A..##",
			 "##A##",
			 "#####",
			 "#####",
			 "#####",
			 "#####");
		// The corner falls on the removed cell (3, 1), turning from the row of the first A down to
		// the second.
		assertPath(at(1, 1), at(3, 2), centre(1, 1), centre(3, 1), centre(3, 2));
	}

	@Test
	public void linksRoundTwoCornersThroughTheEmptyRing() {
		deal("A#A##",
			 "#####",
			 "#####",
			 "#####",
			 "#####",
			 "#####");
		// The tile at (2, 1) blocks the straight line and tiles fill row 2, so the only path
		// climbs into ring row 0 and back down.
		assertPath(at(1, 1), at(3, 1), centre(1, 1), centre(1, 0), centre(3, 0), centre(3, 1));
	}

	@Test
	public void noLinkWhenBlockedDifferentOrTheSameTile() {
		deal("#####",
			 "#A###",
			 "#####",
			 "###A#",
			 "#BC##",
			 "#####");
		// Both A tiles are walled in by tiles, B and C touch but show different faces, and a tile
		// never links with itself.
		assertNull(service.link(at(2, 2), at(4, 4)));
		assertNull(service.link(at(2, 5), at(3, 5)));
		assertNull(service.link(at(2, 2), at(2, 2)));
	}

	@Test
	public void findPieceMapsPointsToCells() {
		deal();
		int left = GameConfig.beginx;
		int top = GameConfig.beginy;
		assertSame(at(2, 3), service.findPiece(centre(2, 3).x, centre(2, 3).y));
		// A point on the line between two cells belongs to the one before it.
		assertSame(at(2, 3), service.findPiece(left + 3 * GameConfig.PIECE_WIDTH, centre(2, 3).y));
		// Points just left of or above the grid, or past its seven columns, find no piece.
		assertNull(service.findPiece(left - 1, centre(2, 3).y));
		assertNull(service.findPiece(centre(2, 3).x, top - 1));
		assertNull(service.findPiece(left + 7 * GameConfig.PIECE_WIDTH + 1, centre(2, 3).y));
	}
}
