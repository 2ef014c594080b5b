/*
 * Tests the URL routing of MainActivity's WebViewClient by calling shouldOverrideUrlLoading and
 * onLoadResource directly. Each test then reads the next started intent, the WebView's last loaded
 * URL and the toasts shown. Every test gets a freshly launched MainActivity showing the bundled
 * index page. click() also asserts that the client claims each URL, so no link falls through to
 * the WebView's default loading.
 */
package info.belrovo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.keyes.youtube.OpenYouTubePlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The links of the bundled pages, routed by MainActivity's own WebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	MainActivity activity;
	WebView webView;
	WebViewClient client;

	@Before
	public void start() {
		activity = MainActivityTest.start();
		webView = MainActivityTest.webView(activity);
		client = shadowOf(webView).getWebViewClient();
	}

	void click(String url) {
		assertTrue(client.shouldOverrideUrlLoading(webView, url));
	}

	Intent started() {
		// getNextStartedActivity removes the intent it returns, so each call sees only what was
		// started since the previous call, and null means nothing was.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void videoLinksOpenTheYouTubePlayer() {
		// Each pair is a link and the YouTube id it must map to. The .mp3 entry shows that the
		// extension alone does not pick the route, since relaxation.mp3 opens the audio screen
		// instead.
		String[][] videos = {
				{"http://www.site.example/files/studentsstruggle.mp3", "vrtN10FAd9c"},
				{"http://site.example/files/mdweb.mp4", "r1jNUpQLBEU"},
				{"http://site.example/files/brainfoods_1.mp4", "6AqfDPXsh3U"},
				{"http://site.example/files/Managing.mp4", "s9fy3J2gzJw"},
				{"http://site.example/files/10..mp4", "__nLC2C5VhQ"},
				{"http://www.youtube.com/zeitgeistminds?x=/videos/positive-psychology", "4C513ywEBho"}};
		for (String[] video : videos) {
			click(video[0]);
			Intent intent = started();
			assertEquals(OpenYouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals("ytv://" + video[1], intent.getDataString());
			OpenYouTubePlayerActivity player =
					Robolectric.buildActivity(OpenYouTubePlayerActivity.class, intent).setup().get();
			ViewGroup content = player.findViewById(android.R.id.content);
			// Child 0 of the content view is the TextView the stub set as its content.
			assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains(video[1]));
		}
	}

	@Test
	public void mp3LinkOpensTheAudioScreen() {
		click("http://site.example/files/relaxation.mp3");
		Intent intent = started();
		assertEquals(AudioActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://site.example/files/relaxation.mp3", intent.getStringExtra("url"));
	}

	@Test
	public void mp3ResourceOfAPageOpensTheAudioScreenOverHttpOnly() {
		// onLoadResource returns nothing to assert, so it is called directly; the https copy must
		// start no activity.
		client.onLoadResource(webView, "https://site.example/files/relaxation.mp3");
		assertNull(started());
		client.onLoadResource(webView, "http://site.example/files/relaxation.mp3");
		Intent intent = started();
		assertEquals(AudioActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://site.example/files/relaxation.mp3", intent.getStringExtra("url"));
	}

	@Test
	public void mailLinkOpensAChooserForAMailToTheFixedRecipient() {
		// The clicked address does not become the recipient; the send intent is wrapped in a
		// chooser and found under EXTRA_INTENT.
		click("mailto:someone@mail.example");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] {"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void webAndLocalLinksLoadInTheWebView() {
		click("file:///android_asset/menu.html");
		assertEquals("file:///android_asset/menu.html", shadowOf(webView).getLastLoadedUrl());
		// Local asset pages load without a toast, so the count is checked before the web link,
		// which does show one.
		assertEquals(0, ShadowToast.shownToastCount());
		click("https://www.site.example/");
		assertEquals("https://www.site.example/", shadowOf(webView).getLastLoadedUrl());
		assertEquals("Url is loading...", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void offlineLinksOnlyShowAToast() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the activity treats as offline; it is set after start so
		// the index page has already loaded.
		shadowOf(cm).setActiveNetworkInfo(null);
		String[] links = {"http://site.example/files/mdweb.mp4", "http://site.example/files/relaxation.mp3",
				"mailto:contact@mail.example", "http://www.site.example/"};
		for (String link : links) {
			click(link);
			assertNull(started());
			assertEquals("Check internet connection!", ShadowToast.getTextOfLatestToast());
		}
		// One toast per link, and the WebView is still on the index page, so none of the links
		// loaded anything.
		assertEquals(links.length, ShadowToast.shownToastCount());
		assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void backClosesOnTheMenuAndStepsBackElsewhere() {
		// On the start page, back neither finishes the activity nor changes the page.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals("file:///android_asset/index.html", webView.getUrl());
		// Robolectric's WebView keeps no history of its own: each page shown is entered in it
		shadowOf(webView).pushEntryToHistory("file:///android_asset/index.html");
		for (String page : new String[] {"file:///android_asset/menu.html", "http://www.site.example/"}) {
			click(page);
			shadowOf(webView).pushEntryToHistory(page);
		}
		// The first back steps from the site page to menu.html through the pushed history.
		activity.onBackPressed();
		assertEquals("file:///android_asset/menu.html", webView.getUrl());
		assertFalse(activity.isFinishing());
		// From menu.html, back finishes the activity even though index.html is still in the
		// history.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
