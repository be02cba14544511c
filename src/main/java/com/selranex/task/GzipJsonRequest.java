/*
 * A Volley JsonObjectRequest that asks for compressed responses and parses the body itself. The
 * body is gunzipped when it starts with the gzip magic bytes and read as plain text otherwise. The
 * text becomes a JSONObject cached per the response's cache headers. Text that cannot be parsed
 * becomes a ParseError for the error listener.
 */
package com.selranex.task;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GzipJsonRequest extends JsonObjectRequest {

    public GzipJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String json = decompressGzip(response.data);
            result = Response.success(
                    new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response)
            );
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Charset", "UTF-8");
        headers.put("Content-Type", "application/x-javascript");
        headers.put("Accept-Encoding", "gzip,deflate");
        return headers;
    }

    private int readBigEndianShort(byte[] bytes) {
        // Masking the low byte stops its sign bit from spreading: 0x1f, 0x8b gives 0x1f00 | 0x8b =
        // 0x1f8b. Without the mask it would be 0xffffff8b.
        return (bytes[0] << 8) | (bytes[1] & 0xff);
    }

    private String decompressGzip(byte[] bytes) {
        // The first two bytes are read outside the try, so the body must hold at least two bytes.
        byte[] head = new byte[] {bytes[0], bytes[1]};
        // gzip data starts with the bytes 1f 8b
        boolean isZipped = readBigEndianShort(head) == 0x1f8b;
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = new ByteArrayInputStream(bytes);
            if (isZipped) {
                is = new GZIPInputStream(is);
            }
            // InputStreamReader without a charset uses the platform default.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // readLine drops line breaks; JSON does not need them, so the joined text still
            // parses.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
