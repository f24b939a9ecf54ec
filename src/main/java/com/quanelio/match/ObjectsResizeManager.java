/*
 * Computes the square box size and the board size for a level's grid from the screen size in
 * pixels and the screen density. Calls must run in the order setLevel,
 * calculateAditionalLayoutsHeight, calculateBoardDimensions before the getters are read. The
 * getters return 0 until then, and calculateBoardDimensions throws NullPointerException if no
 * level was set.
 */
package com.quanelio.match;

import android.util.DisplayMetrics;

import com.zenriria.memorygame.data.LevelData;

/**
 * Sizes the game board: the largest square box that fits the level's columns x rows in the screen
 * space left below the bars that stand above the board.
 */
public class ObjectsResizeManager {

	// the status bar, the action bar and the level and moves row of activity_game, in dp
	private static final int ADITIONAL_LAYOUTS_DP = 24 + 56 + 48;

	private final int screenWidth;
	private final int screenHeight;
	private final int dpi;
	private LevelData level;
	private int aditionalLayoutsHeight;
	private int boxSize;
	private int boardWidth;
	private int boardHeight;

	public ObjectsResizeManager(int screenWidth, int screenHeight, int dpi) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.dpi = dpi;
	}

	public void setLevel(LevelData level) {
		this.level = level;
	}

	public void calculateAditionalLayoutsHeight() {
		// Converts dp to pixels with integer division, which truncates: 128 dp at 480 dpi gives
		// 128 * 480 / 160 = 384 px.
		aditionalLayoutsHeight = ADITIONAL_LAYOUTS_DP * dpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	public void calculateBoardDimensions() {
		// Example: a 1080 x 1920 screen with 384 px of bars and a 4 x 4 grid gives min(270, 384) =
		// 270, so the board is 1080 x 1080. A level with zero rows or columns throws
		// ArithmeticException.
		boxSize = Math.min(screenWidth / level.getColumns(),
				(screenHeight - aditionalLayoutsHeight) / level.getRows());
		boardWidth = boxSize * level.getColumns();
		boardHeight = boxSize * level.getRows();
	}

	public int getBoxSize() {
		return boxSize;
	}

	public int getBoardWidth() {
		return boardWidth;
	}

	public int getBoardHeight() {
		return boardHeight;
	}
}
