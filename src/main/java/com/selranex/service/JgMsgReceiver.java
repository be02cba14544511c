/*
 * Handles the JPush broadcasts for registration and custom messages. A new registration id that
 * differs from the stored one is saved and triggers a user-info fetch. A received message follows
 * the same path as in IxPushReceiver with channel code 3: report receipt, skip test pushes, hand
 * kaolapo messages to PushActionHandler, and otherwise parse, notify and store.
 */
package com.selranex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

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

public class JgMsgReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		KlpLogger.log("onReceive--------->"+bundle.getString(JPushInterface.EXTRA_MESSAGE));
		if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID); 
			// A null id, or one equal to the stored id, changes nothing.
			if(regId != null && !regId.equals(AppConfig.getInstance().getRegistrationId())){
				AppConfig.getInstance().setRegistrationId(regId);
				ServerTaskManager.getInstance().fetchUserInfo();
			}
		}else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// This is reported before the test and kaolapo checks, so every message is counted.
			SystemReceiver.sendPushRequest(3, null, message);
			
			if(message.startsWith("test_push")){
          	  return;
            }
			if(message.contains("kaolapo")){
          	  //考拉铺消息单独分发
                KaolapoPushData data = JsonUtil.parseJson(message, KaolapoPushData.class);
                PushActionHandler.getInstance(context).dispatch(data);
          	  return;
            }
			try {
				JSONObject object = new JSONObject(message);
				ArrayList<PushMessage> list = new ArrayList<PushMessage>();
				PushMessage push = new PushMessage();
				if(push.parseFromJson(object)){
					// Flag 3 marks this channel; SystemReceiver forwards it as the pushChannel
					// extra.
					push.setFlag(3);
					push.setExtra(message);
					list.add(push);
					SdAnalyticHelper.trackPush("收到推送",push);
				}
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
		}
	}

}
