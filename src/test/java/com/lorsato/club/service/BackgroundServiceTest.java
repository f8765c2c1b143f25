/*
 * Runs the app's background service by hand. Robolectric records startService calls but does not
 * run the services, so runStartedService takes the queued intent, builds the service and waits
 * until it stops itself. Tests then check the files it wrote to the files directory and the flags
 * it set in ClubSharedpreferences.
 */
package com.lorsato.club.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lorsato.starzclub.R;
import com.lorsato.starzclub.SplashScreen;
import com.lorsato.testing.ServerRule;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import clubserver.ClubServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Runs, as the system would, the service that the receiver started on the app's broadcast, and
	 * waits until it stops itself.
	 */
	public static void runStartedService() {
		Application app = RuntimeEnvironment.getApplication();
		// Idling first lets a pending startService call, made by the receiver or the splash, reach
		// the queue.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
		// Creates the service, then delivers the intent with flags 0 and start id 1, as for a
		// first start.
		BackgroundService service = Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1).get();
		// The service's work ends asynchronously; stopping itself is the sign that it is finished.
		ServerRule.waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
	}

	static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	@Test
	public void splashStartsTheServiceWhichStoresSplashAndAdsForTheNextStart() {
		SplashScreen first = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The first splash starts the service before it finishes; the files are only checked after
		// the service has run.
		ServerRule.waitFor(first::isFinishing);
		runStartedService();
		assertTrue(file("splash.ser").exists() && file("splashad.ser").exists() && file("notificationad.ser").exists());
		assertTrue(prefs().getBoolean("sp_hassplash", false));
		assertTrue(prefs().getBoolean("sp_hassplashad", false));
		assertEquals("1", prefs().getString("sp_splashadid", "0"));
		// Each default is the opposite of the expected value, so a missing key fails as well as a
		// wrong one.
		assertTrue(prefs().getBoolean("sp_hasnotificationad", false));

		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		ImageView image = splash.findViewById(R.id.img_splashscreen);
		// The second splash loads the stored image, so the test waits for a BitmapDrawable that
		// holds a bitmap.
		ServerRule.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
	}

	@Test
	public void serverWithNoAdRemovesTheStoredOne() {
		Application app = RuntimeEnvironment.getApplication();
		// An explicit broadcast to BackgroundReceiver, which queues the service for
		// runStartedService.
		app.sendBroadcast(new Intent(app, com.lorsato.club.receiver.BackgroundReceiver.class));
		runStartedService();
		assertTrue(file("splashad.ser").exists());

		// An empty Ads list on the stub server means the next run finds no ad at all.
		ClubServer.data().put("Ads", new ArrayList<Object>());
		app.sendBroadcast(new Intent(app, com.lorsato.club.receiver.BackgroundReceiver.class));
		runStartedService();
		assertFalse(file("splashad.ser").exists() || file("notificationad.ser").exists());
		// Defaults of true and "" make a missing key fail too; the pass needs the flags written as
		// false and the id as "0".
		assertFalse(prefs().getBoolean("sp_hassplashad", true));
		assertEquals("0", prefs().getString("sp_splashadid", ""));
		assertFalse(prefs().getBoolean("sp_hasnotificationad", true));
	}
}
