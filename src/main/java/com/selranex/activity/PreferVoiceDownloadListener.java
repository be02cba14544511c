/*
 * Starts the download of a voice library chosen by type. Each type maps to an index file and a
 * data file saved under AppPaths.voiceDir. A FileDownloadTask fetches both, using a
 * ProgressDialog. When the dialog is dismissed, the type goes to PreferVoiceDismissListener, which
 * checks the files and selects the voice.
 */
package com.selranex.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.selranex.task.FileDownloadTask;
import com.galradex.AppPaths;

import java.io.File;
import java.util.HashMap;

final class PreferVoiceDownloadListener implements DialogInterface.OnClickListener {
    private final int voiceType;
    final PreferActivity activity;

    PreferVoiceDownloadListener(PreferActivity preferactivity, int t) {
        activity = preferactivity;
        voiceType = t;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        // The voice directory is created first with mkdir, which makes only the last level of the
        // path, so the downloads have a folder to write into.
        File file = new File(AppPaths.voiceDir);
        if (!file.exists())
            file.mkdir();

        HashMap<String, String> urlmap = new HashMap<String, String>();
        int voiceType = this.voiceType;
        String urii = "";
        String key1 = "";
        String ur_ii = "";
        String key2 = "";
        // Types 2 and 3 each pair the index URL with its path in key1, and the data URL with its
        // path in key2.
        if (voiceType == 2) {
            ur_ii = "http://audio.download.example/1/1/1/android_voice_library/libSdBoyIdx_Mp3.so";
            key1 = (new StringBuilder(String.valueOf(AppPaths.voiceDir))).append(
                    "libSdBoyIdx_Mp3.so").toString();
            urii = "http://audio.download.example/1/1/1/android_voice_library/libSdBoyData_Mp3.so";
            key2 = (new StringBuilder(String.valueOf(AppPaths.voiceDir))).append(
                    "libSdBoyData_Mp3.so").toString();
        } else if (voiceType == 3) {
            ur_ii = "http://audio.download.example/1/1/1/android_voice_library/libSdSexyIdx_Mp3.so";
            key1 = (new StringBuilder(String.valueOf(AppPaths.voiceDir))).append(
                    "libSdSexyIdx_Mp3.so").toString();
            urii = "http://audio.download.example/1/1/1/android_voice_library/libSdSexyData_Mp3.so";
            key2 = (new StringBuilder(String.valueOf(AppPaths.voiceDir))).append(
                    "libSdSexyData_Mp3.so").toString();
        } else if (voiceType == 4) {
            // Type 4 shows a toast saying the voice library does not exist, then returns before
            // any download starts.
            key1 = (new StringBuilder(String.valueOf(AppPaths.voiceDir))).append(
                    "libSdBenShanIdx_Mp3.so").toString();
            key1 = (new StringBuilder(String.valueOf(AppPaths.voiceDir))).append(
                    "libSdBenShanData_Mp3.so").toString();
            Toast.makeText(activity, "语音库不存在！",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Each download URL is a key whose value is the local file it is saved to.
        urlmap.put(ur_ii, key1);
        urlmap.put(urii, key2);

        ProgressDialog progressDialog = new ProgressDialog(activity);
        // The same type that was downloaded goes to the dismiss handler, so it checks and selects
        // that voice.
        progressDialog
                .setOnDismissListener(new PreferVoiceDismissListener(this, voiceType));

        new FileDownloadTask(urlmap, progressDialog).execute();
    }
}
