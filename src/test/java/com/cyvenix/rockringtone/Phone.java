package com.cyvenix.rockringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.MediaStoreStandIn;
import standin.StandIn;

/** The phone around the app, for the tests and the start: an SD card, its media store, and the stand-in servers behind the proxy setting. */
class Phone {
	static final String USERNAME = System.getProperty("standin.username", "rocker");
	static final String PASSWORD = System.getProperty("standin.password", "loud");
	static StandIn standIn;

	/** Mounts the SD card, gives the media store, and points the app's URLs at the stand-in. */
	static StandIn start() throws IOException {
		// Made once and reused, so all tests share one server thread and port.
		if (standIn == null) {
			standIn = new StandIn(new File("stubs/tones"), USERNAME, PASSWORD);
		}
		// Set on every start because some tests point http.proxyPort at other sockets; this puts
		// it back.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
		// Set every time because tests change the card's state, and Robolectric resets its shadows
		// between tests.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn());
		return standIn;
	}

	/** The start, with what outlives a test reset: the ringtone folder, the tweet, the posted statuses. */
	static StandIn setUp() throws IOException {
		File folder = new File(RingToneList.DirectoryPath);
		folder.mkdirs();
		// Only files are removed; each test starts with no tone on the card.
		for (File file : folder.listFiles()) {
			file.delete();
		}
		// A static field, so it outlives the activity and must be cleared by hand.
		RingToneList.sendTwitt = null;
		start().statuses.clear();
		return standIn;
	}

	/** Runs the main looper while the app is busy, as its worker threads hand their ends to it. */
	private static void idleWhile(BooleanSupplier busy) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s; it then returns even if still busy, and callers
		// assert afterwards.
		for (int i = 0; i < 500 && busy.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Runs the main looper until the app's progress dialogs are gone. */
	static void idleWhileProgressShows() throws InterruptedException {
		idleWhile(Phone::progressShows);
	}

	/** Runs the main looper until the screen's list is filled with the store's and the card's tones. */
	static <T extends Activity> T listed(T activity) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.ListView01);
		// The adapter is set only once the list is filled.
		idleWhile(() -> list.getAdapter() == null);
		return activity;
	}

	static boolean progressShows() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
	}

	/** The message of the alert dialog that shows last, if it still shows. */
	static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert was shown or the last one is dismissed.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	/** The list's rows as they show: each tone's name and its button's state, play or download. */
	static String rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.ListView01);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes a fresh row; the button's tag holds "play" or "download".
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.toptext)).getText()).append(' ')
					.append(row.findViewById(R.id.btnText).getTag()).append('\n');
		}
		return rows.toString();
	}
}
