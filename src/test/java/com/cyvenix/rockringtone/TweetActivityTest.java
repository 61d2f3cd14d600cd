/*
 * Robolectric tests of the tweet screen. Each test starts from Phone.setUp, so the tweet text is
 * null and StandIn holds no statuses. The send helper opens a fresh screen, types an account,
 * presses send, waits for the progress dialog to close and returns the alert's message. The tests
 * check the messages for empty fields, no ringtone set, a wrong password and an unreachable
 * server. They also check that only a successful send adds the status to StandIn.
 */
package com.cyvenix.rockringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.EditText;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TweetActivityTest {
	private static final String TWEET = "Drum_Solo.mp3 is set as my default RingTone.";
	private StandIn standIn;

	@Before
	public void setUp() throws Exception {
		standIn = Phone.setUp();
	}

	/**
	 * Each call builds a new screen, so one test can send several times without carrying over
	 * field contents.
	 */
	private static String send(String username, String password) throws Exception {
		TweetActivity activity = Robolectric.setupActivity(TweetActivity.class);
		((EditText) activity.findViewById(R.id.username_edit)).setText(username);
		((EditText) activity.findViewById(R.id.password_edit)).setText(password);
		((Button) activity.findViewById(R.id.btnSend)).performClick();
		Phone.idleWhileProgressShows();
		assertFalse(Phone.progressShows());
		// Returns null when no alert is still showing.
		return Phone.message();
	}

	@Test
	public void sendWithEmptyFieldsAsksForThem() throws Exception {
		assertEquals("Please enter username and password", send("", ""));
	}

	@Test
	public void sendPostsTheRingtoneToTheService() throws Exception {
		RingToneList.sendTwitt = TWEET;
		assertEquals("Upadated successfully", send(Phone.USERNAME, Phone.PASSWORD));
		assertEquals(Arrays.asList(TWEET), standIn.statuses);
	}

	@Test
	public void sendFailuresSayWhy() throws Exception {
		// The tweet text is still null from setUp, so the screen asks for a ringtone before any
		// request.
		assertEquals("Please set Ringtone then tweet", send(Phone.USERNAME, Phone.PASSWORD));

		RingToneList.sendTwitt = TWEET;
		assertEquals("Please Enter Correct UserName and Password", send(Phone.USERNAME, "wrong"));
		// A refused login posts nothing.
		assertEquals(Collections.emptyList(), standIn.statuses);

		// A port that was just closed refuses connections, so the request fails with an
		// IOException. The next setUp points the proxy back at StandIn.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		assertEquals("Please Try After Sometime", send(Phone.USERNAME, Phone.PASSWORD));
	}
}
