/*
 * Reports page views and events to Umeng's MobclickAgent, gated by a flag that initialize raises
 * only outside debug mode. Fragments and activities become page tags through a string resource
 * named after the host activity's class, and fragments append their page name to it. Start and end
 * calls must build the same tag so that onPageStart and onPageEnd pair up. Events go out under the
 * id that AnalyticsKeys.eventNames maps to the given key, and keys with no entry are not sent. The
 * Ui shortcuts reuse the stored application context and the "UI" category.
 */
package com.galradex.analytics;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.selranex.DogApp;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.fragment.BaseAnalyticFragment;
import com.selranex.account.DeviceUtils;
import com.galradex.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {

    /**
     * Set to true only by initialize when not in debug mode. The page methods and the detail, map,
     * value and time event methods check it and do nothing while it is false.
     */
    static boolean analyticsEnabled = false;

    /**
     * Stored by initialize and used for resource lookups and by the Ui helpers. It stays null if
     * initialize skipped setup, and those paths reach MobclickAgent only after analyticsEnabled is
     * checked.
     */
    static Context appContext;

    /**
     * 初始化友盟统计工具
     *
     * @param context 应用上下文
     */
    public static void initialize(Context context) {
        // In debug mode nothing is stored, so analyticsEnabled stays false and every gated call
        // becomes a no-op.
        if (!DogApp.debugMode) {
            appContext = context;
            configureUmeng(context);
            // The flag is raised last, after appContext and Umeng are set up, so gated methods see
            // it true only once the context exists.
            analyticsEnabled = true;
        }
    }

    static void configureUmeng(Context context) {
        MobclickAgent.updateOnlineConfig(context);
        // Turns off Umeng's automatic activity duration tracking; pages are reported explicitly
        // through beginPage and endPage instead.
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Forwards to MobclickAgent without checking analyticsEnabled; pauseAnalytics does the same.
     */
    public static void resumeAnalytics(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void pauseAnalytics(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    /**
     * The tag is the string resource named by the host activity's class name followed by the
     * fragment's page name, and a null or empty page name is not reported. For example, resource
     * "Home" and page "Feed" give "HomeFeed", and a missing resource gives just "Feed".
     */
    public static void trackFragmentStart(BaseAnalyticFragment fragment){
        if(analyticsEnabled){
            String pageName = fragment.getPageName();
            if (pageName != null && pageName.length() > 0) {
                String activityClz = DeviceUtils.getStringResourceByName(appContext, fragment.getActivity().getClass().getName());
                if(activityClz == null){
                    activityClz = "";
                }
                activityClz += pageName;
                startFragmentPage(fragment,activityClz);
            }
        }

    }

    public static void startFragmentPage(final Fragment fragment, final String tag) {
        AnalyticsTracker.beginPage(tag);

    }


    /**
     * Mirrors trackFragmentStart and must produce the identical tag, because onPageEnd only closes
     * the page opened under that exact tag.
     */
    public static void trackFragmentEnd(BaseAnalyticFragment fragment){
        if(analyticsEnabled){
            String pageName = fragment.getPageName();
            if (pageName != null && pageName.length() > 0) {
                String activityClz;
                // If resolving the host activity throws, for example when getActivity returns null
                // for a detached fragment, the tag falls back to LibraryActivity's resource so the
                // page can still be ended.
                try {
                    activityClz = DeviceUtils.getStringResourceByName(appContext, fragment.getActivity().getClass().getName());
                } catch (Exception e) {
                    activityClz = DeviceUtils.getStringResourceByName(appContext, LibraryActivity.class.getName());
                }
                if(activityClz == null){
                    activityClz = "";
                }
                activityClz += pageName;
                endFragmentPage(fragment, activityClz);
            }
        }
    }

    public static void endFragmentPage(final Fragment fragment, final String tag) {
        AnalyticsTracker.endPage(tag);
    }

    /**
     * The resource looked up by the activity's class name is the whole tag, and a missing or empty
     * resource is skipped. endActivityPage performs the same lookup so the pair matches.
     */
    public static void startActivityPage(Activity activity) {
        if (analyticsEnabled) {
            String page = DeviceUtils.getStringResourceByName(appContext, activity.getClass().getName());
            if (page != null && page.length() > 0) {
                beginPage(page);
            }

        }
    }

    public static void beginPage(final String tag) {
        if (analyticsEnabled) {
            Logger.debug("MobclickAgent.onPageStart:      " + tag);
            MobclickAgent.onPageStart(tag);
        }
    }

    public static void endActivityPage(Activity activity) {
        if (analyticsEnabled) {
            String page = DeviceUtils.getStringResourceByName(appContext, activity.getClass().getName());
            if (page != null && page.length() > 0) {
                endPage(page);
            }
        }

    }

    public static void endPage(final String tag) {
        if (analyticsEnabled) {
            Logger.debug("MobclickAgent.onPageEnd:      " + tag);
            MobclickAgent.onPageEnd(tag);
        }
    }

    public static void trackEvent(Context context,String event){
        AnalyticsTracker.trackEventLabel(context,event,"");
    }

    public static void trackEventWithParams(Context context,String event, HashMap<String,String> attributes){
        MobclickAgent.onEvent(context, event, attributes);
    }

    /**
     * Sends the mapped event with the label whenever the category has an entry, without consulting
     * analyticsEnabled. trackEvent reaches here with an empty label.
     */
    public static void trackEventLabel(Context context,
            final String category, final String label) {
        String eventname = AnalyticsKeys.eventNames.get(category);
        if (eventname != null) {
            MobclickAgent.onEvent(context, eventname, label);
        }
        if (analyticsEnabled) {
        }
    }

    /**
     * The category and the numeric value appear only in the debug log; Umeng receives the id
     * looked up from action, plus the label.
     */
    public static void trackEventDetail(Context context,
            final String category, final String action, final String label, final long value) {
        if (analyticsEnabled) {
            String eventname = AnalyticsKeys.eventNames.get(action);
            if (eventname != null) {
                MobclickAgent.onEvent(context, eventname, label);
            }
            Logger.debug("OnEvent:  category:" + category + ", action:" + action + ", label:" + label
                    + ", optValue:" + value);
        }
    }

    public static void trackEventMap(Context context,final String category, final String action,final Map<String, String> params) {
        if (analyticsEnabled) {
            String eventname = AnalyticsKeys.eventNames.get(action);
            if (eventname != null) {
                // An empty map goes through the id-only onEvent overload. params must be non-null,
                // since both isEmpty and the log line read it.
                if (params.isEmpty()) {
                    MobclickAgent.onEvent(context, eventname);
                } else {
                    MobclickAgent.onEvent(context, eventname, params);
                }
            }
            Logger.debug("OnEvent:  category:" + category + ", action:" + action + ", values:"
                    + params.toString());
        }
    }


    public static void trackEventValue(Context context, final String category, final String action, final Map<String, String> params, int delayMils) {
        if (analyticsEnabled) {
            String eventname = AnalyticsKeys.eventNames.get(action);
            if (eventname != null) {
                // delayMils is passed as Umeng's numeric event value, so the event carries that
                // number with its parameters.
                MobclickAgent.onEventValue(context, eventname, params, delayMils);
            }
            Logger.debug("OnEvent:  category:" + category + ", action:" + action + ", values:"
                    + params.toString() + ", value:" + delayMils );
        }
    }

    /**
     * Delegates with a value of 0, which only shows up in the debug log.
     */
    public static void trackEventSimple(Context context, String category, String action, String label) {
        trackEventDetail(context, category, action, label, 0);
    }

    public static void trackUiEvent(String category, String action, String label) {
        trackEventSimple(appContext, category, action, label);
    }

    public static void trackUiParams(String action,final Map<String, String> params){
        trackEventMap(appContext, "UI", action, params);
    }

    public static void trackUiValue(String action,final Map<String, String> params, int delayMils){
        trackEventValue(appContext, "UI", action, params, delayMils);
    }

    public static void trackTimeLabel(Context context,final String category, final long time, final String name, final String label) {
        if (analyticsEnabled) {
            String eventname = AnalyticsKeys.eventNames.get(name);
            if (eventname != null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("label", label);
                // The label is wrapped in a one-entry map under the key "label", and the long time
                // is narrowed to int for onEventValue.
                MobclickAgent.onEventValue(context, eventname, params, (int) time);
            }
            Logger.debug("trackTime:  category:" + category + ", name:" + name + ", label:" + label
                    + ", time:" + time);
        }
    }

    public static void trackTimeParams(Context context,final String category,final long time, final String name, final Map<String, String> values) {
        if (analyticsEnabled) {
            String eventname = AnalyticsKeys.eventNames.get(name);
            if (eventname != null) {
                MobclickAgent.onEventValue(context, eventname, values, (int) time);
            }
            Logger.debug("trackTime:  category:" + category + ", name:" + name + ", params:"
                    + values + ", time:" + time);
        }
    }

    public static void trackTimeUiLabel(String category, long millis, String name, String label) {
        trackTimeLabel(appContext, category, millis, name, label);
    }

    public static void trackTimeUiParams(String category, long millis, String name, final Map<String, String> values) {
        trackTimeParams(appContext, category, millis, name, values);
    }

    /**
     * 以UI分类记录事件
     */
    public static void trackUiAction(String action, String label) {
        trackUiEvent("UI", action, label);
    }
}
