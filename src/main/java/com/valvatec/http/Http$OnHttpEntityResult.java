package com.valvatec.http;

import org.apache.http.HttpEntity;

/**
 * status is the HTTP code with its reason phrase, or 0 with the exception text.
 */
public interface Http$OnHttpEntityResult {
	void onFailure(int status, String msg);
	
	void onSuccess(HttpEntity entity);
}
