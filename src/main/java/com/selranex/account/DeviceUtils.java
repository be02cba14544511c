/*
 * Static helpers that read device and app state through DogApp.appContext or a passed Context: the
 * active network and its generation, device identifiers, the Wi-Fi address, app version, screen
 * size, media volume and storage state. isMobileNetwork, isWifi and getNetworkTypeName all go
 * through getNetworkType, which returns small integer codes (1, 3, 4 for mobile generations, 2 for
 * Wi-Fi, 10 for none, 20 for an unrecognized mobile subtype). Raw identifiers pass through
 * normalizeId, and getDeviceId, getMacAddress and getUniqueId keep their results in AppConfig or
 * static fields so later calls skip the system query. getHashedDeviceId builds on getUniqueId,
 * which builds on getDeviceId.
 */
package com.selranex.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.selranex.DogApp;

import org.OpenUDID.OpenUDID_manager;

import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
  /**
   * 检测当的网络（WLAN、3G/2G）状态
   * 
   * @return true 表示网络可用
   */
  public static boolean isNetworkAvailable(boolean showHint) {
    // Starts false so a missing context or a missing active network reports unavailable.
    boolean netStatus = false;

    Context context = DogApp.appContext;
    if (context == null) {
      return false;
    } else {
      ConnectivityManager connectivity = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
      // With no active network getActiveNetworkInfo gives null, and the result stays false.
      if (connectivity != null && networkinfo != null) {
        netStatus = networkinfo.isAvailable();
      }

      // Toast.makeText must run on a thread with a Looper, so pass showHint true only from such a
      // thread.
      if (!netStatus && showHint) {
        Toast.makeText(DogApp.appContext, "无可用网络",
            Toast.LENGTH_LONG).show();
      }
    }

    return netStatus;
  }

  public static boolean isMobileNetwork() {
    // Codes 1, 3 and 4 are the 2G, 3G and 4G groups from toNetworkGeneration; an unrecognized
    // mobile subtype (code 20) and Wi-Fi (code 2) both give false.
    if (DeviceUtils.getNetworkType() == 1 || DeviceUtils.getNetworkType() == 3
        || DeviceUtils.getNetworkType() == 4) {
      return true;
    }

    return false;
  }

  public static String getNetworkTypeName() {
    // Keeps the no-network label for code 10 and for any code not listed below.
    String result = "无网络";
    switch (getNetworkType()) {
    case 1:
      result = "2G";
      break;
    case 2:
      result = "Wifi";
      break;
    case 3:
      result = "3G";
      break;
    case 4:
      result = "4G";
      break;
    case 20:
      result = "未知网络";
    }

    return result;
  }

  public static int getNetworkType() {
    // Code 10 means no known network: returned for a null context, a missing service, no active
    // network, or an active network that is neither mobile nor Wi-Fi.
    int netType = 10;

    Context context = DogApp.appContext;
    if (context == null) {
      return netType;
    } else {
      ConnectivityManager conn = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);

      if (conn == null) {
        return netType;
      } else {
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info == null) {
          return netType;
        } else {
          // Mobile connections are graded by radio subtype, e.g. an LTE subtype gives 4 and HSPA
          // gives 3.
          if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return toNetworkGeneration(info.getSubtype());
          } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
          }
        }
      }
    }

    return netType;
  }

  public static boolean isWifi() {
    if (DeviceUtils.getNetworkType() == 2) {
      return true;
    }

    return false;
  }

  /**
   * Maps a TelephonyManager subtype to 1 (2G class), 3 (3G class) or 4 (LTE); any subtype not
   * listed gives 20.
   */
  private static int toNetworkGeneration(int subtype) {
    switch (subtype) {
    case TelephonyManager.NETWORK_TYPE_GPRS:
    case TelephonyManager.NETWORK_TYPE_EDGE:
    case TelephonyManager.NETWORK_TYPE_CDMA:
    case TelephonyManager.NETWORK_TYPE_1xRTT:
    case TelephonyManager.NETWORK_TYPE_IDEN:
      return 1;
    case TelephonyManager.NETWORK_TYPE_EVDO_0:
    case TelephonyManager.NETWORK_TYPE_EVDO_A:
    case TelephonyManager.NETWORK_TYPE_UMTS:
    case TelephonyManager.NETWORK_TYPE_HSDPA:
    case TelephonyManager.NETWORK_TYPE_HSUPA:
    case TelephonyManager.NETWORK_TYPE_HSPA:
    case TelephonyManager.NETWORK_TYPE_EVDO_B:
    case TelephonyManager.NETWORK_TYPE_EHRPD:
    case TelephonyManager.NETWORK_TYPE_HSPAP:
      return 3;
    case TelephonyManager.NETWORK_TYPE_LTE:
      return 4;
    default:
      return 20; // 未知网络
    }
  }

  /**
   * 获取设备的ID号
   * 
   * @return 设备唯一号码，不存在情况下返回null
   */
  public static String getDeviceId() {
    // A stored id wins; the lookups below run only when AppConfig holds none or an empty one, and
    // each value found is saved so later calls return it directly.
    String deviceId = AppConfig.getInstance().getDeviceId();

    if (deviceId == null || deviceId.length() <= 0) {
      Context context = DogApp.appContext;
      TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // The telephony id is tried first; normalizeId turns empty, listed or all-zero values into
      // null so the next source is used.
      deviceId = telManager.getDeviceId();
      deviceId = normalizeId(deviceId);
      if (deviceId != null) {
        AppConfig.getInstance().setDeviceId(deviceId);
      } else {
        WifiManager wm = (WifiManager) context
          .getSystemService(Context.WIFI_SERVICE);
        // Second choice is the Wi-Fi MAC address, filtered the same way.
        String macAddress = wm.getConnectionInfo().getMacAddress();
        macAddress = normalizeId(macAddress);

        if (macAddress != null) {
          deviceId = macAddress;
          AppConfig.getInstance().setDeviceId(deviceId);
        } else {
          // Last choice is OpenUDID, taken without normalizeId; when its manager is not
          // initialized nothing is saved and null is returned, so the next call tries every source
          // again.
          if (OpenUDID_manager.isInitialized()) {
            deviceId = OpenUDID_manager.getOpenUDID();
            AppConfig.getInstance().setDeviceId(deviceId);
          } else {
            deviceId = null;
          }
        }
      }
    }

    return deviceId;
  }

  public static String getImei() {
    Context context = DogApp.appContext;
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Same telephony id as the first source in getDeviceId, but never stored, and null when
    // normalizeId rejects it.
    String imei = tm.getDeviceId();

    imei = normalizeId(imei);

    return imei;
  }

  public static String getImsi() {
    Context context = DogApp.appContext;
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Returned raw, without normalizeId, so it may be null or empty.
    String imsi = tm.getSubscriberId();

    return imsi;
  }

  public static String getMacAddress() {
    // When normalizeId rejects the address, null is cached, so the next call queries WifiManager
    // again.
    if (macAddressCache != null) {
      return macAddressCache;
    } else {
      Context context = DogApp.appContext;
      WifiManager wm = (WifiManager) context
        .getSystemService(Context.WIFI_SERVICE);
      String macAddress = wm.getConnectionInfo().getMacAddress();
      macAddress = normalizeId(macAddress);

      macAddressCache = macAddress;
      return macAddress;
    }
  }

  public static String getIpAddress() { // Wifi ip
    try {
      Context context = DogApp.appContext;
      WifiManager wifiManager = (WifiManager) context
          .getSystemService(Context.WIFI_SERVICE);
      // The address arrives as an int with the first octet in the lowest byte.
      int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

      int[] ip = new int[4];
      ip[0] = (ipAddress >>> 0) & 0xFF;
      ip[1] = (ipAddress >>> 8) & 0xFF;
      ip[2] = (ipAddress >>> 16) & 0xFF;
      ip[3] = (ipAddress >>> 24) & 0xFF;

      return ip[0] + "." + ip[1] + "." + ip[2] + "." + ip[3];
    } catch (Exception ex) {
      ex.printStackTrace();

      return null;
    }
  }

  /**
   * Returns null for values that cannot tell devices apart, else the input unchanged. The null
   * check runs first so the calls after it never see null; the replace test catches any all-zero
   * string, while "0x00000000" needs its own test because its 'x' survives the replace.
   */
  public static String normalizeId(String origin) {
    if (origin == null || origin.length() <= 0
        || origin.equalsIgnoreCase("Unknown")
        || origin.equalsIgnoreCase("004999010640000")
        || origin.equalsIgnoreCase("0x00000000")
        || origin.replace("0", "").length() == 0) {

      return null;
    } else {
      return origin;
    }
  }

  public static String getVersionName(Context context) {
    // Starts empty so a failed lookup also returns an empty string, never null.
    String versionName = "";

    try {
      PackageInfo packInfo = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0);
      versionName = packInfo.versionName;
      if (versionName == null || versionName.length() <= 0) {
        return "";
      }
    } catch (Exception e) {
      Log.e("VersionInfo", "Exception", e);
    }

    return versionName;
  }

  public static int getVersionCode(Context context) {
    int versionCode = 0;

    try {
      PackageInfo packInfo = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0);
      // Stays 0 when the package lookup throws.
      versionCode = packInfo.versionCode;
    } catch (Exception e) {
      Log.e("VersionInfo", "Exception", e);
    }

    return versionCode;
  }

  /**
   * Display.getWidth and getHeight are deprecated, hence the suppression.
   */
  @SuppressWarnings("deprecation")
  public static String getScreenSize(Context context) {
    WindowManager wm = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    Display disp = wm.getDefaultDisplay();

    // The shorter side always comes first, so the result does not depend on orientation; a
    // 1920x1080 landscape display gives "1080_1920".
    if (disp.getWidth() > disp.getHeight()) {
      return disp.getHeight() + "_" + disp.getWidth();
    } else {
      return disp.getWidth() + "_" + disp.getHeight();
    }
  }

  /**
   * The app's string resource of the given name, or null when there is none.
   */
  public static String getStringResourceByName(Context context, String name) {
    int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
    return id == 0 ? null : context.getString(id);
  }

  public static void adjustMediaVolume(Context context) {
    AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    int maxValue = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int currentValue = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);

    // Integer division: with a maximum of 15 the threshold is 5, so a level of 4 is raised to 7
    // while 5 or more is left alone; the volume is never lowered, and flags 0 shows no volume UI.
    int percent = maxValue / 3;
    if (currentValue < percent) {
      audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, maxValue / 2, 0);
    }
  }

  public static boolean isSdCardMounted() {
    String state = Environment.getExternalStorageState();
    // Only the read-write mounted state counts; a read-only mount returns false.
    return state.equals(Environment.MEDIA_MOUNTED);
  }

  public static String getHashedDeviceId(Context context) {
    try {
      // MD5 of the fixed key followed by the lowercased getUniqueId value; if getUniqueId returns
      // null, toLowerCase throws and the catch returns null.
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.reset();
      String key = "HASH_SALT_PLACEHOLDER";
      digest.update((key + DeviceUtils.getUniqueId(context).toLowerCase()).getBytes("UTF-8"));
      byte[] bytes = digest.digest();
      
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < bytes.length; i++) {
        // Bytes below 0x10 give one hex digit, so a zero is prepended; e.g. 0x0A becomes "0a",
        // keeping two digits per byte.
        if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
          sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
        } else {
          sb.append(Integer.toHexString(0xFF & bytes[i]));
        }
      }

      // Keeps the first 12 of the 32 hex digits, i.e. 48 of the 128 bits.
      String result = sb.substring(0, 12).toString();
      return result;
    } catch (Exception ex) {
      ex.printStackTrace();

      return null;
    }
  }

  /**
   * Result of getUniqueId; once set it is returned for the rest of the process, so any time-based
   * value chosen below stays fixed per process.
   */
  public static String deviceIdCache = null;
  /**
   * Last MAC from getMacAddress, reused while it is non-null.
   */
  static String macAddressCache = null;

  // Builds a UUID from the android id, the device id (or current time) and the SIM serial, then hashes it
  public static String getUniqueId(Context context) {
    if (deviceIdCache != null) {
      return deviceIdCache;
    } else {
      final TelephonyManager tm = (TelephonyManager) context
          .getSystemService(Context.TELEPHONY_SERVICE);

      String dev = DeviceUtils.getDeviceId();
      // A null device id becomes empty so the zero count below still works.
      if (dev == null) {
        dev = "";
      }

      // Counts zeros in dev; the first find is undone by reset, so the loop counts from the start.
      Pattern p = Pattern.compile("0");
      Matcher m = p.matcher(dev);
      m.find();
      m.reset();
      int count = 0;
      while (m.find()) {
        ++count;
      }
      String tmDevice;
      // When every character is '0', or dev is empty (count 0 equals length 0), the current time
      // in milliseconds is used instead, giving such devices a new id in each process.
      if (count != dev.length()) {
        tmDevice = "" + dev;
      } else {
        tmDevice = "" + System.currentTimeMillis();
      }

      // Concatenation turns a null serial into the text "null" instead of failing; androidId below
      // is built the same way.
      String tmSerial = "" + tm.getSimSerialNumber();

      String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
          Settings.Secure.ANDROID_ID);
      // The android id's hash fills the high 64 bits; the low 64 bits combine the device string's
      // hash shifted into the top half with the SIM serial's hash.
      final long mostSigBits = androidId.hashCode();
      final long high = (long) tmDevice.hashCode() << 32;
      final long leastSigBits = tmSerial.hashCode() | high;
      final UUID deviceUuid = new UUID(mostSigBits, leastSigBits);

      final String result = deviceUuid.toString();
      
      // The UUID text is hashed by md5Hex into 32 lowercase hex digits and cached.
      deviceIdCache = md5Hex(result);
      return deviceIdCache;
    }
  }

  /**
   * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase, zero-padded hex digits, or null
   * when anything throws, e.g. for a null input.
   */
  public static String md5Hex(String string) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.reset();
      digest.update(string.getBytes("UTF-8"));
      byte[] bytes = digest.digest();

      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < bytes.length; i++) {
        if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
          sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
        } else {
          sb.append(Integer.toHexString(0xFF & bytes[i]));
        }
      }

      return sb.toString();
    } catch (Exception ex) {
      ex.printStackTrace();

      return null;
    }
  } 
}
