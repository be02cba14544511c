/*
 * Gathers the app's file locations and a few fixed constants as static fields computed once when
 * the class loads, so DogApp.appContext must be set before anything here is touched. The files and
 * cache roots prefer the external app directories and fall back to the internal ones, and every
 * subdirectory is built by appending to one of them. initDirectories creates the working
 * directories and removes an older folder under the shared storage root, while the host-name
 * methods read, overwrite and delete the single file named by hostFile.
 */
package com.galradex;

import android.os.Environment;

import com.selranex.DogApp;
import com.selranex.storage.AppStorage;
import com.valrorel.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class AppPaths {

    /**
     * Ends with a slash, so initDirectories can append "edog_data/" to it directly.
     */
    public static final String storageRoot = Environment
            .getExternalStorageDirectory().getPath() + "/";

    /**
     * getExternalFilesDir(null) yields null when external storage is unavailable, and the internal
     * files directory is used instead; the result has no trailing slash, which is why each path
     * built from it starts with "/".
     */
    public static final String filesRoot = DogApp.appContext
            .getExternalFilesDir(null) != null ? DogApp.appContext
            .getExternalFilesDir(null).getPath() : DogApp.appContext
            .getFilesDir().getPath();

    /**
     * Uses the same external-then-internal fallback as filesRoot.
     */
    public static final String cacheRoot = DogApp.appContext
            .getExternalCacheDir() != null ? DogApp.appContext
            .getExternalCacheDir().getPath() : DogApp.appContext.getCacheDir()
            .getPath();

    /**
     * initDirectories creates none of the auto_cache paths.
     */
    public static final String personCacheDir = cacheRoot + "/auto_cache/person/";

    public static final String musicCacheDir = cacheRoot + "/auto_cache/music/";

    public static final String redHeartCacheDir = cacheRoot + "/auto_cache/music/red_heart/";

    public static final String newsCacheDir = cacheRoot + "/auto_cache/news/";

    public static final String funCacheDir = cacheRoot + "/auto_cache/fun/";

    // 第三方库缓存目录
    public static final String libraryCacheDir = cacheRoot + "/library_cache/";

    public static final String imageCacheDir = cacheRoot + "/img_cache/";

    public static final String downloadsDir = filesRoot + "/downloads/";

    public static final String routeDir = filesRoot + "/c_route/";

    public static final String trackDir = filesRoot + "/edog_track/";

    public static final String tempWavDir = filesRoot + "/temp_wav/";

    public static final String downloadAppDir = filesRoot + "/download_app/";

    public static final String ttsDir = filesRoot + "/tts_lib/";

    public static final String coordConvertDir = filesRoot + "/coord_convert/";

    public static final String pictureDir = filesRoot + "/dog_picture/";

    public static final String voiceDir = filesRoot + "/voice/";

    /**
     * The one host file, AppStorage's, which ApiUrls reads at start.
     */
    public static final String hostFile = AppStorage.HOST_FILE;

    /**
     * 1024 * 1024 = 1,048,576 bytes; like the fields below it, this one is not final and can be
     * reassigned at run time.
     */
    public static int bufferSize = 1024 * 1024;

    public static int smallBufferSize = 1024;

    public static String downloaderPackage = "com.bedpotato.mydownloader";

    /**
     * Relative paths with no root prefix, unlike the directory fields above.
     */
    public static String startSpeechFile = "speechData/start_edog.mp3";

    public static String closeSpeechFile = "speechData/close_edog.mp3";

    public static String carPassSpeechFile = "speechData/car_pass.mp3";

    public static String sweetPassedSpeechFile = "speechData/sweet_passed.mp3";

    public static String boyPassedSpeechFile = "speechData/boy_passed.mp3";

    public static String sexyPassedSpeechFile = "speechData/sexy_passed.mp3";

    public static String klSampleSpeechFile = "speechData/kl_sample.mp3";

    public static String fontFile = "fonts/CenturyGothic.TTF";

    public static int DEFAULT_LIMIT = 30;

    /**
     * Calls ensureDir for each working directory, so repeated calls are harmless; voiceDir and the
     * auto_cache paths are left out. It then deletes the edog_data folder under the shared storage
     * root.
     */
    public static void initDirectories() {
        ensureDir(imageCacheDir);
        ensureDir(libraryCacheDir);
        ensureDir(downloadsDir);
        ensureDir(routeDir);
        ensureDir(trackDir);
        ensureDir(tempWavDir);
        ensureDir(downloadAppDir);
        ensureDir(ttsDir);
        ensureDir(coordConvertDir);
        ensureDir(pictureDir);

        // 清理掉以前的目录
        FileUtil.deleteRecursively(storageRoot + "edog_data/");
    }

    /**
     * mkdirs also creates missing parent directories; its boolean result is not checked, and a
     * plain file already at the path counts as existing.
     */
    private static void ensureDir(String dir) {
        File tmpDir = new File(dir);
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
    }

    /**
     * Returns the first line of the host file, or null when the file is missing, empty or
     * unreadable; closing the InputStreamReader also closes the FileInputStream under it.
     */
    public static String readHostName() {
        String name = null;
        File hostFile = new File(AppPaths.hostFile);
        if (hostFile.exists()) {
            try {
                InputStreamReader hi = new InputStreamReader(
                        new FileInputStream(hostFile), "UTF-8");
                BufferedReader hbr = new BufferedReader(hi);
                name = hbr.readLine();
                hi.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    /**
     * Replaces the whole file with name and adds no line break, so a name without line breaks
     * comes back unchanged as the single line readHostName reads.
     */
    public static void writeHostName(String name) {
        try {
            FileWriter hw = new FileWriter(AppPaths.hostFile);
            hw.write(name);
            hw.flush();
            hw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void deleteHostFile() {
        FileUtil.deleteRecursively(AppPaths.hostFile);
    }
}
