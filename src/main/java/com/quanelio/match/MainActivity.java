/*
 * Runs the main menu screen: each button opens another screen, opens the store rating page, or
 * shows the Chartboost more-apps view. One SharedPreferences instance holds the sound flag, which
 * the toggle reads and writes, and the current level, which getLevel reads for the level icon. The
 * Chartboost instance is created and its session started in onCreate. After that, onStart, onStop,
 * onBackPressed and onDestroy each forward to it, so those calls rely on onCreate having run
 * first.
 */
package com.quanelio.match;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chartboost.sdk.Chartboost;

public class MainActivity extends Activity implements AppConstants{

	private final static String TAG = null;
	/**
	 * Shared Chartboost instance, assigned in onCreate and used by the more button and by every
	 * later lifecycle method.
	 */
	private Chartboost cb;
	Button start;
	Button more;
	Button info;
	Button rate;
	TextView mainTitle;
	TextView mainVersion;
	TextView mainLevel;
	Button levelIcon;
	LinearLayout levelLayout;
	ToggleButton toggle;
	SharedPreferences settings;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		// Opened before the sound toggle is read below and before getLevel can run in onStart.
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		Log.d(TAG, "chartBoost for more buttons");
		cb = Chartboost.sharedChartboost();
		String id = getResources().getString(R.string.app_id_chartboost);
		String signature = getResources().getString(R.string.app_sig_chartboost);
        // The SDK is initialised with the app id and signature before startSession and
        // cacheMoreApps, so the more button's showMoreApps call works on a started session.
        cb.onCreate(this,id,signature, null);
        cb.startSession();
        cb.cacheMoreApps();
		
		info = (Button)findViewById(R.id.main_info);
		OnClickListener listenerInfo = new OnClickListener(){
			

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this.getContext(),InfoActivity.class);
				startActivity(intent);
			}
			
		};
		info.setOnClickListener(listenerInfo);
		
		
		rate = (Button)findViewById(R.id.main_rate);
		OnClickListener listenerRate = new OnClickListener(){

			@Override
			public void onClick(View v) {
				String appId = getPackageName();
				// The URI is the base string followed directly by the package name, for example
				// base + "com.quanelio.match", so the resource must end where an app id belongs.
				String baseUrl = getResources().getString(R.string.rate_dialog_base_url);
				Intent rateIntent = new Intent(Intent.ACTION_VIEW,
				        Uri.parse(baseUrl + appId));
				startActivity(rateIntent);
				
			}
			
		};
		
		rate.setOnClickListener(listenerRate);
		
		
		start = (Button) findViewById(R.id.main_play);
		levelLayout= (LinearLayout)findViewById(R.id.layout_main_group_level);
		OnClickListener listener = new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this.getContext(),GameActivity.class);
				startActivity(intent);
				
			}
			
		};
		start.setOnClickListener(listener);
		
		
		more = (Button) findViewById(R.id.main_more);
		OnClickListener moreListener = new OnClickListener(){

			@Override
			public void onClick(View v) {
				cb.showMoreApps();
				
			}
			
		};
		more.setOnClickListener(moreListener);
		
		mainLevel= (TextView) findViewById(R.id.txt_main_level);
		levelIcon = (Button) findViewById(R.id.main_level_icon);
		
		// The level row and its icon both open the level chooser, so a tap on either one behaves
		// the same.
		levelLayout.setOnClickListener(new OnClickListener()
		{
			 public void onClick(View v)
			 {
				 Intent intent = new Intent(MainActivity.this.getContext(),LevelChooserActivity.class);
				 startActivity(intent);
			 }
			
		});
		
		levelIcon.setOnClickListener(new OnClickListener()
		{
			 public void onClick(View v)
			 {
				 Intent intent = new Intent(MainActivity.this.getContext(),LevelChooserActivity.class);
				 startActivity(intent);
			 }
			
		});
		
		
		toggle = (ToggleButton)findViewById(R.id.togglebutton);
		// Sound counts as off when nothing has been saved yet. The background drawable is picked
		// from the checked state, the same way onToggleClicked does later.
		boolean state = settings.getBoolean(SOUND_SETTING, false);
		toggle.setChecked(state);
		if (toggle.isChecked()) {
		    toggle.setBackgroundResource(R.drawable.sound_on);
		} else {
			toggle.setBackgroundResource(R.drawable.sound_off);
		}
		
		String versionName = null;
		// A lookup failure is only logged, and versionName stays null.
		try {
			versionName = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0 ).versionName;
		} catch (Exception e) {
			Log.d(TAG, "No version Name");
		}
	   
	}
	
	private MainActivity getContext(){
		return this;
	}
	
/**
 * Reads the stored level, which defaults to 1, and resets it to 1 when a level count has been
 * stored and is exceeded. For example, level 7 with 6 levels returns 1, level 4 with 6 levels
 * returns 4, and with no count stored (-1) the level is returned unchanged.
 */
public int getLevel(){
		
		int level=settings.getInt(LEVEL, 1);
		int maxLevel = settings.getInt(NO_LEVELS,-1);
		if ( maxLevel >= 0){
			if (level>maxLevel){
				level=1;
			}
		}
		
		return level;
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		cb.onStart(this);
		// Set in onStart rather than onCreate, so returning from the level chooser shows the newly
		// chosen level.
		levelIcon.setText(""+getLevel());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		cb.onStop(this);
	}
	
	@Override
	public void onBackPressed() {
		// Chartboost consumes the back press while one of its views is showing
		if (!cb.onBackPressed())
        {
			finish();
        }
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cb.onDestroy(this);
		// Clears the whole view tree, starting at the root layout, after the SDK has been told of
		// the destroy.
		unbindDrawables(findViewById(R.id.rootView));
		System.gc();
	}
	
	/**
	 * Detaches each background drawable's callback so it no longer points at its view, then
	 * recurses into the children. A group is emptied with removeAllViews only after all its
	 * children were visited, so the child indices stay valid during the loop.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	      view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        unbindDrawables(((ViewGroup) view).getChildAt(i));
	      }
	      ((ViewGroup) view).removeAllViews();
	    }
	  }
	
	public void onToggleClicked(View view) {
	    // Is the toggle on?
	    boolean on = ((ToggleButton) view).isChecked();
	    
	    if (on) {
	    	// Each branch writes SOUND_SETTING with a synchronous commit, then swaps the
	    	// background using the same on/off mapping onCreate applies at startup.
	    	SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(SOUND_SETTING, true);
			editor.commit();
	    	toggle.setBackgroundResource(R.drawable.sound_on);
	    } else {
	    	SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(SOUND_SETTING, false);
			editor.commit();
	    	toggle.setBackgroundResource(R.drawable.sound_off);
	    	
	    }
	}
	
	
	
}
