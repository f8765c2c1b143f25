package com.lorsato.starzclub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsato.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import clubserver.ClubServer;

/** Accounts (issue 9) and the web service's login rules (issue 4), from the screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Rule
	public ServerRule server = new ServerRule();

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The texts of a dialog's views, joined. */
	static String texts(Dialog dialog) {
		StringBuilder s = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), s);
		return s.toString();
	}

	static void collect(View view, StringBuilder s) {
		if (view instanceof TextView) {
			s.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), s);
			}
		}
	}

	/** Waits for a message dialog (not the progress dialog) holding the text. */
	static AlertDialog dialogWith(String text) {
		ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& texts(ShadowAlertDialog.getLatestAlertDialog()).contains(text));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a button of the message dialog holding the text. */
	static void tap(String text, int button) {
		dialogWith(text).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers through the registration screen, as a person types it, and returns the screen. */
	static RegistrationScreen register(String email, String password) {
		RegistrationScreen screen = Robolectric.buildActivity(RegistrationScreen.class).setup().get();
		type(screen, R.id.edt_fullname, "Ann Lee");
		type(screen, R.id.edt_emailid, email);
		type(screen, R.id.edt_newpassword, password);
		screen.findViewById(R.id.edt_gender).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(screen, R.id.edt_phoneno, "5550123456");
		type(screen, R.id.edt_memberid, "M-17");
		screen.findViewById(R.id.edt_birthdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1990, 3, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btn_signup).performClick();
		tap("Thank you for registering", DialogInterface.BUTTON_POSITIVE);
		return screen;
	}

	@Test
	public void registrationStoresTheSessionAndOpensHome() {
		RegistrationScreen screen = register("Ann@Example.com", "secret1");
		assertEquals("Female", ((EditText) screen.findViewById(R.id.edt_gender)).getText().toString());
		assertEquals("07-04-1990", ((EditText) screen.findViewById(R.id.edt_birthdate)).getText().toString());
		assertEquals(HomeScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertNotEquals("0", prefs().getString("sp_token", "0"));
		assertEquals("ann@example.com", prefs().getString("sp_loginid", ""));
		assertEquals(0, prefs().getInt("sp_userstatus", -1));
	}

	@Test
	public void loginWithTheRegisteredUserOpensHome() {
		register("bob@example.com", "secret1");
		prefs().edit().clear().commit();
		LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
		type(screen, R.id.edt_emailid, "Bob@example.com");
		type(screen, R.id.edt_password, "secret1");
		screen.findViewById(R.id.btn_signin).performClick();
		// an unverified user gets the server's message first
		tap("not verified", DialogInterface.BUTTON_POSITIVE);
		assertEquals(HomeScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertNotEquals("0", prefs().getString("sp_token", "0"));
		assertEquals("bob@example.com", prefs().getString("sp_loginid", ""));
		assertEquals(com.lorsato.club.utility.AppUtils.encodePassword("secret1"), prefs().getString("sp_password", ""));
	}
}
