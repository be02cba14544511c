/*
 * Receives broadcasts from a push service and acts on three actions. A message is first reported
 * to the server with channel code 5. It is then dropped if it is a test push, routed to
 * PushActionHandler if it mentions kaolapo, or parsed into a PushMessage that is shown through
 * SystemReceiver and stored in the push database. A command result is logged, and a changed
 * addition value is saved in AppConfig and triggers a user-info fetch; a notification click is
 * only logged.
 */
package com.selranex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selranex.account.AppConfig;
import com.selranex.cache.DatabaseManager;
import com.selranex.dao.jsonbean.KaolapoPushData;
import com.selranex.data.PushMessage;
import com.selranex.session.ServerTaskManager;
import com.selranex.util.JsonUtil;
import com.selranex.util.PushActionHandler;
import com.selranex.util.KlpLogger;
import com.galradex.analytics.SdAnalyticHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class IxPushReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		 String action = intent.getAction();
		 KlpLogger.log("ix---------------->"+intent.getStringExtra("com.obretor.MESSAGE"));
		  if(action.equals("com.obretor.action.MESSAGE")) {
			  String msg = intent.getStringExtra("com.obretor.MESSAGE");
              Log.d("IxPushReceiver", "message received, msg is: " + msg + "extra: " + intent.getStringExtra("com.obretor.ADDITION"));
              // The receipt report is sent before any filtering, so test pushes and kaolapo
              // messages are reported too.
              SystemReceiver.sendPushRequest(5, null, msg);
              
              if(msg.startsWith("test_push")){
            	  return;
              }
              if(msg.contains("kaolapo")){
            	  //考拉铺消息单独分发
                  KaolapoPushData data = JsonUtil.parseJson(msg, KaolapoPushData.class);
                  PushActionHandler.getInstance(context).dispatch(data);
            	  return;
              }
              try {
				JSONObject object = new JSONObject(msg);
				ArrayList<PushMessage> list = new ArrayList<PushMessage>();
				PushMessage push = new PushMessage();
				// Only a message that parseFromJson accepts is kept; the flag records the channel
				// and the extra keeps the raw text for later display.
				if(push.parseFromJson(object)){
					push.setFlag(5);
					push.setExtra(msg);
					list.add(push);
					SdAnalyticHelper.trackPush("收到推送",push);
				}
				// The list holds at most the one parsed message; notifications are shown before it
				// is sorted and inserted.
				if(list != null && list.size() > 0){
					SystemReceiver.sendPushList(context, list);
					 //排序后入库
		            Collections.sort(list);
		            DatabaseManager.getPushDatabase().insertMessages(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
           }else if(action.equals("com.obretor.action.RESULT")) {
              String cmd = intent.getStringExtra("com.obretor.COMMAND");
              
              //判断结果
              if(intent.getIntExtra("com.obretor.CODE", 0) != 0 ) {
                  String error = intent.getStringExtra("com.obretor.ERROR");
                  //打印错误到日志
                  Log.d("IxPushReceiver", "command is: " + cmd + " result error: " + error);
              }
              else {
                  //返回正确
                  Log.d("IxPushReceiver", "command is: " + cmd + "result OK");
              }
              
              //addition变化时保存并刷新用户信息
              String addition = intent.getStringExtra("com.obretor.ADDITION");
              // Fetching user info runs only when the value is non-empty and differs from the
              // stored one, so repeated results with the same addition do nothing.
              if (TextUtils.isEmpty(addition) == false &&
                      addition.equals(AppConfig.getInstance().getIxAddition()) == false) {
                  AppConfig.getInstance().setIxAddition(addition);
                  ServerTaskManager.getInstance().fetchUserInfo();
              }
          }else if(action.equals("com.obretor.action.notification.CLICK")) {
              //通知点击回调，通知消息从message获得
              String msg = intent.getStringExtra("com.obretor.MESSAGE");
              Log.d("IxPushReceiver", "notification click received, msg is: " + msg);
          }
		
	}
	
	
}
