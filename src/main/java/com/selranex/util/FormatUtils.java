/*
 * Stateless helpers that turn raw values into display text: a bearing into a travel-direction
 * phrase, a millisecond span into localized elapsed time, and meters into metres or kilometres.
 * They also provide a blank test, an MD5 hex digest and a null-tolerant equality check. Only
 * formatElapsedTime reads resources, through DogApp.appContext.
 */
package com.selranex.util;

import com.selranex.DogApp;
import com.selranex.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class FormatUtils {

    /**
     * Normalises any bearing into 0..360, e.g. -40 becomes 320 and 400 becomes 40, and both give
     * the first phrase. 45 and 315 belong to the first phrase and 135 and 225 to the third. NaN
     * matches no branch and yields null.
     */
    public static String describeDirection(float direction){
        String dirStr = null;

        direction = (direction % 360 + 360) % 360;//取值在0~360之间
        if ( (direction >= 0 && direction <= 45) || (direction >= 315 && direction <= 360) ) {
            dirStr = "由南向北"; //接近0
        } else if (direction > 45 && direction < 135) {
            dirStr = "由西向东"; //接近90
        } else if (direction >= 135 && direction <= 225) {
            dirStr = "由北向南"; //接近180
        } else if (direction > 225 && direction < 315) {
            dirStr = "由东向西";//接近270
        }

        return dirStr;
    }


    /**
     * 根据时间差返回描述文字
     */
    public static String formatElapsedTime(long elapseTime) {
        String secondStr = DogApp.appContext.getString(R.string.tweet_created_at_beautify_sec);
        String minuteStr = DogApp.appContext.getString(R.string.tweet_created_at_beautify_min);
        String hourStr = DogApp.appContext.getString(R.string.tweet_created_at_beautify_hour);
        String dayStr = DogApp.appContext.getString(R.string.tweet_created_at_beautify_day);
        String yearStr = DogApp.appContext.getString(R.string.tweet_created_at_beautify_year);
        // Only the two largest units are kept, and the smaller is dropped when it is zero:
        // 3,725,000 ms gives 3725 s, then 62 min 5 s, then 1 h 2 min, and the seconds are
        // discarded.
        long second = elapseTime / 1000;
        // Spans under one second, including negative ones, report one second.
        if (second <= 0) {
            return "1" + secondStr;
        }
        long minute = second / 60;
        second = second % 60;
        if (minute <= 0) {
            return "" + second + secondStr;
        }
        long hour = minute / 60;
        minute = minute % 60;
        if (hour <= 0) {
            if (second == 0) {
                return "" + minute + minuteStr;
            } else {
                return "" + minute + minuteStr + second + secondStr;
            }
        }
        long day = hour / 24;
        hour = hour % 24;
        if (day <= 0) {
            if (minute == 0) {
                return "" + hour + hourStr;
            } else {
                return "" + hour + hourStr + minute + minuteStr;
            }
        }
        long year = day / 365; // 按每年365天计算
        day = day % 365;
        if (year <= 0) {
            if (hour == 0) {
                return "" + day + dayStr;
            } else {
                return "" + day + dayStr + hour + hourStr;
            }
        } else {
            if (day == 0) {
                return "" + year + yearStr;
            } else {
                return "" + year + yearStr + day + dayStr;
            }
        }
    }

    /**
     * 1500 shows as 1.5 kilometres; from 100,000 up, integer division truncates, so 123,456 shows
     * as 123.
     */
    public static String formatDistance(final int meters) {
        if (meters < 1000) {
            return meters + "米";
        } else if (meters < 100000) {
            final DecimalFormat df = new DecimalFormat("###.0");
            return df.format(meters / 1000.0) + "公里";
        }

        return (meters / 1000) + "公里";
    }

    public static boolean isBlank(final String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        for (int i = 0; i < str.length(); ++i) {
            final char c = str.charAt(i);
            // Only space, tab, CR and LF count as blank.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static String md5(final String sInput) {
        byte[] byteValue;
        try {
            byteValue = sInput.getBytes("UTF-8");
            byte[] md5Bytes = MessageDigest.getInstance("MD5").digest(byteValue);
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = md5Bytes[i] & 0xff;
                // Values below 16 get 0x100 added so the leading 1 can be cut, e.g. 0x0a becomes
                // 10a and then 0a, which keeps two hex digits per byte and 32 in all.
                if (val < 16) {
                    hexValue.append(Integer.toString(val + 0x100, 16).substring(1));
                } else {
                    hexValue.append(Integer.toString(val, 16));
                }
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 or UTF-8 is unavailable; the input then comes back unchanged.
        return sInput;
    }

    public static boolean equalsNullSafe(final String str1, final String str2) {
        if (str1 == null) {
            // True only if str2 is null too.
            return str1 == str2;
        }

        return str1.equals(str2);
    }
}
