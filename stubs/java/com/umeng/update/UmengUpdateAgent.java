// Stand-in for the Umeng update SDK (com.umeng.update): there is no update server here, so an update
// check finds no newer version and shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private static boolean deltaUpdate;

    public static void setDeltaUpdate(boolean delta) {
        deltaUpdate = delta;
    }

    public static void update(Context context) {
    }
}
