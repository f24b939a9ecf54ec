/*
 * Runs the screen shown after a level is finished, taking the move count and level id from the
 * starting intent. It marks that level as completed in preferences, then merges the move count
 * into a JSON high-score list kept in the same preferences. When no list exists yet, it first
 * builds one from the level config. Whether the move count set a record decides the label of the
 * high-score button. In onStart an interstitial ad is requested for even level ids, and
 * onReceiveAd shows it once it arrives. Each button opens its target screen and finishes this one.
 */
package com.quanelio.match;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.zenriria.memorygame.data.ConfigData;
import com.zenriria.memorygame.data.HighScore;
import com.zenriria.memorygame.json.JsonProcessor;

import java.io.IOException;
import java.util.ArrayList;

public class SuccessActivity extends Activity implements AppConstants, AdListener{
	
	private static final String TAG = "SuccessActivity";
	TextView txtSuccess;
	Button play;
	Button levels;
	Button board;
	/**
	 * Set in onCreate and read again in onStart to decide whether to request an ad.
	 */
	int idLevel;
	SharedPreferences shared;
	/**
	 * Becomes true when this run's move count is stored as the level's best, and picks the
	 * high-score button label.
	 */
	boolean newHighScore = false;
	ConfigData config;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		// Its level list defines the entries when a high-score table is created for the first
		// time.
		config = JsonProcessor.readConfig(this);
		shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		txtSuccess = (TextView) findViewById(R.id.success_message);
		play = (Button) findViewById(R.id.success_play);
		levels= (Button) findViewById(R.id.success_levels);
		board = (Button) findViewById(R.id.success_board);
		// The starting intent must carry extras, and a missing key reads as 0.
		int moves = getIntent().getExtras().getInt("MOVES");
		idLevel = getIntent().getExtras().getInt("ID");
		setStatus(idLevel);
		txtSuccess.setText(getResources().getString(R.string.lbl_level_completed_1)+
				" "+moves+" "+getResources().getString(R.string.lbl_level_completed_2));
		ArrayList<HighScore> highscores = getHighScores();
		if (highscores != null){
			for (int i=0;i<highscores.size();i++){
				if (highscores.get(i).getId() == idLevel){
					// A stored value of 0 means the level has no score yet, so any result beats
					// it. A stored 12 against 9 moves is replaced, a stored 9 against 12 is kept,
					// and a tie does not count as a record.
					if ((highscores.get(i).getMoves()>moves) ||
							highscores.get(i).getMoves() == 0){
						newHighScore = true;
						highscores.get(i).setMoves(moves);
						saveHighScores(highscores);
					}	
				}
			}
			
		}else{
			// Without a stored list, the result always counts as new. Every configured level
			// starts at 0 and only this level gets the move count. If the id is not in the config,
			// the list is saved with all zeros.
			newHighScore = true;
			highscores = generateHighScores();
			for (int j=0;j<highscores.size();j++){
				if (highscores.get(j).getId() == idLevel){
					highscores.get(j).setMoves(moves);
					break;
				}		
			}
			saveHighScores(highscores);
		}
		
		play.setOnClickListener(new OnClickListener()
		{
			 public void onClick(View v)
			 {
				 Intent intent = new Intent(SuccessActivity.this.getContext(),GameActivity.class);
				 startActivity(intent);
				 // Finishing here means back from the next screen does not return to this result
				 // screen.
				 finish();
			 }
			
		});
		
		levels.setOnClickListener(new OnClickListener()
		{
			 public void onClick(View v)
			 {
				 Intent intent = new Intent(SuccessActivity.this.getContext(),LevelChooserActivity.class);
				 startActivity(intent);
				 finish();
			 }
			
		});
		
		if (newHighScore){
			board.setText(getResources().getString(R.string.lbl_new_high_score));
		}else{
			board.setText(getResources().getString(R.string.lbl_view_high_score));
		}
		
		board.setOnClickListener(new OnClickListener()
		{
			 public void onClick(View v)
			 {
				 Intent intent = new Intent(SuccessActivity.this.getContext(),HighScoresActivity.class);
				 startActivity(intent);
				 finish();
			 }
			
		});
	}
	
	private void setStatus(int idLevel){
		try{
			SharedPreferences.Editor editor = shared.edit();
			// The key is the LEVEL constant with the id appended, for example LEVEL + 3, so it
			// stays separate from the plain LEVEL key. A failure is only logged.
			editor.putBoolean(LEVEL+idLevel, true);
			editor.commit();
		}catch (Exception ex){
			Log.e(TAG, ex.getMessage(),ex);
		}
		
	}
	
	/**
	 * Builds one entry per configured level, in config order, each with 0 moves to mark it as
	 * unscored.
	 */
	private ArrayList<HighScore> generateHighScores(){
		ArrayList<HighScore> highScores = new ArrayList<HighScore>();
		for (int j=0;j<config.getLevels().size();j++){
			HighScore highScore = new HighScore();
			highScore.setId(config.getLevels().get(j).getId());
			highScore.setMoves(0);
			highScores.add(highScore);
		}
		return highScores;
	}
	
	private SuccessActivity getContext(){
		return this;
	}
	
	@Override
	protected void onStart() {
		Log.d(TAG,"onStart");
		super.onStart();
			// The interstitial is requested only for even level ids, such as 2 and 4 but not 3. It
			// is requested once, so coming back to the screen does not load and show another.
			if ( idLevel%2 == 0 && interstitial == null ){
			interstitial = new InterstitialAd(this, getResources().getString(R.string.interstitial_admob_id)); 
			AdRequest adRequest = new AdRequest();  
			// Registers this activity as the listener, so onReceiveAd can show the ad once it has
			// loaded.
			interstitial.setAdListener(this);  
			interstitial.loadAd(adRequest);
			Log.d(TAG,"idLevel "+idLevel);
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG,"onDestroy");
		super.onDestroy();
		
	}
	
	@Override
	public void onStop(){
		Log.d(TAG,"onStop");
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	
	/**
	 * An empty stored string means no list has been saved yet, and the null result sends onCreate
	 * down its first-run branch.
	 */
	private ArrayList<HighScore>  getHighScores(){
		ArrayList<HighScore>  highscores=null;
		String stored = shared.getString(HIGHSCORES, "");
		if (stored.length()>0){
			highscores = JsonProcessor.readHighScores(stored);
		}
		return highscores;
	}
	
	/**
	 * Serialises the list to JSON with Jackson. If that throws, the error is logged and the
	 * preference keeps its earlier value.
	 */
	private void saveHighScores(ArrayList<HighScore>  highscores){
		String stringValue=null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			stringValue = mapper.writeValueAsString(highscores);
		} catch (JsonParseException e) {
			Log.d(TAG, e.getMessage());
		} catch (JsonMappingException e) {
			Log.d(TAG, e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, e.getMessage());
		}
		if (stringValue !=null ){
			SharedPreferences.Editor editor = shared.edit();
			editor.putString(HIGHSCORES, stringValue);
			editor.commit();
		}
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	/**
	 * Shows the ad only when the loaded ad is this screen's interstitial. The other listener
	 * callbacks do nothing.
	 */
	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");
		if (ad == interstitial) {
		interstitial.show();
	    }
	}
}
