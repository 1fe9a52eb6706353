package com.valvatec.http;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Reads the whole body into a string before calling onSuccess.
 */
final class Http$2 extends Thread {
	final String base;
	final String[] params;
	final Http$OnHttpResult listener;
	
	Http$2(String base, String[] params, Http$OnHttpResult listener) {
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
			if (status == 200) {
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
