// Stand-in for the JPush SDK's entry point (cn.jpush.android.api.JPushInterface): no push
// connection; it keeps what the app set up (context, debug flag, tags), with the members that
// the app calls.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.EXTRA.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.EXTRA.MESSAGE";
    private static Context context;
    private static boolean debugMode;
    private static final Set<String> tags = new HashSet<String>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Replaces the device's tags; the callback (null in the app) is not called. */
    public static void setTags(Context ctx, Set<String> newTags, Object callback) {
        synchronized (tags) {
            tags.clear();
            if (newTags != null) {
                tags.addAll(newTags);
            }
        }
    }
}
