/*
 * Tests that ZoomScreen loads the picture named in its intent from the local club server. The
 * first test checks that a real bitmap arrives; the second checks that a missing file leaves the
 * loading placeholder on screen. Each test builds the screen through open, which needs the
 * club.server property that ServerRule sets before every test.
 */
package com.lorsato.starzclub;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.model.Pager;
import com.lorsato.testing.ServerRule;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomScreenTest {
	@Rule
	public ServerRule server = new ServerRule();

	private static ZoomScreen open(String path) {
		// The screen is given a one-item Pager whose label is the picture's full address, for
		// example the server base followed by media/club.png.
		Pager media = new Pager();
		media.setCount(1);
		media.setLabel(System.getProperty("club.server") + path);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomScreen.class).putExtra("extra_Model", media);
		return Robolectric.buildActivity(ZoomScreen.class, intent).setup().get();
	}

	@Test
	public void showsThePictureToZoom() {
		ZoomScreen zoom = open("media/club.png");
		ImageViewTouch image = (ImageViewTouch) zoom.findViewById(R.id.img_zoom);
		// Loading finishes on other threads, so waitFor runs the main looper until the placeholder
		// is replaced by a decoded bitmap.
		ServerRule.waitFor(() -> image.getDrawable() instanceof FastBitmapDrawable);
		assertTrue(((FastBitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 1);
	}

	@Test
	public void keepsThePlaceholderOnA404() {
		// A one-element array lets the listener lambda set the flag; |= keeps it true once any
		// request has finished.
		boolean[] finished = { false };
		RequestQueue queue = VolleySingletonCacheDir.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
		queue.addRequestEventListener((request, event) -> finished[0] |= event == RequestQueue.RequestEvent.REQUEST_FINISHED);
		// ClubServer answers 404 with an empty body for a file that is not in its media folder.
		ZoomScreen zoom = open("media/missing.png");
		ServerRule.waitFor(() -> finished[0]);
		// Comparing constant states tells whether the view still shows the same drawable resource,
		// even though the Drawable objects differ.
		Drawable.ConstantState placeholder = zoom.getDrawable(R.drawable.ic_imageloading_white).getConstantState();
		assertSame(placeholder, ((ImageViewTouch) zoom.findViewById(R.id.img_zoom)).getDrawable().getConstantState());
	}
}
