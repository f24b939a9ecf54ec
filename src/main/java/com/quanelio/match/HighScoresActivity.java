/*
 * Shows one row per level with the best move count, kept as a JSON list in preferences under
 * HIGHSCORES. When nothing readable is stored, getHighScores builds a zero-move entry for each
 * configured level. When the stored list is shorter than the level list, it appends entries for
 * the new levels and saves the list. Both shared and config must be set before getHighScores runs,
 * because it reads each of them.
 */
package com.quanelio.match;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenriria.memorygame.data.ConfigData;
import com.zenriria.memorygame.data.HighScore;
import com.zenriria.memorygame.json.JsonProcessor;

import java.io.IOException;
import java.util.ArrayList;

public class HighScoresActivity extends Activity implements AppConstants{

	ConfigData config;
	SharedPreferences shared;
	private static final String TAG = "HighScoresActivity";
	ScrollView scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_high_scores);
		
		shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		config = JsonProcessor.readConfig(this);
		// shared and config are assigned above because getHighScores reads both.
		ArrayList <HighScore> highScores = getHighScores();
		
		scroll = (ScrollView) findViewById(R.id.scrolllevels);

		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		

		// Each row pairs a level button with a text showing the move count.
		for (int i = 0; i < highScores.size(); i++) {
			LinearLayout.LayoutParams paramsLevel = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsLevel.setMargins(20, 2, 20, 2);
			LinearLayout layoutLevel = new LinearLayout(this);
			layoutLevel.setLayoutParams(paramsLevel);
			layoutLevel.setGravity(Gravity.CENTER);
			layoutLevel.setBackgroundResource(R.drawable.button_shape_locked);
			

			Button levelNumber = (Button) getLayoutInflater().inflate(
					R.layout.button_icon_level, null);
			levelNumber.setBackgroundResource(R.drawable.levelmain);
			// Shows the entry's level id, not its position in the list.
			levelNumber.setText(""+highScores.get(i).getId());
			
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			levelNumber.setLayoutParams(buttonParams);
			
			TextView levelMoves = (TextView) getLayoutInflater().inflate(
					R.layout.text_highscore, null);
			// The move count followed by the localized label, e.g. "12 moves".
			String moves = ""+highScores.get(i).getMoves() + " " + getResources().getString(R.string.txt_highscore_moves);
			levelMoves.setText(moves);
			
			layoutLevel.addView(levelNumber);
			layoutLevel.addView(levelMoves);
			layout.addView(layoutLevel);
			
		}

		scroll.addView(layout);
		
	}

	/**
	 * An empty string means nothing is stored, so a fresh list is built and saved. A stored value
	 * that cannot be read is rebuilt with one entry per level; since that list is already full
	 * length, it is not saved here.
	 */
	private ArrayList<HighScore> getHighScores() {
		String stored = shared.getString(HIGHSCORES, "");
		Log.d(TAG, "HighScores "+stored);
		ArrayList<HighScore> highscores;
		if(stored.length() > 0 ){
			highscores = JsonProcessor.readHighScores(stored);
			if(highscores == null)
				highscores = generateHighScores();
			// add entries for levels added since the scores were saved
			if(highscores.size() < config.getLevels().size()){
				conciliateHighScores(highscores);
				saveHighScores(highscores);
			}
		}else{
			highscores = generateHighScores();
			saveHighScores(highscores);
		}	
		return highscores;
	}

	/**
	 * Serialises the list to JSON with Jackson; if that fails, stringValue stays null and the
	 * stored value is left as it was.
	 */
	private void saveHighScores(ArrayList<HighScore> highscores) {
		ObjectMapper mapper = new ObjectMapper();
		String stringValue = null;
		try {
			stringValue = mapper.writeValueAsString(highscores);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(stringValue != null ){
			SharedPreferences.Editor editor = shared.edit();
			editor.putString(HIGHSCORES, stringValue);	    
		    editor.commit();
		}
	}

	/**
	 * Entries are matched by position, not by id; any config level at an index at or beyond the
	 * original size gets a zero-move entry. With 3 stored entries and 5 levels, entries for
	 * indices 3 and 4 are appended.
	 */
	private void conciliateHighScores(ArrayList<HighScore> highscores) {
		int highscoresSize = highscores.size();
		for(int i =0; i<config.getLevels().size();i++)
			if(highscoresSize<= i){
				HighScore highScore = new HighScore();
				highScore.setId(config.getLevels().get(i).getId());
				highScore.setMoves(0);
				highscores.add(highScore);
			}
		
	}

	/**
	 * One zero-move entry per configured level, in config order, with the level's id.
	 */
	private ArrayList<HighScore> generateHighScores() {
		ArrayList<HighScore> highScores = new ArrayList<HighScore>();
		
		for(int i =0; i<config.getLevels().size(); i++){
			HighScore highScore = new HighScore();
			highScore.setId(config.getLevels().get(i).getId());
			highScore.setMoves(0);
			highScores.add(highScore);
		}
		
		return highScores;
	}

	/**
	 * Writes the same LEVEL key that GameActivity.getLevel reads.
	 */
	public void setLevel(int level) {
	    SharedPreferences.Editor editor = shared.edit();
	    editor.putInt(LEVEL, level);	    
	    editor.commit();
	}
	
	public int getLevel() {
		return shared.getInt(LEVEL, 1);
	}
	
	private HighScoresActivity getContext() {
		return this;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

}
