/*
 * Sends HTTP requests through one shared Volley queue and attaches a fixed set of device and app
 * parameters to each. A caller builds an ApiRequest or RetryApiRequest with its listeners and then
 * calls enqueue, which creates the singleton on first use and adds the request to its queue. When
 * Volley asks for form parameters, buildParams gathers them from DeviceInfo and ApiConstants.
 * Failures go to the caller's error listener before the response headers are read.
 */
package com.valrorel.live.util.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valrorel.live.LiveConfig;
import com.valrorel.live.util.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求管理者
 */
public class ApiManager {

    private RequestQueue requestQueue;

    private static ApiManager instance;

    /**
     * Double-checked locking creates the manager once; the Context from the first call builds the
     * queue, and later contexts are ignored.
     */
    public static ApiManager getInstance(Context context) {
        if(instance == null) {
            synchronized (ApiManager.class) {
                if(instance == null) {
                    instance = new ApiManager(context);
                }
            }
        }
        return instance;
    }

    private ApiManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static class ApiRequest extends StringRequest {

        private Context context;

        public ApiRequest(Context context, int method, String url, Response.Listener<String> listener, final Response.ErrorListener errorListener) {
            // The wrapper calls the caller's listener first, which may be null. Then, for URLs
            // without AUDIO_STATISTICS that carry a network response, it passes the headers to
            // getServerInfo, which may log them.
            super(method, url, listener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if(errorListener != null) {
                        errorListener.onErrorResponse(volleyError);
                    }
                    if (!TextUtils.isEmpty(url) && !url.contains("AUDIO_STATISTICS")) {
                        if (volleyError.networkResponse != null) {
                            int statusCode = volleyError.networkResponse.statusCode;
                            ApiConstants.getServerInfo(volleyError.networkResponse.headers);
                        }
                    }
                }
            });
            this.context = context;
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            // Volley calls this when it encodes the body of POST and PUT requests, so the map,
            // timestamp included, is rebuilt for each body; GET requests do not use it.
            return buildParams();
        }

        public void enqueue() {
            // The first enqueue from anywhere creates the shared queue with this request's
            // context.
            ApiManager.getInstance(context).requestQueue.add(this);
        }

        private HashMap<String, String> buildParams() {
            HashMap<String, String> map = new HashMap<>();
            map.put("version", DeviceInfo.getVersionName(context));
            map.put("protocol_version", "1");
            map.put("uid", DeviceInfo.getUuid(context));
            map.put("userType", DeviceInfo.getUserType(context));
            map.put("deviceType", DeviceInfo.getDeviceType());
            map.put("network", DeviceInfo.getNetworkType(context));
            map.put("os_version", DeviceInfo.getOsVersion());
            map.put("imei", DeviceInfo.getImei(context));
            map.put("platform", DeviceInfo.getDeviceName());
            // getChannel throws when the package info is missing, and that exception leaves
            // getParams, so no body is built.
            map.put("channel", DeviceInfo.getChannel(context));
            map.put("timestamp", System.currentTimeMillis() + "");
            map.put("agent", DeviceInfo.getDeviceModel(context));// 获取手机设备型号
            map.put("mac", DeviceInfo.getMacAddress(context));
            map.put("resolution", ApiConstants.getScreenResolution(context));// 获取手机分辨率
            map.put("vendor", DeviceInfo.getVendor());
            // Key names, spellings included, are what the server receives; these two coordinates
            // are fixed text rather than a location reading.
            map.put("longtitude", "39.9518918248");
            map.put("lat", "116.3613778353");
            map.put("udid", DeviceInfo.getUdid(context));
            map.put("ip", DeviceInfo.getIpAddress());
            map.put("imsi", DeviceInfo.getImsi(context));
            map.put("opusBitrate", ApiConstants.getNetworkCode(context));
            map.put("appid", ApiConstants.getAppId());
            // Logs every parameter, device identifiers included, as key:value pairs, each followed
            // by a comma.
            Log.d(ApiManager.class.getSimpleName(), mapToString(map));
            return map;
        }

        private String mapToString(HashMap<String, String> map) {
            StringBuilder sb = new StringBuilder();
            Iterator<String> ite = map.keySet().iterator();
            while (ite.hasNext()) {
                String key = ite.next();
                String value = map.get(key);
                sb.append(key).append(":").append(value).append(",");
            }
            return sb.toString();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            Log.d(ApiManager.class.getSimpleName(),"The response data" + response.data);
            return super.parseNetworkResponse(response);
        }
    }

    public static class RetryApiRequest extends ApiRequest {

        public RetryApiRequest(Context context, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // The URL passes through LiveConfig.getUrl before reaching ApiRequest, so the error
            // wrapper tests the returned URL.
            super(context, method, LiveConfig.getUrl(url), listener, errorListener);
            // 5000 ms timeout with one retry; the 1.0 backoff multiplier doubles the timeout to
            // 10000 ms for the retry, so a single request can wait about 15 seconds.
            setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0F));
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return super.parseNetworkResponse(response);
        }
    }
}
