/*
 * Checks the app's launch and provides start() and webView(), which the other test classes use to
 * get a running MainActivity and its WebView.
 */
package info.belrovo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the app as the launcher does; also the README's start command. */
	static MainActivity start() {
		// The intent comes from the package manager, so the start goes through the manifest's
		// launcher entry as a home screen would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("info.belrovo.android");
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	static WebView webView(MainActivity activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	@Test
	public void startShowsTheBundledIndexPage() throws Exception {
		MainActivity activity = start();
		String page = shadowOf(webView(activity)).getLastLoadedUrl();
		System.out.println("MainActivity shows " + page);
		assertEquals("file:///android_asset/index.html", page);
		assertEquals(true, webView(activity).getSettings().getJavaScriptEnabled());
		assertEquals(true, webView(activity).getSettings().getBuiltInZoomControls());
		// The WebView only records the URL; opening the asset throws IOException, failing the
		// test, if index.html is not bundled.
		activity.getAssets().open("index.html").close();
	}
}
