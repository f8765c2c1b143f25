/*
 * A one-shot pre-draw hook on the event tab view. It shows at most one tutorial, picked by two
 * preference flags that count as true when unset.
 */
package com.lorsato.starzclub;

import android.view.ViewTreeObserver;

class HomeTutorialPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final HomeScreen screen;
	

	HomeTutorialPreDrawListener(HomeScreen screen) {
		this.screen = screen;
	}

	public boolean onPreDraw() {
		// Removed first, so this runs for a single pre-draw and not on every frame.
		this.screen.eventTabView.getViewTreeObserver().removeOnPreDrawListener(this);
		// Show the first tutorial not yet seen, once the layout is measured
		if(this.screen.preferences.getBoolean("sp_tutorial1", true)) {
			this.screen.showTutorial(false);
		} else if(this.screen.preferences.getBoolean("sp_tutorial2", true)) {
			this.screen.showTutorialPages(false);
		}

		return true;
	}
}
