package com.android.volley.toolbox;

/**
 * Replays a response after the layout pass. It is flagged non-immediate so it is applied rather
 * than posted again.
 */
class NetworkImageView$3$1 implements Runnable {
	final NetworkImageView$3 listener;

	private final ImageLoader.ImageContainer container;

	NetworkImageView$3$1(NetworkImageView$3 outer, ImageLoader.ImageContainer response) {
        listener = outer;
        container = response;
	}

	public void run() {
		listener.onResponse(container, false);
	}
}
