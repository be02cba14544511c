/*
 * Runs the speed-camera alert screen. It switches between an offline state and a locating state by
 * starting or stopping GpsLocator and DogService, and it redraws the speed, status line, compass
 * and camera icon from locationListener callbacks, which read DogApp.matchResult. In simulation
 * mode a Timer replays lines of an asset track through GpsLocator.notifyLocationChanged, and every
 * step is posted to the main-thread handler. Users can add a camera at the last known location or
 * report the matched one; each record goes into DatabaseManager, is uploaded through
 * ServerTaskManager unless simulating, and may lead to follow-up dialogs. Three Timers (signal
 * wait, location fail, retry countdown) escalate the messages shown when no GPS fix arrives, and
 * each layout rebuild runs bindViews, which copies state from the old views into the new ones.
 */
package com.valrorel.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.DogService;
import com.selranex.R;
import com.selranex.VoicePlayer;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.activity.BrowserActivity;
import com.selranex.activity.HudActivity;
import com.selranex.activity.LocationDetailActivity;
import com.selranex.activity.SetActivity;
import com.selranex.cache.DatabaseManager;
import com.selranex.data.DogPoint;
import com.selranex.data.GridDogRecord;
import com.selranex.location.GpsLocator;
import com.selranex.location.LocationCallback;
import com.selranex.location.MyLocation;
import com.selranex.player.ServiceRegistry;
import com.selranex.session.LocationHistory;
import com.selranex.session.ServerTaskManager;
import com.selranex.task.ApiTask;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.task.UploadTask;
import com.selranex.util.CompassFormatter;
import com.selranex.util.FormatUtils;
import com.selranex.util.MemoryUtils;
import com.selranex.util.SpeedSignIcons;
import com.selranex.util.UrlBuilder;
import com.valrorel.AppPrefs;
import com.valrorel.FlowActivity;
import com.valrorel.activity.CameraActivity;
import com.valrorel.activity.OfflineEdogActivity;
import com.valrorel.fragment.offlinedog.download.DownloadManager;
import com.valrorel.ui.SpeedoView;
import com.fenrator.model.MatchResultDog;
import com.selranex.storage.AppStorage;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.tracking.NetworkMonitor;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for every control wired in bindViews and for the recommendation
 * icon, and as a NetworkMonitor listener (added in onResume, removed in onPause) that re-evaluates
 * the recommendation icon when connectivity changes.
 */
public class DogFragment extends BaseFragment implements OnClickListener, NetworkMonitor.ConnectivityListener {
    public String tag = "DogFragment";
    /**
     * Static, so it is shared by all instances. It is set by drivingSimulationReceiver and
     * startSimulation and cleared by stopSimulation. The add and report paths check it to mark
     * records uploaded without contacting the server.
     */
    public static boolean simulating = false; // 是否在模拟驾驶中
    private ViewGroup rootContainer;
    /**
     * Static so that the static showPhoto can reach the views of the most recent photo dialog;
     * showPhotoUploadDialog assigns both, so showPhoto needs that dialog to have been built first.
     */
    static View uploadPhotoView;
    static ImageView dogPhotoView;
    /**
     * Set by showPhoto and read when the dialog's upload button is tapped; being static, it keeps
     * the last photo across dialogs.
     */
    public static String photoPath = null;
    /**
     * The ahead, delay and wrong-type values are passed as the variant argument of
     * uploadErrorReport; the "not exist" report passes the literal 1.
     */
    public static int positionDefault = 1;
    public static int directionAhead = 2;
    public static int directionDelay = 3;
    public static int wrongTypeReport = 4;
    /**
     * Last type given to setStatus; onStatusTextClick uses it to decide where a tap on the status
     * line leads.
     */
    public static int statusState = 0;

    /**
     * These view references are replaced on every bindViews call, and until then their current
     * values are what gets copied onto the newly inflated layout.
     */
    View speedContainer = null;
    SpeedoView speedoView = null;
    public TextView startOnRoadText = null;
    ImageView searchSatelliteIcon = null;
    ImageView dogIcon = null;
    TextView compassText = null;
    View searchSatelliteContainer = null;
    TextView searchSatelliteStatus = null;
    TextView statusText = null;
    ImageView reportDogIcon = null;
    ImageView addDogIcon = null;
    public ImageView closeDogIcon = null;
    ImageView exitSimulateIcon = null;
    ImageView hudIcon = null;
    private ImageView recommendIcon = null;

    /**
     * Last location at which a camera was added; addCurrentLocationDog rejects a new add closer
     * than 50 to it.
     */
    private MyLocation lastReportedLocation = null;
    /**
     * Set when the user taps the open button in the GPS-disabled dialog; the next onResume
     * re-checks the provider and clears the flag.
     */
    public boolean waitingForGpsSettings = false; // 是否正等待用户去设置GPS
    protected Handler handler = new Handler();
    private boolean gpsEnabled = false; // 是否已经打开GPS
    /**
     * While true, locationListener.onLocationChanged returns at once, so fixes arriving between
     * onPause and onResume leave the views untouched.
     */
    private boolean paused = false;
    /**
     * A HashSet, so adding the same listener twice still notifies it once; startLocating notifies
     * with true and showOfflineState with false.
     */
    public Set<DogStateListener> listeners = new HashSet<DogStateListener>(); // 监听电子狗状态变化
    /**
     * Time of the last accepted tap on the background; requestRefresh ignores taps within 1000 ms
     * of it.
     */
    long lastClickTime = 0;

    public View addDogDialogView = null;
    /** The dog page's current layout; FlowActivity's show-player animation makes it visible at its end. */
    public View dogView = null;
    /** True while FlowActivity slides the player in or out; its animation listeners clear it. */
    boolean animating = false;
    /**
     * Starts as directionAhead and is overwritten by the radio buttons of the wrong-position
     * dialog before a distance is chosen.
     */
    int reportDirection = directionAhead; // 报错方向
    /**
     * Both are set by the add-camera grid before addCurrentLocationDog runs: the type value is
     * stored in the new DogPoint and the icon is shown in the photo dialog.
     */
    int selectedCameraType; // 添加的电子狗类型
    int selectedIconRes; // 添加的电子狗图标
    
    public void addListener(DogStateListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Iterates the live set, so a listener must not add or remove listeners from inside
     * onStateChanged or the iteration throws ConcurrentModificationException.
     */
    private void notifyListeners(boolean enabled, int type) {
        for (DogStateListener l : listeners) {
            l.onStateChanged(enabled, type);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();

        NetworkMonitor.addListener(this);
        paused = false;
        // onPause cancels the spinner animation, so it is restarted here whenever the searching
        // icon is still showing.
        if (searchSatelliteIcon.getVisibility() == View.VISIBLE) {
            searchSatelliteIcon.startAnimation(getRotateAnimation());
        }
        if (waitingForGpsSettings) {
            // 返回条件1：最近刚打开GPS设置页面，再次回到电子狗时判断GPS是否打开
            // 可能打开了收到启动操作，也可能未打开，直接当用户取消处理即可
            if (checkGpsEnabled(false)) {
                startLocating();
            }
            waitingForGpsSettings = false;
        }

        // 清掉电子狗定位失败通知
        NotificationManager notificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(DogApp.routeNotificationId);
    }

    @Override
    public void onPause() {
        // remove connection listener
        NetworkMonitor.removeListener(this);
        // 动画结束
        if (searchSatelliteIcon.getVisibility() == View.VISIBLE && searchSatelliteIcon.getAnimation() != null) {
            searchSatelliteIcon.getAnimation().cancel();
        }
        // Set after the listener is removed and before super.onPause, so location callbacks stop
        // updating views from this point on.
        paused = true;
        super.onPause();
    }
    
    @Override
    public String getPageName(){
    	return "/电子狗";
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView through registerSimulationReceiver, so the
        // two calls must stay paired.
        getActivity().unregisterReceiver(drivingSimulationReceiver);
        // Cancels the playback Timer first so no more track steps are posted, then the retry
        // countdown; removeCallbacksAndMessages drops runnables the timers had already queued,
        // including the 200 ms offline post from onAvailabilityChanged.
        stopSimulation();
        cancelRetryCountdown();
        handler.removeCallbacksAndMessages(null);
        // Also cancels the signal-wait and location-fail timers, stops GpsLocator, removes
        // locationListener and stops DogService; it calls getActivity(), so it relies on the
        // activity still being reachable here.
        resetToOffline();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView;
        // The fullscreen layout is chosen while FlowActivity.pagerHidden is set; rebuildView makes
        // the same choice from its argument instead.
        if (FlowActivity.pagerHidden) {
            convertView = inflater.inflate(R.layout.main_dog_fullscreen, null);
        } else {
            convertView = inflater.inflate(R.layout.main_dog, null);
        }
        // Taps on empty parts of the layout go through the 1-second debounce in requestRefresh.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                requestRefresh();

            }
        });
        bindViews(convertView);
        // The inflated layout is wrapped in a RelativeLayout so that onConfigurationChanged and
        // rebuildView can swap the child without replacing the fragment's root view.
        rootContainer = new RelativeLayout(getActivity());
        rootContainer.addView(convertView);
        registerSimulationReceiver();
        
        // ---------------------------------------------------------------
        // 添加电子狗对话框
        gridItemWidth = (int) getActivity().getResources().getDimensionPixelSize(R.dimen.dog_container_width);
        gridItemHeight = (int) getActivity().getResources().getDimensionPixelSize(R.dimen.dog_container_height);
        return rootContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The stored preference decides whether the screen resumes locating or opens in the
        // offline state; either path needs the views bound in onCreateView.
        if (AppPrefs.getInstance().isPlayDog()) {
            startLocating();
        } else {
            resetToOffline();
        }
        AppConfig.getInstance().setAutoStartDog(false);
    }        

    /**
     * For each view it finds the same id in the new layout. If an older reference exists it copies
     * visibility, text, drawables or speed from it; otherwise it applies first-time defaults.
     * Every other method assumes these fields are non-null, so this must run before any of them.
     */
    public void bindViews(View view) {
        dogView = view;

        // With a pager height of 0 the page fills its parent; otherwise its height is the screen
        // height minus the pager height, for example 1920 - 300 = 1620 px.
        if (FlowActivity.pagerHeight == 0) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FlowActivity.screenHeight - FlowActivity.pagerHeight));
        }

        View v = view.findViewById(R.id.container_speed);
        // The first bind uses INVISIBLE rather than GONE, so the speed area keeps its space in the
        // layout while hidden.
        if (speedContainer != null) {
            v.setVisibility(speedContainer.getVisibility());
        } else {
            v.setVisibility(View.INVISIBLE);
        }
        speedContainer = v;

        SpeedoView speedo = (SpeedoView) view.findViewById(R.id.speedo);
        // The speedometer keeps its visibility, current speed and over-speed value, so a rebuild
        // during a drive shows the same reading.
        if (speedoView != null) {
            speedo.setVisibility(speedoView.getVisibility());
            speedo.setCurrSpeed(speedoView.getCurrSpeed());
            speedo.setOverSpeed(speedoView.getOverSpeed());
        }
        speedoView = speedo;

        TextView textView = (TextView) view.findViewById(R.id.start_on_road);
        if (startOnRoadText!=null) {
            textView.setVisibility(startOnRoadText.getVisibility());
            textView.setText(startOnRoadText.getText());
        } 
        startOnRoadText  = textView;

        ImageView iv = (ImageView) view.findViewById(R.id.search_satellite);
        // The cached rotation animation is restarted on the new icon when the old one was visible,
        // so the spinner keeps turning after a rebuild.
        if (searchSatelliteIcon != null) {
            final int visibility = searchSatelliteIcon.getVisibility();
            iv.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                iv.startAnimation(getRotateAnimation());
            }
        }
        searchSatelliteIcon = iv;

        TextView tv = (TextView) view.findViewById(R.id.text_status);
        // Copies the left and right compound drawables (indexes 0 and 2) and the text from the old
        // status line. On the first bind statusText is assigned before setStatus, because
        // setStatus writes to that field.
        if (statusText != null) {
            tv.setText(statusText.getText());
            Drawable[]drawables = statusText.getCompoundDrawables();
            tv.setCompoundDrawablesWithIntrinsicBounds(statusText.getCompoundDrawables()[0], null, drawables[2], null);
        } else {
            statusText = tv;
            setStatus(0, "离线电子狗可以下载啦 >>");
        }
        statusText  = tv;

        View g = view.findViewById(R.id.container_search_satellite);
        if (searchSatelliteContainer != null) {
            g.setVisibility(searchSatelliteContainer.getVisibility());
        } else {
            g.setVisibility(View.GONE);
        }
        searchSatelliteContainer = g;

        tv = (TextView) view.findViewById(R.id.search_statellite_status);
        if (searchSatelliteStatus != null) {
            tv.setVisibility(searchSatelliteStatus.getVisibility());
            tv.setText(searchSatelliteStatus.getText());
        } else {
            tv.setVisibility(View.GONE);
        }
        searchSatelliteStatus = tv;

        ImageView img = (ImageView)view.findViewById(R.id.dog_icon);
        if (dogIcon != null) {
            img.setVisibility(dogIcon.getVisibility());
            img.setImageDrawable(dogIcon.getDrawable());
        }
        dogIcon = img;

        tv = (TextView)view.findViewById(R.id.compass);
        if (compassText != null) {
            tv.setVisibility(compassText.getVisibility());
            tv.setText(compassText.getText());
        } else {
            tv.setVisibility(View.GONE);
        }
        compassText = tv;

        img = (ImageView)view.findViewById(R.id.img_report_dog);
        if (reportDogIcon != null) {
            img.setVisibility(reportDogIcon.getVisibility());
        } else {
            img.setVisibility(View.INVISIBLE);
        }
        reportDogIcon = img;

        img = (ImageView)view.findViewById(R.id.img_add_dog);
        if (addDogIcon != null) {
            img.setVisibility(addDogIcon.getVisibility());
        } else {
            img.setVisibility(View.GONE);
        }
        addDogIcon = img;

        img = (ImageView)view.findViewById(R.id.close_dog);
        if (closeDogIcon != null) {
            img.setVisibility(closeDogIcon.getVisibility());
        } else {
            img.setVisibility(View.GONE);
        }
        closeDogIcon = img;
        
        // This id can be missing from a layout, so every use of recommendIcon checks for null. It
        // is shown only when recommendations are enabled, the dog has not been started and the
        // device is on Wi-Fi.
        recommendIcon = (ImageView)view.findViewById(R.id.recommend);
        if (recommendIcon != null) {
            if (AppConfig.getInstance().isRecommendEnabled() && !DogApp.started && DeviceUtils.isWifi()) {
                recommendIcon.setVisibility(View.VISIBLE);
            } else {
                recommendIcon.setVisibility(View.GONE);
            }
            recommendIcon.setOnClickListener(this);
        }
        
        img = (ImageView)view.findViewById(R.id.exit_simulate);
        if (exitSimulateIcon != null) {
            img.setVisibility(exitSimulateIcon.getVisibility());
        } else {
            img.setVisibility(View.GONE);
        }
        exitSimulateIcon = img;
        
        img = (ImageView)view.findViewById(R.id.img_hud);
        if (hudIcon != null) {
            img.setVisibility(hudIcon.getVisibility());
        } else {
            img.setVisibility(View.GONE);
        }
        hudIcon = img;
        
        // Click listeners are attached to the freshly inflated views on every bind; the old views
        // are discarded with their listeners.
        view.findViewById(R.id.img_report_dog).setOnClickListener(this);
        view.findViewById(R.id.user_center).setOnClickListener(this);
        view.findViewById(R.id.text_status).setOnClickListener(this);
        view.findViewById(R.id.start_on_road).setOnClickListener(this);
        view.findViewById(R.id.close_dog).setOnClickListener(this);
        view.findViewById(R.id.exit_simulate).setOnClickListener(this);
        view.findViewById(R.id.img_hud).setOnClickListener(this);
        view.findViewById(R.id.dog_icon).setOnClickListener(this);
        view.findViewById(R.id.compass).setOnClickListener(this);
        view.findViewById(R.id.img_add_dog).setOnClickListener(this);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
        View convertView;
        if (FlowActivity.pagerHidden) {
            convertView = inflater.inflate(R.layout.main_dog_fullscreen, null);
        } else {
            convertView = inflater.inflate(R.layout.main_dog, null);
        }
        
        gridItemWidth = (int) getActivity().getResources().getDimensionPixelSize(R.dimen.dog_container_width);
        gridItemHeight = (int) getActivity().getResources().getDimensionPixelSize(R.dimen.dog_container_height);
         
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                requestRefresh();

            }
        });
        bindViews(convertView);
        rootContainer.removeAllViews();
        rootContainer.addView(convertView);
        onResume();
    }
    
    /**
     * Same rebuild as onConfigurationChanged, except the layout is chosen by the argument: true
     * selects the fullscreen layout.
     */
    public void rebuildView(boolean shouldHidePlayer){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
        View convertView;
        if (shouldHidePlayer) {
            convertView = inflater.inflate(R.layout.main_dog_fullscreen, null);
        } else {
            convertView = inflater.inflate(R.layout.main_dog, null);
        }
        
        gridItemWidth = (int) getActivity().getResources().getDimensionPixelSize(R.dimen.dog_container_width);
        gridItemHeight = (int) getActivity().getResources().getDimensionPixelSize(R.dimen.dog_container_height);
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                requestRefresh();

            }
        });
        bindViews(convertView);
        rootContainer.removeAllViews();
        rootContainer.addView(convertView);
        onResume();
    }
    
    public void requestRefresh() {
        // Only accepted taps update lastClickTime. For example, taps at 0 ms and 1200 ms both send
        // message 1, while a tap at 600 ms is ignored.
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            FlowActivity.messageHandler.sendEmptyMessage(1);
            lastClickTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.recommend: {
            // Builds the recommendation URL with no extra parameters and hands it to
            // BrowserActivity through the "url" extra.
            String url = UrlBuilder.buildUrlWithParams("http://api.service.example/trafficradio/speedCamera/getRecommendationPage.action", null);
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", url);
            getActivity().startActivity(intent);
            
            break;
        }
        case R.id.user_center: {
            startActivity(new Intent(getActivity(), SetActivity.class));
        }
        break;
        case R.id.exit_simulate: // 关闭模拟
        case R.id.close_dog: // 关闭电子狗
            // While simulating, closing ends only the simulation, and the real dog resumes if the
            // stored preference says it was on. Otherwise the dog goes offline, the close sound
            // plays and the preference is persisted as off.
            if (simulating) {
                stopSimulation();
                if (AppPrefs.getInstance().isPlayDog()) {
                    startLocating();
                } else {
                    showOfflineState();
                }
            } else {
                showOfflineState();
                VoicePlayer.playAsset(getActivity(), AppStorage.CLOSE_SOUND);
                AppPrefs.getInstance().setPlayDog(false);
                SdAnalyticHelper.trackEcogToggle(getActivity(), false);
            }
            break;
        case R.id.start_on_road: // 立即上路
            VoicePlayer.playAsset(getActivity(), AppStorage.START_SOUND);
            // startLocating runs before the preference is saved; the new-user tip is shown once,
            // since its flag is set straight after.
            startLocating();
            AppPrefs.getInstance().setPlayDog(true);
            
            if (!AppConfig.getInstance().isSimulationTipShown()) {
                showNewUserTipDialog();
                AppConfig.getInstance().setSimulationTipShown(true);
            }
            SdAnalyticHelper.trackEcogToggle(getActivity(), true);
            
            break;
        case R.id.text_status: // 状态栏点击
            onStatusTextClick();
            break;
        case R.id.img_hud:
            startActivity(new Intent(getActivity(), HudActivity.class));
            break;
        case R.id.img_add_dog: // 添加电子狗
            showAddDogDialog();
            break;
        case R.id.img_report_dog:
            AnalyticsTracker.trackEvent(getActivity(), "3");
            
            // click report dog
            AppConfig ac = AppConfig.getInstance();
            // The match is captured when the report icon is tapped, so the confirmation dialog
            // reports the camera matched at that moment even if DogApp.matchResult changes before
            // OK is pressed.
            final MatchResultDog currDog = DogApp.matchResult;
            // When isShowReportTips() returns true the report is sent at once; otherwise the
            // confirmation dialog is shown and setReportDialogShown(true) is recorded.
            if (ac.isShowReportTips()) {
                reportDog(currDog);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()) //
                .setTitle("确定举报电子狗错误")
                .setMessage("举报后将不再为您播报此电子狗，确认举报？");
                
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               reportDog(currDog);
                           }
                       });
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                        	   HashMap<String,String> params = new HashMap<String, String>();
                                params.put("type", "cancel");
                                AnalyticsTracker.trackEventWithParams(getActivity(), "21", params);
                        	   MyLocation loc = LocationHistory.getInstance().getLast();
                        	   // A cancelled report is tracked with type -1, and with speed -1
                        	   // when no location has been recorded yet.
                        	   SdAnalyticHelper.trackReportEye(-1, 0, loc != null?loc.speed:-1);
                               dialog.cancel();
                           }
                       })
                .create();
                builder.show();
                
                ac.setReportDialogShown(true);
            }
            
            break;
        }
    }

    /**
     * Must be called by main(UI) thread
     */
    private void addCurrentLocationDog() {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("type", "ok");
        AnalyticsTracker.trackEventWithParams(getActivity(), "22", params);
        // Outside simulation a GPS fix is required, as reported by GpsLocator's static flag rather
        // than this fragment's gpsFixed field.
        if (!simulating && !GpsLocator.gpsFixed) {
            showToast("GPS信号不正常，无法添加!");
            return;
        }
        
        LocationHistory history = LocationHistory.getInstance();
        MyLocation loc = history.getLast();
        // With no recorded location the add is dropped without any message.
        if (loc == null) {
            return;
        }
        // A second add closer than 50 (as measured by CompassFormatter.calcDistance) to the
        // previous one is rejected and tracked with code -2.
        if (lastReportedLocation != null && CompassFormatter.calcDistance(
                loc.latitude,
                loc.longitude,
                lastReportedLocation.latitude, 
                lastReportedLocation.longitude) < 50) {
            showToast("请不要重复上传！");
            SdAnalyticHelper.trackAddEye(-2, 0, loc.speed);
            return;
        }
        // Updated before the database insert, so even an add that never reaches the server blocks
        // further adds within 50 of this point.
        lastReportedLocation = loc;
        // The play id is the device id plus the current time in whole seconds; for example, device
        // "abc" at 12345678 ms gives "abc_12345".
        String playId = DeviceUtils.getDeviceId() + "_" + System.currentTimeMillis() / 1000;
        DogPoint dog = new DogPoint(
                loc,
                playId,
                this.selectedCameraType,
                history.getRecentDescriptions(10, 10));
        // Inserted as not uploaded; the added-dog cache is then reloaded and user data
        // re-initialised so the new point takes part in matching.
        dog.isUploaded = 0;
        DatabaseManager.getAddedDogDatabase().insertDog(dog);
        DatabaseManager.loadAddedDogs();
        ServiceRegistry.initUserData();
        
        // Simulated adds are marked uploaded straight away and never go to the server, but they
        // still show the photo dialog and the success toast.
        if (simulating) {
            dog.isUploaded = 1;
            DatabaseManager.getAddedDogDatabase().updateDog(dog);
            if (shouldAskAdditionalInfo()) {
                showPhotoUploadDialog(playId);
            }
            showToast("电子眼新增成功!");
            return;
        }
        // Without a network connection the method returns silently, leaving the record in the
        // database with isUploaded 0.
        if (!DeviceUtils.isNetworkAvailable(false)) {
            return;
        }
        ServerTaskManager um = ServerTaskManager.getInstance();
        um.uploadDog(dog);
        if (shouldAskAdditionalInfo()) {
            showPhotoUploadDialog(playId);
        }
        if (dog != null) {
            SdAnalyticHelper.trackAddEye(dog.type, dog.speedLimit, loc.speed);
        }
        showToast("电子眼新增成功!");
    }
    
    boolean shouldAskAdditionalInfo() {
        // All three must hold: auto-add enabled, camera-add enabled and a network connection; both
        // the add and the report paths use this to decide on follow-up dialogs.
        return AppConfig.getInstance().isAutoAddEnabled() && AppConfig.getInstance().isCameraAddEnabled() && DeviceUtils.isNetworkAvailable(false);
    }
    
    /**
     * All operations must be done inside main(UI) thread
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void dismissAddDogDialog() {
        // Hides the overlay, detaches it from the activity content, recycles its views and clears
        // the reference, so the next showAddDogDialog inflates a fresh overlay.
        if (addDogDialogView != null) {
            addDogDialogView.setVisibility(View.GONE);
            ((ViewGroup)addDogDialogView.getParent()).removeView(addDogDialogView);
            MemoryUtils.recycleViews(addDogDialogView);
            addDogDialogView = null;
        }
        System.gc();
    }
    
    private void reportDog(MatchResultDog dog) {
        // click report dog
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("type", "ok");
        AnalyticsTracker.trackEventWithParams(getActivity(), "21", params);
        // The report analytics event is sent even when no camera is matched, in which case nothing
        // else happens.
        if (dog == null) {
            return;
        }
        
        // report dog
        GridDogRecord record = new GridDogRecord(dog, Integer.valueOf(AppConfig.getInstance().getCameraType()));
        record.isUploaded = 0;
        DatabaseManager.getDogInfoDatabase().insertDog(record);
        DatabaseManager.loadDogInfos();
        
        int iconRes = SpeedSignIcons.iconForDog(dog);
        // The report id joins grid version, grid id and dog index; for example 3, 1024 and 7 give
        // "3_1024_7".
        String playId = String.format("%d_%d_%d", record.gridVersion, record.gridId, record.dogIndex);
        if (simulating) {
            record.isUploaded = 1;
            DatabaseManager.getDogInfoDatabase().updateDog(record);
            showToast("电子眼举报成功!");
            // show additional info dialog
            if (shouldAskAdditionalInfo()) {
                showReportDialog(playId, iconRes);
            }
            return;
        }
        
        if (!DeviceUtils.isNetworkAvailable(false)) {
            return;
        }
        // The last location may be null; it is passed to the upload as is, and the analytics call
        // below then uses speed -1.
        MyLocation loc = LocationHistory.getInstance().getLast();
        ServerTaskManager um = ServerTaskManager.getInstance();
        um.uploadLocationRecord(record, loc);
        
        // show additional info dialog
        if (shouldAskAdditionalInfo()) {
            showReportDialog(playId, iconRes);
        }
        SdAnalyticHelper.trackReportEye(record.type, record.speedLimit, loc != null ? loc.speed : -1);
        
        showToast("电子眼举报成功!");
    }
    
    /**
     * Samples the image down to keep large photos small in memory, then reveals the upload button
     * and remembers the path for upload.
     */
    public static void showPhoto(String path) {
        long length = new File(path).length();
        // 按文件大小计算采样率，每100KB加1
        int size = (int) ((length / 1024) / 100);
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = size + 1;
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        dogPhotoView.setImageBitmap(bm);
        uploadPhotoView.setVisibility(View.VISIBLE);
        photoPath = path;
    }
    
    /**
     * All operations must be done inside main(UI) thread
     */
    public void showPhotoUploadDialog(final String playId) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(true);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.kl_dialog_add_additional,
                (ViewGroup) getView().findViewById(R.id.dialog));
        ImageView iv = ((ImageView) layout.findViewById(R.id.img_add_icon));
        iv.setImageResource(selectedIconRes);

        uploadPhotoView = layout.findViewById(R.id.txt_upload_photo);
        uploadPhotoView.setVisibility(View.GONE);

        dogPhotoView = ((ImageView) layout.findViewById(R.id.img_dog_photo));

        OnClickListener ocl = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.dialog_close:
                    dialog.dismiss();
                    break;
                case R.id.img_dog_photo: // 点击拍照
                    startActivity(new Intent(getActivity(), CameraActivity.class));
                    break;
                case R.id.txt_upload_photo: // 上传图片
                {
                    // A simulated upload only shows the success toast. A real one runs only if the
                    // photo file exists, and its callback shows a toast only on an OK status.
                    if (simulating) {
                        showToast("补录照片成功");
                    } else {
                        File photo = new File(photoPath);
                        if (photo.exists()) {
                            UploadTask task = ApiUrls.getInstance().uploadCameraPhoto(playId, photo);
                            task.setCallback(new UploadTask.UploadCallback() {
                                @Override
                                public void onUploadResult(TaskResult res) {
                                    if (res.status == TaskResultStatus.OK) {
                                        showToast("补录照片成功");
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                                
                            });
                            task.execute();
                        }
                    }

                    // The dialog is closed right after the upload starts, which is why the
                    // callback checks isShowing before dismissing.
                    dialog.dismiss();
                    break;
                }
                default:
                    break;
                }
            }
        };
        dogPhotoView.setOnClickListener(ocl);
        layout.findViewById(R.id.dialog_close).setOnClickListener(ocl);
        layout.findViewById(R.id.check_no_tips).setOnClickListener(ocl);
        layout.findViewById(R.id.txt_upload_photo).setOnClickListener(ocl);

        CheckBox checkNoTips = (CheckBox) layout.findViewById(R.id.check_no_tips);
        // The checkbox stores the inverse of its state, so checking it turns the tips off.
        checkNoTips.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.getInstance().setShowTips(!isChecked);
                if (isChecked) {
                    showToast("可以在设置中再次打开");
                }
            }

        });

        dialog.show();
        // The custom layout is set on the window after show(), so it replaces the alert's default
        // content.
        dialog.getWindow().setContentView(layout);
    }
    
    /**
     * All operations must be done inside main(UI) thread
     */
    public void showReportDialog(final String playId, int iconRes) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(true);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.kl_dialog_report_additional, null);

        ((ImageView) layout.findViewById(R.id.img_wrong_icon)).setImageResource(iconRes);

        OnClickListener ocl = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.dialog_close:
                    dialog.dismiss();
                    break;
                case R.id.txt_wrong_position: // 拍摄位置错误(点击后弹出询问方向和距离的对话框)
                    showWrongPositionDialog(playId);
                    dialog.dismiss();
                    break;
                case R.id.txt_not_exist: // 电子眼不存在
                {
                    uploadErrorReport(playId, 1, null, 0);
                    dialog.dismiss();
                    break;
                }
                case R.id.txt_wrong_type: // 拍摄类型错误
                {
                    showWrongTypeDialog(playId);
                    dialog.dismiss();
                    break;
                }
                default:
                    break;
                }
            }
        };
        layout.findViewById(R.id.dialog_close).setOnClickListener(ocl);
        layout.findViewById(R.id.txt_not_exist).setOnClickListener(ocl);
        layout.findViewById(R.id.txt_wrong_position).setOnClickListener(ocl);
        layout.findViewById(R.id.txt_wrong_type).setOnClickListener(ocl);

        CheckBox checkNoTips = (CheckBox) layout.findViewById(R.id.check_no_tips);
        checkNoTips.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.getInstance().setShowTips(!isChecked);
                if (isChecked) {
                    showToast("可以在设置中再次打开");
                }
            }

        });

        dialog.show();
        dialog.getWindow().setContentView(layout);
    }
    
    /**
     * Each distance button maps to a range string sent as variantArg, with the selected direction
     * as variant. For example, with the delay radio checked, the 100 button sends (playId, 3,
     * "50-100", 0).
     */
    public void showWrongPositionDialog(final String playId) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(true);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.kl_dialog_report_wrong_position, null);

        OnClickListener ocl = new OnClickListener() {

            @Override
            public void onClick(View v) {
                String str = null;
                switch (v.getId()) {
                case R.id.txt_wrong_position_200_more:
                    str = "200-";
                    break;
                case R.id.txt_wrong_position_200:
                    str = "150-200";
                    break;
                case R.id.txt_wrong_position_150:
                    str = "100-150";
                    break;
                case R.id.txt_wrong_position_100:
                    str = "50-100";
                    break;
                case R.id.txt_wrong_position_50:
                    str = "0-50";
                    break;
                }
                // 返回和关闭按钮只关闭对话框
                if (str != null) {
                    uploadErrorReport(playId, reportDirection, str, 0);
                }
                dialog.dismiss();
            }
        };
        layout.findViewById(R.id.dialog_back).setOnClickListener(ocl);
        layout.findViewById(R.id.dialog_close).setOnClickListener(ocl);
        layout.findViewById(R.id.txt_wrong_position_50).setOnClickListener(ocl);
        layout.findViewById(R.id.txt_wrong_position_100).setOnClickListener(ocl);
        layout.findViewById(R.id.txt_wrong_position_150).setOnClickListener(ocl);
        layout.findViewById(R.id.txt_wrong_position_200).setOnClickListener(ocl);
        layout.findViewById(R.id.txt_wrong_position_200_more).setOnClickListener(ocl);
        
        ((RadioButton)(layout.findViewById(R.id.radio_ahead))).setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) reportDirection = directionAhead;
            }
            
        });
        ((RadioButton)(layout.findViewById(R.id.radio_ahead))).setChecked(true);
        
        ((RadioButton)(layout.findViewById(R.id.radio_delay))).setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) reportDirection = directionDelay;
            }
            
        });
        
        dialog.show();
        dialog.getWindow().setContentView(layout);
    }
    
    /**
     * When simulating, only the success toast is shown; otherwise the request runs asynchronously
     * and the toast appears only for an OK status, with failures producing no message.
     */
    public void uploadErrorReport(String playId, int variant, String variantArg, int type) {
        if (simulating) {
            showToast("补录错误类型成功");
        } else {
            ApiTask task = ApiUrls.getInstance().addCameraErrorClass(playId, variant, variantArg, type);
            task.setListener(new TaskListener() {
                @Override
                public void onTaskFinished(BaseTask task) {
                    
                }

                @Override
                public void onTaskResult(BaseTask task, TaskResult res) {
                    if (res.status == TaskResultStatus.OK) {
                        showToast("补录错误类型成功");
                    }
                }
            });
            task.start();
        }
    }
    
    /**
     * The wrong-type grid skips the first three entries of the parallel arrays, so it has 12 - 3 =
     * 9 cells and cell 0 maps to index 3.
     */
    final int rightTypeStart = 3;
    public BaseAdapter rightTypeAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return dogIconResIds.length - rightTypeStart;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are reused through the ViewHolder tag; a new cell gets AbsListView layout
            // params sized from gridItemWidth and gridItemHeight.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.kl_grid_right_type, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(gridItemWidth, gridItemHeight));
                holder = new ViewHolder();
                holder.iconView = ((ImageView) convertView.findViewById(R.id.img_icon_dog));
                holder.nameView = ((TextView) convertView.findViewById(R.id.txt_dog));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iconView.setImageResource(dogIconResIds[position + rightTypeStart]);
            holder.nameView.setText(dogNameResIds[position + rightTypeStart]);
            return convertView;
        }
    };
    
    public void showWrongTypeDialog(final String playId) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(true);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.kl_dialog_report_wrong_type, null);
        
        OnClickListener ocl = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        layout.findViewById(R.id.dialog_back).setOnClickListener(ocl);
        layout.findViewById(R.id.dialog_close).setOnClickListener(ocl);
        
        GridView grid = (GridView) layout.findViewById(R.id.grid_right_type);
        grid.setAdapter(rightTypeAdapter);
        grid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell position p sends dogTypeValues[p + 3]; for example, the first cell sends
                // type 4 with variant wrongTypeReport and no variantArg.
                uploadErrorReport(playId, wrongTypeReport, null, dogTypeValues[position + rightTypeStart]);
                dialog.dismiss();
            }
        });
        
        dialog.show();
        dialog.getWindow().setContentView(layout);
    }
    
    // ---------------------------------------------------------------
    // 添加电子狗对话框
    int[] dogIconResIds = new int[]{
            R.drawable.icon_traffic_light, R.drawable.icon_camera,
            R.drawable.icon_flow_spd, R.drawable.icon_spd_40,
            R.drawable.icon_spd_50, R.drawable.icon_spd_60,
            R.drawable.icon_spd_70, R.drawable.icon_spd_80,
            R.drawable.icon_spd_90, R.drawable.icon_spd_100,
            R.drawable.icon_spd_110, R.drawable.icon_spd_120
    };
    /**
     * The icon, name and type arrays are indexed by the same position in both adapters and in the
     * click handlers, so they must stay the same length (12) and in the same order.
     */
    int[] dogNameResIds = new int[]{
            R.string.dog_red_light, R.string.dog_illegal, R.string.dog_flow_spd,
            R.string.dog_limit_40, R.string.dog_limit_50, R.string.dog_limit_60,
            R.string.dog_limit_70, R.string.dog_limit_80, R.string.dog_limit_90,
            R.string.dog_limit_100, R.string.dog_limit_110, R.string.dog_limit_120
    };
    
    /**
     * Each type value is its index plus one; this is what is stored as the new camera's type and
     * sent as the corrected type.
     */
    int[] dogTypeValues = new int[] {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12
    };
    /**
     * Set in onCreateView and on every rebuild; they are zero until then.
     */
    int gridItemWidth;
    int gridItemHeight;
    
    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
    
    /**
     * Lists all 12 entries; a position maps directly to the same index in each parallel array.
     */
    public BaseAdapter addDogAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dogIconResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.kl_grid_add_dog, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(gridItemWidth, gridItemHeight));
                holder = new ViewHolder();
                holder.iconView = ((ImageView) convertView.findViewById(R.id.img_icon_dog));
                holder.nameView = ((TextView) convertView.findViewById(R.id.txt_dog));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iconView.setImageResource(dogIconResIds[position]);
            holder.nameView.setText(dogNameResIds[position]);
            return convertView;
        }
    };
    
    /**
     * Created once by getRotateAnimation and shared by whichever searching icon is currently
     * bound.
     */
    Animation rotateAnimation = null;
    
    /**
     * Inflates the overlay once and adds it on top of the activity content; while addDogDialogView
     * is non-null, further calls do nothing. Tapping the backdrop or the close button removes it.
     */
    public void showAddDogDialog() {
        if (addDogDialogView == null) {
            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            addDogDialogView = inflater.inflate(R.layout.kl_screen_add_dog, null);
            getActivity().addContentView(addDogDialogView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addDogDialogView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAddDogDialog();
                }
            });
            addDogDialogView.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissAddDogDialog();
                    AnalyticsTracker.trackEvent(getActivity(), "9");
                }
                
            });
            GridView grid = (GridView) addDogDialogView.findViewById(R.id.grid_add);
            grid.setAdapter(addDogAdapter);
            grid.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The type and icon must be set before addCurrentLocationDog, which reads
                    // them, and the overlay is dismissed first so it is gone before the toast or
                    // the photo dialog appears.
                    selectedCameraType = dogTypeValues[position];
                    selectedIconRes = dogIconResIds[position];
                    
                    dismissAddDogDialog();
                    HashMap<String,String> params = new HashMap<String, String>();
                    params.put("camera", selectedCameraType + "");
                    AnalyticsTracker.trackUiParams("23", params);
                    addCurrentLocationDog();
                }
            });
        }
    }
    // end 添加电子狗
    // ---------------------------------------------------------------

    public Animation getRotateAnimation() {
        // Lazily built and then reused: a full turn from 360 to 0 degrees about the view's centre
        // every 1000 ms, repeated indefinitely at constant speed because of the linear
        // interpolator.
        if (rotateAnimation != null) {
            return rotateAnimation;
        }
        rotateAnimation =
            new RotateAnimation(
                    360,
                    0, // 起始角度与结束角度
                    Animation.RELATIVE_TO_SELF,
                    0.5f, // 动画基点
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }
    
    public void registerSimulationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("driving_simulation");
        // From API 33 on, the receiver is registered as not exported, so apps outside this one
        // cannot start a simulation through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(drivingSimulationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(drivingSimulationReceiver, filter);
        }
    }
    
    BroadcastReceiver drivingSimulationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored while already simulating. simulating is set before startLocating so that
            // startLocating takes its simulation branch.
            if (!simulating) {
                // mark as shown
                AppConfig.getInstance().setSimulationTipShown(true);
                
                // start simulation
                simulating = true;
                VoicePlayer.playAsset(getActivity(), AppStorage.START_SOUND);
                startLocating();
            }
        }
    };
    
    public void showNewUserTipDialog() {
        MobclickAgent.onEvent(DogApp.appContext, "ctrSimulate_Popup");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()) //
        .setTitle("新手提示")
        .setMessage("是骡子是马拉出去溜溜,先请您体验一下模拟驾驶的感觉吧！");
        
        builder.setPositiveButton("马上体验", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       MobclickAgent.onEvent(DogApp.appContext, "ctrSimulate_TryoutClick");
                       // The try-now button starts the simulation indirectly through the broadcast
                       // handled by drivingSimulationReceiver; the later button only records
                       // analytics.
                       getActivity().sendBroadcast(new Intent("driving_simulation"));
                       HashMap<String,String> params = new HashMap<String, String>();
                       params.put("type", "rightNow");
                       AnalyticsTracker.trackEventWithParams(DogApp.appContext, "72", params);
                   }
               });
        builder.setNegativeButton("稍后体验", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       HashMap<String,String> params = new HashMap<String, String>();
                       params.put("type", "later");
                       AnalyticsTracker.trackEventWithParams(DogApp.appContext, "72", params);
                   }
               })
        .create();
        builder.show();
    }
    
    public void startSimulation() {
        // stopSimulation resets all playback counters, cancels any earlier Timer and clears
        // simulating, so simulating is set again afterwards.
        stopSimulation();
        simulating = true;
        exitSimulateIcon.setVisibility(View.VISIBLE);
        // The real GPS locator is stopped so that only replayed points reach GpsLocator's
        // listeners.
        GpsLocator.getInstance(DogApp.appContext).stop();
        // The track is loaded once per fragment; if loading fails, trackLoaded stays false and the
        // next start tries again.
        if (!trackLoaded) {
            trackLoaded = loadTrackFile();
        }
        trackTimer = new Timer();
        // First step after 1000 ms, then one step every 1000 ms until the Timer is cancelled.
        trackTimer.schedule(new TrackPlaybackTask(), 1000, 1000);
    }
    
    public void stopSimulation() {
        simulating = false;
        trackIndex = 0;
        lastTrackLocation = null;
        trackPhase = 0;
        lastTrackLocation = null;
        traveledDistance = 0;
        trackPhaseStart = 0;
        
        exitSimulateIcon.setVisibility(View.GONE);
        if (trackTimer != null) {
            trackTimer.cancel();
            trackTimer = null;
        }
        
    	// Also clears DogService's alert flags, which playback checks before advancing.
    	DogService.alertActive = false;
    	DogService.alertInitialized = false;
    }
    
    /**
     * Index of the next track line to replay; it is reset to 0 by stopSimulation.
     */
    private int trackIndex = 0;
    private ArrayList<String> trackLines = new ArrayList<String>();
    /**
     * Playback phase from 0 to 6, advanced in TrackPlaybackTask, which is the only code that reads
     * it; trackPhaseStart holds the trackIndex at which a phase began.
     */
    private int trackPhase = 0;
    private int trackPhaseStart = 0;
    private boolean trackLoaded = false;
    public Timer trackTimer = null;
    private Location lastTrackLocation = null;
    /**
     * Sum of calcDistance between consecutive replayed points; playback ends once it passes 5000.
     */
    private float traveledDistance = 0; // 模拟驾驶中行驶过的总距离
    
    /**
     * 定时播放器
     */
    class TrackPlaybackTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // After the last line every tick returns here, and the Timer keeps firing
                    // until stopSimulation cancels it.
                    if (trackIndex >= trackLines.size()) {
                        return;
                    }
                    
                    String line = trackLines.get(trackIndex);
                    // An empty line is skipped at the cost of one tick.
                    if (line.length() == 0) {
                        trackIndex += 1;
                        return;
                    }
                 
                    // 根据当前匹配到的电子狗推进模拟阶段
                    if (trackPhase == 0 && trackIndex > 5 && DogApp.matchResult != null && DogApp.matchResult.gridID != 0) {
                        trackPhaseStart = trackIndex;
                        trackPhase = 1;
                    }
                    
                    if (trackPhase == 1 && (trackIndex - trackPhaseStart) > 5) {
                        trackPhaseStart = trackIndex;
                        trackPhase = 2;
                    }
                    
                    // Phase 3 needs more than 2 lines in phase 2 and no current match.
                    if (trackPhase == 2 && (trackIndex - trackPhaseStart) > 2 && DogApp.matchResult == null) {
                        trackPhaseStart = trackIndex;
                        trackPhase = 3;
                    }
                    
                    // Moving to phase 4 leaves trackPhaseStart at its phase-3 value, so the next
                    // check's "more than 2 lines" is counted from the start of phase 3.
                    if (trackPhase == 3 && (trackIndex - trackPhaseStart) > 5) {
                        trackPhase = 4;
                    }
                    
                    
                    if (trackPhase == 4 && (trackIndex - trackPhaseStart) > 2 && DogApp.matchResult != null && DogApp.matchResult.speedLimit > 0) {
                        trackPhaseStart = trackIndex;
                        trackPhase = 5;
                    }
                    
                    if (trackPhase == 5 && (trackIndex - trackPhaseStart) > 5) {
                        trackPhaseStart = trackIndex;
                        trackPhase = 6;
                    }
                    
                    // While DogService reports an active alert the index is not advanced, so the
                    // same line is replayed on every tick until the alert ends.
                    if (!DogService.alertActive) {
                        trackIndex++;
                    }

                    // A line holds longitude, latitude, speed in km/h and bearing separated by
                    // spaces. For example "116.3 39.9 72 90" gives a speed of 72 / 3.6 = 20 m/s;
                    // fewer than four fields or a non-numeric field throws on the main thread.
                    String[] fields = line.split(" ");
                    Location loc = new Location(LocationManager.GPS_PROVIDER);
                    loc.setAltitude(3.0);
                    loc.setLongitude(Double.valueOf(fields[0]));
                    loc.setLatitude(Double.valueOf(fields[1]));
                    loc.setSpeed((float) (Float.valueOf(fields[2]) / 3.6));
                    loc.setBearing(Float.valueOf(fields[3]));
                    loc.setTime(System.currentTimeMillis());
                    
                    // Hands the replayed point to GpsLocator's listeners, including
                    // locationListener, exactly as a real fix would be.
                    GpsLocator.notifyLocationChanged(loc);
                    if (lastTrackLocation != null) {                                  
                        traveledDistance += CompassFormatter.calcDistance(loc.getLatitude(), loc.getLongitude(), 
                                lastTrackLocation.getLatitude(), lastTrackLocation.getLongitude());
                        // Float division, so 5000 gives 1.0 and playback continues, while 5001
                        // ends it and returns the screen to offline.
                        if (traveledDistance / 5000 > 1) {
                            stopSimulation();
                            showOfflineState();
                        }
                    }
                    lastTrackLocation = loc;
                }
                
            });
        }

    }
    
    /**
     * Clears trackLines and reads the asset until end of file or the first empty line. An
     * IOException while opening or reading returns false and keeps any lines already read; if
     * closing fails, the finally block's return false replaces the try's true.
     */
    public boolean loadTrackFile() {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        trackLines.clear();
        try {
            inputReader = new InputStreamReader(DogApp.appContext.getResources().getAssets().open("track/guideNavTrack.txt"));
            bufReader = new BufferedReader(inputReader);
            String line="";
            while((line = bufReader.readLine()) != null && line.length() > 0) {
               trackLines.add(line);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(bufReader != null){
                    bufReader.close();
                }
                if(inputReader != null){
                    inputReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
    
    /**
     * The match seen on the previous fix; the camera icon is reloaded only when the new match is
     * not equal to it.
     */
    MatchResultDog lastDogMatch = null;
    int lastDogIndex = 0;

    /**
     * Added to GpsLocator by startLocating and removed by resetToOffline; it receives both real
     * and replayed fixes.
     */
    LocationCallback locationListener = new LocationCallback() {

        @Override
        public void onLocationChanged(MyLocation loc) {
            if (paused) {
                return;
            }
            
            // Any fix ends the searching display and shows the speed area.
            searchSatelliteContainer.setVisibility(View.GONE);
            searchSatelliteStatus.setVisibility(View.GONE);
            speedContainer.setVisibility(View.VISIBLE);
            // 设置限速提示
            MatchResultDog matchedDog = DogApp.matchResult;
            int speedLimit = 0;
            // With a match, the status shows the distance text (type 3) and the report icon is
            // shown. Without one, the compass direction and the distance travelled are shown (type
            // 2), taken from the simulation total or from DogApp.routeMileage.
            if (matchedDog != null) {
                compassText.setVisibility(View.GONE);
                dogIcon.setVisibility(View.VISIBLE);
                speedLimit = matchedDog.speedLimit;
                setStatus(3, buildDistanceText(matchedDog.distance));
                if (!matchedDog.equals(lastDogMatch)) {
                    dogIcon.setImageResource(SpeedSignIcons.iconForDog(matchedDog));
                }
                reportDogIcon.setVisibility(View.VISIBLE);
            } else {
                compassText.setVisibility(View.VISIBLE);
                compassText.setText("\n" + FormatUtils.describeDirection(loc.direction));
                dogIcon.setVisibility(View.GONE);
                reportDogIcon.setVisibility(View.INVISIBLE);
                
                
                int traveled;
                if (simulating) {
                    traveled = (int)traveledDistance;
                } else {
                    traveled = DogApp.routeMileage;
                }
                setStatus(2, buildTraveledText(traveled));
            }
            
            // The speed limit passed is 0 when no camera is matched.
            speedoView.updateSpeed(loc.getSpeed(), speedLimit);
            lastDogMatch = matchedDog;
        }

        @Override
        public void onAvailabilityChanged(boolean available) {
            // Becoming available shows the searching display and spinner. Becoming unavailable
            // hides them at once and goes offline after 200 ms through the handler, so onDestroy's
            // removeCallbacksAndMessages can drop that step.
            if (available) {
                searchSatelliteStatus.setVisibility(View.VISIBLE); // 显示搜索卫星状态
                searchSatelliteContainer.setVisibility(View.VISIBLE); // 显示搜索卫星图标
                searchSatelliteIcon.startAnimation(getRotateAnimation());
            } else {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showOfflineState();
                    }

                }, 200);
                searchSatelliteContainer.setVisibility(View.GONE);
                searchSatelliteStatus.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGpsStatusChanged(int event, boolean fixed, int numSatellites, int effectiveNumSatellites) {
            
            // The success text and views change only on the first fixed event; each fixed event
            // cancels the signal-wait and location-fail timers. gpsFixed here is the fragment's
            // field, not GpsLocator's.
            if (fixed) {
                if (!gpsFixed) {
                    statusText.setText("定位成功");
                    searchSatelliteContainer.setVisibility(View.GONE);
                    searchSatelliteStatus.setVisibility(View.GONE);
                    speedContainer.setVisibility(View.VISIBLE);
                    reportDogIcon.setVisibility(View.VISIBLE);
                    gpsFixed = true;
                }
                cancelSignalWaitTimer();
                cancelLocationFailTimer();
            } else {
                // Losing the fix restores the searching display and shows the count of effective
                // satellites in status type 1.
                searchSatelliteContainer.setVisibility(View.VISIBLE);
                searchSatelliteStatus.setVisibility(View.VISIBLE);
                speedContainer.setVisibility(View.INVISIBLE);
                reportDogIcon.setVisibility(View.INVISIBLE);
                setStatus(1, "GPS已连接" + effectiveNumSatellites + "颗卫星");
                gpsFixed = false;
            }
        }
    };
    
    /**
     * Set only by onGpsStatusChanged; startLocating and resetToOffline leave it as it is, so only
     * a non-fixed event clears it.
     */
    public boolean gpsFixed = false;

    public void startLocating() {
        // Listeners are told the dog is running before any branch is taken, including the branch
        // that ends offline and then notifies them with false.
        notifyListeners(true, 1);
        
        if (recommendIcon != null && !AppConfig.getInstance().isRecommendEnabled()) {
            recommendIcon.setVisibility(View.GONE);
        }
        
        // While started is true, setRecommendVisible and onConnectivityChanged leave the
        // recommendation icon hidden.
        DogApp.started = true;
        
        // 关闭所有可能在下载的离线电子狗
        DownloadManager.getInstance().cancelAll();
        
        dogIcon.setVisibility(View.GONE);
        compassText.setVisibility(View.GONE);
        startOnRoadText.setVisibility(View.GONE); // 隐藏"立即上路"
        searchSatelliteContainer.setVisibility(View.VISIBLE); // 显示搜索卫星图标
        searchSatelliteStatus.setVisibility(View.VISIBLE);
        speedContainer.setVisibility(View.INVISIBLE); // 隐藏速度信息
        searchSatelliteIcon.startAnimation(getRotateAnimation());
        addDogIcon.setVisibility(View.VISIBLE);
        closeDogIcon.setVisibility(View.VISIBLE);
        hudIcon.setVisibility(View.VISIBLE);
        if (recommendIcon != null) {
            recommendIcon.setVisibility(View.GONE);
        }

        // Both timers are cancelled before the branch, so a retry from the fail dialog or the
        // countdown does not stack timers.
        GpsLocator.getInstance(DogApp.appContext).addListener(locationListener);
        cancelSignalWaitTimer();
        cancelLocationFailTimer();
        if (simulating) {
            // A simulated session feeds in a fixed status directly, so it skips the satellite
            // search and the failure timers.
            locationListener.onGpsStatusChanged(0, true, 3, 0);
            startSimulation();
            searchSatelliteContainer.setVisibility(View.GONE);
            searchSatelliteStatus.setVisibility(View.GONE);
            getActivity().startService(new Intent(getActivity(), DogService.class));
        } else if (checkGpsEnabled(true)) {
            GpsLocator.getInstance(DogApp.appContext).start();
            closeDogIcon.setVisibility(View.VISIBLE);
            hudIcon.setVisibility(View.VISIBLE);
            getActivity().startService(new Intent(getActivity(), DogService.class));
            // 设置状态监听定时器，在允许时间内收不到GPS信号则提示用户
            startSignalWaitTimer();
            // 设置定位失败提示定时器，在允许时间内收不到GPS信号时提示用户
            startLocationFailTimer();
            
            searchSatelliteStatus.setText(R.string.user_location_info_1);
        } else {
            // 设置未打开
            showOfflineState();
        }
    }
    
    /**
     * Returns every view to the offline layout and stops GPS and DogService without notifying
     * listeners; showOfflineState adds that notification, and onViewCreated and onDestroy call
     * this version directly.
     */
    public void resetToOffline() {
        DogApp.started = false;
        cancelSignalWaitTimer();
        cancelLocationFailTimer();
        dogIcon.setVisibility(View.GONE);
        compassText.setVisibility(View.GONE);
        startOnRoadText.setVisibility(View.VISIBLE);
        
        speedContainer.setVisibility(View.INVISIBLE);
        searchSatelliteContainer.setVisibility(View.GONE);
        searchSatelliteStatus.setVisibility(View.GONE);
        addDogIcon.setVisibility(View.GONE);
        reportDogIcon.setVisibility(View.INVISIBLE);
        closeDogIcon.setVisibility(View.GONE);
        hudIcon.setVisibility(View.GONE);
        // The recommendation icon is only ever shown here, never hidden; it stays as it was when
        // the conditions fail.
        if (recommendIcon != null && AppConfig.getInstance().isRecommendEnabled() && DeviceUtils.isWifi()) {
            recommendIcon.setVisibility(View.VISIBLE);
        }

        setStatus(0, "离线电子狗可以下载啦 >>");
        
        GpsLocator.getInstance(DogApp.appContext).stop();
        GpsLocator.getInstance(DogApp.appContext).removeListener(locationListener);
        getActivity().stopService(new Intent(getActivity(), DogService.class));
    }
    
    public void showOfflineState() {
        resetToOffline();
        notifyListeners(false, 1);
    }
    
    /**
     * Returns true only when a LocationManager exists, it has a GPS provider and that provider is
     * enabled. The argument controls whether toasts and the settings dialog are shown, and a
     * missing manager or provider is tracked as NO_GPS_MODEL.
     */
    private boolean checkGpsEnabled(boolean dialog) {
        boolean enabled = false;
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            SdAnalyticHelper.trackLocation(SdAnalyticHelper.LocationType.NO_GPS_MODEL);
            // 没有定位功能模块，无法使用电子狗功能
            if (dialog) {
                Toast.makeText(getActivity(), "没有定位功模块，无法使用电子狗功能！", Toast.LENGTH_SHORT).show();
            }
        } else {
            LocationProvider provider = manager.getProvider(LocationManager.GPS_PROVIDER);
            if (provider == null) {
                SdAnalyticHelper.trackLocation(SdAnalyticHelper.LocationType.NO_GPS_MODEL);
                // 没有GPS功能模块，无法使用电子狗功能
                if (dialog) {
                    Toast.makeText(getActivity(), "没有GPS模块，无法使用电子狗功能！", Toast.LENGTH_SHORT).show();
                }
            } else {
                gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                enabled = gpsEnabled;
                if (!enabled) {
                    // GPS没有打开
                    if (dialog) {
                        // The dialog is posted with no delay, so it appears after the current
                        // work, such as startLocating switching to offline, has finished.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()) //
                                        .setTitle("GPS定位没有打开")
                                        .setMessage("定位功能被关闭，为了使用电子狗服务请打开GPS定位功能后再试");
                                        
                                builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                startActivity(intent);
                                                // Marks the trip to settings so the next onResume
                                                // re-checks GPS and starts locating if it is now on.
                                                waitingForGpsSettings = true;
                                           }
                                       });
    
                                builder.setNeutralButton("跳过", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert = builder.create();

                                alert.show();
                            }
                        }, 0);
                    }
                }
            }
        }
        return enabled;
    }
    
    // ---------- Signal Wait Timer ---------------
    
    private Timer signalWaitTimer = null;
    /**
     * Counts expiries of the signal-wait timer. cancelSignalWaitTimer keeps it; only the second
     * expiry and startRetryCountdown reset it to 0.
     */
    private int signalRetryCount = 0;
    
    /**
     * One-shot 30 s timer. The first expiry shows hint 2 and schedules another 30 s, and the
     * second shows hint 3 and stops, so the hints change at 0 s (set in startLocating), 30 s and
     * 60 s unless a fix cancels the timer.
     */
    private void startSignalWaitTimer() {
        // Restarting from inside its own expiry first cancels the Timer that just fired, so only
        // one signal-wait Timer exists at a time.
        cancelSignalWaitTimer();
        signalWaitTimer = new Timer();
        signalWaitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        signalRetryCount++;
                        if (signalRetryCount == 1) {
                            searchSatelliteStatus.setText(R.string.user_location_info_2);
                            startSignalWaitTimer();
                        } else if (signalRetryCount == 2) {
                            searchSatelliteStatus.setText(R.string.user_location_info_3);
                            cancelSignalWaitTimer();
                            signalRetryCount = 0;
                        }
                    }
                });
            }
            
        }, 30 * 1000);
    }
    
    private void cancelSignalWaitTimer() {
        if (signalWaitTimer != null) {
            signalWaitTimer.cancel();
            signalWaitTimer = null;
        }
    }
    // ---------- end Signal Wait Timer ---------------

    // ---------- Location Fail Timer ---------------
    private Timer locationFailTimer = null;

    /**
     * One-shot timer 3 minutes after locating starts, cancelled by a fix. On expiry it shows the
     * failure dialog, switches to offline (which stops GPS and the other timers) and starts the
     * 10-second auto-retry countdown.
     */
    private void startLocationFailTimer() {
        cancelLocationFailTimer();
        locationFailTimer = new Timer();
        locationFailTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        locationFailDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("定位失败")
                        .setMessage("无法连接GPS卫星")
                        .setPositiveButton("失败原因", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   // Both buttons stop the countdown first, so a manual choice is
                                   // not followed by the automatic retry.
                                   cancelRetryCountdown();
                                   getActivity().startActivity(new Intent(getActivity(), LocationDetailActivity.class));
                               }
                        }).setNegativeButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelRetryCountdown();
                                startLocating();
                            }
                        }).create();
                    
                        locationFailDialog.show();
                        showOfflineState();
                        startRetryCountdown();
                    }
                });
            }

        }, 3 * 60 * 1000);
    }

    private void cancelLocationFailTimer() {
        if (locationFailTimer != null) {
            locationFailTimer.cancel();
            locationFailTimer = null;
        }
    }

    /**
     * The failure dialog; the countdown relabels its negative button and dismisses it when time
     * runs out.
     */
    AlertDialog locationFailDialog = null;

    private Timer retryCountdownTimer = null;
    private int retryCountdown = 10;

    /**
     * Ticks every 1000 ms starting after 100 ms. The button reads 10 at 0.1 s and 1 at 9.1 s, and
     * at 10.1 s the count is 0, so the dialog is dismissed and startLocating runs again.
     */
    private void startRetryCountdown() {
        cancelRetryCountdown();
        retryCountdown = 10;
        signalRetryCount = 0;

        retryCountdownTimer = new Timer();
        retryCountdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (retryCountdown > 0) {
                            String title = String.format("重试(%d)", retryCountdown);
                            locationFailDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(title);
                            retryCountdown--;
                        } else {
                            cancelRetryCountdown();
                            retryCountdown = 10;
                            signalRetryCount = 0;
                            locationFailDialog.dismiss();
                            startLocating();
                        }
                    }
                });
            }
        }, 100, 1000);

    }

    private void cancelRetryCountdown() {
        if (retryCountdownTimer != null) {
            retryCountdownTimer.cancel();
            retryCountdownTimer = null;
        }
    }
    // ----------
    
    // utils ---------------------------------------------------------------
    public SpannableString buildDistanceText(int distance) {
        final String s = "前方" + distance + "m";
        int smallSize = (int) getActivity().getResources().getDimension(R.dimen.dog_status_text_size);
        SpannableString spanString = new SpannableString(s);
        spanString.setSpan(new ForegroundColorSpan(Color.rgb(159, 159, 159)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.rgb(246, 245, 245)), 2, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 2, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(smallSize), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(smallSize + 10), 2, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
    
    /**
     * The four-character prefix is grey and the formatted distance is bold near-white; no size
     * spans are set, so the TextView's own size applies.
     */
    public SpannableString buildTraveledText(int traveled) {
        final String s = "您已行驶" + FormatUtils.formatDistance(traveled);
        SpannableString spanString = new SpannableString(s);
        spanString.setSpan(new ForegroundColorSpan(Color.rgb(159, 159, 159)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.rgb(246, 245, 245)), 4, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 4, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
    
    /**
     * Built once on the first setStatus call; the entries at indexes 0 and 4 use the same
     * resource, and the entry at index 5 is the right-hand drawable for types 1 and 4.
     */
    private Drawable[] statusDrawables = null;
    
    /**
     * The type selects the left and right drawables, and any type outside 0 to 4 clears both. The
     * type is stored in the static statusState, which decides what a tap on the status line opens.
     */
    private void setStatus(int type, CharSequence text) {
        if (statusDrawables == null) {
            Resources r = getActivity().getResources();
            statusDrawables = new Drawable[] {
                r.getDrawable(R.drawable.status_info),
            	r.getDrawable(R.drawable.status_locating),
            	r.getDrawable(R.drawable.status_direction),
            	r.getDrawable(R.drawable.status_dogging),
            	r.getDrawable(R.drawable.status_info),
            	r.getDrawable(R.drawable.status_enter),
            };
        }
        
        Drawable left = null;
        Drawable right = null;
        switch(type) {
        case 0: // 提示"离线电子狗可以下载啦"
            left = statusDrawables[0];
            break;
        case 1: // 提示"定位中"
        	left = statusDrawables[1];
        	right = statusDrawables[5];
            break;
        case 2: // 提示"方向图标"
        	left = statusDrawables[2];
            break;
        case 3: // 提示"放电子狗"
        	left = statusDrawables[3];
            break;
        case 4:
        	left = statusDrawables[4];
        	right = statusDrawables[5];
        	break;
        }
        statusText.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
        statusText.setText(text);
        statusState = type;
    }
    
    public void onStatusTextClick() {
        // State 0 opens the offline download screen with a slide transition and state 1 opens
        // location details; taps in the other states do nothing.
        switch(statusState) {
        case 0:
            SdAnalyticHelper.trackEnterOfflineDownload("电子狗");
            getActivity().startActivity(new Intent(getActivity(), OfflineEdogActivity.class));
            getActivity().overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
            break;
        case 1:
            getActivity().startActivity(new Intent(getActivity(), LocationDetailActivity.class));
            break;
        }
    }
    
    // ---------------------------------------------------------------
    public static interface DogStateListener {
        // 进入或退出电子狗运行状态时触发
        public void onStateChanged(boolean enter, int type);
    }
    
    /**
     * Runs on the UI thread so it can be called from any thread; it does nothing when the icon is
     * absent or the dog is running.
     */
    public void setRecommendVisible(final boolean visible) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
            	if (recommendIcon == null) {
            		return;
            	}
                if (DogApp.started) {
                    return;
                }
                recommendIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
                
            }
        });
    }

    @Override
    public void onConnectivityChanged() {
        // NetworkMonitor can call this off the UI thread, so the same visibility rule as in
        // bindViews is applied through runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (recommendIcon == null) {
                    return;
                }
                if (AppConfig.getInstance().isRecommendEnabled() && !DogApp.started && DeviceUtils.isWifi()) {
                    recommendIcon.setVisibility(View.VISIBLE);
                } else {
                    recommendIcon.setVisibility(View.GONE);
                }
            }
        });
        
    }
}
