/*
 * Robolectric tests of SuccessActivity, started with the ID and MOVES extras that GameActivity
 * sends. They check the LEVELn completion flag, the message, the best-move records in HIGHSCORES
 * read back through JsonProcessor, where each button leads, and when an interstitial is requested.
 * controller returns the ActivityController, so a test can take the activity through further
 * lifecycle steps.
 */
package com.quanelio.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.zenriria.memorygame.data.HighScore;
import com.zenriria.memorygame.json.JsonProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SuccessActivityTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);

	private ActivityController<SuccessActivity> controller(int id, int moves) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class)
				.putExtra("ID", id).putExtra("MOVES", moves);
		return Robolectric.buildActivity(SuccessActivity.class, intent).setup();
	}

	private SuccessActivity success(int id, int moves) {
		return controller(id, moves).get();
	}

	private String board(SuccessActivity success) {
		return ((TextView) success.findViewById(R.id.success_board)).getText().toString();
	}

	private int storedMoves(int id) {
		// Returns -1 when the level has no entry. If the stored text cannot be parsed,
		// readHighScores gives null and the loop throws.
		for (HighScore score : JsonProcessor.readHighScores(prefs.getString("HIGHSCORES", "")))
			if (score.getId() == id)
				return score.getMoves();
		return -1;
	}

	@Test
	public void marksTheLevelCompletedAndShowsTheMoves() {
		SuccessActivity success = success(3, 12);
		assertTrue(prefs.getBoolean("LEVEL3", false));
		assertEquals("Completed in 12 moves",
				((TextView) success.findViewById(R.id.success_message)).getText().toString());
	}

	@Test
	public void keepsTheLowestMovesPerLevel() {
		// The first result creates the list for all 4 levels, with level 3 at 14 and the others at
		// 0.
		assertEquals("New high score", board(success(3, 14)));
		ArrayList<HighScore> created = JsonProcessor.readHighScores(prefs.getString("HIGHSCORES", ""));
		assertEquals(4, created.size());
		assertEquals(14, storedMoves(3));
		assertEquals(0, storedMoves(1));

		// An equal or higher count keeps 14 and shows the plain text; 12 is lower and replaces it.
		assertEquals("View high scores", board(success(3, 14)));
		assertEquals("View high scores", board(success(3, 20)));
		assertEquals("New high score", board(success(3, 12)));
		assertEquals(12, storedMoves(3));
		// A 0 entry means no score yet, so any count becomes the new high score, here 30.
		assertEquals("New high score", board(success(1, 30)));
		assertEquals(30, storedMoves(1));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		int[] buttons = {R.id.success_play, R.id.success_levels, R.id.success_board};
		Class<?>[] screens = {GameActivity.class, LevelChooserActivity.class, HighScoresActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			// A fresh activity per button, since each click finishes the one it is on.
			SuccessActivity success = success(1, 4);
			success.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
			assertTrue(success.isFinishing());
		}
	}

	@Test
	public void evenLevelRequestsAnInterstitial() {
		success(3, 4);
		shadowOf(Looper.getMainLooper()).idle();
		// Level 3 leads to no loadAd, so nothing is logged under the tag.
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		ActivityController<SuccessActivity> controller = controller(2, 4);
		shadowOf(Looper.getMainLooper()).idle();
		// Level 2 logs loadAd and then show, so entry 1 is the show.
		assertEquals("show admob-interstitial-id", ShadowLog.getLogsForTag("InterstitialAd").get(1).msg);
		// Coming back after the ad is dismissed shows no new one.
		controller.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Restarting and resuming adds no entries, so there are still 2.
		assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
	}
}
