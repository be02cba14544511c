/*
 * Screen listing live programs; tapping one opens a detail fragment and asks LiveProgramService to
 * play it. The activity binds to that service on create and talks to it only through Messenger
 * messages whose codes the service's commandHandler reads, 1025 to play and 1024 to stop.
 * serviceMessenger stays null until onServiceConnected runs. The list loads through LiveListLoader
 * while a loading view shows.
 */
package com.valrorel.live;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.service.SystemReceiver;
import com.valrorel.FlowActivity;
import com.valrorel.adapter.LiveItemAdapter;
import com.valrorel.callback.RequestListener;
import com.valrorel.data.LiveListLoader;
import com.valrorel.domain.LiveItem;
import com.valrorel.fragment.HeaderFragment;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.analytics.SdAnalyticHelper;

import java.util.List;

public class LiveProgramActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ViewGroup mainFrame = null;
	private View loadingView;
	private ListView liveList;
	private LiveItemAdapter adapter;
	private Messenger serviceMessenger;
	private boolean isBound;
	private boolean fromPush;
	
	/**
	 * LOADING shows the loading view and hides the list; RESULT does the reverse.
	 */
	public enum ResultType {LOADING, RESULT};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_list_layout);
		// Any extras clear all notifications; fromPush comes from the boolean pushflag extra,
		// false when absent.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			fromPush = extras.getBoolean("pushflag");
			cancelNotifications();
		}
		handlePushIntent(getIntent());
		((LinearLayout)findViewById(R.id.library_header_back_layout)).setOnClickListener(this);
		((TextView)findViewById(R.id.header_title)).setText(R.string.live_title);
		liveList = (ListView) findViewById(R.id.live_list);
		adapter = new LiveItemAdapter(this);
		liveList.setAdapter(adapter);
		liveList.setOnItemClickListener(this);
		mainFrame = (ViewGroup) findViewById(R.id.main_frame);
		loadingView = findViewById(R.id.loading);
		// Binding only starts here; serviceMessenger is set later in onServiceConnected, so an
		// early tap may find it null.
		bindLiveService();
		updateViewState(ResultType.LOADING);
		loadLiveList();
	}
	
	/**
	 * 绑定直播后台服务
	 */
	private void bindLiveService(){
		Intent i = new Intent(this, LiveProgramService.class);
		// isBound records whether binding was accepted, and onDestroy unbinds only when it is
		// true.
		isBound = bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.library_header_back_layout:
				// When opened from a push and DogApp.active is false, FlowActivity is started
				// before finishing; otherwise the screen just finishes with the slide-out
				// animation.
				if(fromPush && !DogApp.active){
					startActivity(new Intent(this,FlowActivity.class));
					overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
					finish();
				}else{
					finish();
					overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
				}
				break;
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				FragmentManager fm = getSupportFragmentManager();
				int fmCount = fm.getBackStackEntryCount();
				// Back first pops a detail fragment that showFragment put on the back stack; only
				// with an empty stack does it leave, using the same push rule as the header
				// button.
				if (fmCount > 0) {
					fm.popBackStack();
				} else {
					if(fromPush && !DogApp.active){
						startActivity(new Intent(this,FlowActivity.class));
						overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
						finish();
					}else{
						finish();
						overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
					}
				}
			}
				break;
			default:
				// Other keys go to the default handling, and its result is returned.
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}
	
	/**
	 * 统计推送打开的相关数据
	 * @param intent activity对应的intent
	 */
	private void handlePushIntent(Intent intent) {
		if (intent != null && intent.getExtras() != null) {

			String pushType = intent.getStringExtra("pushType");
			// A pushType extra is reported as the label of a notification-click event.
			if (pushType != null)
				AnalyticsTracker.trackEventLabel(this, "点击通知栏", pushType);

			// pushChannel defaults to 0, so the push query is sent only when a nonzero channel and
			// originalContent are both present.
			int winpushid = intent.getIntExtra("pushChannel", 0);
			String originalContent = intent.getStringExtra("originalContent");
			if (winpushid != 0 && originalContent != null)
				SystemReceiver.sendPushQuery(winpushid, null, originalContent);
		}
	}
	
	//取消后台通知
	private void cancelNotifications(){
		NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		n.cancelAll();
	}
	
	/**
	 * 显示内容 Fragment
	 * 
	 * @param fragment
	 *            要加载的 fragment 对象
	 */
	public void showFragment(Fragment fragment) {
		// Only HeaderFragment instances are shown; null or any other fragment is ignored.
		if (fragment == null || !(fragment instanceof HeaderFragment))
			return;
		String tag = fragment.getClass().getSimpleName();
		mainFrame.setVisibility(View.VISIBLE);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		int enterAnim = R.anim.umeng_fb_slide_in_from_right;
		int exitAnim = R.anim.umeng_fb_slide_out_from_right;
		ft.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
		// The fragment is added over the list, not in place of it, with its simple class name as
		// tag and back-stack name, so the back key pops it; commitAllowingStateLoss lets the
		// commit go through even after state has been saved.
		ft.add(R.id.main_frame, fragment, tag);
		ft.addToBackStack(tag);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 获取直播列表信息
	 */
	public void loadLiveList(){
		LiveListLoader.getInstance().loadLives(new RequestListener() {
			@Override
			public void onComplete() {
				
			}
			
			@Override
			public void onEvent(int type, Object... args) {
				// Type 0 carries the list in args[0]; a failed cast is caught and leaves items
				// null.
				if(type == 0){
					List<LiveItem> items = null;
					try {
						items = (List<LiveItem>) args[0];
						adapter.setItems(items);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// When opened from a push, a null or empty list makes a toast report the live
					// show as ended.
					if(fromPush && (items == null  || items != null && items.size() <= 0)){
						Toast.makeText(LiveProgramActivity.this, "直播已结束", Toast.LENGTH_SHORT).show();
					}
				}
				// Every event type, not only 0, hides the loading view and shows the list.
				updateViewState(ResultType.RESULT);
			}
		});
	}
	
	/**
	 * 更新界面的状态
	 * @param type 
	 */
	public void updateViewState(ResultType type){
		switch (type) {
			case LOADING:
				loadingView.setVisibility(View.VISIBLE);
				liveList.setVisibility(View.GONE);
				break;
			case RESULT:
				loadingView.setVisibility(View.GONE);
				liveList.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends 1024 so the service calls stopLive before unbinding; this is skipped if the
		// connection never completed.
		if(serviceMessenger != null){
			Message msg = new Message();
			msg.what = 1024;
			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if(isBound)
			unbindService(serviceConnection);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The shared player from PlayerHolder is stopped before the live stream is requested.
		if(PlayerHolder.getPlayer().isPlaying()){
			PlayerHolder.getPlayer().stop();
		}
		LiveItem item = (LiveItem) parent.getItemAtPosition(position);
		openLiveDetail(item);
		SdAnalyticHelper.trackEnterLiveDetail(item.channelID);
	}
	
	/**
	 * 打开直播的详情页面
	 * @param item
	 */
	public void openLiveDetail(LiveItem item){
		// The play request goes out before the fragment is built; the item reaches
		// LiveDetailFragment as a Serializable under com.selranex.liveitem.
		sendPlayMessage(item);	//调用后台服务播放直播
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.selranex.liveitem", item);
		Fragment fragment = new LiveDetailFragment();
		fragment.setArguments(bundle);
		showFragment(fragment);
	}
	
	/**
	 * 发送播放的指令到后台的服务
	 * @param item 
	 */
	public void sendPlayMessage(LiveItem item){
		// Only items with status 1 are sent for playback; others still open the detail page but
		// start nothing.
		if(item.status != 1)
			return;
		if(serviceMessenger != null){//通知直播播放后台服务开始播放
			Message msg = new Message();
			msg.what = 1025;
			Bundle bundle = new Bundle();
			bundle.putString("live_id", item.channelID);
			bundle.putString("live_title", item.liveName);
			msg.setData(bundle);
			// replyTo lets the service store it as its replyMessenger and answer through
			// messageHandler.
			msg.replyTo = replyMessenger;
			try {
				serviceMessenger.send(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 发送停止播放的指令到后台的服务
	 */
	public void sendStopMessage(){
		Message msg = new Message();
		msg.what = 1024;
		// There is no null check here; any exception from send, including one when the service is
		// not connected, is caught and printed.
		try {
			serviceMessenger.send(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//与后台的service的回复的Handler
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only 926 is handled, showing msg.obj cast to String as a toast; other codes are
			// ignored.
			switch (msg.what) {
				case 926:
					Toast.makeText(LiveProgramActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	//后台服务调用通知当前界面
	private Messenger replyMessenger = new Messenger(messageHandler);
	
	//与后台服务连接的connection
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With the messenger cleared, later play and destroy sends skip themselves.
			serviceMessenger = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceMessenger = new Messenger(service);
		}
	};

}
