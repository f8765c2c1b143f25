/*
 * Robolectric tests of the splash activity. A first launch registers the device with the test
 * server and moves on to the home screen, a start after the background service has run shows a
 * splash ad with a stop/skip control, and a stopped server brings up a connectivity dialog that
 * closes the app. Server-bound work is awaited with ServerRule.waitFor, and timed steps are run by
 * moving the main looper's clock.
 */
package com.lorsato.starzclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.lorsato.club.service.BackgroundServiceTest;
import com.lorsato.testing.ServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import clubserver.ClubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void freshInstallRegistersTheDeviceAndOpensHome() {
		Application app = RuntimeEnvironment.getApplication();
		// The package's launch intent must resolve to SplashScreen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		ServerRule.waitFor(splash::isFinishing);
		// Finding the device on the server by its device id shows that registration happened
		// before the splash finished.
		assertNotNull(ClubServer.device(com.lorsato.club.utility.AppUtils.getDeviceId(app)));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
		assertTrue(!home.isFinishing());
	}

	@Test
	public void storedSplashAdShowsItsPagesAndSkipLeavesToHome() {
		// The first start has to finish registering before BackgroundServiceTest.runStartedService
		// runs the started service. The next start then shows one ad page.
		ServerRule.waitFor(Robolectric.buildActivity(SplashScreen.class).setup().get()::isFinishing);
		BackgroundServiceTest.runStartedService();

		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ViewPager pages = splash.findViewById(R.id.viewpager_media);
		assertEquals(1, pages.getAdapter().getCount());
		TextView stopSkip = splash.findViewById(R.id.txt_stop_skip);
		// The first tap stops the timed advance and relabels the control "Skip". Ten seconds later
		// the splash is still open, and only the second tap leaves for the home screen.
		splash.findViewById(R.id.rlay_stop_skip).performClick();
		assertEquals("Skip", stopSkip.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(splash.isFinishing());
		splash.findViewById(R.id.rlay_stop_skip).performClick();
		assertTrue(splash.isFinishing());
		assertEquals(HomeScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serverDownShowsTheConnectivityDialogAndOkClosesTheApp() {
		// With the server stopped, the dialog's text reports no connectivity, and its positive
		// button finishes the splash.
		ClubServer.stop();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Server connectivity not possible,\nPlease try again.", ((TextView) shadowOf(dialog).getView()).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}
}
