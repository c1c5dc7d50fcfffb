/*
 * Holds the result of a request: status, messages, cookie, headers and parsed data or a downloaded
 * file. Success means exactly code 200. The defaults are 200 and "200", so Response.of(data)
 * counts as a success.
 */
package com.quanenix.lib.http.model;

import java.io.File;
import java.util.List;

/**
 * Internal http response
 * 
 */
public class Response{

    public int code = 200;
    public String errorMessage;
    public String message;
    public File file;
    public String cookie;
    public Object data;
    public List<String> headers;
    public String codeText = "200";
    @Deprecated
    public String cookieHeader;

    public static Response of(Object data) {
    	Response response = new Response();
    	response.data = data;
    	return response;
    }
    
    /**
     * Throws ClassCastException when data is not a cls instance; null data returns null.
     */
    public <T> T castData(Class<T> cls) {
    	return cls.cast(data);
    }
    
    public boolean isSuccess() {
    	return this.code == 200;
    }
    
    public boolean isError() {
    	return this.code != 200;
    }
}
