/*
 * Robolectric tests of the home screen, MainActivity. They check what it shows, where each control
 * leads, how the stored level is checked against the stored level count, the back key while the
 * more-apps view is open, and the sound toggle kept in SOUNDSETTING. clickAndGetStarted clicks a
 * view by id and returns the Intent the activity then started, or null if it started none.
 */
package com.quanelio.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);

	private MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Intent clickAndGetStarted(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherOpensHomeWithItsControlsAndStoredLevel() throws Exception {
		prefs.edit().putInt("LEVEL", 3).commit();
		// Start.launch resolves the launcher activity from the manifest, so this also checks that
		// MainActivity is the launcher.
		Activity home = Start.launch();
		assertTrue(home instanceof MainActivity);
		assertEquals("Play", ((Button) home.findViewById(R.id.main_play)).getText().toString());
		assertEquals("Level", ((TextView) home.findViewById(R.id.txt_main_level)).getText().toString());
		assertEquals("3", ((Button) home.findViewById(R.id.main_level_icon)).getText().toString());
		// isShown needs the view and all of its ancestors to be visible.
		for (int id : new int[] {R.id.main_info, R.id.main_rate, R.id.main_more, R.id.togglebutton})
			assertTrue(home.findViewById(id).isShown());
	}

	@Test
	public void storedLevelAboveStoredCountShowsLevelOne() {
		prefs.edit().putInt("LEVEL", 12).commit();
		// With no NO_LEVELS stored, level 12 is shown as is.
		assertEquals(12, home().getLevel());
		prefs.edit().putInt("NO_LEVELS", 10).commit();
		// Once a count of 10 is stored, 12 exceeds it and the home screen falls back to level 1.
		assertEquals(1, home().getLevel());
	}

	@Test
	public void playOpensTheGame() {
		assertEquals(GameActivity.class.getName(),
				clickAndGetStarted(home(), R.id.main_play).getComponent().getClassName());
	}

	@Test
	public void levelBoxAndLevelIconOpenTheChooser() {
		MainActivity home = home();
		for (int id : new int[] {R.id.layout_main_group_level, R.id.main_level_icon})
			assertEquals(LevelChooserActivity.class.getName(),
					clickAndGetStarted(home, id).getComponent().getClassName());
	}

	@Test
	public void infoOpensInfoWhichShowsTheTextAndCancelCloses() {
		Intent intent = clickAndGetStarted(home(), R.id.main_info);
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records a started Intent, so InfoActivity is built from it here.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		assertEquals(info.getString(R.string.txt_info),
				((TextView) info.findViewById(R.id.txt_info)).getText().toString());
		info.findViewById(R.id.btn_info_cancel).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void rateViewsTheStorePageOfThisPackage() {
		Intent intent = clickAndGetStarted(home(), R.id.main_rate);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The market scheme hands the URI to a store app, with this app's package as the id.
		assertEquals("market://details?id=com.quanelio.match", intent.getDataString());
	}

	@Test
	public void backIsConsumedWhileMoreAppsShowsThenFinishes() {
		MainActivity home = home();
		home.findViewById(R.id.main_more).performClick();
		// The first back press is taken by Chartboost.onBackPressed, which hides the showing
		// more-apps view, so home does not finish.
		home.onBackPressed();
		assertFalse(home.isFinishing());
		// Nothing is showing now, so the press reaches the activity and it finishes.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void soundToggleIsStoredSwapsBackgroundAndIsRestored() {
		ToggleButton toggle = (ToggleButton) home().findViewById(R.id.togglebutton);
		// Without a stored setting the toggle starts off, showing sound_off.
		assertEquals(R.drawable.sound_off, shadowOf(toggle.getBackground()).getCreatedFromResId());
		toggle.performClick();
		assertTrue(prefs.getBoolean("SOUNDSETTING", false));
		assertEquals(R.drawable.sound_on, shadowOf(toggle.getBackground()).getCreatedFromResId());

		// A new home activity reads the stored true back, so the toggle starts checked with
		// sound_on.
		toggle = (ToggleButton) home().findViewById(R.id.togglebutton);
		assertTrue(toggle.isChecked());
		assertEquals(R.drawable.sound_on, shadowOf(toggle.getBackground()).getCreatedFromResId());
		toggle.performClick();
		assertFalse(prefs.getBoolean("SOUNDSETTING", true));
		assertEquals(R.drawable.sound_off, shadowOf(toggle.getBackground()).getCreatedFromResId());
	}
}
