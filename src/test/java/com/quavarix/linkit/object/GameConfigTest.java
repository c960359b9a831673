/*
 * Checks how GameConfig derives the number of faces, the grid size and the time from mode and
 * level, and the tile size and board origin from the static screen fields. config() sets those
 * fields before each construction because the constructor reads them, and it passes a null
 * context, which these getters never touch.
 */
package com.quavarix.linkit.object;

import static org.junit.Assert.assertEquals;

import com.quavarix.linkit.object.GameConfig.Mode;

import org.junit.Test;

public class GameConfigTest {
	/** Builds a config on a screen of the given pixels, banner 50 high. */
	private GameConfig config(Mode mode, int level, int width, int height) {
		GameConfig.SCREEN_WIDTH = width;
		GameConfig.SCREEN_HEIGHT = height;
		GameConfig.BANNER_HEIGHT = 50;
		return new GameConfig(mode, level, null);
	}

	private void assertConfig(int faces, int xSize, int ySize, int time, GameConfig config) {
		assertEquals(faces, config.getUniquePieces());
		assertEquals(xSize, config.getXSize());
		assertEquals(ySize, config.getYSize());
		assertEquals(time, config.getGameTime());
	}

	@Test
	public void facesGridAndTimeFollowModeAndLevel() {
		// A 2000 pixel screen never forces tiles to shrink; for example easy level 1 gives 12
		// faces, 7 by 8 and 120 seconds, while easy level 11 gives 126 seconds.
		assertConfig(12, 7, 8, 120, config(Mode.EASY, 1, 2000, 2000));
		assertConfig(18, 8, 9, 110, config(Mode.NORMAL, 3, 2000, 2000));
		assertConfig(20, 10, 12, 110, config(Mode.NORMAL, 8, 2000, 2000));
		assertConfig(18, 8, 8, 100, config(Mode.HARD, 2, 2000, 2000));
		assertConfig(20, 8, 10, 100, config(Mode.HARD, 4, 2000, 2000));
		assertConfig(24, 10, 10, 100, config(Mode.HARD, 6, 2000, 2000));
		assertConfig(28, 11, 12, 110, config(Mode.HARD, 9, 2000, 2000));
		assertConfig(30, 12, 12, 100, config(Mode.HARD, 14, 2000, 2000));
		assertConfig(16, 12, 12, 126, config(Mode.EASY, 11, 2000, 2000));
	}

	@Test
	public void tilesShrinkOnlyToFitTheScreenAndAreCentred() {
		GameConfig config = config(Mode.EASY, 1, 500, 750);
		// The constructor writes tile size into static fields, so they reflect the last config
		// built.
		assertEquals(60, GameConfig.PIECE_WIDTH);
		assertEquals(78, GameConfig.PIECE_HEIGHT);
		// On 500 by 750, less the 50 pixel banner, the height left is 700; 60 by 78 tiles centre
		// the board at x (500 - 420) / 2 = 40 and y (700 - 624) / 2 = 38.
		assertEquals((500 - 7 * 60) / 2, config.getBeginImageX());
		assertEquals((700 - 8 * 78) / 2, config.getBeginImageY());

		config = config(Mode.EASY, 1, 320, 445);
		assertEquals(38, GameConfig.PIECE_WIDTH);
		assertEquals(49, GameConfig.PIECE_HEIGHT);
		// On 320 by 445 the tiles shrink to 38 by 49, giving x (320 - 266) / 2 = 27 and y (395 -
		// 392) / 2 = 1.
		assertEquals((320 - 7 * 38) / 2, config.getBeginImageX());
		assertEquals((395 - 8 * 49) / 2, config.getBeginImageY());
	}
}
