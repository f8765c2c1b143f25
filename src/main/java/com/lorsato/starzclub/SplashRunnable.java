package com.lorsato.starzclub;

/**
 * Hides the action icons of the held splash screen when run, and keeps that screen referenced
 * until then.
 */
class SplashRunnable implements Runnable {
	final SplashScreen splashScreen;

	SplashRunnable(SplashScreen ptSplashScreen) {
		splashScreen = ptSplashScreen;
	}
	@Override
	public void run() {
		splashScreen.updateIconsVisibility(false);
	}
}
