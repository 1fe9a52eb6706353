package com.valvatec.http;

/**
 * status is the HTTP code with its reason phrase, or 0 with the exception text.
 */
public interface Http$OnHttpResult {
	void onFailure(int status, String msg);
	
	void onSuccess(String result);
}
