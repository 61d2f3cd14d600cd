/*
 * Robolectric tests of the ringtone list screen, run against Phone's mounted card and media store
 * and against the StandIn tone store, which serves the tones of stubs/tones. Every test starts
 * from Phone.setUp, so the ringtone folder is empty, the shared tweet text is null and the proxy
 * points at the shared StandIn. The helpers open the screen and wait until its list has an
 * adapter, in one case after first placing an empty Drum_Solo.mp3 on the card. The tests then
 * click rows, buttons, dialogs and the menu. They check the rows, the alert messages, the files on
 * the card, the media player and the default ringtone.
 */
package com.cyvenix.rockringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RingToneListTest {
	/**
	 * File names are appended to FOLDER with no separator, so these tests rely on DirectoryPath
	 * ending in one.
	 */
	private static final String FOLDER = RingToneList.DirectoryPath;

	@Before
	public void setUp() throws Exception {
		// This also undoes tests that move http.proxyPort, since Phone.start sets the port back to
		// the shared StandIn.
		Phone.setUp();
	}

	private static View row(RingToneList activity, int position) {
		// getChildAt counts from the first visible row, so it matches the adapter position only
		// while the short list starts at the top, as it does here.
		return ((ListView) activity.findViewById(R.id.ListView01)).getChildAt(position);
	}

	private static RingToneList open() throws Exception {
		return Phone.listed(Robolectric.setupActivity(RingToneList.class));
	}

	private static RingToneList withToneOnCard() throws Exception {
		// An empty file is enough for its row to show play; its contents are never read by these
		// tests.
		new FileOutputStream(FOLDER + "Drum_Solo.mp3").close();
		return open();
	}

	@Test
	public void browsingListsStoreTonesAndOnesOnTheCard() throws Exception {
		RingToneList activity = withToneOnCard();
		// Drum_Solo.mp3 is both on the card and in the store but appears once, as play, and the
		// store's other tones follow in name order as download.
		assertEquals("Drum_Solo.mp3 play\nGuitar_Riff.mp3 download\nPower_Chord.mp3 download\n", Phone.rows(activity));
		assertEquals(null, Phone.message());
	}

	@Test
	public void browsingWithoutNetworkOrCardSaysSo() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the store is never listed, so only the card's tone shows and an
		// alert explains why.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("Drum_Solo.mp3 play\n", Phone.rows(withToneOnCard()));
		assertEquals("Internet connection is not available", Phone.message());

		// Removing the card changes the alert to the SD card message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		open();
		assertEquals("SD card is not added in your device.", Phone.message());
	}

	@Test
	public void theScreenShowsWhileTheStoreIsStillToAnswer() throws Exception {
		new FileOutputStream(FOLDER + "Drum_Solo.mp3").close();
		// The socket listens on the proxy port but never answers, so any store request hangs until
		// the timer closes it after 5 seconds.
		try (ServerSocket store = new ServerSocket(0)) {
			Timer giveUp = new Timer(true);
			giveUp.schedule(new TimerTask() {
				public void run() {
					try {
						store.close();
					} catch (IOException e) {
					}
				}
			}, 5000);
			System.setProperty("http.proxyPort", String.valueOf(store.getLocalPort()));
			RingToneList activity = Robolectric.setupActivity(RingToneList.class);
			// setupActivity returned while the socket was still open, so the screen did not wait
			// for the store.
			assertFalse("the screen waited for the store", store.isClosed());
			giveUp.cancel();
			// Accepting and closing the pending connection makes the store fetch fail, after which
			// the list still shows the card's tone.
			store.accept().close();
			store.close();
			assertEquals("Drum_Solo.mp3 play\n", Phone.rows(Phone.listed(activity)));
		}
	}

	@Test
	public void downloadStoresTheServedToneAndTurnsTheRowToPlay() throws Exception {
		RingToneList activity = open();
		row(activity, 0).findViewById(R.id.btnText).performClick();
		// The progress dialog shows right after the click, before the looper runs, and
		// idleWhileProgressShows runs the looper until the download closes it.
		assertTrue(Phone.progressShows());
		Phone.idleWhileProgressShows();
		// The card's copy must equal the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/tones/Drum_Solo.mp3").toPath()),
				Files.readAllBytes(new File(FOLDER + "Drum_Solo.mp3").toPath()));
		assertEquals("play", row(activity, 0).findViewById(R.id.btnText).getTag());
		assertEquals(null, Phone.message());
	}

	@Test
	public void failedDownloadShowsItsMessageAndLeavesTheRowToDownload() throws Exception {
		File tones = Files.createTempDirectory("tones").toFile();
		File tone = new File(tones, "Gone.mp3");
		new FileOutputStream(tone).close();
		// This store lists Gone.mp3 from its own temporary folder. Deleting the file after the
		// list loads makes the download get a 404, which HttpURLConnection reports as
		// FileNotFoundException.
		StandIn store = new StandIn(tones, Phone.USERNAME, Phone.PASSWORD);
		System.setProperty("http.proxyPort", String.valueOf(store.port()));
		RingToneList activity = open();
		tone.delete();
		row(activity, 0).findViewById(R.id.btnText).performClick();
		Phone.idleWhileProgressShows();
		store.close();
		assertFalse(Phone.progressShows());
		assertTrue(Phone.message(), Phone.message().startsWith("java.io.FileNotFoundException"));
		// A failed download leaves no file behind on the card.
		assertFalse(new File(FOLDER + "Gone.mp3").exists());
		assertEquals("download", row(activity, 0).findViewById(R.id.btnText).getTag());
	}

	@Test
	public void playPlaysTheToneFromTheFolder() throws Exception {
		// Robolectric's player prepares only sources that have registered media info, here 1000 ms
		// long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FOLDER + "Drum_Solo.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		RingToneList activity = withToneOnCard();
		row(activity, 0).findViewById(R.id.btnText).performClick();
		// The player is read from the activity's private field by reflection.
		MediaPlayer player = ReflectionHelpers.getField(activity, "mMediaPlayer");
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(FOLDER + "Drum_Solo.mp3"), shadowOf(player).getDataSource());
	}

	@Test
	public void settingADownloadedToneMakesItTheRingtoneAgainAndAgain() throws Exception {
		RingToneList activity = withToneOnCard();
		ListView list = (ListView) activity.findViewById(R.id.ListView01);
		// The second pass checks that setting works again when the media store already holds a row
		// for the file, which MediaStoreStandIn's insert refuses as a duplicate.
		for (int time = 0; time < 2; time++) {
			list.performItemClick(row(activity, 0), 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("You have set the Drum_Solo.mp3as a Phone ringtone.", Phone.message());
			assertEquals("Drum_Solo.mp3 is set as my default RingTone.", RingToneList.sendTwitt);
			Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
			// The default ringtone's URI must name a media store row whose MIME type is
			// audio/mpeg.
			assertEquals("audio/mpeg", activity.getContentResolver().getType(ringtone));
		}
	}

	@Test
	public void settingIsRefusedUntilDownloadedAndCancelChangesNothing() throws Exception {
		RingToneList activity = withToneOnCard();
		ListView list = (ListView) activity.findViewById(R.id.ListView01);
		// Row 1 is Guitar_Riff.mp3, which is only in the store, so setting it is refused.
		list.performItemClick(row(activity, 1), 1, 0);
		assertEquals("Please, download this ringtone then set as ringtone", Phone.message());
		list.performItemClick(row(activity, 0), 0, 0);
		// The negative button cancels, leaving both the tweet text and the default ringtone unset.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(null, RingToneList.sendTwitt);
		assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void tweetMenuOpensTheTweetScreen() throws Exception {
		RingToneList activity = open();
		// This performs the options menu item whose id is 0.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TweetActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void writeFileWritesIntoTheFolderOnly() throws Exception {
		byte[] bytes = {1, 2, 3};
		// writeFile returns the path it wrote, FOLDER followed by the name.
		assertEquals(FOLDER + "Mine.mp3", RingToneList.writeFile(bytes, "Mine.mp3"));
		assertArrayEquals(bytes, Files.readAllBytes(new File(FOLDER + "Mine.mp3").toPath()));
		// A name that climbs out with ".." must not create a file beside the folder.
		RingToneList.writeFile(bytes, "../Escape.mp3");
		assertFalse(new File(FOLDER + "../Escape.mp3").exists());
	}
}
