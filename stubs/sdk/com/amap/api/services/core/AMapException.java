// Stand-in for the AMap search SDK: result codes handed to the geocoder listeners.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The host has no geocoder, or it failed (no network, bad input). */
    public static final int CODE_AMAP_SERVICE_UNAVAILABLE = 1900;
}
