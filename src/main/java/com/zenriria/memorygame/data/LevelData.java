/*
 * Holds one level's grid size, dependency and text, filled by Jackson when ConfigData is read. Its
 * rows and columns drive ObjectsResizeManager's box size.
 */
package com.zenriria.memorygame.data;

/**
 * One level of the config: a rows x columns grid. dependsOn is the id of the level that must be
 * completed first, or 0 for none.
 */
public class LevelData{

	private int id;
	private int rows;
	private int columns;
	private int dependsOn;
	private String levelText;

	public int getId() {
		return id;
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}

	public int getDependsOn() {
		return dependsOn;
	}

	public String getLevelText() {
		return levelText;
	}
}
