/*
 * Queues HTTP requests and sends them one at a time on its own thread. Each Request carries its
 * URL and is also the result callback passed to Http.requestEntity.
 */
package com.valvatec.lock.meta;

import com.valvatec.http.Http;

import java.util.concurrent.LinkedBlockingQueue;

public class HttpRequestQueue extends Thread {
	boolean idle;
	LinkedBlockingQueue<Request> requests;
	boolean running;

	public HttpRequestQueue() {
		this.running = true;
		this.idle = false;
		this.requests = new LinkedBlockingQueue<>();
	}

	public void enqueue(final Request request) {
		try {
			requests.put(request);
			return;
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void run() {
		while (running) {
			// poll does not wait, so the loop ends and sets idle as soon as the queue is empty.
			// Requests enqueued after that are not sent by this run.
			final Request newRequest = requests.poll();
			if (newRequest == null) {
				idle = true;
				break;
			}
			Http.requestEntity(newRequest.url, newRequest);
		}
	}

	public abstract static class Request implements Http.OnHttpEntityResult {
		String url;

		protected Request(final String url) {
			this.url = url;
		}
	}
}
