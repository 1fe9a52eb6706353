/*
 * Sends HTTP GET requests whose query string is built from alternating key and value arguments,
 * and reports the outcome through a listener. requestEntity runs on the calling thread and hands
 * back the raw entity, while request starts a StringRequest thread that reads the body as a
 * string. In both, status 200 goes to onSuccess, any other status to onFailure with its reason
 * phrase, and any exception to onFailure with status 0 and the exception text; a null listener
 * drops the result.
 */
package com.valvatec.http;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Http {

	static String buildUrl(String base, String... params) {

		StringBuilder b = new StringBuilder(base).append("?");

		for (int i = 0; i < params.length; i += 2) {
			b.append(params[i]).append("=").append(params[i + 1]);
			b.append("&");
		}

		b.deleteCharAt(b.length() - 1);
		return b.toString();
	}

	public static void requestEntity(String base, OnHttpEntityResult listener, String... params) {

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet();
			httpGet.setURI(new URI(buildUrl(base, params)));
			HttpResponse response = httpClient.execute(httpGet);
			
			int status = response.getStatusLine().getStatusCode();

			if (status == HttpStatus.SC_OK) {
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
	 * Returns at once; the listener is called on the new thread, not the caller's.
	 */
	public static void request(final OnHttpResult listener, final String base, final String... params) {

		new StringRequest(base, params, listener).start();
	}

	public interface OnHttpResult {
		void onFailure(int status, String msg);
		
		void onSuccess(String result);
	}

	public interface OnHttpEntityResult {
		void onFailure(int status, String msg);
		
		void onSuccess(HttpEntity entity);
	}

	private static final class StringRequest extends Thread {
		final String base;
		final String[] params;
		final OnHttpResult listener;
		
		StringRequest(String base, String[] params, OnHttpResult listener) {
			super();
			this.base = base;
			this.params = params;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();
				httpGet.setURI(new URI(Http.buildUrl(this.base, this.params)));
				HttpResponse response = httpClient.execute(httpGet);
				int status = response.getStatusLine().getStatusCode();
				if (status == HttpStatus.SC_OK) {
					if (this.listener != null) {
						this.listener.onSuccess(EntityUtils.toString(response.getEntity()));
					}
				} else if (this.listener != null) {
					this.listener.onFailure(status, response.getStatusLine().getReasonPhrase());
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (this.listener != null) {
					this.listener.onFailure(0, e.toString());
				}
			}
		}
	}
}
