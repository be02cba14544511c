package com.selranex.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存、读取和清空 Token 信息的工具类，数据存放在 SharedPreferences 中。
 */

public class AccessTokenKeeper {
    /**
     * 保存 Token 对象到 SharedPreferences。
     * 
     * @param context 应用程序上下文环境
     * @param token   Token 对象
     */
    public static void saveToken(Context context, AccessToken token) {
    	// A null context or token is ignored and nothing is written.
    	if (context == null || token == null) {
            return;
        }
    	
    	SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.putString("uid", token.getUid());
    	editor.putString("access_token", token.getToken());
    	editor.putLong("expires_in", token.getExpiresTime());
    	// commit writes synchronously; its success flag is ignored.
    	editor.commit();
    }

 
    /**
     * 从 SharedPreferences 读取 Token 信息。
     * 
     * @param context 应用程序上下文环境
     * @return 返回 Token 对象
     * 
     */
    public static AccessToken getToken(Context context) {
    	if (context == null) {
    		return null;
    	}
    	
    	// Never returns null for a non-null context. Missing values come back as empty strings and
    	// an expiry of 0.
    	AccessToken token = new AccessToken();
    	SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
    	token.setUid(pref.getString("uid", ""));
    	token.setToken(pref.getString("access_token", ""));
    	token.setExpiresTime(pref.getLong("expires_in", 0L));
    	return token;
    }

 
    /**
     * 清空 SharedPreferences 中 Token信息。
     * 
     * @param context 应用程序上下文环境
     */
    public static void clearToken(Context context) {
    	if (context == null) {
            return;
        }
    	
    	SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in this preferences file, not only the three token keys.
        editor.clear();
        editor.commit();
    }
}
