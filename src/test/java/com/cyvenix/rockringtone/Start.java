/*
 * Runs as a single Robolectric test that brings up Phone's card, media store and StandIn, and
 * prints the port, account and ringtone folder. It finds the launcher activity through the
 * manifest rather than by class, builds it with the launcher intent and waits for its list. Then
 * it prints every row with its button state and each alert that was shown.
 */
package com.cyvenix.rockringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** The start: `mvn test -Dtest=Start` opens RingToneList from the manifest as the phone would, and prints its list and messages. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StandIn standIn = Phone.start();
		System.out.println("Stand-in tone store and microblog service on 127.0.0.1:" + standIn.port()
				+ " (account " + Phone.USERNAME + "), ringtones in " + RingToneList.DirectoryPath);
		Context context = RuntimeEnvironment.getApplication();
		// setPackage limits the lookup to this app's own launcher entry.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// activityInfo.name is the full class name, which Class.forName loads on the next line.
		String name = context.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
		Activity activity = Phone.listed(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get());
		System.out.print(Phone.rows(activity));
		// The loop covers every dialog shown during the run, so earlier alerts are printed too,
		// not only the latest.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog) {
				System.out.println("Message: " + shadowOf((AlertDialog) dialog).getTitle() + " " + shadowOf((AlertDialog) dialog).getMessage());
			}
		}
	}
}
