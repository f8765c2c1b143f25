package com.lorsato.starzclub;

/**
 * Calls setFinished(false) on the held splash screen when run, and keeps that screen referenced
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
