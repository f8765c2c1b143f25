// Stand-in for android.net.http.AndroidHttpClient, which Android removed in API 23 and android-all 35 lacks.
package android.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Gives an Apache HttpClient (httpclient 4.5) that sends the given user agent.
 */
public final class AndroidHttpClient
{
	private AndroidHttpClient()
	{
	}

	public static HttpClient newInstance(String userAgent)
	{
		return HttpClientBuilder.create().setUserAgent(userAgent).build();
	}
}
