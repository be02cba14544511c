package com.obretor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obretor.loader.PluginLoader;
import com.obretor.plugin.IPushReceiver;

/**
 * obreTor-Push BroadCast接收实现
 * 
 */
public class Receiver extends BroadcastReceiver {
    private IPushReceiver pushReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (pushReceiver == null)
            pushReceiver = PluginLoader.createPushReceiver(context);
        if (pushReceiver != null)
            pushReceiver.onReceive(context , intent);
    }

}
