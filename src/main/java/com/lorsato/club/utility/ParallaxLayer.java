package com.lorsato.club.utility;

/**
 * A layer in parallax page.
 */
public class ParallaxLayer {

	/** Factor to divide the translation by when moving forward */
	float forwardFactor = 1;

	/** Factor to divide the translation by when moving backward */
	float reverseFactor = 1;

	/** View id of the child in the page to apply the parallax effect */
	int viewId = -1;

	public ParallaxLayer(final int _viewId, float _outFactor, float _inFactor) {

		this.viewId = _viewId;
		this.forwardFactor = _outFactor;
		this.reverseFactor = _inFactor;
	}

	public boolean isValid() {

		return (forwardFactor == 0 || reverseFactor == 0 || viewId == -1) != true;
	}

	// -101.1986f is the marker value that turns off the effect in that direction
	public boolean isForwardDisabled() {

		return (this.forwardFactor == -101.1986f);
	}
	
	public boolean isReverseDisabled() {

		return (this.reverseFactor == -101.1986f);
	}
}
