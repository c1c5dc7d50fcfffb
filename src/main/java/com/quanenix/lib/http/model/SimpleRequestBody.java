package com.quanenix.lib.http.model;

/**
 * Adds nothing to RequestBody.
 */
public class SimpleRequestBody extends RequestBody {
}
