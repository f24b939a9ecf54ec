/*
 * Robolectric tests of HighScoresActivity's list and of the JSON it writes back under HIGHSCORES.
 * rows builds the activity and renders each row as "id: moves text;", so a whole list compares as
 * one string. The config has 4 levels, which is why every expected list ends at id 4.
 */
package com.quanelio.match;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HighScoresActivityTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);

	/** Each row as "id: moves text". */
	private String rows() {
		HighScoresActivity scores = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
		// The ScrollView's only child holds one LinearLayout row per level, with the id first and
		// the moves text second.
		LinearLayout list = (LinearLayout) ((ScrollView) scores.findViewById(R.id.scrolllevels)).getChildAt(0);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) list.getChildAt(i);
			rows.append(((TextView) row.getChildAt(0)).getText()).append(": ")
					.append(((TextView) row.getChildAt(1)).getText()).append("; ");
		}
		return rows.toString();
	}

	@Test
	public void listsTheStoredScoresAndAddsLevelsAddedSince() {
		prefs.edit().putString("HIGHSCORES", "[{\"id\":1,\"moves\":6},{\"id\":2,\"moves\":9}]").commit();
		// Stored scores for levels 1 and 2 are kept, levels 3 and 4 are added at 0 moves, and the
		// longer list is saved in id order.
		assertEquals("1: 6 moves; 2: 9 moves; 3: 0 moves; 4: 0 moves; ", rows());
		assertEquals("[{\"id\":1,\"moves\":6},{\"id\":2,\"moves\":9},{\"id\":3,\"moves\":0},{\"id\":4,\"moves\":0}]",
				prefs.getString("HIGHSCORES", ""));
	}

	@Test
	public void createsAndSavesAZeroListWhenNoneIsStored() {
		// With nothing stored, every level starts at 0 moves and that list is saved at once.
		assertEquals("1: 0 moves; 2: 0 moves; 3: 0 moves; 4: 0 moves; ", rows());
		assertEquals("[{\"id\":1,\"moves\":0},{\"id\":2,\"moves\":0},{\"id\":3,\"moves\":0},{\"id\":4,\"moves\":0}]",
				prefs.getString("HIGHSCORES", ""));
	}

	@Test
	public void unreadableStoredTextShowsAZeroList() {
		// Unparsable text makes readHighScores return null, and the screen falls back to a zero
		// list.
		prefs.edit().putString("HIGHSCORES", "not a list").commit();
		assertEquals("1: 0 moves; 2: 0 moves; 3: 0 moves; 4: 0 moves; ", rows());
	}
}
