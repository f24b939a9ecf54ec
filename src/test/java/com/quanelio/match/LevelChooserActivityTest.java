/*
 * Robolectric tests of LevelChooserActivity. Each level's row shows a status button whose text and
 * background follow the LEVELn completion flags. Tapping a level stores it under LEVEL and opens
 * the game, and every second visit shows an interstitial. status reaches the button as the second
 * child of the row at a position, which is the level number minus one.
 */
package com.quanelio.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LevelChooserActivityTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);

	private LevelChooserActivity chooser() {
		return Robolectric.buildActivity(LevelChooserActivity.class).setup().get();
	}

	/** The status button of the level at this position. */
	private Button status(LevelChooserActivity chooser, int position) {
		LinearLayout list = (LinearLayout) ((ScrollView) chooser.findViewById(R.id.scrolllevels)).getChildAt(0);
		return (Button) ((LinearLayout) list.getChildAt(position)).getChildAt(1);
	}

	@Test
	public void listsEveryLevelWithItsStatus() {
		// Only level 1 is marked completed: level 2 is playable and the two after it are locked.
		prefs.edit().putBoolean("LEVEL1", true).commit();
		LevelChooserActivity chooser = chooser();
		String[] expected = {"Completed", "Not completed", "Locked", "Locked"};
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], status(chooser, i).getText().toString());
		// getCreatedFromResId names the drawable a background came from: the plain selector for an
		// open level, the locked one otherwise.
		assertEquals(R.drawable.selector_button, shadowOf(status(chooser, 1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.selector_button_locked, shadowOf(status(chooser, 2).getBackground()).getCreatedFromResId());
	}

	@Test
	public void tappingALevelStoresItAndOpensTheGame() {
		LevelChooserActivity chooser = chooser();
		// Position 1 is level 2, and the level number is stored, not the position.
		status(chooser, 1).performClick();
		assertEquals(2, prefs.getInt("LEVEL", 0));
		Intent next = shadowOf(chooser).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void everySecondVisitShowsAnInterstitial() {
		chooser();
		shadowOf(Looper.getMainLooper()).idle();
		// On the first visit nothing is logged under the InterstitialAd tag, so no ad was even
		// loaded.
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		chooser();
		shadowOf(Looper.getMainLooper()).idle();
		// On the second visit the log holds loadAd and then show. Idling the looper runs the
		// onReceiveAd that the stub's loadAd posted, and the show follows it.
		assertEquals("show admob-interstitial-id", ShadowLog.getLogsForTag("InterstitialAd").get(1).msg);
		assertEquals(3, prefs.getInt("ADMOB_COUNT", 0));
	}
}
