/*
 * Robolectric tests of the audio screen. Each test takes the real route: it starts MainActivity,
 * passes an .mp3 link to that activity's WebViewClient, and launches AudioActivity from the intent
 * that was started. Before each test, the shadow MediaPlayer gives the two stream URLs fixed
 * outcomes. play() presses the button, checks that a loading dialog appears, and polls until that
 * dialog closes. The tests then read the player's shadow state, the button's drawable and whether
 * the activity is finishing.
 */
package info.belrovo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** The audio screen, opened by an .mp3 link as MainActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {

	static final String URL = "http://site.example/files/relaxation.mp3";
	static final String BROKEN = "http://site.example/files/broken.mp3";

	AudioActivity activity;
	Button button;

	@Before
	public void streams() {
		// MediaInfo(60000, 0) makes a 60-second track with no preparation delay, and the 61-second
		// idle in the first test relies on that length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Setting BROKEN as the data source throws this IOException, which is what leads to the
		// error dialog in the failure test.
		ShadowMediaPlayer.addException(DataSource.toDataSource(BROKEN), new IOException());
	}

	void open(String url) {
		MainActivity main = MainActivityTest.start();
		WebView webView = MainActivityTest.webView(main);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		Intent intent = shadowOf(main).getNextStartedActivity();
		activity = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
		button = (Button) activity.findViewById(R.id.button_play);
		// This runs after setup() because mediaPlayer exists only then. EMULATE makes calls made
		// in the wrong player state act as on a device instead of being silently ignored.
		shadowOf(activity.mediaPlayer).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
	}

	/** The stream is prepared on a background thread; its results reach the UI thread by the main looper. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so the
		// callbacks posted from the background thread actually run, and the final assert fails the
		// test if the condition never holds.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	Dialog play() throws InterruptedException {
		button.performClick();
		// The loading dialog is captured right after the click, while it is still the latest
		// dialog, so that the same instance is polled later.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> !loading.isShowing());
		return loading;
	}

	@Test
	public void playShowsStopAndLoadingThenPlays() throws Exception {
		open(URL);
		assertEquals(R.drawable.play, shadowOf(button.getBackground()).getCreatedFromResId());
		play();
		assertEquals(R.drawable.stop, shadowOf(button.getBackground()).getCreatedFromResId());
		assertTrue(activity.mediaPlayer.isPlaying());
		// A press after the track has ended plays it again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(State.PLAYBACK_COMPLETED, shadowOf(activity.mediaPlayer).getState());
		play();
		assertTrue(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void pressWhilePlayingStopsReleasesAndCloses() throws Exception {
		open(URL);
		play();
		button.performClick();
		// END is the state after release(), so the second press both frees the player and closes
		// the screen.
		assertEquals(State.END, shadowOf(activity.mediaPlayer).getState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedStreamShowsErrorAndOkCloses() throws Exception {
		open(BROKEN);
		Dialog loading = play();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// Comparing references proves the error is a new dialog and not the loading one left open.
		assertTrue(error != loading && error.isShowing());
		assertEquals("Can't play audio", shadowOf(error).getTitle().toString());
		assertFalse(activity.mediaPlayer.isPlaying());
		assertFalse(activity.isFinishing());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog button's handler runs through the main looper, so finishing is seen only
		// after idling it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backStopsPlaybackAndCloses() throws Exception {
		open(URL);
		play();
		activity.onBackPressed();
		// Back leaves the player STOPPED rather than END, so unlike the button it does not release
		// it.
		assertEquals(State.STOPPED, shadowOf(activity.mediaPlayer).getState());
		assertTrue(activity.isFinishing());
	}
}
