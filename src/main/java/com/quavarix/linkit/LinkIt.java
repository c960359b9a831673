/*
 * Runs one tile-linking game screen: onCreate measures the display into GameConfig's static
 * fields, reads the mode extra and saved level, then init builds a GameConfig and GameServiceImpl
 * for the GameView. startGame arms a one-second Timer whose task posts to handler, which updates
 * and counts down the shared gameTime field on the main thread; reaching below zero shows
 * lostDialog. Touch-downs pair pieces through gameService.link, and clearing the board raises the
 * level, saves it to SharedPreferences and shows levelUpDialog. The start button, the options
 * menu, sharing and onPause all pause the round by setting isPause and stopping the timer.
 */
package com.quavarix.linkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quavarix.linkit.board.GameService;
import com.quavarix.linkit.board.GameServiceImpl;
import com.quavarix.linkit.object.GameConfig;
import com.quavarix.linkit.view.GameView;
import com.quavarix.linkit.view.Piece;

import java.util.Timer;
import java.util.TimerTask;

public class LinkIt extends Activity {

	/**
	 * Six backgrounds; init picks one at random for each new board.
	 */
	int[] bg = { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
			R.drawable.bg4, R.drawable.bg5, R.drawable.bg6 };

	private AdView adView;
	private GameView gameView;
	private Button shareBtn;
	private Button startBtn;
	private Button settingBtn;
	private TextView timeTV;
	private TextView levelTV;

	private GameService gameService;

	private Timer timer = new Timer();
	private int gameTime;
	private int level = 1;
	private boolean isPlaying;
	public static boolean isPause = false;
	private GameConfig config;

	private AlertDialog.Builder lostDialog;

	private AlertDialog.Builder levelUpDialog;

	private GameConfig.Mode mode;

	private Dialog settingDialog;

	/**
	 * Three consecutive item ids starting at Menu.FIRST, matched in onOptionsItemSelected.
	 */
	private static final int CLEARSAVE_MENU_ID = Menu.FIRST;
	private static final int GAMEPAUSE_MENU_ID = Menu.FIRST + 1;
	private static final int GAMERESUME_MENU_ID = Menu.FIRST + 2;

	SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 8);

	int dis;

	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The display sizes go into GameConfig before the layout is inflated, and the mode is read
		// before init builds a GameConfig from it.
		setConfigValues();
		getArgs();
		setContentView(R.layout.activity_link_it2);
		// Must follow setContentView, because addADs looks up the ad container in the inflated
		// layout.
		addADs();
		pref = getSharedPreferences("MSL.LinkIT", MODE_PRIVATE);// 表示此应用程序未与其他应用程序共享他的xml，所有者程序可以进行修改和查看
		// The saved level, or 1 on first run, must be loaded before init so the first GameConfig
		// uses it.
		level = pref.getInt("Level", 1);
		connectViews();
		init();
	}

	public void setConfigValues() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		float density = getResources().getDisplayMetrics().density;
		GameConfig.DENSITY = density;
		GameConfig.SCREEN_WIDTH = width;
		// The navigation bar constant is multiplied by density to give pixels, and that amount is
		// taken off the usable height.
		GameConfig.SCREEN_HEIGHT = height
				- (int) (GameConfig.NAVIGATIONBAR_HEIGHT * density);
		GameConfig.BANNER_WIDTH = (int) (GameConfig.ORIGINAL_BANNER_WIDTH * density);
		GameConfig.BANNER_HEIGHT = (int) (GameConfig.ORIGINAL_BANNER_HEIGHT * density);

	}

	public void addADs() {
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");

		adView.setAdSize(AdSize.BANNER);
		LinearLayout layout = findViewById(R.id.adLayout);

		layout.addView(adView);

		// start the ad
		AdRequest request = new AdRequest.Builder().build();

		adView.loadAd(request);

	}

	public void getArgs() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String modeName = bundle.getString("mode");
			// "normal" gives NORMAL, "hard" gives HARD, and any other string gives EASY; with no
			// extras at all the mode is NORMAL.
			if (modeName.equals("normal")) {
				mode = GameConfig.Mode.NORMAL;
			} else if (modeName.equals("hard"))
				mode = GameConfig.Mode.HARD;
			else
				mode = GameConfig.Mode.EASY;
		} else {
			mode = GameConfig.Mode.NORMAL;
		}
	}

	public void savePref() {
		SharedPreferences.Editor pe = pref.edit();
		pe.putInt("Level", level);
		// commit writes synchronously, so the new level is stored before levelUpDialog appears.
		pe.commit();
	}

	public void clearPref() {
		SharedPreferences.Editor pe = pref.edit();
		pe.putInt("Level", 1);
		pe.commit();
		
	}

	private void sharing() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, this.getResources()
				.getString(R.string.share_msg));

		startActivity(Intent.createChooser(intent, "Tell a friend..."));
	}

	private void connectViews() {
		gameView = findViewById(R.id.gameView);
		timeTV = findViewById(R.id.timeTV);
		levelTV = findViewById(R.id.levelTV);
		startBtn = findViewById(R.id.startBtn);
		settingBtn = findViewById(R.id.settingBtn);
		shareBtn = findViewById(R.id.sharingBtn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sharing opens another screen, so the round is paused first; isPause is cleared
				// by the start button or the resume item.
				isPause = true;
				stopTimer();
				sharing();
				gameView.postInvalidate();
			}
		});
		startBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(LinkIt.this);
				builder.setTitle("Mahjong Solitaire").setMessage("Restart Game?");
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						init();
						startGame(config.getGameTime());

					}
				});
				// 如果不点击yes，则继续游戏
				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					// Declining the restart undoes the pause that was set before the dialog
					// opened, carrying on with the remaining time.
					public void onClick(DialogInterface dialog, int which) {
						isPause = false;
						if (isPlaying) {
							startGame(gameTime);
						}
						gameView.postInvalidate();
					}
				});

				// Paused: resume if a round is running, else begin a new one. Not started yet
				// (time 0, the field default, and no round running) or not yet ticked: start at once
				// without asking.
				// Otherwise pause and ask before discarding the running round.
				if (isPause) {
					isPause = false;
					if (isPlaying) {
						startGame(gameTime);
					} else {
						init();
						startGame(config.getGameTime());
					}
					gameView.postInvalidate();
				} else if (((gameTime == 0 && !isPlaying) || gameTime == config.getGameTime())) {
					init();
					startGame(config.getGameTime());
					gameView.postInvalidate();
				} else {
					isPause = true;
					gameView.postInvalidate();
					stopTimer();
					builder.show();
				}

			}
		});
		settingBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				openOptionsMenu();

			}
		});

		gameView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent e) {
				// While no round is running the touch is not consumed, so the view does not act on
				// taps between rounds.
				boolean consume = true;

				if (!isPlaying) {
					consume = false;
				} else {
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						gameViewTouchDown(e);
					}

					if (e.getAction() == MotionEvent.ACTION_UP) {
						gameViewTouchUp(e);
					}
				}

				return consume;
			}
		});

		lostDialog = new AlertDialog.Builder(this)
				.setTitle("Game Over").setMessage("Time's up! Try Again?")
				.setIcon(R.drawable.lost);

		lostDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					// Unlike the level-up path there is no init here, so the same config and board
					// service are reused and the full time restarts the board through startGame.
					public void onClick(DialogInterface dialog, int which) {
						startGame(config.getGameTime());
					}
				});

		levelUpDialog = new AlertDialog.Builder(this)
				.setTitle("Congratulations")
				.setMessage(" Level Up! \n Press OK to start next level!")
				.setIcon(R.drawable.youwin);

		levelUpDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// init must run first so the new GameConfig picks up the level already
						// raised in handleSuccessLinks.
						init();
						startGame(config.getGameTime());
					}
				});

	}

	private void init() {
		// A random double is scaled to 0..999 and reduced modulo 6 to an index into bg; for
		// example 0.4273 gives 427, and 427 % 6 = 1 selects bg2.
		int index = (int) ((Math.random()) * 1000.0) % 6;

		isPause = false;

		config = new GameConfig(mode, level, this);
		gameView.setBackgroundResource(bg[index]);

		dis = soundPool.load(this, R.raw.dis, 1);

		// A fresh service replaces the old one on every init, so a restart or level change begins
		// from a new board.
		gameService = new GameServiceImpl(config);

		gameView.setGameService(gameService);
	}

	private void startGame(int gameTime) {

		levelTV.setText("Level: " + level);

		// A cancelled java.util.Timer cannot be scheduled again, so any old timer is stopped and a
		// new one is made below.
		if (timer != null) {
			stopTimer();
		}

		this.gameTime = gameTime;

		// Only a call with the full round time counts as a new round and reaches
		// gameView.startGame; resuming passes the remaining time, which skips that call and keeps
		// the current board.
		if (gameTime == config.getGameTime()) {
			gameView.startGame();
		}

		isPlaying = true;
		isPause = false;

		gameView.postInvalidate();

		timer = new Timer();

		// The first tick fires at once and then every second. With gameTime 3 the display shows 3,
		// 2, 1, 0, and the tick after 0 drops it to -1 and ends the round.
		timer.schedule(new TimerTask() {

			public void run() {
				handler.sendEmptyMessage(0x111);
			}
		}, 0, 1000);

		// Any half-made pair from before the pause or restart is dropped.
		selected = null;
	}

	private void gameViewTouchDown(MotionEvent e) {

		if (!isPause) {
			Piece[][] pieces = gameService.getPieces();

			float touchX = e.getX();
			float touchY = e.getY();

			// Get MahjongPiece
			Piece currPiece = gameService.findPiece(touchX, touchY);
			if (currPiece != null) {
				gameView.setSelectedPiece(currPiece);

				// The first tap stores a piece. A second tap asks gameService to link the two; if
				// no link is found, the new piece becomes the selection instead.
				if (selected == null) {
					selected = currPiece;

					gameView.postInvalidate();

				} else if (selected != null) {
					Linkage linkage = gameService.link(selected, currPiece);

					if (linkage == null) {
						selected = currPiece;

						gameView.postInvalidate();
					} else {
						handleSuccessLinks(linkage, selected, currPiece, pieces);
					}
				}
			}
		}
	}

	private void handleSuccessLinks(Linkage linkage, Piece selected,
			Piece currPiece, Piece[][] pieces) {
		gameView.setLinkage(linkage);
		gameView.setSelectedPiece(null);
		gameView.postInvalidate();

		// Both matched cells are nulled in the array taken at touch-down before hasPieces checks
		// whether the board is empty.
		pieces[selected.getIndexX()][selected.getIndexY()] = null;
		pieces[currPiece.getIndexX()][currPiece.getIndexY()] = null;

		this.selected = null;

		soundPool.play(dis, 1, 1, 0, 0, 1);

		if (!gameService.hasPieces()) {

			stopTimer();

			isPlaying = false;

			// The level is raised before saving, so the stored value is the next level to play.
			level++;
			savePref();
			levelUpDialog.show();
		}
	}

	private void gameViewTouchUp(MotionEvent e) {
		gameView.postInvalidate();
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x111:

				// The current value is shown before it is decremented, so 0 is still displayed for
				// one full second before the loss.
				timeTV.setText("Time Left: " + gameTime);
				gameTime--;

				if (gameTime < 0) {
					stopTimer();
					isPlaying = false;
					lostDialog.show();

				}
				break;

			}
		};
	};

	/**
	 * Holds the first piece of a pending pair; it is null when no piece is waiting for a partner.
	 */
	private Piece selected = null;

	@Override
	protected void onPause() {
		// The timer stops whenever the activity leaves the foreground. onResume only redraws, so
		// the round stays paused until the start button or the resume menu item restarts it.
		isPause = true;
		stopTimer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.postInvalidate();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		menu.add(0, CLEARSAVE_MENU_ID, 0, R.string.save_clear);
		menu.add(0, GAMEPAUSE_MENU_ID, 0, R.string.game_pause);
		menu.add(0, GAMERESUME_MENU_ID, 0, R.string.resume_game);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == CLEARSAVE_MENU_ID) {
			isPause = true;
			stopTimer();
			gameView.postInvalidate();
			clearSave();
		} else if (item.getItemId() == GAMEPAUSE_MENU_ID) {
			isPause = true;
			stopTimer();
			gameView.postInvalidate();
		} else if (item.getItemId() == GAMERESUME_MENU_ID) {
			// Resume continues only a running round with its remaining time; after a win or loss
			// nothing restarts.
			isPause = false;
			if (isPlaying) {
				startGame(gameTime);
			}
		}
		return true;
	}

	public void clearSave() {

		AlertDialog.Builder builder = new AlertDialog.Builder(LinkIt.this);
		builder.setTitle("Clear Save").setMessage(
				"Do you want to clear your record and start from level 1?");

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The stored level and the in-memory level are both reset before init, so the new
				// board is built for level 1.
				clearPref();
				level = 1;
				init();
				startGame(config.getGameTime());

			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				isPause = false;
				if (isPlaying) {
					startGame(gameTime);
				}
			}
		});

		builder.show();
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			// Nulling the field lets startGame and stopTimer tell that no timer is running.
			timer = null;
		}
	}
}
