/*
 * Static helpers that turn JSON into the data classes, using a new Jackson ObjectMapper on each
 * call. Both catch I/O and parse failures and return null instead of throwing, so callers must
 * check for null. A missing config is logged as an error, while unreadable high score text is
 * logged only at debug level.
 */
package com.zenriria.memorygame.json;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenriria.memorygame.data.ConfigData;
import com.zenriria.memorygame.data.HighScore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JsonProcessor{

	private static final String TAG = "JsonProcessor";
	private static final String CONFIG_FILE = "config.json";

	/**
	 * Reads the levels from the config asset, or returns null when it can't be read.
	 */
	public static ConfigData readConfig(Context context) {
		// try-with-resources closes the asset stream whether parsing succeeds or fails.
		try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
			return new ObjectMapper().readValue(in, ConfigData.class);
		} catch (IOException e) {
			Log.e(TAG, "config not read", e);
			return null;
		}
	}

	/**
	 * Parses the stored high score list, or returns null when the text can't be parsed.
	 */
	public static ArrayList<HighScore> readHighScores(String json) {
		try {
			// The anonymous TypeReference keeps HighScore as the element type; a plain
			// ArrayList.class would lose it to erasure and yield maps.
			return new ObjectMapper().readValue(json, new TypeReference<ArrayList<HighScore>>() {});
		} catch (IOException e) {
			Log.d(TAG, "high scores not read: " + e.getMessage());
			return null;
		}
	}
}
