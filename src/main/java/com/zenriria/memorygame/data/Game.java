/*
 * Builds a shuffled board of paired image cards from an asset folder and judges two-pick turns.
 * initialize must run after setLevel, because it sizes the board from the level's rows and
 * columns; it then fills cells, which checkPosition indexes by tag. checkPosition keeps the first
 * pick in checked between calls and counts matched cells in guessedPositions to detect the end of
 * the game.
 */
package com.zenriria.memorygame.data;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Game{
	
	private static final String TAG = "Game";
	/**
	 * Outcome of one pick: the board indices picked and one of the status codes below; second is
	 * -1 while only one pick is held.
	 */
	public class CheckResult{
		public static final int STATUS_RESET 	  = 0;
		public static final int STATUS_SUCCESS 	  = 1;
		public static final int STATUS_INCOMPLETE = 2;
		public static final int STATUS_FINISHED   = 3;
		
		private int first;
		private int second;
		private int status;
		
		public int getFirst() {
			return first;
		}
		
		public void setFirst(int first) {
			this.first = first;
		}
		
		public int getSecond() {
			return second;
		}
		
		public void setSecond(int second) {
			this.second = second;
		}
		
		public int getStatus() {
			return status;
		}
		
		public void setStatus(int status) {
			this.status = status;
		}

		@Override
		public String toString() {
			return "CheckResult [first=" + first + ", second=" + second
					+ ", status=" + status + "]";
		}
	}

	private ArrayList<Cell> cells;
	private LevelData level;
	/**
	 * Index of the pending first pick, or -1 when none is held.
	 */
	private int checked = -1;
	/**
	 * Rises by two per match; once it equals cells.size(), the board is cleared.
	 */
	private int guessedPositions = 0;
	
	public ArrayList<Cell> getCells() {
		return cells;
	}

	public void setCells(ArrayList<Cell> cells) {
		this.cells = cells;
	}

	public LevelData getLevel() {
		return level;
	}

	public void setLevel(LevelData level) {
		this.level = level;
	}

	public void initialize(Context context,String folder){
		ArrayList<String> assetsImages = new ArrayList<String>(); 
		try {
			// If the folder holds fewer images than half the board, assetsImages.get below throws
			// IndexOutOfBoundsException.
			String[] list = context.getAssets().list(folder);
			if(list.length>0){
				for(String file:list){
					assetsImages.add(folder+File.separator+file);
				}
			}
		} catch (IOException e) {
		}
		
		Collections.shuffle(assetsImages);
		cells = new ArrayList<Cell>();
		 // Uses rows*columns/2 images, each added twice: 4 rows by 3 columns gives 6 images and 12
		 // cells.
		 for(int i=0;i<level.getColumns()*level.getRows()/2;i++){
			 Cell cell = new Cell();
			 Cell pair = new Cell();
			 cell.setImagePath(assetsImages.get(i));
			 pair.setImagePath(assetsImages.get(i));
			 cells.add(cell);
			 cells.add(pair);
		 }
		 Collections.shuffle(cells);
		 Collections.shuffle(cells);
		 
		 // the second cell of each image gets the first one as its pair
		 HashMap<String,Cell> bag = new HashMap<>();
		 
		 // Indices are set after shuffling, so cellNumber equals the list position that
		 // checkPosition's tag refers to.
		 for(int i=0;i<cells.size();i++){
			 Cell cell = cells.get(i);
			 cell.setCellNumber(i);
			 cell.setGame(this);
			 if(bag.containsKey(cell.getImagePath())){
				 cell.setPair(bag.get(cell.getImagePath()));
			 }else{
				 bag.put(cell.getImagePath(), cell);
			 }
		 }
	}
	
	/**
	 * The first call stores the tag and returns INCOMPLETE with second -1, as does a repeat of the
	 * stored tag. The next call with another tag compares image paths ignoring case and clears
	 * checked either way.
	 */
	public CheckResult checkPosition(Integer tag) {
		Log.d(TAG,"check tag:"+tag);
		CheckResult cr = new CheckResult();
		// Comparing with checked unboxes tag, so a null tag throws NullPointerException.
		if(checked>=0 && checked!=tag){
			if(cells.get(checked).getImagePath().equalsIgnoreCase(cells.get(tag).getImagePath())){
				Log.d(TAG,"checked image:"+cells.get(tag).getImagePath());
				cr.setFirst(checked);
				cr.setSecond(tag);
				cr.setStatus(CheckResult.STATUS_SUCCESS);	
				guessedPositions+=2;
				Log.d(TAG,"guessedPositions "+guessedPositions + " cells="+cells.size());
				if(guessedPositions==cells.size()){
					cr.setStatus(CheckResult.STATUS_FINISHED);
				}
				checked=-1;
			}else{
				cr.setFirst(checked);
				cr.setSecond(tag);
				cr.setStatus(CheckResult.STATUS_RESET);
				checked=-1;
			}
		}else{
			checked=tag;
			cr.setFirst(checked);
			cr.setSecond(-1);
			cr.setStatus(CheckResult.STATUS_INCOMPLETE);
		}
		return cr;
	}
}
