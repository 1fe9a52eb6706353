package com.valvatec.lock.meta;

import com.valvatec.http.Http$OnHttpEntityResult;

/**
 * A queued request is also the callback that receives its own result.
 */
public abstract class HttpRequestQueue$Request implements Http$OnHttpEntityResult {
	String url;

	protected HttpRequestQueue$Request(final String url) {
		this.url = url;
	}
}
