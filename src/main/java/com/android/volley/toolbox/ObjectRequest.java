package com.android.volley.toolbox;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

/**
 * Fetches a URL as raw bytes at low priority, with a 60 s timeout and up to 2 retries, doubling
 * the backoff each time.
 */
public class ObjectRequest extends Request{
	/** Socket timeout in milliseconds for image requests */
	private static final int OBJECT_TIMEOUT_MS = 60000;
	/** Default number of retries for image requests */
	private static final int OBJECT_MAX_RETRIES = 2;
	/** Default backoff multiplier for image requests */
	private static final float OBJECT_BACKOFF_MULT = 2f;
	private final Response.Listener mListener;
	private static final Object sDecodeLock = new Object();
	

	public ObjectRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(OBJECT_TIMEOUT_MS, OBJECT_MAX_RETRIES,
				OBJECT_BACKOFF_MULT));
		mListener = listener;
	}

	@Override
	protected void deliverResponse(Object response) {
		mListener.onResponse(response);
	}

	@Override
	public com.android.volley.Request.Priority getPriority() {
		return Priority.LOW;
	}

	/**
	 * The real guts of parseNetworkResponse. Broken out for readability.
	 */
	private Response doParse(NetworkResponse response) {
		byte[] data = null;
		Response result = null;  
		// A missing or empty body is a parse error, so the listener only gets a non-empty byte
		// array on success.
		if(response.data == null)
		{
			return (result = Response.error(new ParseError(response)));
		} 
		else
		{
			data = response.data;
			if(response.data.length > 0)
			{
				// Cache headers go with the bytes so the queue's disk cache can store and expire
				// the entry.
				result = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
			}
			else
			{
				return (result = Response.error(new ParseError(response)));
			}	
		}
		return result; 
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		// Serialize all decode on a global lock to reduce concurrent heap usage.
		synchronized (sDecodeLock) {
			try {
				return doParse(response);
			} catch (OutOfMemoryError e) {
				// On OOM, report a parse error instead of crashing. gc is only a hint to reclaim
				// memory.
				VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
				System.gc();
				return Response.error(new ParseError(e));
			}
		}
	}
}
