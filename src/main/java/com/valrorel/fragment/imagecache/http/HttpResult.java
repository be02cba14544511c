/*
 * Holds a request's outcome. A value of -1 means the code or length is not known.
 */
package com.valrorel.fragment.imagecache.http;

public class HttpResult {
    public int code = -1;
    public NetworkError error;
    public long length = -1;
    public boolean fromCache = false;
}
