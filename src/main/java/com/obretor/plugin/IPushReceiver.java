package com.obretor.plugin;

import android.content.Context;
import android.content.Intent;

public interface IPushReceiver {
	public void onReceive(Context context , Intent intent);
}
