/*
 * Test-side driver that replays engine calls from a file against a ChannelAndroid and prints what
 * happens; it also holds the line parser the tests share. Each line becomes a string table and is
 * executed. The main looper is then idled so posted work and callbacks run. After that the driver
 * prints the return value, any toast, listener codes, and any started screen with its extras.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Plays the engine: mvn -B test -Dtest=ChannelExample -Dchannel.calls=FILE, one call a line as key=value&key=value. */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {

	/**
	 * Splits on & and then on the first = only, so a value may contain = but not &. A pair without
	 * = throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value. Example:
	 * Action=pay&money=6 gives {Action=pay, money=6}.
	 */
	static Hashtable<String, String> parse(String line) {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		for (String pair : line.split("&")) {
			String[] kv = pair.split("=", 2);
			ht.put(kv[0], kv[1]);
		}
		return ht;
	}

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChannelWrapper.setListener(new ChannelWrapper.ChannelListener() {
			@Override
			public void onChannelResult(InterfaceChannel adapter, int code, Hashtable<String, String> msg) {
				System.out.println("  result code " + code + " " + msg);
			}
		});
		ChannelAndroid channel = new ChannelAndroid(activity);
		// The file path comes from the channel.calls system property; without it, Paths.get
		// receives null and throws.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("channel.calls")))) {
			// Blank lines are skipped because parse would throw on them.
			if (line.isBlank()) {
				continue;
			}
			System.out.println("> " + line);
			Hashtable<String, String> ret = channel.execute(parse(line));
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("  returned " + ret);
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
				// Reset so the next line prints only a toast it raised itself.
				ShadowToast.reset();
			}
			// getNextStartedActivity removes the intent it returns, so each screen is printed
			// once.
			Intent screen = shadowOf(activity).getNextStartedActivity();
			if (screen != null) {
				System.out.println("  screen " + screen.getComponent().getClassName());
				Bundle extras = screen.getExtras();
				for (String key : extras.keySet()) {
					Object value = extras.get(key);
					// String arrays are printed by their contents; plain toString would show only
					// the array's identity.
					System.out.println("    " + key + "=" + (value instanceof String[] ? Arrays.toString((String[]) value) : value));
				}
			}
		}
	}
}
