/*
 * Plays the launcher activity under Robolectric. launch seeds the saved level and builds the
 * activity from the launcher intent. Helpers then click views and idle the main looper, read
 * private fields by reflection, and dispatch touches at tile centres. Most tests press Start to
 * deal a board, then check labels, the GameService grid, the timer field, dialogs and the paused
 * drawing. Clock checks sleep in real time while idling the looper, so they take up to seconds
 * each.
 */
package com.quavarix.linkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.AudioPlaybackConfiguration;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.quavarix.linkit.board.GameService;
import com.quavarix.linkit.object.GameConfig;
import com.quavarix.linkit.view.GameView;
import com.quavarix.linkit.view.Piece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Plays the game from LinkIt as the launcher starts it: a test for each thing it offers. */
@RunWith(RobolectricTestRunner.class)
public class LinkItTest {
	private ActivityController<? extends Activity> controller;
	private Activity activity;

	/** Launches the activity that the launcher intent names; mode null sends no extras. */
	private void launch(String mode, int savedLevel) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A level of 0 writes nothing, so a fresh test sees the game's own default level.
		if (savedLevel > 0) {
			app.getSharedPreferences("MSL.LinkIT", Context.MODE_PRIVATE).edit().putInt("Level", savedLevel).commit();
		}
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (mode != null) {
			intent.putExtra("mode", mode);
		}
		// The class comes from the launcher intent's component, so the test follows whichever
		// activity the manifest launches; setup() runs create, start and resume before the test
		// looks at views.
		controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		activity = controller.get();
	}

	private void click(View view) {
		view.performClick();
		// Idling runs whatever the click posted, such as dialogs and handler work, before the next
		// assertion reads state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		click(activity.findViewById(id));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Object field(String name) throws Exception {
		Field field = LinkIt.class.getDeclaredField(name);
		field.setAccessible(true);
		// Reads a private LinkIt field from the current activity; a wrong name throws
		// NoSuchFieldException and fails the test.
		return field.get(activity);
	}

	private GameService service() throws Exception {
		return (GameService) field("gameService");
	}

	private int fullTime() throws Exception {
		return ((GameConfig) field("config")).getGameTime();
	}

	/** Runs the clock's ticks until the time label reads the given seconds. */
	private void waitForClock(int seconds) throws Exception {
		// Polls at most 100 times with 50 ms sleeps, about five seconds, idling the looper each
		// round so timer ticks posted to it can run; the assertion then reports the last label
		// seen.
		for (int i = 0; i < 100 && !text(R.id.timeTV).equals("Time Left: " + seconds); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Time Left: " + seconds, text(R.id.timeTV));
	}

	private boolean touch(Point point) {
		View gameView = activity.findViewById(R.id.gameView);
		// Only the down event's result is returned; the up follows so the view sees a whole tap.
		// Coordinates are in the view's own pixels.
		boolean consumed = gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
		gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, point.y, 0));
		return consumed;
	}

	private boolean touch(Piece piece) {
		return touch(piece.getCenter());
	}

	/** Two tiles that link, or null when none is left. */
	private Piece[] linkablePair() throws Exception {
		// Tries every ordered pair of non-null cells, a piece with itself included, and returns
		// the first that link accepts; the work grows with the fourth power of the grid side.
		Piece[][] pieces = service().getPieces();
		for (Piece[] column : pieces) {
			for (Piece first : column) {
				for (Piece[] other : pieces) {
					for (Piece second : other) {
						if (first != null && second != null && service().link(first, second) != null) {
							return new Piece[] { first, second };
						}
					}
				}
			}
		}
		return null;
	}

	private Object viewField(String name) throws Exception {
		Field field = GameView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity.findViewById(R.id.gameView));
	}

	private AlertDialog dialog(String title) {
		// Looks only at the most recent dialog, so callers must check right after the action that
		// opens it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private void answer(String title, int button) {
		click(dialog(title).getButton(button));
	}

	/** Whether the board view draws "Game Paused!" in place of the tiles. */
	private boolean pausedShown() {
		Canvas canvas = new Canvas();
		activity.findViewById(R.id.gameView).draw(canvas);
		ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) shadowOf(canvas);
		// Exactly one text draw is required, so any other text drawn on the board makes this
		// false.
		return shadow.getTextHistoryCount() == 1 && shadow.getDrawnTextEvent(0).text.equals("Game Paused!");
	}

	/** Tiles come in equal pairs, fill the grid and leave its outer ring empty. */
	private void assertDealt(int tiles) throws Exception {
		Piece[][] pieces = service().getPieces();
		Map<Integer, Integer> faces = new HashMap<Integer, Integer>();
		for (int x = 0; x < pieces.length; x++) {
			for (int y = 0; y < pieces[x].length; y++) {
				// The ring is column 0 and the last column, row 0 and the last row; ring cells
				// must be null and every other cell a tile.
				boolean ring = x == 0 || y == 0 || x == pieces.length - 1 || y == pieces[x].length - 1;
				assertEquals(ring, pieces[x][y] == null);
				if (!ring) {
					// Counts tiles per image id, so ten faces used three times each would give a
					// sum of 30 but fail the even check below.
					faces.merge(pieces[x][y].getImg().getImageId(), 1, Integer::sum);
				}
			}
		}
		assertEquals(tiles, faces.values().stream().mapToInt(Integer::intValue).sum());
		faces.values().forEach(n -> assertEquals(0, n % 2));
	}

	@Test
	public void launchShowsTheGameInFullScreenAtTheSavedLevelAndMode() throws Exception {
		launch(null, 4);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNull(activity.getActionBar());
		assertEquals("Start", text(R.id.startBtn));
		assertEquals("Menu", text(R.id.settingBtn));
		assertEquals("Share", text(R.id.sharingBtn));
		assertTrue(((LinearLayout) activity.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
		assertEquals(110, fullTime());
		click(R.id.startBtn);
		assertEquals("Level: 4", text(R.id.levelTV));
		// The first dimension is columns, so level 4 gives 8 columns including the ring.
		assertEquals(8, service().getPieces().length);

		String[] modes = { "easy", "normal", "hard", "other" };
		int[] times = { 120, 110, 100, 120 };
		// Each launch builds a new activity and replaces controller and activity; the unknown mode
		// falls back to 120 seconds, as easy does.
		for (int i = 0; i < modes.length; i++) {
			launch(modes[i], 1);
			assertEquals(modes[i], times[i], fullTime());
		}
	}

	@Test
	public void startDealsABoardAndTheClockCountsDown() throws Exception {
		launch(null, 0);
		click(R.id.startBtn);
		assertEquals("Level: 1", text(R.id.levelTV));
		// Level 1 fills a 7 by 8 grid inside its ring, 5 by 6 = 30 tiles.
		assertDealt(30);
		// Seeing 110 and then 109 shows the clock starts full and counts down by one.
		waitForClock(110);
		waitForClock(109);
	}

	@Test
	public void tapsSelectAndLinkEqualTiles() throws Exception {
		launch(null, 0);
		// Before Start there is no board, so the view does not consume the touch.
		assertFalse(touch(new Point(160, 200)));
		click(R.id.startBtn);
		Piece[] pair = linkablePair();
		Piece other = null;
		// Keeps the last tile whose face differs from the pair's; the check below relies on one
		// existing.
		for (Piece[] column : service().getPieces()) {
			for (Piece piece : column) {
				if (piece != null && !piece.isSameImage(pair[0])) {
					other = piece;
				}
			}
		}
		assertTrue(touch(pair[0]));
		assertSame(pair[0], viewField("selectedPiece"));
		// A tile that does not match moves the selection to it instead of linking.
		touch(other);
		assertSame(other, viewField("selectedPiece"));
		// Reselecting the first tile and tapping its partner links them: both cells empty, the
		// other tile stays, the selection clears, the path is kept for drawing and the sound
		// plays.
		touch(pair[0]);
		touch(pair[1]);
		assertNull(service().getPieces()[pair[0].getIndexX()][pair[0].getIndexY()]);
		assertNull(service().getPieces()[pair[1].getIndexX()][pair[1].getIndexY()]);
		assertNotNull(service().getPieces()[other.getIndexX()][other.getIndexY()]);
		assertNull(viewField("selectedPiece"));
		assertNotNull(viewField("linkage"));
		assertTrue(shadowOf(((LinkIt) activity).soundPool).wasResourcePlayed(R.raw.dis));
	}

	@Test
	public void clearingTheBoardLevelsUp() throws Exception {
		launch(null, 0);
		click(R.id.startBtn);
		// Runs until no pair links and no tile remains; a stuck board with tiles left is dealt
		// again instead.
		for (Piece[] pair = linkablePair(); pair != null || service().hasPieces(); pair = linkablePair()) {
			if (pair == null) {
				// No pair is left to link: deal again, through the restart question once the clock runs.
				click(R.id.startBtn);
				// isPause is static and is set when Start asks before restarting a running round.
				if (LinkIt.isPause) {
					answer("Mahjong Solitaire", DialogInterface.BUTTON_POSITIVE);
				}
				continue;
			}
			touch(pair[0]);
			touch(pair[1]);
		}
		// Clearing the board stops the clock and saves level 2 before the congratulations dialog
		// is answered.
		assertNull(field("timer"));
		assertEquals(2, activity.getSharedPreferences("MSL.LinkIT", Context.MODE_PRIVATE).getInt("Level", 0));
		answer("Congratulations", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Level: 2", text(R.id.levelTV));
		// Level 2 deals 36 tiles, six more than level 1.
		assertDealt(36);

		// A fresh launch without seeding reads level 2 back from preferences.
		launch(null, 0);
		click(R.id.startBtn);
		assertEquals("Level: 2", text(R.id.levelTV));
	}

	@Test
	public void timeUpOffersTheSameLevelAgain() throws Exception {
		launch("hard", 63);
		// Hard mode at level 63 leaves only 2 seconds, which keeps this test short.
		assertEquals(2, fullTime());
		click(R.id.startBtn);
		Object board = service().getPieces();
		waitForClock(1);
		// The last second still asks before dealing again.
		click(R.id.startBtn);
		answer("Mahjong Solitaire", DialogInterface.BUTTON_NEGATIVE);
		// Declining keeps the very same grid object, so nothing was dealt again.
		assertSame(board, service().getPieces());
		waitForClock(0);
		// At 0 the game over dialog offers the level again; accepting deals a new grid at level
		// 63, and the clock restarts at 2.
		answer("Game Over", DialogInterface.BUTTON_POSITIVE);
		assertNotSame(board, service().getPieces());
		assertEquals("Level: 63", text(R.id.levelTV));
		waitForClock(2);
	}

	@Test
	public void startDuringARoundAsksToRestart() throws Exception {
		launch(null, 0);
		click(R.id.startBtn);
		waitForClock(110);
		Object board = service().getPieces();
		click(R.id.startBtn);
		// Asking pauses the round, with isPause set and the timer field cleared, until the dialog
		// is answered.
		assertTrue(LinkIt.isPause);
		assertNull(field("timer"));
		// Declining clears isPause and restarts the clock from where it stopped, on the same
		// board.
		answer("Mahjong Solitaire", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(LinkIt.isPause);
		waitForClock(109);
		assertSame(board, service().getPieces());

		click(R.id.startBtn);
		// Accepting deals a new board and resets the clock to the full 110.
		answer("Mahjong Solitaire", DialogInterface.BUTTON_POSITIVE);
		assertNotSame(board, service().getPieces());
		waitForClock(110);
	}

	@Test
	public void shareSendsTheMessageThroughAChooser() throws Exception {
		launch(null, 0);
		click(R.id.startBtn);
		click(R.id.sharingBtn);
		// Sharing pauses the round before the chooser opens.
		assertTrue(LinkIt.isPause);
		assertNull(field("timer"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Tell a friend...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.share_msg), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void menuClearsSavePausesAndResumes() throws Exception {
		launch(null, 3);
		click(R.id.startBtn);
		click(R.id.settingBtn);
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals("Clear Save", menu.getItem(0).getTitle().toString());
		assertEquals("Pause", menu.getItem(1).getTitle().toString());
		assertEquals("Resume", menu.getItem(2).getTitle().toString());

		// Menu ids run from Menu.FIRST: Clear Save, then Pause, then Resume.
		shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
		assertNull(field("timer"));
		assertTrue(pausedShown());
		shadowOf(activity).clickMenuItem(Menu.FIRST + 2);
		assertNotNull(field("timer"));
		assertFalse(pausedShown());

		shadowOf(activity).clickMenuItem(Menu.FIRST);
		// Clear Save stops the clock while it asks; declining resumes at level 3, while accepting
		// saves level 1 and deals a level 1 board of 30 tiles.
		assertNull(field("timer"));
		answer("Clear Save", DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(field("timer"));
		assertEquals("Level: 3", text(R.id.levelTV));
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		answer("Clear Save", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Level: 1", text(R.id.levelTV));
		assertEquals(1, activity.getSharedPreferences("MSL.LinkIT", Context.MODE_PRIVATE).getInt("Level", 0));
		assertDealt(30);
	}

	@Test
	public void leavingPausesUntilStart() throws Exception {
		launch(null, 0);
		click(R.id.startBtn);
		waitForClock(110);
		Object board = service().getPieces();
		// A full leave and return leaves the round paused and shown as paused; Start then resumes
		// the same board rather than dealing a new one.
		controller.pause().stop().restart().start().resume();
		assertNull(field("timer"));
		assertTrue(pausedShown());
		click(R.id.startBtn);
		assertFalse(pausedShown());
		assertNotNull(field("timer"));
		assertSame(board, service().getPieces());

		// Leaving for good releases the sound pool.
		controller.pause().stop().destroy();
		// The released state is read from the player base class by reflection, since the sound
		// pool offers no public getter for it.
		Field state = Class.forName("android.media.PlayerBase").getDeclaredField("mState");
		state.setAccessible(true);
		assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, state.get(((LinkIt) activity).soundPool));
	}
}
