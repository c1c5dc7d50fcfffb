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
	/** The request code again, under the names some screens read; BaseRequest copies color into both. */
	public int requestType;
	public int tag;
	public RequestBody body;
}
