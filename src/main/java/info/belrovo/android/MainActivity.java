/*
 * Shows the app's bundled HTML pages in a WebView and sends media and mail links to other screens.
 * The inner client checks each URL against a fixed chain of matches in order. Certain media links
 * map to a YouTube video id opened in OpenYouTubePlayerActivity, and other .mp3 links open
 * AudioActivity with the URL as the "url" extra. Mailto links open a send chooser, and web links
 * load in place. Each of these first calls isOnline, which shows a toast and blocks the action
 * when there is no connection.
 */
package info.belrovo.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.keyes.youtube.OpenYouTubePlayerActivity;

public class MainActivity extends Activity {
	
	private static final String TAG = "[YOUR Tag]";
	WebView webView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);		
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new HelloWebViewClient());
	 	webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	 	webView.getSettings().setBuiltInZoomControls(true);
	 	webView.getSettings().setLoadWithOverviewMode(true); 
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setPluginsEnabled(true);
	    // A scale of 0 lets the WebView pick its default initial zoom, which works together with
	    // the overview and wide-viewport settings above.
	    webView.setInitialScale(0);
	    webView.loadUrl("file:///android_asset/index.html");
	}
		
	class HelloWebViewClient extends WebViewClient {
		
		// Media links from the bundled pages are redirected to the YouTube or audio players
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// This .mp3 link is tested before the general .mp3 branch, so it opens a video; placed
			// after that branch, it would go to AudioActivity.
			if(url.contains("http://www.site.example/files/studentsstruggle.mp3")){
				if(isOnline()){	
					// The intent names the player activity explicitly, and its ytv data URI
					// carries the video id.
					Intent lVideoIntent = new Intent(null, Uri.parse("ytv://" + "vrtN10FAd9c"), MainActivity.this, OpenYouTubePlayerActivity.class);
					MainActivity.this.startActivity(lVideoIntent);
				}
		    }
			else if(url.endsWith(".mp3")){
				if(isOnline()){	
				Intent intent = new Intent(MainActivity.this, AudioActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				}
			}
			else if(url.contains("http://site.example/files/mdweb.mp4")){
				if(isOnline()){	
					Intent lVideoIntent = new Intent(null, Uri.parse("ytv://" + "r1jNUpQLBEU"), MainActivity.this, OpenYouTubePlayerActivity.class);
			        MainActivity.this.startActivity(lVideoIntent);
				}
			}
			else if(url.contains("http://site.example/files/brainfoods_1.mp4")){
			    if(isOnline()){	
			    	Intent lVideoIntent = new Intent(null, Uri.parse("ytv://" + "6AqfDPXsh3U"), MainActivity.this, OpenYouTubePlayerActivity.class);
					MainActivity.this.startActivity(lVideoIntent);
			    }
			}
			else if(url.contains("http://site.example/files/Managing.mp4")){
				if(isOnline()){	
					Intent lVideoIntent = new Intent(null, Uri.parse("ytv://" + "s9fy3J2gzJw"), MainActivity.this, OpenYouTubePlayerActivity.class);
					MainActivity.this.startActivity(lVideoIntent);
				}
			}
			else if(url.contains("http://site.example/files/10..mp4")){
				if(isOnline()){
					Intent lVideoIntent = new Intent(null, Uri.parse("ytv://" + "__nLC2C5VhQ"), MainActivity.this, OpenYouTubePlayerActivity.class);
					MainActivity.this.startActivity(lVideoIntent);
				}
			}
			else if(url.startsWith("mailto:")){	
				if(isOnline()){
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
					String[] recipients = new String[]{"contact@mail.example"}; 
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients); 
					emailIntent.setType("text/plain"); 
					MainActivity.this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				}
			}
			else if(url.contains("http://www.youtube.com/zeitgeistminds?x=/videos/positive-psychology")){
				if(isOnline()){
			    	Intent lVideoIntent = new Intent(null, Uri.parse("ytv://" + "4C513ywEBho"), MainActivity.this, OpenYouTubePlayerActivity.class);
			        MainActivity.this.startActivity(lVideoIntent);
			    }
			}
			else if(url.startsWith("http://") || url.startsWith("https://")){
				if(isOnline()){
					Toast.makeText(MainActivity.this, "Url is loading...", Toast.LENGTH_LONG).show();
					view.loadUrl(url);
				}
			}
			else{
				// Other schemes, such as the bundled file pages, load in place without a
				// connectivity check.
				view.loadUrl(url);
			}
			// Returning true tells the WebView the URL was handled, so it does not navigate on its
			// own. Each branch that should navigate calls loadUrl itself, so a failed online check
			// leaves the current page showing.
			return true; 
        }
			
        @Override
        public void onLoadResource (WebView view, String url) {
        	// onLoadResource fires for resources a page fetches, not only for clicked links, so an
        	// http .mp3 loaded by a page also opens AudioActivity, here without a connectivity
        	// check.
        	if(url.startsWith("http://") && url.endsWith(".mp3")){
            	Intent intent = new Intent(MainActivity.this, AudioActivity.class);
            	intent.putExtra("url", url);
            	
            	startActivity(intent);
            }
        }
	}
    
    public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and a connection still
        // being set up counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        
        Toast.makeText(this, "Check internet connection!", Toast.LENGTH_LONG).show();
        return false;
    }
    
    @Override
    public void onBackPressed() {
        // On the menu page, back closes the activity; elsewhere it steps back through the WebView
        // history, and with no history it does nothing.
        if(webView.getUrl() != null && webView.getUrl().endsWith("menu.html"))
        	finish();
        else if(webView.canGoBack())
        	webView.goBack();
    }
}
