package com.quanenix.lib.http.model;

/**
 * Internal http request
 * 
 */
public class Request {

	public String url;
	/**
	 * Default color, a negative int as an ARGB value.
	 */
	public int color = -8802712;
	public RequestBody body;
}
