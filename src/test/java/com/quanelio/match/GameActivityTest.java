/*
 * Robolectric tests that drive GameActivity through SharedPreferences and taps on its card
 * flippers. play stores the level to start and builds the activity. tap finds a card's ViewFlipper
 * by its cell-number tag and clicks it. pairs reads the game's matching cells, so a test can
 * choose hits and misses without knowing the shuffle. The tests cover the move counter, flip
 * state, sounds, Game.checkPosition statuses, board sizing and the fallback for an out-of-range
 * stored level.
 */
package com.quanelio.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenriria.memorygame.data.Cell;
import com.zenriria.memorygame.data.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);

	private GameActivity play(int level) {
		// commit is synchronous, so the level is written before the activity reads it during
		// setup.
		prefs.edit().putInt("LEVEL", level).commit();
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private ViewFlipper tap(GameActivity game, int cell) {
		// Relies on each flipper carrying its cell number as an Integer tag; findViewWithTag
		// compares tags with equals, so the autoboxed int matches.
		ViewFlipper flipper = (ViewFlipper) game.blocksLayout.findViewWithTag(cell);
		flipper.performClick();
		return flipper;
	}

	/** Cell indices grouped by pair. */
	private List<int[]> pairs(Game game) {
		List<int[]> pairs = new ArrayList<int[]>();
		// Each entry is {partner, cell}; only cells whose getPair is non-null add one.
		for (Cell cell : game.getCells())
			if (cell.getPair() != null)
				pairs.add(new int[] {cell.getPair().getCellNumber(), cell.getCellNumber()});
		return pairs;
	}

	private void assertPlaying(int sound, MediaPlayer mp) {
		// getSourceResId tells which raw resource the player was created from, and STARTED shows
		// that playback began.
		assertEquals(sound, shadowOf(mp).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
	}

	@Test
	public void wholeLevelIsPlayedByTappingTheCardsAndOpensSuccess() throws Exception {
		// Gives every source a 200 ms duration and no preparation delay, so the shadowed
		// MediaPlayer accepts the raw sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		prefs.edit().putBoolean("SOUNDSETTING", true).commit();
		GameActivity game = play(2);
		assertEquals("2", game.levelButton.getText().toString());
		// Six cards make three pairs: a, b and c.
		assertEquals(6, game.blocksLayout.getChildCount());
		List<int[]> pairs = pairs(game.game);
		int[] a = pairs.get(0), b = pairs.get(1), c = pairs.get(2);

		ViewFlipper first = tap(game, a[0]);
		// Move 2 opens a card of a different pair, a miss: both stay face up and the fail sound
		// plays.
		ViewFlipper other = tap(game, b[0]);
		assertEquals(1, first.getDisplayedChild());
		assertPlaying(R.raw.fail, game.mp);
		// A tap on a card that is already face up is not counted, so the counter stays at 2.
		tap(game, a[0]);
		assertEquals("2", ((TextView) game.findViewById(R.id.moves_value)).getText().toString());

		// Move 3 opens a new card, which turns both mismatched cards face down; move 4 on a[0]
		// then completes pair a.
		tap(game, a[1]);
		assertEquals(0, first.getDisplayedChild());
		assertEquals(0, other.getDisplayedChild());
		tap(game, a[0]);
		assertPlaying(R.raw.success, game.mp);
		tap(game, b[0]);
		// A matched card stays face up while the next pair is tried.
		assertEquals(1, first.getDisplayedChild());
		tap(game, b[1]);
		tap(game, c[0]);
		tap(game, c[1]);
		// Moves 5 to 8 match pairs b and c, ending the level on 8.
		assertEquals("8", ((TextView) game.findViewById(R.id.moves_value)).getText().toString());

		Intent next = null;
		// The success screen is not started at once, so the loop sleeps real time and drains the
		// main looper up to 40 times, about 2 s. If nothing starts, next stays null and the
		// assertion below throws.
		for (int i = 0; i < 40 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(game).getNextStartedActivity();
		}
		assertEquals(SuccessActivity.class.getName(), next.getComponent().getClassName());
		// ID carries the level and MOVES the final count.
		assertEquals(2, next.getIntExtra("ID", 0));
		assertEquals(8, next.getIntExtra("MOVES", 0));
		assertTrue(game.isFinishing());
	}

	@Test
	public void checkPositionGivesEachStatus() {
		Game game = play(1).game;
		List<int[]> pairs = pairs(game);
		int[] a = pairs.get(0), b = pairs.get(1);
		Game.CheckResult first = game.checkPosition(a[0]);
		assertEquals(Game.CheckResult.STATUS_INCOMPLETE, first.getStatus());
		// -1 means no second card yet.
		assertEquals(-1, first.getSecond());
		// The same card twice is still one open card.
		assertEquals(Game.CheckResult.STATUS_INCOMPLETE, game.checkPosition(a[0]).getStatus());
		// Two cards of different pairs give RESET.
		assertEquals(Game.CheckResult.STATUS_RESET, game.checkPosition(b[0]).getStatus());
		game.checkPosition(a[0]);
		// a[0] starts a new try and a[1] completes it.
		assertEquals(Game.CheckResult.STATUS_SUCCESS, game.checkPosition(a[1]).getStatus());
		game.checkPosition(b[1]);
		// Level 1 has only these two pairs, so matching the second gives FINISHED.
		assertEquals(Game.CheckResult.STATUS_FINISHED, game.checkPosition(b[0]).getStatus());
	}

	@Test
	public void soundOffPlaysNothing() {
		// With no SOUNDSETTING stored, sound is off, so a miss never creates a player and mp stays
		// null.
		GameActivity game = play(1);
		List<int[]> pairs = pairs(game.game);
		tap(game, pairs.get(0)[0]);
		tap(game, pairs.get(1)[0]);
		assertNull(game.mp);
	}

	@Test
	public void boardSizeAndImageSetFollowTheGrid() {
		// Level 1 takes images from the 256 folder; the 4 x 4 level 4 takes them from the 128
		// folder and sizes its board to exactly 4 boxes each way.
		GameActivity small = play(1);
		assertTrue(small.game.getCells().get(0).getImagePath().startsWith("256/"));
		GameActivity large = play(4);
		assertTrue(large.game.getCells().get(0).getImagePath().startsWith("128/"));
		assertEquals(16, large.blocksLayout.getChildCount());
		assertEquals(4 * large.orm.getBoxSize(), large.blocksLayout.getLayoutParams().width);
		assertEquals(4 * large.orm.getBoxSize(), large.blocksLayout.getLayoutParams().height);
	}

	@Test
	public void storedLevelAboveTheCountPlaysLevelOneAndTheCountNeverShrinks() {
		// Stored level 9 is beyond the 4 configured levels, so level 1 plays and the config count
		// 4 is stored.
		assertEquals("1", play(9).levelButton.getText().toString());
		assertEquals(4, prefs.getInt("NO_LEVELS", -1));
		// A stored count of 6 is larger than the config's 4 and is kept, so level 3 plays as
		// stored.
		prefs.edit().putInt("NO_LEVELS", 6).commit();
		assertEquals("3", play(3).levelButton.getText().toString());
		assertEquals(6, prefs.getInt("NO_LEVELS", -1));
	}
}
