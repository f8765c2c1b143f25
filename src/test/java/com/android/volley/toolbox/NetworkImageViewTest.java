/*
 * Loads images into NetworkImageView from a local HTTP server that starts once for the class,
 * using Robolectric with the ShadowGifMovie shadow. The server serves an in-memory PNG and a GIF
 * test resource by path and answers 404 to anything else. Each test sets a URL, then polls with
 * ServerRule.waitFor until the view shows the photo, the error image or a movie, because loading
 * finishes asynchronously.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.lorsato.testing.ServerRule;
import com.lorsato.testing.ShadowGifMovie;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifMovie.class)
public class NetworkImageViewTest
{
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception
	{
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		// The image is seven by five so the tests can tell width from height. The TYPE_INT_RGB
		// image is left all black, since only its size matters.
		files.put("/photo.png", png(7, 5));
		try (InputStream in = NetworkImageViewTest.class.getResourceAsStream("/media/red.gif"))
		{
			files.put("/red.gif", in.readAllBytes());
		}
		// Port 0 lets the system choose a free port, which is read back into base once the server
		// runs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			// Unknown paths get a 404 with a length of -1, which tells HttpServer that no body
			// follows.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
			{
				try (OutputStream out = exchange.getResponseBody())
				{
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop(0);
	}

	private static byte[] png(int width, int height) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static NetworkImageView load(String path)
	{
		Context context = RuntimeEnvironment.getApplication();
		NetworkImageView view = new NetworkImageView(context);
		view.setDefaultImageResId(android.R.drawable.ic_menu_gallery);
		view.setErrorImageResId(android.R.drawable.ic_delete);
		view.setImageUrl(base + path, VolleySingletonCacheDir.getInstance(context).getImageLoader());
		// Lays the view out at 100 by 100 before returning it. The image itself arrives later, so
		// callers must poll.
		view.layout(0, 0, 100, 100);
		return view;
	}

	@Test
	public void showsTheBitmapOfAnImageUrl() throws Exception
	{
		NetworkImageView view = load("/photo.png");
		// Waiting for width 7, rather than for any bitmap, skips the default image set in load,
		// which may itself be a bitmap.
		ServerRule.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 7);
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(5, bitmap.getHeight());
	}

	@Test
	public void showsTheErrorImageOn404() throws Exception
	{
		NetworkImageView view = load("/missing.png");
		Context context = RuntimeEnvironment.getApplication();
		// Drawables are compared by constant state because getDrawable returns a new object on
		// each call, while drawables of one resource share that state.
		Object error = context.getDrawable(android.R.drawable.ic_delete).getConstantState();
		ServerRule.waitFor(() -> view.getDrawable() != null && view.getDrawable().getConstantState() == error);
	}

	@Test
	public void playsAGifUrlAsAMovie() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		NetworkImageView view = new NetworkImageView(context);
		view.setGifImageUrl(base + "/red.gif", VolleySingletonCacheDir.getInstance(context).getRequestQueue());
		// The test passes once the view's private movie field, read by reflection, is no longer
		// null.
		ServerRule.waitFor(() -> ReflectionHelpers.getField(view, "movie") != null);
	}
}
