/*
 * Static helpers with no state of their own, covering keyboard, text, screen, dialog,
 * launcher-shortcut and status bar tasks. They join list items into newline-separated text, split
 * text back into lists, and read screen size, orientation, lock state and whether another app is
 * in front. formatDownloadProgress turns byte counts into megabyte text, which NotificationHelper
 * shows on its download notifications. The shortcut pair works as one step, since addHomeShortcut
 * always broadcasts removal through removeHomeShortcut before it broadcasts the install.
 */
package com.valrorel.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.activity.SplashActivity;
import com.galradex.util.Logger;

import java.lang.reflect.Method;
import java.util.List;

public class AppUtils {

    /**
     * 隐藏软键盘
     * 
     * @param view
     */
    public static void hideSoftInput(View view) {
        // A null view is ignored. The keyboard is hidden through the token of the window the view
        // is attached to, using HIDE_NOT_ALWAYS.
        if (null != view) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 将列表项合并为字符串 - 列表项的toString作为字符串项，列表项后默认加上“\n”
     * 
     * @param items 列表项
     * @return 合并后的字符串
     */
    public static <T> String joinList(List<T> items) {
        // A null list gives null rather than an empty string, so callers must check the result.
        if (items == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        // Null items are skipped and every kept item gets a trailing "\n". So [a, null, b] gives
        // "a\nb\n", and an empty list gives "".
        for (T item : items) {
            if (item != null) {
                sb.append(item.toString());
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * 将字符串拆分成多行，结果放入已初始化的列表中
     * 
     * @param content 内容
     * @param lines 字符串列表
     * @return 字符串列表
     */
    public static List<String> splitLinesInto(String content, List<String> lines) {
        // Empty content or a null list returns null and leaves the list untouched. Otherwise lines
        // are appended after whatever the list already holds, and that same list is returned.
        if (TextUtils.isEmpty(content) || lines == null) {
            return null;
        }
        for (String line : content.split("\\n")) {
            // Lines that are empty after trim are dropped, but kept lines are added untrimmed:
            // "a\n  \n b" adds "a" and " b".
            if (!TextUtils.isEmpty(line.trim()))
                lines.add(line);
        }
        return lines;
    }

    /**
     * 将字符串拆分成多好标签，结果放入已初始化的列表中
     * 
     * @param tags 标签内容
     * @param tagArray 标签列表
     * @return 标签列表
     */
    public static List<String> splitCommasInto(String tags, List<String> tagArray) {
        if (TextUtils.isEmpty(tags) || tagArray == null) {
            return null;
        }
        // String.split keeps empty pieces between commas but drops trailing ones, and nothing is
        // trimmed. So "a,,b," adds "a", "" and "b".
        for (String tag : tags.split(",")) {
            tagArray.add(tag);
        }
        return tagArray;
    }
    
    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Activity activity) {
        // Width in pixels of the default display of this activity's window manager.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * 判断app是横屏还是竖屏
     * @return true代表是横屏
     */
    public static boolean isLandscape(Context c) {
        // The new DisplayMetrics is replaced at once by the resources' own metrics. A square
        // screen counts as landscape, because equal sides return true.
        DisplayMetrics dm = new DisplayMetrics();
        dm = c.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return screenWidth >= screenHeight;
    }

    /**
     * 判断其它应用是否正在前台
     */
    public static boolean isOtherAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched. An empty list returns false, and true means the top
        // activity belongs to a package other than this app's.
        List<ActivityManager.RunningTaskInfo> runTasks = am.getRunningTasks(1);
        if (!runTasks.isEmpty()) {
            ActivityManager.RunningTaskInfo topActivity = runTasks.get(0);
            if (!topActivity.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断屏幕是否被锁住
     */
    public static boolean isScreenLocked(Context context) {
        boolean flag = false;
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A keyguard that restricts input is taken as the locked state. Each call also logs which
        // state was found.
        boolean flag1 = mKeyguardManager.inKeyguardRestrictedInputMode();
        if (flag1) {
            Logger.debug("在锁屏状态.............");
            flag = true;
        } else {
            Logger.debug("在开屏状态.............");
        }
        return flag;
    }

    public static String formatDownloadProgress(long currSize, long totleSize) {
        final StringBuffer sb = new StringBuffer();
        // Bytes are divided by 1024 twice and printed with two decimals, so 5242880 and 20971520
        // give "5.00M/20.00M".
        sb.append(String.format("%1$.2f", currSize / 1024f / 1024f)).append("M/").append(String.format("%1$.2f", totleSize / 1024f / 1024f)).append("M");
        return sb.toString();
    }
    
    /**
     * The title and button arguments are string resource ids, and a value of 0 or less leaves that
     * part out. All buttons share one listener, which tells them apart by its which argument.
     */
    public static AlertDialog showDialog(Context context, DialogInterface.OnClickListener listener, int title, String msg, int confirm, int neutralBtn, int cancel) {
        AlertDialog dlg = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (confirm > 0) {
            builder.setPositiveButton(confirm, listener);
        }
        if (title > 0) {
            builder.setTitle(title);
        }
        if (cancel > 0) {
            builder.setNegativeButton(cancel, listener);
        }
        if (neutralBtn > 0) {
            builder.setNeutralButton(neutralBtn, listener);
        }
        builder.setMessage(msg);
        try {
            // If show() throws, for example when the context's window is gone, the method returns
            // null instead. Callers must therefore null-check the dialog.
            dlg = builder.show();
            dlg.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            dlg = null;
        }
        return dlg;
    }
    
    /**
     * 创建桌面快捷方式
     */
    public static void addHomeShortcut() {
        // Removing first keeps a second icon from appearing beside the new one, even though the
        // install below allows duplicates.
        removeHomeShortcut();
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.setComponent(new ComponentName(DogApp.appContext.getPackageName(), SplashActivity.class.getName()));
        // Launches from the icon reach SplashActivity carrying the boolean extra from_shortcut.
        shortcutIntent.putExtra("from_shortcut", true);
        
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,DogApp.appContext.getResources().getString(R.string.app_name_new));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(DogApp.appContext, R.drawable.icon_new));
        
        //允许重复创建快捷方式
        intent.putExtra("duplicate", true);
        DogApp.appContext.sendBroadcast(intent);
        // The flag is stored as soon as the broadcast is sent; no reply from the launcher is
        // awaited.
        AppConfig.getInstance().setShortcutAdded(true);
    }

    /**
     * 删除桌面快捷方式
     */
    public static void removeHomeShortcut() {
        Intent shortcut = new Intent();
        shortcut.setAction(Intent.ACTION_MAIN);
        // Uses the same action, component and name as addHomeShortcut, so the broadcast describes
        // the icon that method adds.
        shortcut.setComponent(new ComponentName(DogApp.appContext.getPackageName(), SplashActivity.class.getName()));
        
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, DogApp.appContext.getResources().getString(R.string.app_name_new));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        DogApp.appContext.sendBroadcast(intent);
    }
    
    public static void collapseStatusBar(Context context){
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method method = null;
            // The status bar service's collapse method is found by reflection, named "collapse" up
            // to API 16 and "collapsePanels" after that. Any failure, such as a missing method or
            // a denied permission, is caught and printed.
            if(Build.VERSION.SDK_INT <= 16){
                method = statusBarService.getClass().getMethod("collapse");
            }else{
                method = statusBarService.getClass().getMethod("collapsePanels");
            }
            method.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
