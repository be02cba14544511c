// Stand-in for the AMap search SDK's error (com.amap.api.search.core.AMapException): thrown by the
// stand-in Geocoder for a request it cannot answer.
package com.amap.api.search.core;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
