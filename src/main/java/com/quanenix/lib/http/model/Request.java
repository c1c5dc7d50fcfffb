package com.quanenix.lib.http.model;

/**
 * Internal http request
 * 
 */
public class Request {

	public String url;
	/**
	 * The code the caller set for this request (BaseRequest.setRequestCode), read back in the
	 * callback to tell replies apart; -8802712 when none was set.
	 */
	public int requestCode = -8802712;
	public RequestBody body;
}
