/*
 * Lists the configured levels, each row holding a level label and a status button. Completion is
 * read from boolean preferences keyed LEVEL plus the level id. A level whose dependsOn level is
 * not completed shows as locked. Tapping a status button stores that row's one-based position as
 * LEVEL, starts GameActivity and closes the chooser. A visit counter in preferences decides when
 * an interstitial ad is loaded, and onReceiveAd shows it once loaded.
 */
package com.quanelio.match;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.zenriria.memorygame.data.ConfigData;
import com.zenriria.memorygame.json.JsonProcessor;

public class LevelChooserActivity extends Activity implements AppConstants, AdListener {

	ConfigData config;
	SharedPreferences settings;
	ScrollView scroll;
	

	private InterstitialAd interstitial;
	/**
	 * Visit counter persisted under ADMOB_COUNT; even values trigger an ad load.
	 */
	private int countInterstial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_chooser);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		config = JsonProcessor.readConfig(this);
		
		
		

		scroll = (ScrollView) findViewById(R.id.scrolllevels);

		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		

		for (int i = 0; i < config.getLevels().size(); i++) {
			LinearLayout.LayoutParams paramsLevel = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsLevel.setMargins(20, 5, 20, 5);
			LinearLayout layoutLevel = new LinearLayout(this);
			layoutLevel.setLayoutParams(paramsLevel);
			layoutLevel.setGravity(Gravity.CENTER);
			layoutLevel.setBackgroundResource(R.drawable.choose_level_shape);
			
			// a level stays locked until the level it depends on is completed
			boolean isLocked = false;
			// A dependsOn of 0 or less means no dependency; otherwise the lock is decided by
			// comparing the dependency's status text with the not-completed string.
			if (config.getLevels().get(i).getDependsOn() > 0) {
				if (getStatus(config.getLevels().get(i).getDependsOn()).equals(getResources().getString(R.string.txt_not_completed))) {
					
					isLocked = true;
				}
			}

			Button levelNumber = (Button) getLayoutInflater().inflate(
					R.layout.button_icon_level, null);
			levelNumber.setBackgroundResource(R.drawable.levelmain);
			levelNumber.setText(config.getLevels().get(i).getLevelText());
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			levelNumber.setLayoutParams(buttonParams);

			Button levelStatus = (Button) getLayoutInflater().inflate(
					R.layout.button_level, null);
			
			// The row's own completion text, replaced by the locked text when its dependency is
			// unmet.
			String status = getStatus(config.getLevels().get(i).getId());
			if (isLocked){
				levelStatus.setBackgroundResource(R.drawable.selector_button_locked);
				status = getResources().getString(R.string.txt_locked);
			} else
				levelStatus.setBackgroundResource(R.drawable.selector_button);
			levelStatus.setText(status);
			
			// The one-based row position, not the level id; GameActivity reads it back as
			// currentLevel and uses index currentLevel - 1.
			levelStatus.setTag(i + 1);
			
			levelStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					setLevel((Integer) v.getTag());
					Intent intent = new Intent(getContext(), GameActivity.class);					
					startActivity(intent);
					// The interstitial exists only on visits where the counter was even.
					if(interstitial!=null)
						interstitial.stopLoading();
					finish();

				}
			});
			
			layoutLevel.addView(levelNumber);
			layoutLevel.addView(levelStatus);
			layout.addView(layoutLevel);
			

		}

		scroll.addView(layout);
		
		// show an interstitial on every second visit
		countInterstial = settings.getInt(ADMOB_COUNT, 1);
		// The counter defaults to 1. On the first visit 1 is odd, so no ad loads and 2 is stored;
		// on the second visit an ad loads and 3 is stored.
		if (countInterstial % 2 == 0){
			interstitial = new InterstitialAd(this, getResources().getString(R.string.interstitial_admob_id));
			
			AdRequest adRequest = new AdRequest();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(this);	
		}
		countInterstial++;
		saveInterstitialCount();
	}
	
	private void saveInterstitialCount() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(ADMOB_COUNT, countInterstial);	    
	    editor.commit();
	}

	/**
	 * Reads a boolean such as "LEVEL3" for id 3, defaulting to not completed. Any exception, such
	 * as a ClassCastException when that key holds another type, also yields the not-completed
	 * text.
	 */
	private String getStatus(int id) {

		String s;
		try {
			boolean status = settings.getBoolean(LEVEL+id,
					false);
			if (status)
				s = getResources().getString(R.string.txt_completed);
			else
				s=getResources().getString(R.string.txt_not_completed);
		} catch (Exception e) {
			s=getResources().getString(R.string.txt_not_completed);
		}
		return s;

	}

	/**
	 * Writes the LEVEL key that GameActivity.getLevel reads on start.
	 */
	public void setLevel(int level) {
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt(LEVEL, level);	    
	    editor.commit();
	}
	
	public int getLevel() {
		return settings.getInt(LEVEL, 1);
	}
	
	private LevelChooserActivity getContext() {
		return this;
	}
	
	@Override
	protected void onStart() {
		super.onStart();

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
	 * Shows the ad only if it is this activity's interstitial; the other listener callbacks do
	 * nothing.
	 */
	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("OK","Received ad");
		if (ad == interstitial) {
			interstitial.show();
		}
		
	}
	
}
