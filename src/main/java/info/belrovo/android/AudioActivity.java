/*
 * Plays one audio stream, whose location comes from the "url" extra of the starting intent, from a
 * single button. The first press starts a background task that resets the shared player, sets its
 * source and prepares it while a progress dialog shows, and then starts playback. A press during
 * playback stops the player, releases it and closes the screen. If preparing throws an
 * IOException, an alert appears whose button closes the screen. Back stops playback and closes the
 * screen, and destruction releases the player.
 */
package info.belrovo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

public class AudioActivity extends Activity {
	/**
	 * One player serves the whole screen; it is released when a press stops playback, and the
	 * screen is then closed, or when the screen is destroyed, so it is never reused after release.
	 */
	final MediaPlayer mediaPlayer = new MediaPlayer();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.button);
	    
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    // Without the extra, the url stays empty and is passed on unchanged.
	    String url = "";
	    if (extras != null && extras.containsKey("url")) {
	    	url = extras.getString("url");
	    }
	    
	    final Button button = (Button) findViewById(R.id.button_play);
	    // The anonymous classes below can only capture final locals, so url is copied into a final
	    // variable.
	    final String finalUrl = url;
        button.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View view) {
            	// A press while playing stops playback and closes the screen
            	if(mediaPlayer.isPlaying()){
            		mediaPlayer.stop();
            		mediaPlayer.release();
            		finish();
            	}
            	else {
    				// Preparing may block on network input, so it runs in doInBackground, while
    				// the other callbacks run on the UI thread where dialogs and the button can be
    				// touched.
    				new AsyncTask<String, Integer, Void>() {
    					
    					ProgressDialog dialog;

    				    @Override
    				    protected void onPreExecute() {
    				    	// The button shows the stop image before loading, because the next
    				    	// press during playback will stop it.
    				    	button.setBackgroundDrawable(AudioActivity.this.getResources().getDrawable(R.drawable.stop));
    				    	dialog = ProgressDialog.show(AudioActivity.this, "Audio is loading",
    				    			 "Wait please");
    				        dialog.show();
    				    }
    				 
    					@Override
    					protected Void doInBackground(String... params) {
    						try {
    							// A player that has played or failed before takes a new source only after reset()
    							mediaPlayer.reset();
    							mediaPlayer.setDataSource(params[0]);
    							mediaPlayer.prepare();
    						} catch (IOException e) {
    							// publishProgress hands the failure to onProgressUpdate on the UI
    							// thread, which shows the alert. cancel(true) then makes the task
    							// end in onCancelled instead of onPostExecute, so start() is never
    							// called on a player that failed to prepare.
    							publishProgress(1);
    							cancel(true);
    							e.printStackTrace();							
    						}
    						return null;
    					}
    					
    					// Only reached when preparing the audio failed
    					@Override
    					protected void onProgressUpdate(Integer... params) {
    						new AlertDialog.Builder(AudioActivity.this)
    					    .setMessage("Unable to play audio! Chek internat connetion!")
    					    .setCancelable(true)
    					    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    					        public void onClick(DialogInterface dialog, int id) {
    					        		AudioActivity.this.finish();
    					           }
    					       })
    					    .setTitle("Can't play audio").show();
    					}
    					
    					// Reached only when the task was not cancelled, meaning prepare() returned
    					// normally.
    					protected void onPostExecute(Void result) {
    				        if (dialog != null) {
    				            dialog.dismiss();
    				        }
    						mediaPlayer.start();
    				    }
    					
    					protected void onCancelled() {
    				        if (dialog != null) {
    				            dialog.dismiss();
    				        }
    				        if (mediaPlayer.isPlaying()) {
    				        	mediaPlayer.stop();
    				        }
    						
    				    }					
    				}.execute(finalUrl);	
            	}
            }
        }); 
	}
	
	
	public void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}
	
	public void onBackPressed() {
		// Only an active player is stopped; finish() then leads to onDestroy, which releases it.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
    	}
    	finish();
    }

}
