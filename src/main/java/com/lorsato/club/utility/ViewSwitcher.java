/*
 * Shows one of two views at a time, with an optional fade where one view fades out as the other
 * fades in. Both public entry points go through transition, which acts only when the requested
 * state differs from the remembered one.
 */
package com.lorsato.club.utility;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;

public class ViewSwitcher {

	/**
	 * Starts as true, so a first request for the second view changes nothing, while a request for
	 * false shows the first view.
	 */
	private boolean secondShown = true;

	private View firstView = null;
	private View secondView = null;

	public ViewSwitcher(final View _firstView, final View _secondView) {

		this.firstView = _firstView;
		this.secondView = _secondView;
	}

	private synchronized void transition(final boolean _secondShown,
			final boolean _slideLeft, final Activity _activity) {

		// With a null view or an unchanged state nothing happens, and the remembered state is
		// updated only on a real switch.
		if ((secondShown != _secondShown) && (firstView != null)
				&& (secondView != null)) {

			secondShown = _secondShown;

			if (_secondShown == true) {

				if (_slideLeft == true) {

					firstView.startAnimation(AnimationUtils.loadAnimation(
							_activity, android.R.anim.fade_out));
					secondView.startAnimation(AnimationUtils.loadAnimation(
							_activity, android.R.anim.fade_in));
				}

				firstView.setVisibility(View.GONE);
				secondView.setVisibility(View.VISIBLE);
			}
			else {

				if (_slideLeft == true) {

					firstView.startAnimation(AnimationUtils.loadAnimation(
							_activity, android.R.anim.fade_in));
					secondView.startAnimation(AnimationUtils.loadAnimation(
							_activity, android.R.anim.fade_out));
				}

				firstView.setVisibility(View.VISIBLE);
				// The second view is hidden with INVISIBLE and keeps its layout space, while the
				// first is hidden with GONE.
				secondView.setVisibility(View.INVISIBLE);
			}
		}
	}

	// Switches to the given state with a fade animation
	public synchronized void showSecond(final boolean _secondShown,
			final Activity _activity) {

		transition(_secondShown, true, _activity);
	}
	public void setContentShown(final boolean _secondShown, final Activity _activity) { showSecond(_secondShown, _activity); }

	// Switches to the given state without animation
	public synchronized void showFirst(final boolean _secondShown,
			final Activity _activity) {

		transition(_secondShown, false, _activity);
	}
}
