/*
 * Pairs a level id with its stored move count; Jackson reads and writes it as {"id":…,"moves":…}
 * through these getters and setters.
 */
package com.zenriria.memorygame.data;

/**
 * The lowest move count of one level, or 0 while it has none.
 */
public class HighScore{

	private int id;
	private int moves;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMoves() {
		return moves;
	}

	public void setMoves(int moves) {
		this.moves = moves;
	}
}
