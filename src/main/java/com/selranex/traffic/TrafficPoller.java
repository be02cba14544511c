/*
 * Requests live traffic whenever the app's GPS reports a location, at most once per 30 seconds and
 * never while the previous request is still active. start and stop add and remove one shared
 * static listener. From a successful JSON reply, the geofence ids under Cancel go to
 * VoicePlayer.updateQueueEnabled and the parsed reports under Traffic go to VoicePlayer.enqueue.
 */
package com.selranex.traffic;

import android.util.Log;

import com.selranex.DogApp;
import com.selranex.VoicePlayer;
import com.selranex.account.DeviceUtils;
import com.selranex.location.GpsLocator;
import com.selranex.location.LocationCallback;
import com.selranex.location.MyLocation;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时路况请求者
 */
public class TrafficPoller {

    /**
     * The last task started; it is checked through BaseApiTask.isTaskActive so that requests never
     * overlap.
     */
    public static BaseApiTask rttTask = null ;
    /**
     * Wall-clock time of the last request sent. It is 0 until the first request, so the first
     * location always passes the 30 second check.
     */
    public static long lastRequestTime = 0 ;
    

    /**
     * 监听应用内部的GPS的回调
     */
    private static final LocationCallback locationListener = new LocationCallback() {

		// 距上次请求至少30秒才再次请求路况
		@Override
		public void onLocationChanged(MyLocation loc) {
		    // Example: with the last request at 100000 ms, a location at 125000 ms gives a gap of
		    // 25000, which is below 30000, so nothing is sent; at 130000 ms the gap reaches 30000
		    // and a request may go out.
		    long gap = System.currentTimeMillis() - lastRequestTime ;
	        boolean shouldRetry = gap >= 30*1000 ;
		    if (shouldRetry) {
		        
		        if (rttTask != null && BaseApiTask.isTaskActive(rttTask)) {
		            Log.i("getfrontRttTask", "Already running");
		            return ;
		        }
                
                // With no network, neither a request nor a time stamp is made, so the next
                // location fix may try again at once.
                boolean networkAvailable = DeviceUtils.isNetworkAvailable(false);
		        if (!networkAvailable) {
		        	return ;
                }
		        
		        // 执行请求
		        lastRequestTime = System.currentTimeMillis() ;
		        
		        // The time is stamped before the task starts, so a failed or empty reply still
		        // holds off the next request for 30 seconds.
		        rttTask = ApiUrls.getInstance().getDynamicTraffic(loc);
		        rttTask.setListener(new SimpleTaskListener() {
                    @Override
                    public void handleTaskResult(BaseTask task, TaskResult result) {
                    	if (result.status == TaskResultStatus.OK) {
                    		Object data = result.data;
                    		if (data instanceof JSONObject) {
                    			// One catch covers the whole reply, so a JSONException while
                    			// reading Cancel also skips Traffic.
                    			try {
                    				JSONObject jsonObj =  (JSONObject) data;

                				    // Cancel is handled before Traffic, so queue entries are
                				    // updated before new reports are added.
                				    if (jsonObj.has("Cancel")){
                				        JSONArray cancel = jsonObj.getJSONArray("Cancel");
                				        ArrayList<String> geofenceIds = new ArrayList<String>() ;
                				                for (int i = 0; i < cancel.length(); i++) {
                				                    String geofenceId = cancel.getString(i) ;
                				                    geofenceIds.add(geofenceId) ;
                				                }
                						VoicePlayer.updateQueueEnabled(geofenceIds);
                					        	
                				    }
                					        
                					        if (jsonObj.has("Traffic")) {
                					            JSONArray arr = jsonObj.getJSONArray("Traffic");
                					            int count = arr.length() ;
                					            
                					            ArrayList<TrafficReport> items = new ArrayList<TrafficReport>() ;
        					                    for (int i = 0; i < count; i++) {
        					                        JSONObject jsonItem = (JSONObject)arr.get(i);
        					                        TrafficReport item = new TrafficReport() ;
        					                        // Items whose parse fails are left out, and the loop
        					                        // carries on with the rest.
        					                        if (item.parseJson(jsonItem)) {
        					                            items.add(item) ;
        					                        }
        					                    }
						            			// Called even when the list is empty.
						            			VoicePlayer.enqueue(items);
					                      }
                    			} catch (JSONException e) {
                    				e.printStackTrace();
                    			}
                        		
                        	}
                    	}
                    }
                }); 
                
                
                rttTask.start() ;

		    }
		}
		

		@Override
		public void onAvailabilityChanged(boolean availabled) {
		}
		
		@Override
		public void onGpsStatusChanged(int event, boolean satisfied, int maxSattutils,
		        int SNRcnit) {
		    
		}
    } ;
	
    /**
     * 开始
     */
    public static void start() {
        // 监听GPS
        GpsLocator.getInstance(DogApp.appContext).addListener(locationListener);
     }

    public static void stop() {
        // 停止监听GPS
        GpsLocator.getInstance(DogApp.appContext).removeListener(locationListener);
    }

}
