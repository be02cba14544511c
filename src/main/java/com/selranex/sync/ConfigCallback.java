/*
 * Applies the server's configuration reply to local state when the request started by
 * SyncManager.checkMonitorData succeeds. Each top-level key is handled on its own and writes to
 * places such as AppConfig settings, static URL fields on DogApp, the dog type database or
 * AppPrefs. A key that is absent leaves its old value untouched. All keys are processed in a fixed
 * order inside one try block, so a JSONException stops at the failing key, while everything
 * applied before it stays. Whatever the outcome, the monitor task reference on SyncManager is
 * cleared at the end.
 */
package com.selranex.sync;

import com.selranex.DogApp;
import com.selranex.account.AppConfig;
import com.selranex.cache.DatabaseManager;
import com.selranex.cache.DogTypeDatabase;
import com.selranex.player.ServiceRegistry;
import com.selranex.data.DogTypeRecord;
import com.selranex.util.TtsRemindConfig;
import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.valrorel.AppPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ConfigCallback
extends SimpleTaskListener {
    final com.selranex.sync.SyncManager outer;

    ConfigCallback(com.selranex.sync.SyncManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(ObservableTask observableTask, TaskResult taskResult) {
        // A failed status, or a reply whose data is not a JSONObject, skips all parsing but still
        // reaches the reset at the end.
        if (taskResult.status == TaskResultStatus.OK && taskResult.data instanceof JSONObject) {
            try {
                JSONObject jSONObject = (JSONObject)taskResult.data;
                if (jSONObject.has("Version")) {
                    String version = jSONObject.getString("Version");
                    AppConfig.getInstance().setMonitorVersion(version);
                }
                if (jSONObject.has("MonitorTypes")) {
                    // Only entries whose parseFromJson returns true are kept; the rest are dropped
                    // without notice.
                    ArrayList<DogTypeRecord> dogTypes = new ArrayList<DogTypeRecord>();
                    JSONArray jSONArray = jSONObject.getJSONArray("MonitorTypes");
                    int n = 0;
                    while (n < jSONArray.length()) {
                        JSONObject jSONObject2 = (JSONObject)jSONArray.get(n);
                        DogTypeRecord dogType = new DogTypeRecord();
                        if (dogType.parseFromJson(jSONObject2)) {
                            dogTypes.add(dogType);
                        }
                        ++n;
                    }
                    // The stored types are replaced wholesale because clearAll runs before
                    // insertAll, so an empty MonitorTypes array, or one where every entry fails to
                    // parse, leaves the table empty.
                    DatabaseManager.getDogTypeDatabase().clearAll();
                    DatabaseManager.getDogTypeDatabase().insertAll(dogTypes);
                    // ReportVersion is read only when MonitorTypes is present; on its own it is
                    // ignored.
                    if (jSONObject.has("ReportVersion")) {
                        String reportVersion = jSONObject.getString("ReportVersion");
                        AppConfig.getInstance().setReportVersion(reportVersion);
                    }
                    // These two re-initialisations run only when the type list has just been
                    // replaced.
                    ServiceRegistry.initDzgTypes();
                    ServiceRegistry.initPlayPriority();
                }
                if (jSONObject.has("ProductorUrl")) {
                    DogApp.productorUrl = jSONObject.getString("ProductorUrl");
                }
                if (jSONObject.has("UserRankAndLevelUrl")) {
                    DogApp.userRankAndLevelUrl = jSONObject.getString("UserRankAndLevelUrl");
                }
                if (jSONObject.has("CarReadingUrl")) {
                    DogApp.carReadingUrl = jSONObject.getString("CarReadingUrl");
                }
                if (jSONObject.has("TrafficViolationUrl")) {
                    DogApp.trafficViolationUrl = jSONObject.getString("TrafficViolationUrl");
                }
                if (jSONObject.has("IsTrafficViolationSupportCity")) {
                    // Only the value 1 means supported; 0 or any other number stores false.
                    boolean bl = jSONObject.getInt("IsTrafficViolationSupportCity") == 1;
                    AppConfig.getInstance().setTrafficViolationSupported(bl);
                }
                if (jSONObject.has("AddTrackTime")) {
                    int n = jSONObject.getInt("AddTrackTime");
                    // Zero or negative intervals are ignored, and the stored interval is kept.
                    if (n > 0) {
                        AppConfig.getInstance().setTrackInterval(n);
                    }
                }
                if (jSONObject.has("Banner")) {
                    JSONObject banner = jSONObject.getJSONObject("Banner");
                    if (banner.has("BannerUrl")) {
                        AppConfig.getInstance().setBannerUrl(banner.getString("BannerUrl"));
                    }
                    if (banner.has("BannerImg")) {
                        AppConfig.getInstance().setBannerImage(banner.getString("BannerImg"));
                    }
                }
                if (jSONObject.has("TopicModules")) {
                    AppConfig settings = AppConfig.getInstance();
                    JSONArray topicModules = jSONObject.getJSONArray("TopicModules");
                    if (topicModules != null) {
                        settings.setTopicModules(topicModules);
                    }
                }
                // This runs on every successful reply whatever keys are present, and it receives
                // the whole object.
                TtsRemindConfig.applyRemoteText(jSONObject);
                if (jSONObject.has("UserBaseInformation")) {
                    // Each nested user field is optional; a missing NickName, Rank or Score leaves
                    // that setting unchanged.
                    JSONObject userInfo = jSONObject.getJSONObject("UserBaseInformation");
                    if (userInfo.has("NickName")) {
                        String nickName = userInfo.getString("NickName");
                        AppConfig.getInstance().setNickName(nickName);
                    }
                    if (userInfo.has("Rank")) {
                        int n = userInfo.getInt("Rank");
                        AppConfig.getInstance().setRank(n);
                    }
                    if (userInfo.has("Score")) {
                        int n = userInfo.getInt("Score");
                        AppConfig.getInstance().setScore(n);
                    }
                }
                if (jSONObject.has("RecommendTitle")) {
                    String recommendTitle = jSONObject.getString("RecommendTitle");
                    AppConfig.getInstance().setRecommendTitle(recommendTitle);
                }
                if (jSONObject.has("QQGroup")) {
                    String qqGroup = jSONObject.getString("QQGroup");
                    AppConfig.getInstance().setQqGroup(qqGroup);
                }
                if (jSONObject.has("DefaultChannel")) {
                    int n = jSONObject.getInt("DefaultChannel");
                    AppPrefs.getInstance().putInt("defaultChannelInt", n);
                }
            }
            catch (JSONException jSONException) {
                // A parse error is only printed; nothing here retries the request.
                jSONException.printStackTrace();
            }
        }
        // checkMonitorData tests this field with NetTask.isRunning before starting another
        // request, and it is cleared on every path, including errors.
        this.outer.monitorTask = null;
    }
}
