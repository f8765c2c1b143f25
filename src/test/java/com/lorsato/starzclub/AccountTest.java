/*
 * Exercises accounts end to end: registration, login, forgotten and changed passwords, the status
 * dialog, profile editing and protected actions. Each is driven through the real screens against
 * the stub ClubServer that ServerRule runs, which also keeps the mails it would send. Helpers type
 * into fields and tap message dialogs found by their text; results are read from
 * ClubSharedpreferences, toasts, dialogs and the activities a screen started. Most tests begin
 * with register, which leaves an unverified user logged in. Until verify opens the mail's link,
 * login first shows a "not verified" message. Server replies arrive asynchronously, so waits go
 * through ServerRule.waitFor.
 */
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
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import clubserver.ClubServer;

/** Accounts and the web service's login rules, from the screens against the stub server. */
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
		// Buttons and EditTexts are TextViews too, so button labels and field contents are
		// collected as well; that is how "Call Office" is found among a dialog's texts.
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
		// A progress dialog is also an AlertDialog, so the latest alert may be the progress
		// dialog; requiring the text waits past it until the message dialog shows.
		ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& texts(ShadowAlertDialog.getLatestAlertDialog()).contains(text));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a button of the message dialog holding the text. */
	static void tap(String text, int button) {
		dialogWith(text).getButton(button).performClick();
		// Idling lets the work posted by the button's click run before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers through the registration screen, as a person types it, and returns the screen. */
	static RegistrationScreen register(String email, String password) {
		RegistrationScreen screen = Robolectric.buildActivity(RegistrationScreen.class).setup().get();
		type(screen, R.id.edt_fullname, "Ann Lee");
		type(screen, R.id.edt_emailid, email);
		type(screen, R.id.edt_newpassword, password);
		screen.findViewById(R.id.edt_gender).performClick();
		// Item 1 of the gender list gives "Female".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(screen, R.id.edt_phoneno, "5550123456");
		type(screen, R.id.edt_memberid, "M-17");
		screen.findViewById(R.id.edt_birthdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Android months count from 0, so 3 is April; the field then reads 07-04-1990, as
		// day-month-year.
		picker.updateDate(1990, 3, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btn_signup).performClick();
		// register only returns after dismissing the thank-you dialog, so callers start with that
		// dialog gone.
		tap("Thank you for registering", DialogInterface.BUTTON_POSITIVE);
		return screen;
	}

	static LoginScreen login(String email, String password) {
		LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
		type(screen, R.id.edt_emailid, email);
		type(screen, R.id.edt_password, password);
		screen.findViewById(R.id.btn_signin).performClick();
		return screen;
	}

	/** Opens the link of the last verification mail, as the user would in a browser. */
	static void verify(String email) throws Exception {
		String mail = ClubServer.lastMail(email);
		// The link runs from the first "http" to the end of the mail; any status other than 200
		// fails the test.
		java.net.HttpURLConnection link = (java.net.HttpURLConnection) new java.net.URL(mail.substring(mail.indexOf("http"))).openConnection();
		assertEquals(200, link.getResponseCode());
		link.disconnect();
	}

	static void waitForHome(Activity screen) {
		ServerRule.waitFor(screen::isFinishing);
		// getNextStartedActivity removes the intent it returns, so home must be the next activity
		// the screen started.
		assertEquals(HomeScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** An unverified user's login: the server's message, then home. */
	static void waitForLogin(LoginScreen screen) {
		tap("not verified", DialogInterface.BUTTON_POSITIVE);
		waitForHome(screen);
	}

	@Test
	public void registrationStoresTheSessionAndOpensHome() {
		// The mixed-case address is stored in lower case, as the sp_loginid assert below shows.
		RegistrationScreen screen = register("Ann@Example.com", "secret1");
		assertEquals("Female", ((EditText) screen.findViewById(R.id.edt_gender)).getText().toString());
		assertEquals("07-04-1990", ((EditText) screen.findViewById(R.id.edt_birthdate)).getText().toString());
		waitForHome(screen);
		// The default "0" makes a missing token fail this assert as well.
		assertNotEquals("0", prefs().getString("sp_token", "0"));
		assertEquals("ann@example.com", prefs().getString("sp_loginid", ""));
		// A freshly registered, unverified user has status 0; the status dialog later shows such a
		// user as 'Inactive'.
		assertEquals(0, prefs().getInt("sp_userstatus", -1));
	}

	@Test
	public void loginWithTheRegisteredUserOpensHome() {
		register("bob@example.com", "secret1");
		// Clearing the preferences drops the session that register stored, so login starts from
		// nothing.
		prefs().edit().clear().commit();
		LoginScreen screen = login("Bob@example.com", "secret1");
		// an unverified user gets the server's message first
		waitForLogin(screen);
		assertNotEquals("0", prefs().getString("sp_token", "0"));
		assertEquals("bob@example.com", prefs().getString("sp_loginid", ""));
		// The password is stored in its AppUtils.encodePassword form, not as typed.
		assertEquals(AppUtils.encodePassword("secret1"), prefs().getString("sp_password", ""));
	}

	@Test
	public void loginWithoutEmailAsksForItAndSendsNothing() {
		LoginScreen screen = login("", "secret1");
		assertEquals("Please fill blank field.", ShadowToast.getTextOfLatestToast());
		// A null loginTask shows that no request was started, and no dialog means no progress
		// dialog either.
		assertNull(screen.loginTask);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() {
		register("cy@example.com", "secret1");
		prefs().edit().clear().commit();
		LoginScreen screen = login("cy@example.com", "secret2");
		// The message dialog carries the server's text under the "Error!" title.
		assertTrue(texts(dialogWith("Invalid e-mail address or password.")).contains("Error!"));
		assertFalse(screen.isFinishing());
		assertEquals("0", prefs().getString("sp_token", "0"));
	}

	@Test
	public void forgotPasswordMailsANewPasswordThatLogsIn() {
		register("dee@example.com", "secret1");
		prefs().edit().clear().commit();
		ForgotPasswordScreen screen = Robolectric.buildActivity(ForgotPasswordScreen.class).setup().get();
		type(screen, R.id.edt_emailid, "dee@example.com");
		screen.findViewById(R.id.btn_submit).performClick();
		tap("A new password has been sent to dee@example.com.", DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		// The pattern keeps the run of non-space characters after "password is ", which must be
		// followed by a space; '.' skips no line break, so the mail must be one line.
		String password = ClubServer.lastMail("dee@example.com").replaceAll(".*password is (\\S+) .*", "$1");
		waitForLogin(login("dee@example.com", password));
		assertEquals(AppUtils.encodePassword(password), prefs().getString("sp_password", ""));
	}

	@Test
	public void changedPasswordLogsIn() {
		register("eve@example.com", "secret1");
		ResetPasswordScreen screen = Robolectric.buildActivity(ResetPasswordScreen.class).setup().get();
		// The reset screen fills in the e-mail address from the logged-in session.
		assertEquals("eve@example.com", ((EditText) screen.findViewById(R.id.edt_emailid)).getText().toString());
		type(screen, R.id.edt_current_password, "secret1");
		type(screen, R.id.edt_newpassword, "better22");
		type(screen, R.id.edt_confirm_password, "better22");
		screen.findViewById(R.id.btn_submit).performClick();
		tap("Your password has been changed.", DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertEquals(AppUtils.encodePassword("better22"), prefs().getString("sp_password", ""));
		prefs().edit().clear().commit();
		// The account is still unverified, so this login also shows the "not verified" message
		// first.
		waitForLogin(login("eve@example.com", "better22"));
	}

	@Test
	public void statusDialogResendsTheMailAndLogsOut() {
		register("fay@example.com", "secret1");
		String firstMail = ClubServer.lastMail("fay@example.com");
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.menuitem_member_registration);
		// The fragment is found before its view exists, so the wait needs both.
		ServerRule.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("UserStatus") != null
				&& ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("UserStatus")).getView() != null);
		DialogFragment status = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("UserStatus");
		assertEquals("Status 'Inactive'", ((TextView) status.getView().findViewById(R.id.txt_usename)).getText().toString());
		assertTrue(((TextView) status.getView().findViewById(R.id.txt_message)).getText().toString().contains("not verified"));
		status.getView().findViewById(R.id.llay_resend).performClick();
		tap("A verification mail has been sent to fay@example.com.", DialogInterface.BUTTON_POSITIVE);
		// A resend sends a new mail, which must differ from the registration mail.
		assertNotEquals(firstMail, ClubServer.lastMail("fay@example.com"));
		status.getView().findViewById(R.id.btn_logout).performClick();
		ServerRule.waitFor(() -> "Logout Successfully.".equals(ShadowToast.getTextOfLatestToast()));
		// Logout dismisses the dialog and removes the session keys, rather than resetting them.
		assertFalse(status.isAdded());
		assertFalse(prefs().contains("sp_token"));
		assertFalse(prefs().contains("sp_loginid"));
		assertFalse(prefs().contains("sp_password"));
	}

	@Test
	public void aRefusedStoredLoginLogsOutAndOpensRegistration() {
		register("ida@example.com", "secret1");
		prefs().edit().putString("sp_password", AppUtils.encodePassword("changed2")).commit(); // changed on another phone
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.menuitem_member_registration);
		// The server refuses the stored login, so home finishes, drops the session and opens
		// registration.
		ServerRule.waitFor(home::isFinishing);
		assertFalse(prefs().contains("sp_token"));
		assertNotNull(nextStarted(home, RegistrationScreen.class.getName()));
	}

	@Test
	public void profileLoadsAndSaves() throws Exception {
		register("gil@example.com", "secret1");
		// Once verified, login goes straight home with no "not verified" message, hence
		// waitForHome here.
		verify("gil@example.com");
		waitForHome(login("gil@example.com", "secret1"));
		EditProfileScreen screen = Robolectric.buildActivity(EditProfileScreen.class).setup().get();
		// The profile fields load asynchronously; the name is waited for before the others are
		// read.
		ServerRule.waitFor(() -> screen.fullNameField.getText().toString().equals("Ann Lee"));
		assertEquals("Female", ((EditText) screen.findViewById(R.id.edt_gender)).getText().toString());
		assertEquals("5550123456", screen.phoneField.getText().toString());
		assertEquals("M-17", screen.memberIdField.getText().toString());
		assertEquals("07-04-1990", screen.birthDateField.getText().toString());
		assertEquals("gil@example.com", ((EditText) screen.findViewById(R.id.edt_emailid)).getText().toString());
		type(screen, R.id.edt_fullname, "Gil Lee");
		screen.findViewById(R.id.edt_gender).performClick();
		// Item 0 of the gender list gives "Male".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		screen.findViewById(R.id.llay_update).performClick();
		tap("Update Profile Successfully.", DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		// A new screen reloads the profile, so it shows the saved name and gender while the birth
		// date stays unchanged.
		EditProfileScreen again = Robolectric.buildActivity(EditProfileScreen.class).setup().get();
		ServerRule.waitFor(() -> again.fullNameField.getText().toString().equals("Gil Lee"));
		assertEquals("Male", ((EditText) again.findViewById(R.id.edt_gender)).getText().toString());
		assertEquals("07-04-1990", again.birthDateField.getText().toString());
	}

	@Test
	public void protectedActionRefusedWithTheOfficeNumberUntilActive() throws Exception {
		register("hal@example.com", "secret1");
		ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
		HomeScreen home = controller.get();
		home.handleProtectedAction(2, 0);
		// The message dialog's button reads "Call Office", and its positive button dials the
		// number checked below.
		assertTrue(texts(dialogWith("not active yet")).contains("Call Office"));
		tap("not active yet", DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:+15550100", nextStarted(home, Intent.ACTION_DIAL).getDataString());
		verify("hal@example.com");
		home.handleProtectedAction(2, 0);
		// accessMode is a static field of HomeScreen; after verification, the test waits for it to
		// become granted before expecting the articles screen.
		ServerRule.waitFor(() -> HomeScreen.accessMode == PermissionStatus.STATUS_GRANTED);
		assertNotNull(nextStarted(home, MyArticlesScreen.class.getName()));
		controller.destroy();
	}

	@Test
	public void protectedActionAsksALoggedOutUserToLogIn() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.menuitem_add_article);
		tap("You are not logged in to the system to access this feature! Please Login.", DialogInterface.BUTTON_POSITIVE);
		// A logged-out user's confirmation finishes home and opens the login screen.
		assertTrue(home.isFinishing());
		assertNotNull(nextStarted(home, LoginScreen.class.getName()));
	}

	/** The next intent the screen started whose action or activity class is what, or null. */
	static Intent nextStarted(Activity screen, String what) {
		for (Intent intent; (intent = shadowOf(screen).getNextStartedActivity()) != null;) {
			// && binds tighter than ||, so the component is only read when present. Every intent
			// before the match is consumed, and once the queue is drained the method returns null.
			if (what.equals(intent.getAction()) || intent.getComponent() != null && what.equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}
}
