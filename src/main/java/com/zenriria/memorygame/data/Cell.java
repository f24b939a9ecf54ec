/*
 * Holds one card of a memory-game board: its board index, image asset path, guessed flag, owning
 * game and matching card, all filled in by Game.initialize.
 */
package com.zenriria.memorygame.data;

public class Cell{

	private int cellNumber;
	private String imagePath;
	private boolean isGuessed;
	/**
	 * Only the card placed later in the shuffled board gets a pair; the earlier card of each image
	 * keeps null.
	 */
	private Cell pair;
	private Game game;
	
	public boolean isGuessed() {
		return isGuessed;
	}
		
	public void setGuessed(boolean isGuessed) {
		this.isGuessed = isGuessed;
	}

	public int getCellNumber() {
		return cellNumber;
	}

	public void setCellNumber(int cellNumber) {
		this.cellNumber = cellNumber;
	}

	

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}


	public Cell getPair() {
		return pair;
	}

	public void setPair(Cell pair) {
		this.pair = pair;
	}

	public Game getGame() {
		return game;
	}

	public void setGame(Game game) {
		this.game = game;
	}

	
}
