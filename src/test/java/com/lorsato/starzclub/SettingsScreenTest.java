/*
 * Robolectric tests of the settings screen: the feedback and about dialogs, database backup and
 * restore, and the screen-view hit sent to the analytics tracker. dialog() taps a row, idles the
 * main looper so that the dialog fragment is committed, and returns the view of the fragment found
 * by its tag. ShadowDataEnvironment makes Environment.getDataDirectory return a folder the test
 * chooses, and it applies only where @Config names it.
 */
package com.lorsato.starzclub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsato.club.analytics.AnalyticsHelper;
import com.lorsato.testing.ServerRule;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	@Rule
	public ServerRule server = new ServerRule();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The device's /data folder: Robolectric keeps the app's data folder elsewhere. */
	@Implements(Environment.class)
	public static class ShadowDataEnvironment extends ShadowEnvironment {
		/**
		 * Holds null until a test sets it, and is read by the shadow each time getDataDirectory is
		 * called.
		 */
		static File data;

		@Implementation
		protected static File getDataDirectory() {
			return data;
		}
	}

	private SettingsScreen open() {
		return Robolectric.buildActivity(SettingsScreen.class).setup().get();
	}

	/** Taps a settings row and gives the dialog it opens. */
	private static View dialog(SettingsScreen screen, int row, String tag) {
		screen.findViewById(row).performClick();
		// The dialog fragment is added by a posted transaction, so without the idle the lookup by
		// tag finds nothing.
		shadowOf(Looper.getMainLooper()).idle();
		return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	@Test
	public void feedbackReachesTheServer() {
		SettingsScreen screen = open();
		View form = dialog(screen, R.id.txt_appfeedback, "Feedback");
		((EditText) form.findViewById(R.id.edt_fullname)).setText("Ann Lee");
		((EditText) form.findViewById(R.id.edt_emailid)).setText("ann@example.com");
		((EditText) form.findViewById(R.id.edt_feedback)).setText("Nice app");
		form.findViewById(R.id.btn_submit).performClick();
		ServerRule.waitFor(() -> "Thank you for your feedback.".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send shows the thank-you toast and removes the Feedback fragment.
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("Feedback"));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		SettingsScreen screen = open();
		View form = dialog(screen, R.id.txt_appfeedback, "Feedback");
		// With every field empty, exactly one refusal toast appears and the dialog stays open.
		form.findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please fill blank field.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("Feedback"));
	}

	@Test
	public void aboutShowsTheVersion() {
		View about = dialog(open(), R.id.txt_about, "About");
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
	}

	@Test
	@Config(shadows = ShadowDataEnvironment.class)
	public void backupAndRestoreTheDatabase() throws Exception {
		SettingsScreen screen = open();
		File db = screen.getDatabasePath("Club_DB");
		// The temporary folder becomes the data folder. Its data/<package> link points at the
		// folder holding Robolectric's databases folder, so paths built from getDataDirectory
		// reach the real database file.
		ShadowDataEnvironment.data = folder.getRoot();
		Files.createDirectories(folder.getRoot().toPath().resolve("data"));
		Files.createSymbolicLink(folder.getRoot().toPath().resolve("data/" + screen.getPackageName()), db.getParentFile().getParentFile().toPath());
		// External storage must read as mounted for the backup to write there. The original bytes
		// are kept to compare both copies.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] saved = Files.readAllBytes(db.toPath());

		screen.findViewById(R.id.txt_backup).performClick();
		ServerRule.waitFor(() -> "Database Backup Done For Testing.".equals(ShadowToast.getTextOfLatestToast()));
		// The backup file is named after the package and sits in the external storage folder.
		assertArrayEquals(saved, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), screen.getPackageName()).toPath()));

		// Deleting the database makes the restore recreate it, so equal bytes prove the copy came
		// from the backup.
		assertTrue(db.delete());
		screen.findViewById(R.id.txt_restore).performClick();
		ServerRule.waitFor(() -> "Database Restore Done For Testing.".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(saved, Files.readAllBytes(db.toPath()));
	}

	@Test
	public void aScreenViewReachesTheTracker() {
		// Clearing the hits first makes index 0 the settings screen view. The hit must carry the
		// screen name (&cd), the type "screenview" (&t) and a non-empty client id (&cid).
		AnalyticsHelper.getTracker().hits.clear();
		open();
		Map<String, String> hit = AnalyticsHelper.getTracker().hits.get(0);
		assertEquals("Settings Screen", hit.get("&cd"));
		assertEquals("screenview", hit.get("&t"));
		assertFalse(hit.get("&cid").isEmpty());
	}
}
