/*
 * Checks that GIFView draws a GIF read from a file path onto a canvas. Robolectric's native
 * graphics mode makes the drawn pixels real, and ShadowGifMovie takes the place of the platform
 * movie class. The test copies the GIF to disk, measures and lays the view out at 16 × 16, draws
 * it into a bitmap and reads back one pixel.
 */
package com.lorsato.giflib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.lorsato.testing.ShadowGifMovie;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGifMovie.class)
public class GIFViewTest {

	@Test
	public void drawsTheMovieOfAGifFile() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File gif = new File(activity.getCacheDir(), "red.gif");
		// The view takes a file path, not a stream, so the test resource is first copied into the
		// cache directory.
		try (InputStream in = getClass().getResourceAsStream("/media/red.gif"); FileOutputStream out = new FileOutputStream(gif)) {
			out.write(in.readAllBytes());
		}
		GIFView view = new GIFView(activity);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setMovieFilePath(gif.getPath());
		// Measure and layout must happen before draw. Exact 16 × 16 specs with FIT_XY stretch the
		// movie over the whole box, so pixel (4, 4) lies inside the image.
		view.measure(View.MeasureSpec.makeMeasureSpec(16, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(16, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 16, 16);
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertEquals(Color.rgb(0xE5, 0x39, 0x35), bitmap.getPixel(4, 4));
	}
}
