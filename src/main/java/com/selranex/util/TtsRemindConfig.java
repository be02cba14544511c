/*
 * Holds the spoken reminder codes and texts as mutable static fields, lets a server JSON object
 * replace the four texts, and plays a reminder through VoicePlayer by numeric id. It also reports
 * whether the two TTS library files are present in AppStorage.TTS_LIB_DIR. All state is static and
 * shared by every caller.
 */
package com.selranex.util;

import android.content.Context;

import com.selranex.VoicePlayer;
import com.selranex.storage.AppStorage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsRemindConfig {

    /**
     * Set to true by applyRemoteText whenever any text actually changes; no method in this class
     * sets it back to false.
     */
    public static boolean updated = false;

    /**
     * These four codes pair with the four texts below, in the order of playRemindText ids 1 to 4.
     */
    public static String downloadFailCode = "501";
    public static String openGpsCode = "502";
    public static String locatingCode = "505";
    public static String searchDogCode = "504";

    public static String code800 = "800";
    public static String code801 = "801";
    public static String code802 = "802";
    public static String code500 = "500";
    public static String code503 = "503";
    public static String code506 = "506";

    public static String downloadFailText = "电子眼数据下载失败，请打开移动网络";
    public static String openGpsText = "GPS定位没有开启，请开启";
    public static String locatingText = "定位功能已开启，正在获取您的位置";
    public static String searchDogText = "定位成功，正在为您监控前方电子眼";

    /**
     * Only keys present under TtsRemindText are applied, and a text is replaced only if it differs
     * from the current one, e.g. an identical DownloadFail string leaves updated untouched. A
     * TtsRemindText value that is not an object makes getJSONObject throw JSONException to the
     * caller.
     */
    public static void applyRemoteText(final JSONObject object) throws JSONException {
        if (object != null && object.has("TtsRemindText")) {
            final JSONObject jsonObject = object.getJSONObject("TtsRemindText");

            if (jsonObject.has("DownloadFail")) {
                final String text = jsonObject.getString("DownloadFail");
                if (text != null && !TtsRemindConfig.downloadFailText.equals(text)) {
                    TtsRemindConfig.downloadFailText = text;
                    updated = true;
                }
            }

            if (jsonObject.has("OpenGps")) {
                final String text = jsonObject.getString("OpenGps");
                if (text != null && !TtsRemindConfig.openGpsText.equals(text)) {
                    TtsRemindConfig.openGpsText = text;
                    updated = true;
                }
            }

            if (jsonObject.has("Locating")) {
                final String text = jsonObject.getString("Locating");
                if (text != null && !TtsRemindConfig.locatingText.equals(text)) {
                    TtsRemindConfig.locatingText = text;
                    updated = true;
                }
            }

            if (jsonObject.has("SearchDog")) {
                final String text = jsonObject.getString("SearchDog");
                if (text != null && !TtsRemindConfig.searchDogText.equals(text)) {
                    TtsRemindConfig.searchDogText = text;
                    updated = true;
                }
            }
        }
    }

    public static void playRemindText(final Context context, final int id) {

        String code = null;
        String text = null;
        switch (id) {
            case 1:
                code = downloadFailCode;
                text = downloadFailText;
                break;

            case 2:
                code = openGpsCode;
                text = openGpsText;
                break;

            case 3:
                code = locatingCode;
                text = locatingText;
                break;

            case 4:
                code = searchDogCode;
                text = searchDogText;
                break;
        }

        // Ids other than 1 to 4 leave code and text null and return without playing.
        if (code == null || text == null) {
            return;
        }

        // Playback happens only when synthesizeText returns a file path.
        final String filePath = VoicePlayer.synthesizeText(code);
        if (filePath != null) {
            VoicePlayer.playFile(context, filePath, 0);
        }
    }

    public static String getPackageDir() {
        final String libDir = AppStorage.TTS_LIB_DIR;
        final String filePath1 = AppStorage.TTS_LIB_DIR + "libCNPackage.so";
        final String filePath2 = AppStorage.TTS_LIB_DIR + "libDMPackage.so";
        File file1 = new File(filePath1);
        File file2 = new File(filePath2);
        // Both libCNPackage.so and libDMPackage.so must exist; if either is missing the package
        // counts as not installed.
        if (!file1.exists() || !file2.exists()) {
            return null;
        }
        return libDir;
    }

    public static boolean isPackageInstalled() {
        return getPackageDir() != null;
    }
}
