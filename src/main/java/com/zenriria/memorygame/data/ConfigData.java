/*
 * Holds the level list that Jackson parses from the config asset; getNoLevels throws
 * NullPointerException when the JSON has no levels array.
 */
package com.zenriria.memorygame.data;

import java.util.ArrayList;

/**
 * The levels read from the config asset, in play order.
 */
public class ConfigData{

	private ArrayList<LevelData> levels;

	public int getNoLevels() {
		return levels.size();
	}

	public ArrayList<LevelData> getLevels() {
		return levels;
	}
}
