package com.lorsato.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import clubserver.ClubServer;

/**
 * Starts the club web service stand-in on a free port of this machine for each test and points
 * the app's server setting (club.server) at it.
 */
public class ServerRule extends ExternalResource {

	@Override
	protected void before() throws Throwable {
		System.setProperty("club.server", "http://127.0.0.1:" + ClubServer.start(0) + "/");
	}

	@Override
	protected void after() {
		ClubServer.stop();
		System.clearProperty("club.server");
	}

	/**
	 * Runs the paused main looper, its clock moving on in 20 ms steps (volley hands out loaded
	 * images in batches a moment apart), until the condition holds, while AsyncTasks and volley
	 * work on their own threads; fails after ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
