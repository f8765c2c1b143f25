package com.lorsato.starzclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.lorsato.testing.ServerRule;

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
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		ServerRule.waitFor(splash::isFinishing);
		assertNotNull(ClubServer.device(com.lorsato.club.utility.AppUtils.getDeviceId(app)));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
		assertTrue(!home.isFinishing());
	}
}
