/*
 * Inflates activity_info and ties btn_info_cancel to finish(), so this screen leaves the back
 * stack and the activity below it shows again.
 */
package com.quanelio.match;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * Shows how the game is played. The cancel button closes it.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		// The cast needs btn_info_cancel to be a Button in activity_info; if the id were missing,
		// findViewById would give null and setOnClickListener would throw.
		Button cancel = (Button) findViewById(R.id.btn_info_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}
}
