/*
 * Forwards page views and custom events to the Umeng MobclickAgent SDK. init must run first: only
 * a non-debug init stores the context and sets trackingEnabled. Until then, the page and track
 * methods do nothing. Page names are string resources looked up by activity class name, with a
 * fragment's page name appended. Event keys are translated through EventNames.eventNames before
 * sending, and keys with no mapping are never sent.
 */
package com.galradex.analytics;

import android.app.Activity;
import android.content.Context;

import com.selranex.DogApp;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.fragment.BaseAnalyticFragment;
import com.galradex.util.Logger;
import com.selranex.account.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public final class UmengTracker {

	/**
	 * Starts false and is set true only by a non-debug init. Every page and track method below
	 * checks it, but onResume, onPause, onEventByKey and onEvent call the SDK directly.
	 */
	static boolean trackingEnabled;
	static Context appContext;
	static{
		trackingEnabled = false;
	}
	
	public static void init(Context ctx) {
		if (!DogApp.debugMode) {
			appContext = ctx;
			MobclickAgent.updateOnlineConfig(ctx);
			// Turns off the SDK's automatic activity page tracking, so page durations come only
			// from the explicit start and end calls here.
			MobclickAgent.openActivityDurationTrack(false);
			trackingEnabled = true;
		}
	}
	
	public static void onResume(Context context){
		MobclickAgent.onResume(context);
	}
	
	public static void onPause(Context context){
		MobclickAgent.onPause(context);
	}
	
	/**
	 * The page name is the activity's resource label followed by the fragment tag. A null label
	 * becomes empty, so the tag alone is sent. Fragments with an empty page name are skipped.
	 */
	public static void onFragmentResume(BaseAnalyticFragment fragment){
		if (trackingEnabled) {
			String tag = fragment.getPageName();

			if (tag != null && tag.length()>0) {
				String name = DeviceUtils.getStringResourceByName(appContext , fragment.getActivity().getClass().getName());
				
				if (name == null){
					name = "";
				}

				startPage(name+tag);
			}
		}
	}
	
	public static void onFragmentPause(BaseAnalyticFragment fragment){
		if (trackingEnabled) {
			String tag = fragment.getPageName();

			if (tag != null && tag.length()>0) {
				String name;
				// If resolving the host activity's label throws, the LibraryActivity label is
				// used, so a page end is still recorded.
				try {
					name = DeviceUtils.getStringResourceByName(appContext , fragment.getActivity().getClass().getName());
				} catch (Exception e) {
					name = DeviceUtils.getStringResourceByName(appContext , LibraryActivity.class.getName());
				}

				if (name == null){
					name = "";
				}
				endPage(name+tag);
			}
		}
	}
	
	public static void onActivityResume(Activity a){
		if (trackingEnabled) {
			String name = DeviceUtils.getStringResourceByName(appContext, a.getClass().getName());

			if (name != null && name.length()>0) {
				startPage(name);
			}
		}
	}
	
	private static void startPage(String page){
		if (trackingEnabled) {
			Logger.log("MobclickAgent.onPageStart:      "+page);
			MobclickAgent.onPageStart(page);
		}
		
	}
	
	public static void onActivityPause(Activity a){
		if (trackingEnabled) {
			String name = DeviceUtils.getStringResourceByName(appContext, a.getClass().getName());

			if (name != null && name.length()>0) {
				endPage(name);
			}
		}
	}
	
	private static void endPage(String page){
		if (trackingEnabled) {
			Logger.log("MobclickAgent.onPageEnd:      "+page);
			MobclickAgent.onPageEnd(page);
		}
	}
	
	public static void onEventByKey(Context context, String key){
		String action = EventNames.eventNames.get(key);
		if (action != null) {			
			MobclickAgent.onEvent(context, action, "");
		}
	}
	
	public static void onEvent(Context context, String id, HashMap<String, String> map){
		MobclickAgent.onEvent(context, id, map);
	}
	
	/**
	 * The category is only logged, never sent. The log keeps the original key in action0, so it
	 * still appears when no mapping exists.
	 */
	public static void trackEvent(String category, String action, String label) {
		final Context ctx = appContext;

		if (trackingEnabled) {
			String action0 = action;
			
			action = EventNames.eventNames.get(action);
			
			if (action != null) {				
				MobclickAgent.onEvent(ctx, action, label);
			}
			
			Logger.log("OnEvent:  category:"+category+", action:"+action0+", label:"+label+", optValue:"+0);
		}
	}

	public static void trackUi(String action, String label) {
		trackEvent("UI", action, label);
	}

	public static void trackUiEvent(String action, Map<String, String> values) {
		final Context ctx = appContext;

		if (trackingEnabled) {
			String action0 = action;
			
			action = EventNames.eventNames.get(action);
			
			if (action != null) {
				// An empty map uses the SDK overload without attributes.
				if (values.isEmpty()) {
					MobclickAgent.onEvent(ctx, action);
				}else {
					MobclickAgent.onEvent(ctx, action, values);
				}
			}

			Logger.log("OnEvent:  category:UI, action:"+action0+", values:"+values.toString());
		}
	}

	public static void trackUiEventValue(String action, Map<String, String> values, int value) {
		final Context ctx = appContext;

		if (trackingEnabled) {
			String action0 = action;
			
			action = EventNames.eventNames.get(action);
			
			if (action != null) {
				MobclickAgent.onEventValue(ctx, action, values, value);
			}

			Logger.log("OnEvent:  category:UI, action:"+action0+", values:"+values.toString()+", value:"+value);
		}
	}
	
	/**
	 * The label is sent as a single "label" attribute. The duration is cast to int, so values must
	 * fit in an int number of milliseconds.
	 */
	public static void trackTime(String category, long timeMS,
			String subcategory, String label) {
		final Context ctx = appContext;

		if (trackingEnabled) {
			String name = subcategory;
			subcategory = EventNames.eventNames.get(subcategory);
					
			if (subcategory != null) {
				Map<String, String> map = new HashMap<String, String>();

				map.put("label", label);
				
				MobclickAgent.onEventValue(ctx, subcategory, map, (int) timeMS);
			}

			Logger.log("trackTime:  category:" + category + ", name:" + name
					+ ", label:" + label + ", time:" + timeMS);
		}

	}

	public static void trackTimeWithParams(String category, long timeMS, String subcategory, Map<String, String> params) {
		final Context ctx = appContext;
		
		if (trackingEnabled) {
			String name = subcategory;
			subcategory = EventNames.eventNames.get(subcategory);
					
			if (subcategory != null) {
				MobclickAgent.onEventValue(ctx, subcategory, params, (int) timeMS);
			}

			Logger.log("trackTime:  category:" + category + ", name:" + name
					+ ", params:" + params + ", time:" + timeMS);
		}

	}
}
