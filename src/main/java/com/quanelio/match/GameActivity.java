/*
 * Builds the card grid for the current level and runs one memory-matching game on it. onCreate
 * picks the level from preferences, sizes the board through ObjectsResizeManager, and lays out one
 * two-sided ViewFlipper per cell. The image for each cell comes from the assets folder. Each tap
 * flips a card, asks Game.checkPosition for a result, and plays a sound. The previous pair is
 * settled on the next tap, so the click listener keeps the flippers list, clickCount, lastStatus
 * and moves between taps. On STATUS_FINISHED it opens SuccessActivity with the level id and the
 * move count.
 */
package com.quanelio.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenriria.memorygame.data.ConfigData;
import com.zenriria.memorygame.data.Game;
import com.zenriria.memorygame.json.JsonProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GameActivity extends Activity implements AppConstants {

	/**
	 * Holds every card and is sized to the board dimensions; it is added to the R.id.box container
	 * once all cards are in it.
	 */
	RelativeLayout blocksLayout;
	Game game;
	/**
	 * Base for generated view ids; each card's id is idStart plus its cell index, so
	 * RelativeLayout rules can refer to neighbouring cards.
	 */
	int idStart;

	protected MediaPlayer mp;

	/**
	 * Cards turned face up in the current, unsettled turn; checkFlippers uses it to ignore repeat
	 * taps.
	 */
	ArrayList<ViewFlipper> flippers;
	/**
	 * Taps counted since the flippers list was last cleared.
	 */
	int clickCount = 0;
	/**
	 * Result of the most recent checkPosition, read on the following tap to settle the pair.
	 */
	Game.CheckResult lastStatus;
	/**
	 * Counts every accepted tap and is passed to SuccessActivity.
	 */
	int moves = 0;

	ConfigData config;
	private static final String TAG = "GameActivity";
	SharedPreferences settings;

	Button levelButton;
	TextView txtMoves;

	/**
	 * One-based; the matching config entry is at index currentLevel - 1.
	 */
	int currentLevel;

	ObjectsResizeManager orm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		blocksLayout = new RelativeLayout(this);
		txtMoves = (TextView) findViewById(R.id.moves_value);
		levelButton = (Button) findViewById(R.id.button_level);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.box);
		game = new Game();
		flippers = new ArrayList<ViewFlipper>();
		
		config = JsonProcessor.readConfig(this);

		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// NO_LEVELS must be stored before getLevel runs, because getLevel uses it to send an
		// out-of-range stored level back to 1.
		this.setLevelsNumbers(config.getNoLevels());
		currentLevel = getLevel();
		levelButton.setText("" + currentLevel);
		game.setLevel(config.getLevels().get(currentLevel - 1));

		// Must run after game.setLevel, because the manager reads game.getLevel() for its size
		// calculations.
		this.createObjectsResizeManager();

		// pick the image set that best matches the box size
		if (this.orm.getBoxSize() <= 64) {
			// A box of 64 px or less loads the "64" set; a 100 px box falls to the "128" branch,
			// and anything over 128 loads "256".
			game.initialize(this, "64");
		} else if (this.orm.getBoxSize() <= 128) {
			game.initialize(this, "128");
		} else {
			game.initialize(this, "256");
		}

		RelativeLayout.LayoutParams paramsOver = new RelativeLayout.LayoutParams(
				orm.getBoardWidth(), orm.getBoardHeight());
		paramsOver.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsOver.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		blocksLayout.setLayoutParams(paramsOver);
		// For a 4-column grid, cell (1,2) has index 1*4+2 = 6, so its id is idStart + 6.
		idStart = rl.getId() + 5000;
		for (int i = 0; i < game.getLevel().getRows(); i++) {
			for (int j = 0; j < game.getLevel().getColumns(); j++) {

				// Child 0 is the plain back and child 1 is the image, so showNext reveals a card
				// and showPrevious hides it again.
				ViewFlipper vf = new ViewFlipper(this);
				View b = new View(this);
				vf.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Log.d(TAG, "click clickCount=" + clickCount);

						// A tap on a card already face up in this turn is ignored and not counted
						// as a move.
						if (checkFlippers((Integer) v.getTag()))
							return;

						moves++;

						setMoves();

						// Before a new tap, the previous pair is settled. STATUS_RESET turns both
						// flippers back. STATUS_SUCCESS leaves them face up and removes their
						// listeners. Any other status leaves the list and the count as they are.
						if (clickCount > 1) {
							Log.d(TAG,
									"click>1 current status: "
											+ lastStatus.toString());
							if (lastStatus != null
									&& lastStatus.getStatus() == Game.CheckResult.STATUS_RESET) {
								for (int i = 0; i < flippers.size(); i++)
									flippers.get(i).showPrevious();
								flippers.clear();
								clickCount = 0;
							} else if (lastStatus != null
									&& lastStatus.getStatus() == Game.CheckResult.STATUS_SUCCESS) {
								for (int i = 0; i < flippers.size(); i++)
									flippers.get(i).setOnClickListener(null);
								flippers.clear();
								clickCount = 0;
							}

						}

						// The tapped card is flipped and kept in the list so the next tap can
						// settle it.
						clickCount++;

						Integer position = (Integer) v.getTag();
						((ViewFlipper) v).showNext();
						flippers.add((ViewFlipper) v);

						// The result picks the sound: STATUS_RESET plays the fail sound, and
						// STATUS_SUCCESS or STATUS_FINISHED plays the success sound.
						lastStatus = game.checkPosition(position);
						Log.d(TAG, lastStatus.toString());
						if (lastStatus.getStatus() == Game.CheckResult.STATUS_RESET) {
							if (settings.getBoolean(SOUND_SETTING, false)) {
								// Each sound gets a new MediaPlayer, which releases itself in its
								// completion listener.
								mp = MediaPlayer.create(getContext(),
										R.raw.fail);
								mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									public void onCompletion(MediaPlayer mp) {
										mp.release();
									}
								});
								mp.start();
							}
						} else if (lastStatus.getStatus() == Game.CheckResult.STATUS_SUCCESS
								|| lastStatus.getStatus() == Game.CheckResult.STATUS_FINISHED) {
							if (settings.getBoolean(SOUND_SETTING, false)) {
								mp = MediaPlayer.create(getContext(),
										R.raw.success);
								mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									public void onCompletion(MediaPlayer mp) {
										mp.release();
									}
								});
								mp.start();
							}
						}
						// STATUS_FINISHED ends the level. A background thread waits 500 ms, then
						// opens SuccessActivity on the UI thread.
						if (lastStatus.getStatus() == Game.CheckResult.STATUS_FINISHED) {
							endLevel = new Runnable() {
								public void run() {
									try {
										Thread.sleep(500);
										runOnUiThread(returnRes);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};

							Thread thread = new Thread(null, endLevel,
									"MyBackground");
							thread.start();
						}
					}
				});

				b.setBackgroundResource(R.drawable.view_shape_block);
				ImageView img = new ImageView(getContext());
				img.setBackgroundResource(R.drawable.view_shape_block);
				// The cell index i*columns+j selects the image path; if the asset cannot be read,
				// only the stack trace is printed and the card shows no image.
				try {
					img.setImageBitmap(getBitmapFromAsset(game
							.getCells()
							.get(i * game.getLevel().getColumns() + j)
							.getImagePath()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				
				
				vf.addView(b);
				vf.addView(img);

				vf.setId(idStart + i * game.getLevel().getColumns() + j);
				// The tag is the cell index that checkPosition receives, and the id above is this
				// tag plus idStart.
				vf.setTag(i * game.getLevel().getColumns() + j);
				Log.d(TAG,
						"setting id=" + vf.getId() + " tag:" + vf.getTag().toString());
				RelativeLayout.LayoutParams paramsbtn = new RelativeLayout.LayoutParams(
						orm.getBoxSize(), orm.getBoxSize());
				// Only the first cell is pinned to the top-left; every other cell is placed below
				// the cell above it and right of the cell to its left. Cell (2,0) gets only BELOW
				// (1,0), so its left edge falls back to the parent's left edge.
				if (i == 0 && j == 0) {
					paramsbtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					paramsbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				if (i > 0) {
					paramsbtn.addRule(RelativeLayout.BELOW, idStart + (i - 1)
							* game.getLevel().getColumns() + j);
				}
				if (j > 0) {
					paramsbtn.addRule(RelativeLayout.RIGHT_OF, idStart + i
							* game.getLevel().getColumns() + j - 1);
				}

				blocksLayout.addView(vf, paramsbtn);

			}
		}
		rl.addView(blocksLayout);

	}

	/**
	 * Returns true when the tag belongs to a card already in the flippers list.
	 */
	protected boolean checkFlippers(Integer tag) {
		for (int i = 0; i < flippers.size(); i++)
			if ((Integer) flippers.get(i).getTag() == tag)
				return true;
		return false;
	}

	protected Context getContext() {
		return this;
	}

	/**
	 * Reads the screen size in pixels from the display metrics on API 18 and up, and from
	 * Display.getWidth/getHeight below that. The manager then needs the level before the extra
	 * layout heights, and those before the board dimensions.
	 */
	private void createObjectsResizeManager() {
		Log.d(TAG,"create ObjectsResizeManager");

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int dpi = metrics.densityDpi;
		int screenHeight;
		int screenWidth;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenHeight = metrics.heightPixels;
			screenWidth = metrics.widthPixels;
			Log.d(TAG,"heightpixels:"+metrics.heightPixels+ "width Pixels:"+metrics.widthPixels);

		} else {
			Display display = getWindowManager().getDefaultDisplay();
			Log.d(TAG,"screenHeight:"+display.getHeight()+"screenWidth:"+display.getWidth());
			screenWidth = display.getWidth(); // deprecated
			screenHeight = display.getHeight(); // deprecated
		}

		this.orm = new ObjectsResizeManager(screenWidth, screenHeight, dpi);
		this.orm.setLevel(game.getLevel());
		this.orm.calculateAditionalLayoutsHeight();
		this.orm.calculateBoardDimensions();

	}

	/**
	 * Opens the named asset, decodes it into a bitmap and closes the stream; an asset that cannot
	 * be opened raises IOException to the caller.
	 */
	private Bitmap getBitmapFromAsset(String strName) throws IOException {
		AssetManager assetManager = getAssets();

		InputStream istr = assetManager.open(strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
		return bitmap;
	}

	/**
	 * Returns the stored level, default 1, reset to 1 when it exceeds the stored level count. With
	 * LEVEL 7 and NO_LEVELS 5 it returns 1; when NO_LEVELS is absent (-1) no check is made.
	 */
	public int getLevel() {
		int level = settings.getInt(LEVEL, 1);
		int maxLevel = settings.getInt(NO_LEVELS, -1);
		if(maxLevel >= 0 && level > maxLevel)
			level = 1;
		return level;
	}

	/**
	 * Runs on the UI thread after the delay; finish() closes the game so Back does not return to
	 * the finished board.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			Intent intent = new Intent(getContext(), SuccessActivity.class);
			intent.putExtra("ID", config.getLevels().get(currentLevel - 1)
					.getId());
			intent.putExtra("MOVES", moves);
			startActivity(intent);
			finish();
		}
	};

	private Runnable endLevel;

	/**
	 * Stores the level count only when none is stored or the new count is larger, so it never
	 * lowers it. With 5 stored and 8 configured it stores 8; with 8 stored and 5 configured it
	 * keeps and returns 8.
	 */
	private int setLevelsNumbers(int noLevels) {
		int levels = settings.getInt(NO_LEVELS, -1);
		if(levels < 0 || levels < noLevels){
			SharedPreferences.Editor editor = settings.edit();
		    editor.putInt(NO_LEVELS, noLevels);
		    editor.commit();
		    levels = noLevels;
		}
		return levels;
	}

	private void setMoves() {
		txtMoves.setText(""+moves);
		
	}

}
