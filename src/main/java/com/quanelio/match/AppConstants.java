/*
 * Shared preference file name and key strings used by the game's activities.
 */
package com.quanelio.match;

public interface AppConstants {
	String PREFS_NAME = "MemoryGame";
	String SOUND_SETTING = "SOUNDSETTING";
	String NO_LEVELS = "NO_LEVELS";
	String ADMOB_COUNT = "ADMOB_COUNT";
	String LEVEL = "LEVEL";
	String HIGHSCORES = "HIGHSCORES";
}
