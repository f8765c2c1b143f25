package com.lorsato.club.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import clubserver.ClubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void registration() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		Robolectric.buildActivity(HomeScreen.class).setup();
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "push-1"));
		ServerRule.waitFor(() -> !prefs.getString("sp_gcm_register_appversion", "").isEmpty());
		assertEquals("push-1", ClubServer.gcmId(AppUtils.getDeviceId(app)));
	}

	@Test
	public void checkOnLaterStartRegistersAgainWhenServerHasNoId() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE).edit()
				.putString("sp_gcm_register_appversion", AppUtils.getAppVersion(app)).commit();
		Robolectric.buildActivity(HomeScreen.class).setup();
		ServerRule.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
	}
}
