package com.valvatec.http;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Http {

	/**
	 * params must alternate key and value; an odd count throws. Keys and values are appended
	 * verbatim, and with no params the "?" is removed.
	 */
	static String buildUrl(String base, String... params) {

		StringBuilder b = new StringBuilder(base).append("?");

		for (int i = 0; i < params.length; i += 2) {
			b.append(params[i]).append("=").append(params[i + 1]);
			b.append("&");
		}

		b.deleteCharAt(b.length() - 1);
		return b.toString();
	}

	/**
	 * Blocks the calling thread. The listener gets status 0 with the exception text on any
	 * exception.
	 */
	public static void requestEntity(String base, Http$OnHttpEntityResult listener, String... params) {

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet();
			httpGet.setURI(new URI(buildUrl(base, params)));
			HttpResponse response = httpClient.execute(httpGet);
			
			int status;
			status = response.getStatusLine().getStatusCode();

			if (status == 200) {
				if (listener != null)
					listener.onSuccess(response.getEntity());
			} else if(listener != null)
				listener.onFailure(status, response.getStatusLine().getReasonPhrase());

		} catch (Exception e) {
			e.printStackTrace();
			if(listener != null) listener.onFailure(0, e.toString());
		}
	}
	
	
	/**
	 * Runs on a new thread, and the listener is called on that thread.
	 */
	public static void request(final Http$OnHttpResult listener, final String base, final String... params) {

		new Http$2(base, params, listener).start();
	}
}
