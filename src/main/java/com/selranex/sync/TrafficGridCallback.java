/*
 * Stores the traffic grid reply to the request started by SyncManager.getGridMonitorData. A
 * Version key updates the same monitor version setting that ConfigCallback writes. A TrafficGrids
 * array is parsed entry by entry, the valid grids are inserted into the grid database, and
 * DogService.clearGridLoading is then called. The gridMonitorTask field is cleared on every
 * outcome.
 */
package com.selranex.sync;

import com.selranex.DogService;
import com.selranex.account.AppConfig;
import com.selranex.cache.DatabaseManager;
import com.selranex.cache.GridDogDatabase;
import com.selranex.data.GridRecord;
import com.selranex.task.ObservableTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TrafficGridCallback
extends SimpleTaskListener {
    final com.selranex.sync.SyncManager outer;

    TrafficGridCallback(com.selranex.sync.SyncManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(ObservableTask observableTask, TaskResult taskResult) {
        if (taskResult.status == TaskResultStatus.OK && taskResult.data instanceof JSONObject) {
            try {
                JSONObject jSONObject = (JSONObject)taskResult.data;
                if (jSONObject.has("Version")) {
                    String version = jSONObject.getString("Version");
                    AppConfig.getInstance().setMonitorVersion(version);
                }
                if (jSONObject.has("TrafficGrids")) {
                    ArrayList<GridRecord> trafficGrids = new ArrayList<GridRecord>();
                    JSONArray jSONArray = jSONObject.getJSONArray("TrafficGrids");
                    int n = 0;
                    while (n < jSONArray.length()) {
                        JSONObject jSONObject2 = (JSONObject)jSONArray.get(n);
                        GridRecord trafficGrid = new GridRecord();
                        // Entries whose parseFromJson returns false are dropped.
                        if (trafficGrid.parseFromJson(jSONObject2)) {
                            trafficGrids.add(trafficGrid);
                        }
                        ++n;
                    }
                    // Unlike the type list in ConfigCallback, existing rows are not cleared first;
                    // grids are only inserted.
                    DatabaseManager.getGridDogDatabase().insertGridDogs(trafficGrids);
                    // Called only when the reply carried TrafficGrids; a reply without it, an
                    // error status or a parse exception skips this call.
                    DogService.clearGridLoading();
                }
            }
            catch (JSONException jSONException) {
                jSONException.printStackTrace();
            }
        }
        this.outer.gridMonitorTask = null;
    }
}
