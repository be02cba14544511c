/*
 * Reports whether the device has a smart bar by calling a static hasSmartBar method on
 * android.os.Build through reflection. If any exception occurs, it falls back to comparing
 * Build.DEVICE, where only "mx2" gives true.
 */
package com.valrorel.util;

import android.os.Build;

import java.lang.reflect.Method;

public class DeviceUtil {

    public static boolean hasSmartBar() {
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
        }
        // 反射不到Build.hasSmartBar()，则用Build.DEVICE判断
        if (Build.DEVICE.equals("mx2")) {
            return true;
        } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            return false;
        }

        return false;
    }
}
