package com.selranex;

import cn.jpush.android.api.JPushInterface;

import com.selranex.util.ChannelUtil;
import com.obretor.pushsdk.PushSdkApi;

import java.util.HashSet;
import java.util.Set;

/**
 * Runnable that starts JPush, tags the device by build mode, then registers with PushSdkApi; it
 * reads only static DogApp state, not the stored app.
 */
final class PushInitRunnable
  implements Runnable
{
  // Placeholder for the application id issued by the push service
  private static final int PUSH_APP_ID = 0;

  final DogApp app;
  
  PushInitRunnable(DogApp paramDogApp)
  {
    app = paramDogApp;
  }

  public final void run()
  {
    Object tags;
    // The debug flag is set before init so it is in effect when init runs.
    JPushInterface.setDebugMode(DogApp.debugMode);
    JPushInterface.init(DogApp.appContext);
    // Exactly one tag is set: "test" in debug mode, otherwise "release"; the null callback leaves
    // the result unobserved.
    if (DogApp.debugMode)
    {
      tags = new HashSet<String>();
      ((Set<String>)tags).add("test");
      JPushInterface.setTags(DogApp.appContext, (Set<String>)tags, null );
    }
    else
    {
      tags = new HashSet<String>();
      ((Set<String>)tags).add("release");
      JPushInterface.setTags(DogApp.appContext, (Set<String>)tags, null );
    }
    
    // Channel and key both come from the application context.
    String channel = ChannelUtil.getChannel(DogApp.appContext);
    String sdk_key = ChannelUtil.getAppKey(DogApp.appContext);
    PushSdkApi.register(DogApp.appContext, PUSH_APP_ID, channel, sdk_key);
  }
}
