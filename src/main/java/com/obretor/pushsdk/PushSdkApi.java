package com.obretor.pushsdk;

import android.content.Context;

import com.obretor.loader.PluginLoader;
import com.obretor.plugin.IPushSdkApi;

/**
 * Static entry of the push SDK for the app: hands each call on to the plug-in's IPushSdkApi that
 * PluginLoader loads. Without a complete plug-in there is nothing to register with.
 */
public class PushSdkApi {

    /**
     * The app passes the channel before the key; IPushSdkApi takes the key first.
     */
    public static void register(Context context, int appId, String channel, String appApiKey) {
        IPushSdkApi api = PluginLoader.createPushSdkApi(context);
        if (api != null) {
            api.register(context, appId, appApiKey, channel);
        }
    }
}
