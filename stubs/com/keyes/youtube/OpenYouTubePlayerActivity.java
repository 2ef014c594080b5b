/*
 * Stand-in for the YouTube player screen of an outside library that no registry serves.
 * It plays nothing: it takes the video id from its ytv://<id> data and shows that id.
 */
package com.keyes.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("YouTube video " + getIntent().getData().getHost());
		setContentView(text);
	}
}
