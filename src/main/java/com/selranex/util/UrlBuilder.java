/*
 * Builds GET URLs by appending encoded query parameters to a base URL. commonParams gathers
 * account, device, network, location and build values into an insertion-ordered map, and
 * extendedParams adds more device fields to it. The build methods merge caller parameters over
 * either map before appendQuery writes the query string. Device and location values are read from
 * AppConfig, DeviceUtils and LocationHelper at call time.
 */
package com.selranex.util;

import android.location.Location;
import android.util.Log;

import com.selranex.DogApp;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UrlBuilder {

    public static String buildUrlWithParams(final String url, final Map<String,String> params) {
        final Map<String,String> commonParams = commonParams();
        if (params != null) {
            // Caller values replace common ones with the same key, but LinkedHashMap keeps the
            // original key's position, so an overridden network parameter stays where commonParams
            // put it.
            commonParams.putAll(params);
        }

        return appendQuery(url, commonParams);
    }

    /**
     * Sends only mediaID and, when an account id exists, sysID, without the common device fields.
     */
    public static String buildMediaUrl(final String url, final long id){


        final Map<String,String> commonParams = new LinkedHashMap<String, String>();
        commonParams.put("mediaID", String.valueOf(id));
        final String sysId = AppConfig.getInstance().getSysId();
        if (sysId != null) {
            commonParams.put("sysID", sysId);
        }
        return appendQuery(url,commonParams);
    }

    public static String buildUrlWithExtraParams(final String url, final Map<String,String> params) {
        final Map<String,String> extendedParams = extendedParams();
        if (params != null) {
            extendedParams.putAll(params);
        }

        return appendQuery(url, extendedParams);
    }

    public static String appendQuery(final String url, final Map<String,String> params) {
        if (url == null) {
            return null;
        }

        if (params == null) {
            return url;
        }

        final StringBuilder sb = new StringBuilder();
        sb.append(url);
        // A base that already has a query gets & so the new pairs extend it; otherwise ? starts
        // one.
        if (url.contains("?")) {//是否包含了参数
            sb.append("&");
        } else {
            sb.append("?");
        }
        final Set<Entry<String, String>> entrys = params.entrySet();

        for (Entry<String, String> entry : entrys) {
            // Null values are logged and skipped rather than written as a key with no value.
            if(entry.getValue() == null){
                Log.e("UrlParmas", "error name="+entry.getKey() + "; value="+entry.getValue());
            }else{
                // Keys are appended as given; only values pass through urlEncode.
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(UrlBuilder.urlEncode(entry.getValue()));
                sb.append("&");
            }
        }

        // Drops the final & after the last pair. When every value was null or the map was empty,
        // it drops the separator added above instead, e.g. base with {a=1, b=null} gives base?a=1
        // and base with {} gives base.
        return sb.substring(0, sb.length() - 1);
    }

    public static Map<String,String> commonParams(){
        final Map<String,String> commonPrams = new LinkedHashMap<String, String>();//参数保持添加顺序

        final String sysId = AppConfig.getInstance().getSysId();
        if (sysId != null) {
            // With an account id, userName and sysID both carry it; without one, userName falls
            // back to the device id and sysID is omitted.
            commonPrams.put("userName", sysId);
            commonPrams.put("sysID", sysId);
        } else {
            commonPrams.put("userName", DeviceUtils.getDeviceId());
        }

        commonPrams.put("network",""+DeviceUtils.getNetworkType());
        commonPrams.put("softVersion",""+DeviceUtils.getVersionCode(DogApp.appContext));
        commonPrams.put("clientType","201");
        commonPrams.put("resolution", DeviceUtils.getScreenSize(DogApp.appContext));
        commonPrams.put("versionStyle","3");
        commonPrams.put("androidVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
        commonPrams.put("OSVersion", android.os.Build.VERSION.RELEASE);
        commonPrams.put("deviceModel", android.os.Build.MODEL);
        commonPrams.put("channelName", ChannelUtil.getChannelName(DogApp.appContext));
        String mac = DeviceUtils.getMacAddress();
        if (mac != null) {
            commonPrams.put("macAddress", mac);
        }

        Location location = LocationHelper.getCurrentLocation();
        if (location != null) {
            commonPrams.put("lon", String.valueOf(location.getLongitude()));
            commonPrams.put("lat", String.valueOf(location.getLatitude()));
        }

        String udid = DeviceUtils.getUniqueId(DogApp.appContext);
        if (udid != null) {
            commonPrams.put("udid",udid);
        }

        return commonPrams;
    }

    public static Map<String,String> extendedParams() {
        final Map<String,String> extendedParams = commonParams();
        extendedParams.put("deviceType", "0");
        extendedParams.put("opusBitrate", "1");
        extendedParams.put("protocol_version", "1");
        extendedParams.put("version_kaola", "2.1.1");
        extendedParams.put("userType","0");
        extendedParams.put("agent",android.os.Build.MODEL);
        extendedParams.put("os_version",android.os.Build.VERSION.RELEASE);
        extendedParams.put("platform",android.os.Build.DEVICE);
        extendedParams.put("vendor",android.os.Build.MANUFACTURER);
        // Re-putting network and resolution refreshes their values in place, at the positions
        // commonParams gave them.
        extendedParams.put("network",""+DeviceUtils.getNetworkType());
        extendedParams.put("resolution", DeviceUtils.getScreenSize(DogApp.appContext));
        extendedParams.put("timestamp",String.valueOf(System.currentTimeMillis()));
        extendedParams.put("version",DeviceUtils.getVersionName(DogApp.appContext));

        String imei = DeviceUtils.getImei();
        String mac = DeviceUtils.getMacAddress();
        String ip = DeviceUtils.getIpAddress();
        String hashedDeviceId = DeviceUtils.getHashedDeviceId(DogApp.appContext);
        if(imei != null){
            extendedParams.put("imei", imei);
        }
        if(mac != null){
            extendedParams.put("mac", mac);
        }
        if(ip != null){
            extendedParams.put("ip", ip);
        }
        if (hashedDeviceId != null) {
            extendedParams.put("key", hashedDeviceId);
        }

        return extendedParams;
    }

    /**
     * Returns a one-entry map of getUrlType, usable as the params argument of the build methods.
     */
    public static Map<String,String> urlTypeParams(final int urlType) {
        final Map<String,String> urlTypeParams = new LinkedHashMap<String,String>();
        urlTypeParams.put("getUrlType", String.valueOf(urlType));

        return urlTypeParams;
    }

    public static String urlEncode(String param) {
        try
        {
            // URLEncoder uses form encoding, so spaces become + and both / and : are escaped; the
            // replacements undo the escaping of / and : and turn + into %20. A literal + in the
            // input is already %2B and is unaffected, e.g. a b/c becomes a%20b/c.
            String encodeStr = URLEncoder.encode(param,"UTF-8");

            encodeStr = encodeStr.replaceAll("%2F", "/");
            encodeStr = encodeStr.replaceAll("%3A", ":");
            encodeStr = encodeStr.replaceAll("\\+", "%20");

            return encodeStr;

        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        // Returned unencoded only if UTF-8 were unsupported.
        return param;
    }
}
