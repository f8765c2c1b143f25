package com.android.volley.toolbox;

import android.graphics.Movie;

import com.android.volley.Response;

class NetworkImageView$1 implements Response.Listener
{
	final NetworkImageView networkImageView;

	NetworkImageView$1(NetworkImageView view)
	{
		networkImageView = view;
	}

	/**
	 * Expects the raw response bytes and decodes them as an animated Movie. A null response falls
	 * back to the default image.
	 */
	public void onResponse(Object response)
	{
		if (response != null)
		{
			byte[] data = (byte[]) response;
			if(data != null)
			{
				networkImageView.setMovie(Movie.decodeByteArray(data, 0, data.length));
						
			}
		} else
		{
			networkImageView.setDefaultImageOrNull();
			
		}
	}
}
