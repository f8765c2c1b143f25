/*
 * Stands in for android.graphics.Movie under Robolectric by turning image bytes into a single
 * still frame. decodeStream reads the whole stream and passes the bytes to decodeByteArray, which
 * creates the Movie and stores the frame in that Movie's shadow. width, height and draw then read
 * that stored frame.
 */
package com.lorsato.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric has no native Movie decoder: this shadow decodes a GIF's first frame with ImageIO
 * and draws it, so tests can see the movie a view shows. Use with @Config(shadows = ShadowGifMovie.class).
 */
@Implements(Movie.class)
public class ShadowGifMovie {
	private Bitmap frame;

	@Implementation
	protected static Movie decodeStream(InputStream is) {
		try {
			byte[] data = is.readAllBytes();
			return decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			// A read error gives null, which is what a caller sees from an unreadable movie.
			return null;
		}
	}

	@Implementation
	protected static Movie decodeByteArray(byte[] data, int offset, int length) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(data, offset, length));
		} catch (IOException e) {
			return null;
		}
		// ImageIO.read gives null when no installed reader recognises the bytes, so unknown
		// formats also give null.
		if (image == null) {
			return null;
		}
		// Only the shadow is used afterwards, so the long passed to the constructor is never read
		// here.
		Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
		Bitmap frame = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		// getRGB returns packed ARGB in the default colour space, the same layout setPixel takes,
		// so pixels copy one by one; a 40×30 image makes 1200 calls.
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				frame.setPixel(x, y, image.getRGB(x, y));
			}
		}
		((ShadowGifMovie) Shadow.extract(movie)).frame = frame;
		return movie;
	}

	@Implementation
	protected int width() {
		return frame.getWidth();
	}

	@Implementation
	protected int height() {
		return frame.getHeight();
	}

	@Implementation
	protected int duration() {
		// A duration of 0 marks the movie as having only the one frame, so setTime has nothing to
		// change and always reports success.
		return 0;
	}

	@Implementation
	protected boolean setTime(int relativeMilliseconds) {
		return true;
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y) {
		canvas.drawBitmap(frame, x, y, null);
	}
}
