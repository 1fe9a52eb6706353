package com.valvatec.lock.meta;

import com.valvatec.http.Http;

import java.util.concurrent.LinkedBlockingQueue;

public class HttpRequestQueue extends Thread {
	boolean idle;
	LinkedBlockingQueue requests;
	boolean running;

	public HttpRequestQueue() {
		this.running = true;
		this.idle = false;
		this.requests = new LinkedBlockingQueue();
	}

	public void enqueue(final HttpRequestQueue$Request request) {
		try {
			requests.put(request);
			return;
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void run() {
		// Drains the queue in order and exits at the first empty poll, marking itself idle;
		// requests queued after that are not run by this thread.
		while (running) {
			final HttpRequestQueue$Request newRequest = (HttpRequestQueue$Request) requests.poll();
			if (newRequest == null) {
				idle = true;
				break;
			}
			// The request is passed as its own result callback.
			Http.requestEntity(newRequest.url, newRequest);
		}
	}
}
