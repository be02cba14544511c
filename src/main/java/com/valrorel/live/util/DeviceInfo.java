/*
 * Gathers device, network and package details as strings for request parameters, mostly from
 * Android system services and Build fields. getUdid and getUuid share buildUuid, which hashes the
 * device id, SIM serial and Android id into one UUID and passes its text through IdEncoder. Most
 * getters catch their own exceptions and fall back to an empty string or "none" rather than
 * throwing. getChannel is the exception: it throws when the package's own ApplicationInfo cannot
 * be found. Every getter reads its value fresh on each call.
 */
package com.valrorel.live.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valrorel.live.util.api.ApiConstants;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 设备信息描述类
 */
public class DeviceInfo {
    public static String cachedUdid = null;

    /**
     * Get udid, which is a special uuid
     *
     * @param context
     * @return uuid
     */
    public static String getUdid(Context context) {
        // Recomputed on every call, so it matches getUuid only while the inputs stay the same; an
        // all-zero device id makes it differ from one call to the next.
        return buildUuid(context);
    }

    /**
     * Get uuid, which is used in requests. Same value as the udid.
     *
     * @param context
     * @return uuid
     */
    public static String getUuid(Context context) {
        return buildUuid(context);
    }

    /*
     * Builds an encoded id from the device id, SIM serial number and Android id.
     */
    private static String buildUuid(Context context) {
        String rawId = null;

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager can report a null device id; it becomes empty so the zero count and
        // hashCode below always have a string to work on.
        String deviceId = telephonyManager.getDeviceId();
        if (deviceId == null) {
            deviceId = "";
        }
        Pattern pattern = Pattern.compile("0");
        Matcher matcher = pattern.matcher(deviceId);
        int count = 0;
        // reset discards this first match, so the loop below counts every '0' from the start; for
        // "000000000000000" count ends at 15.
        matcher.find();
        matcher.reset();
        while (matcher.find()) {
            count++;
        }
        // a device id made only of zeros is replaced by the current time
        if (deviceId.length() > 0 && count == deviceId.length()) {
            // With 15 zeros in a 15-character id, rawId becomes the current milliseconds, so the
            // resulting id changes between calls; an empty id fails the length test and stays
            // empty.
            rawId = "" + System.currentTimeMillis();
        } else {
            rawId = "" + deviceId;
        }

        // Concatenating with "" turns a null serial into the four-letter text null, so hashCode
        // below never sees a null reference.
        String simSerialNumber = "" + telephonyManager.getSimSerialNumber();

        String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The Android id hash fills the high 64 bits; the low 64 bits take the raw id hash shifted
        // into their upper half, ORed with the SIM serial hash.
        UUID uuid = new UUID(androidId.hashCode(),
                ((long) rawId.hashCode() << 32) | simSerialNumber.hashCode());
        String uuidStr = IdEncoder.encode(uuid.toString());
        return uuidStr;
    }
    public static String getImsi(Context context){
        String imsi = "";
        try{
            TelephonyManager  tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception keeps the empty default, while a null from getSubscriberId is returned
            // unchanged.
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
        }
        return imsi;
    }
    /**
     * 获取os version
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A null active network throws here, and the catch turns that into "none".
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else if ((info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE)
                    || (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS)
                    || (info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)) {
                // EDGE, GPRS and CDMA subtypes count as 2G before the TYPE_MOBILE test, so every
                // other mobile subtype reports "3G"; connected types other than wifi and mobile
                // fall through to "none".
                return "2G";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "3G";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "none";
    }
    /**
     * 获取imei
     */
    public static String getImei(Context context) {
        String imei = "";
        try{
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // A null from getDeviceId is returned as is; only an exception keeps the empty
                // default.
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }
    /**
     * 获取设备型号
     */
    public static String getDeviceModel(Context context) {
        return android.os.Build.MODEL;
    }
    /**
     * 获取手机mac
     */
    public static String getMacAddress(Context context){
        String macAdress = "";
        try{
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Returns whatever WifiInfo reports; a missing wifi service throws and keeps the empty
            // default.
            macAdress = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAdress;
    }
    /**
     * 获取厂商
     */
    public static String getVendor() {
        return android.os.Build.MANUFACTURER;
    }
    /**
     * 获取设备名字
     */
    public static String getDeviceName() {
        return android.os.Build.DEVICE;
    }
    /**
     * IP
     * @return the first non-loopback IPv4 address, else the last non-loopback address seen
     */
    public static String getIpAddress() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                Enumeration<InetAddress> enumerationAddress = networkInterface.getInetAddresses();
                while (enumerationAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumerationAddress.nextElement();

                    // Each non-loopback address overwrites ip, and the first one that is IPv4
                    // returns at once.
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress().toString();
                        if (InetAddressUtils.isIPv4Address(ip)) {
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure discards any address collected before it, so callers get either a
            // completed scan or empty text.
            ip = "";
        }
        return ip;
    }
    /**
     * 根据 UMENG_CHANNEL 标识position 用以 区分渠道
     */
    public static String getChannel(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A missing ApplicationInfo becomes an unchecked exception, which propagates through
        // callers such as ApiManager's request parameters.
        if (appInfo == null) {
            throw new NullPointerException("Audio application deploying error.");
        }

        Object value = appInfo.metaData.get("UMENG_CHANNEL");

        // Builds without a UMENG_CHANNEL meta-data entry report the fixed channel "itings".
        if (value == null) {
            return "itings";
        }
        // The cast requires the meta-data value to be a string; any other type throws
        // ClassCastException.
        return (String) value;
    }
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            // Only logs on failure, leaving an empty version name.
            Log.e(ApiConstants.logTag, "Failed to get versionName");
        }
        return version;
    }

    public static String getUserType(Context context) {
        // Fixed value; every request reports user type 0, and getDeviceType below likewise always
        // gives 0.
        return "0";
    }

    public static String getDeviceType() {
        return "0";
    }
}
