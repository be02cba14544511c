/*
 * Runs the main screen: onCreate builds the views and starts GPS tracking, the background
 * DogService, push messaging and two broadcast receivers, and onDestroy undoes the receivers, the
 * location listener and the service. Helper objects built in the constructor (listeners, receivers
 * and timer tasks) each get a reference to this activity and work on its package-visible fields,
 * alongside the static mark and action methods that take the activity as a parameter. Driving mode
 * is switched by startDriving and stopDriving: it stops GPS, runs a one-second clock timer and
 * shares its state through the static driving flag. Adding or reporting a camera always writes a
 * local database record first, then either flags it uploaded in driving mode or queues an upload
 * when the network is available.
 */
package com.selranex;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.selranex.activity.BaseActivity;
import com.selranex.activity.SplashTopicActivity;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.cache.DatabaseManager;
import com.selranex.common.SessionManager;
import com.selranex.data.DogPoint;
import com.selranex.data.GridDogRecord;
import com.selranex.location.GpsLocator;
import com.selranex.location.MyLocation;
import com.selranex.player.ServiceRegistry;
import com.selranex.service.ClickUrlService;
import com.selranex.session.LocationHistory;
import com.selranex.session.ServerTaskManager;
import com.selranex.task.ApiTask;
import com.selranex.task.ApiUrls;
import com.selranex.task.NetTask;
import com.selranex.ui.AngleView;
import com.selranex.ui.CompassView;
import com.selranex.ui.MarqueeAdapter;
import com.selranex.ui.MarqueeView;
import com.selranex.ui.ProgressView;
import com.selranex.util.ChannelUtil;
import com.selranex.util.CompassFormatter;
import com.selranex.util.GpsPrompt;
import com.selranex.util.MemoryUtils;
import com.igexin.slavesdk.MessageManager;
import com.fenrator.model.MatchResultDog;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 电子狗主界面
 */
public class HomeActivity extends BaseActivity {
    /* 驾车导航 */
    public static boolean driving = false;

    /**
     * Looked up in onCreate; onPause and onResume use it only when orientationSensor is non-null.
     */
    private SensorManager sensorManager;
    /**
     * Default orientation sensor, or null when the device has none; then no sensor listener is
     * ever registered and the secondary compass replaces the primary one.
     */
    private Sensor orientationSensor;

    ImageView iconView;
    CompassView compassDial;
    ProgressView progressView;
    ImageView progressButton;
    ImageView muteIcon;
    ImageView soundIcon;
    AngleView leftAngleView;
    AngleView rightAngleView;
    TextView infoText;
    TextView distanceText;
    TextView speedText;
    TextView footerText;
    TextView titleText;
    TextView subtitleText;
    TextView actionButton;

    /**
     * Replaced by a new view each time initViews runs, so references to the old one go stale after
     * a configuration change.
     */
    public MarqueeView marqueeView;

    ImageView modeIcon;
    /* 分享 */
    ImageView shareIcon;
    TextView shareText;
    /* 报点 */
    ImageView reportIcon;
    TextView reportText;
    /* 导航 */
    ImageView navIcon;
    TextView navText;
    /* 开启电子狗 */
    private View startButton;

    View buttonRow;
    View footerPanel;
    View panelView;
    TextView statusText;

    private TextView hintText;
    private View hintPanel;

    View bottomPanel;

    /** 广告图片 */
    private View adBanner;
    private TextView verticalText;
    /** 是否启用广告 */
    boolean adEnabled = true;

    // 侧面
    ImageView menuButton;
    ImageView helpIcon;
    // 底面板
    CompassView compassPrimary;
    CompassView compassSecondary;
    /**
     * Non-null exactly while a menu overlay is attached; showOverlay and hideOverlay both test
     * this to decide whether to act.
     */
    private View overlayView = null;
    /** 已经报过数 */
    boolean reported = false;
    /** 已经跟踪回放 */
    boolean tracked = false;
    /** 已经开始导航 */
    boolean guided = false;
    boolean confirmed = false;
    /** 是否启用电子狗 */
    boolean enabled = true;
    boolean countdownDone = false;
    boolean fixed = false;
    boolean locked = false;
    int direction;
    /** 上一步方向 */
    float prevAzimuth = 0;
    /** 平滑处理的方向角 */
    float smoothedAngle = 0;
    /** 本地方位角 */
    float rawAngle = 0;
    float sumAngle = 0;
    /**
     * Reset to zero by stopDriving along with the other driving statistics.
     */
    int sampleCount;
    /** 本地当前信号强度 */
    float signalLevel = -120.0f;
    /** 信号强度最大值 */
    float peakSignal = -120.0f;
    /** 最近一次定位信息 */
    Location lastLocation = null;
    /**
     * Reset to zero by stopDriving together with speedSum and maxSpeed.
     */
    float lastSpeed = 0;
    int speedSum;
    int maxSpeed;
    /**引导导航的轨迹 */
    ArrayList<String> guideTrack;
    /**
     * Set from loadGuideTrack's result in startDriving, so a failed load is tried again on the
     * next start instead of being remembered as done.
     */
    private boolean trackLoaded;
    /** 页面是否处于暂停状态 */
    boolean paused = true;
    /** 本地计数 */
    int countdown;
    /**
     * Position of the last camera added by addCamera; a new add closer than 50 to it, as measured
     * by CompassFormatter.calcDistance, is rejected as a duplicate.
     */
    MyLocation lastReportLocation = null;
    /** GPS是否打开 */
    boolean gpsEnabled = false;
    /* 解析结果 */
    MatchResultDog matchResult = null;
    /**
     * Timer running TickerTask; startTicker replaces it and stopTicker cancels it, so at most one
     * is live.
     */
    Timer ticker;
    Handler delayHandler = new Handler();
    /** UI回调handler */
    protected final Handler uiHandler = new Handler();
    /**
     * Driving-mode clock timer running ClockTask; created by startDriving and cancelled and
     * cleared by stopDriving.
     */
    public Timer timer = null;
    public Handler handler = new Handler();
    /**
     * Last login task, kept so startLogin can refuse to launch a second one while this one still
     * runs.
     */
    private ApiTask loginTask = null;
    int maxRetries = 10;

    /*
     * 联网相关
     */

    /** 检测网络 */
    private BroadcastReceiver connectivityReceiver;
    /** 无操作，超时处理 */
    private Timer hideTimer;
    /** 是否显示跑马灯 */
    public boolean marqueePending;

    // listeners
    LocationUpdateListener locationListener;

    // tasks
    protected Runnable sensorRunnable;
    protected Runnable resumeRunnable;
    protected Runnable dismissRunnable;
    // listeners
    private SensorEventListener sensorListener;
    View.OnClickListener menuClickListener;
    // receivers
    DrivingReceiver drivingReceiver;
    AccelerateInterpolator interpolator = new AccelerateInterpolator();
    private final float baseScale = 1.0f;

    /**
     * Builds every helper with a reference to this activity before onCreate runs, so the receivers
     * and listeners already exist when onCreate registers them and onDestroy later unregisters the
     * same instances.
     */
    public HomeActivity() {
        locationListener = new LocationUpdateListener(this);
        sensorRunnable = new SensorPollTask(this);
        dismissRunnable = new DismissTask(this);
        resumeRunnable = new ResumeTask(this);
        sensorListener = new OrientationListener(this);
        menuClickListener = new MenuClickListener(this);
        drivingReceiver = new DrivingReceiver(this, (byte) 0);

        guideTrack = new ArrayList<String>();
        timer = null;
        connectivityReceiver = new ConnectivityReceiver(this);
        hideTimer = null;
        countdown = 0;
        maxRetries = 10;
    }

    /**
     * Sets countdownDone on the given activity; like the other static mark methods it takes the
     * activity as a parameter instead of acting on this.
     */
    static void markCountdownDone(HomeActivity activity) {
        activity.countdownDone = true;
    }

    static void markFixed(HomeActivity activity) {
        activity.fixed = true;
    }

    /** 重新开始搜索GPS信号 */
    static void restartSearch(HomeActivity activity) {
        // Restarts the GPS wait: SearchResetTask runs after 1000 ms, the titles return to the
        // ready and weak-signal texts, the count goes back to zero and a fresh 30-second timeout
        // replaces any pending one.
        activity.uiHandler.postDelayed(new SearchResetTask(activity), 1000L);
        activity.titleText.setText(R.string.gps_ready);
        activity.subtitleText.setText(R.string.gps_weak_signal_tip);
        activity.countdown = 0;
        activity.startTimeout();
    }

    /** 新增电子眼 */
    static void addCamera(HomeActivity activity) {
        // The analytics event is sent before any check, so it is recorded even when the add is
        // refused below.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "ok");
        MobclickAgent.onEvent(activity, "22", map);
        // Adding needs either driving mode or a GPS fix; otherwise the user is told the signal is
        // bad and nothing is stored.
        if (!HomeActivity.driving && !GpsLocator.gpsFixed) {
            activity.showShortToast("GPS信号不正常，无法添加!");
        } else {
            LocationHistory cache = LocationHistory.getInstance();
            MyLocation location = cache.getLast();
            // With no cached location the method ends quietly, with no message.
            if (location != null) {
                // The first add always passes this check because lastReportLocation starts null;
                // later adds must be at least 50 away from the previous one by calcDistance.
                if (activity.lastReportLocation != null
                        && CompassFormatter.calcDistance(location.latitude, location.longitude,
                                activity.lastReportLocation.latitude,
                                activity.lastReportLocation.longitude) < 50L) {
                    activity.showShortToast("请不要重复上传！");
                } else {
                    // The point is remembered before it is stored, so a quick second tap at the
                    // same spot is rejected even if this one is never uploaded.
                    activity.lastReportLocation = location;
                    // The id joins the device id and the current time in whole seconds: device id
                    // abc at 5000 ms gives abc_5, so two adds from one device within the same
                    // second share an id.
                    String id = String.valueOf(DeviceUtils.getDeviceId()) + "_"
                            + (System.currentTimeMillis() / 1000L);
                    DogPoint point = new DogPoint(location, id,
                            0, cache.getRecentDescriptions(10, 10));
                    // Stored as not uploaded first; only the branches below raise the flag.
                    point.isUploaded = 0;
                    DatabaseManager.getAddedDogDatabase().insertDog(point);
                    // Reloads the in-memory list of added points from the database so the new
                    // point is visible at once.
                    DatabaseManager.loadAddedDogs();
                    ServiceRegistry.initUserData();
                    // In driving mode the stored record is only flagged as uploaded and no upload
                    // is queued; otherwise an upload is queued only when the network is available,
                    // and offline the record stays flagged as not uploaded with no message shown.
                    if (HomeActivity.driving) {
                        point.isUploaded = 1;
                        DatabaseManager.getAddedDogDatabase().updateDog(point);
                        activity.showShortToast("电子眼新增成功!");
                    } else if (DeviceUtils.isNetworkAvailable(false)) {
                        ServerTaskManager.getInstance().uploadDog(point);
                        activity.showShortToast("电子眼新增成功!");
                    }
                }
            }
        }
    }

    /** 将角度换算到0~360之间 */
    static float normalizeAngle(float angle) {
        // Adding 720 before the remainder keeps the result in 0 to 360 for any angle from -720 up:
        // -30 gives 690 % 360 = 330, and 400 gives 1120 % 360 = 40. Below -720 the result is
        // negative, because Java's % keeps the sign of the dividend, for example -730 gives -10.
        return (720.0F + angle) % 360.0F;
    }

    static void disableAd(HomeActivity activity) {
        activity.adEnabled = false;
    }

    /** 开启计时器 */
    static void startTicker(HomeActivity activity) {
        // Cancels any running ticker first so two TickerTasks never run together, and stops the
        // banner before the action button is shown.
        activity.stopTicker();
        activity.marqueeView.stop();
        activity.actionButton.setVisibility(View.VISIBLE);
        activity.titleText.setText(2131230846);
        activity.subtitleText.setText(2131230849);
        activity.ticker = new Timer();
        // The first tick comes after 100 ms, then one every 1000 ms until stopTicker cancels the
        // timer.
        activity.ticker.schedule(new TickerTask(activity), 100L, 1000L);
    }

    static void markReported(HomeActivity activity) {
        activity.reported = true;
    }

    /** 举报电子眼 */
    static void reportCamera(HomeActivity activity, MatchResultDog dog) {
        // The analytics event is sent even when dog is null, in which case nothing else happens.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "ok");
        MobclickAgent.onEvent(activity, "21", map);
        if (dog != null) {
            // The record pairs the matched camera with the current camera type setting read from
            // AppConfig.
            GridDogRecord report = new GridDogRecord(dog,
                    Integer.valueOf(AppConfig.getInstance().getCameraType()).intValue());
            report.isUploaded = 0;
            DatabaseManager.getDogInfoDatabase().insertDog(report);
            DatabaseManager.loadDogInfos();
            // Follows the same rule as addCamera: driving mode only flags the stored record as
            // uploaded; otherwise it is sent with the latest cached location when the network is
            // available, and offline it stays not uploaded with no message.
            if (HomeActivity.driving) {
                report.isUploaded = 1;
                DatabaseManager.getDogInfoDatabase().updateDog(report);
                activity.showShortToast("电子眼举报成功!");
            } else if (DeviceUtils.isNetworkAvailable(false)) {
                MyLocation location = LocationHistory.getInstance().getLast();
                ServerTaskManager.getInstance().uploadLocationRecord(report, location);
                activity.showShortToast("电子眼举报成功!");
            }
        }
    }

    final void startLogin(final String deviceId) {
        // Only one login may be in flight; a second call while the task runs is logged and
        // ignored.
        if (NetTask.isRunning(this.loginTask)) {
            Log.w("HomeActivity", "loginTask is already running");
            return;
        }
        // LoginResultListener is attached before execute, so it is in place before the task
        // starts.
        this.loginTask = ApiUrls.getInstance().registerAndLogin(4, deviceId, null, null);
        this.loginTask.setListener(new LoginResultListener(this));
        this.loginTask.execute();
    }

    static void markTracked(HomeActivity activity) {
        activity.tracked = true;
    }

    /**
     * Inflates the layout and rebinds every view field; it runs in onCreate and again after each
     * configuration change. Before findViewById replaces a field, the old view it still holds is
     * read for its visibility, text or selected state, and the new view takes that over. On the
     * first call the fields are null and defaults apply, mostly 8 (View.GONE) or 0 (View.VISIBLE).
     */
    private void initViews() {
        // 载入视图
        this.setContentView(R.layout.main);

        this.distanceText = (TextView) findViewById(R.id.distanceText);
        this.speedText = (TextView) this.findViewById(R.id.speedText);
        this.iconView = (ImageView) this.findViewById(R.id.iconImageView);

        this.compassDial = (CompassView) this.findViewById(R.id.compassDial);
        // Starts the dial at -120, the same floor the signal fields start from.
        this.compassDial.setValue(-120.0f);

        this.progressView = (ProgressView) this.findViewById(R.id.powerBar);
        this.progressButton = (ImageView) this.findViewById(R.id.powerButton);

        // statusText keeps both its visibility and its text across re-inflation; on the first call
        // it falls back to 0 (View.VISIBLE) and the layout's own text.
        int visibility = 0;
        String text = null;
        if (this.statusText != null) {
            visibility = this.statusText.getVisibility();
            text = (String) this.statusText.getText();
        }
        this.statusText = (TextView) this.findViewById(R.id.statusText);
        this.statusText.setVisibility(visibility);
        if (text != null) {
            this.statusText.setText(text);
        }

        // The banner images depend on orientation: three for portrait and five for landscape, each
        // list starting and ending with the same image.
        ArrayList<Integer> resIds = new ArrayList<Integer>();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            resIds.add(R.drawable.banner1);
            resIds.add(R.drawable.banner2);
            resIds.add(R.drawable.banner1);
        } else {

            resIds.add(R.drawable.yindao1_s);
            resIds.add(R.drawable.yindao3_s);
            resIds.add(R.drawable.yindao1_s);
            resIds.add(R.drawable.yindao3_s);
            resIds.add(R.drawable.yindao1_s);
        }
        visibility = this.marqueeView != null ? this.marqueeView
                .getVisibility() : 8;
        this.marqueeView = (MarqueeView) this.findViewById(R.id.marqueeView);
        this.marqueeView.setVisibility(visibility);
        MarqueeAdapter adapter = new MarqueeAdapter(this, resIds);
        this.marqueeView.setAdapter(adapter);
        // marqueePending is set in onConfigurationChanged when the banner was running, so it
        // resumes 1000 ms after the new views are in place.
        if (this.marqueePending) {
            this.uiHandler.postDelayed(new MarqueeStartTask(this), 1000);
        }

        visibility = this.panelView != null ? this.panelView.getVisibility()
                : 8;
        this.panelView = this.findViewById(R.id.panelView);
        this.panelView.setVisibility(visibility);

        this.hintPanel = this.findViewById(R.id.hintPanel);
        // The hint panel is always made visible; its old state is not carried over.
        this.hintPanel.setVisibility(View.VISIBLE);
        this.hintText = (TextView) this.findViewById(R.id.hintText2);
        this.hintText.setOnClickListener(new HintClickListener(this));

        visibility = this.actionButton != null ? this.actionButton
                .getVisibility() : 8;
        this.actionButton = (TextView) this.findViewById(R.id.actionButton);
        this.actionButton.setVisibility(visibility);
        // A new click listener goes on each new view, because listeners on the old view do not
        // carry over.
        this.actionButton.setOnClickListener(new StopClickListener(this));

        // Titles keep the old view's text when there was one, otherwise the ready and weak-signal
        // strings.
        String defText = this.getResources().getString(R.string.gps_ready);
        text = this.titleText != null ? (String) this.titleText.getText()
                : defText;
        this.titleText = (TextView) this.findViewById(R.id.titleText);
        this.titleText.setText(text);

        defText = this.getResources().getString(R.string.gps_weak_signal_tip);
        text = this.subtitleText != null ? (String) this.subtitleText.getText()
                : defText;
        this.subtitleText = (TextView) this.findViewById(R.id.subtitleText);
        this.subtitleText.setText(text);

        visibility = this.footerPanel != null ? this.footerPanel
                .getVisibility() : 8;
        this.footerPanel = this.findViewById(R.id.footerPanel);
        this.footerPanel.setVisibility(visibility);

        visibility = this.bottomPanel != null ? this.bottomPanel
                .getVisibility() : 8;
        this.bottomPanel = this.findViewById(R.id.bottomPanel);
        // bottomPanel is always hidden here, whatever the old view showed.
        this.bottomPanel.setVisibility(View.GONE);

        boolean flag = this.modeIcon != null ? this.modeIcon.isSelected()
                : false;
        this.modeIcon = (ImageView) this.findViewById(R.id.modeIcon);
        this.modeIcon.setSelected(flag);

        visibility = this.compassSecondary != null ? this.compassSecondary
                .getVisibility() : 8;
        this.compassSecondary = (CompassView) this
                .findViewById(R.id.compassView2);
        this.compassSecondary.setVisibility(visibility);

        // Unlike the other panels, the primary compass defaults to visible on the first call.
        visibility = this.compassPrimary != null ? this.compassPrimary
                .getVisibility() : View.VISIBLE;
        this.compassPrimary = (CompassView) this.findViewById(R.id.compassView1);
        this.compassPrimary.setVisibility(visibility);

        flag = this.muteIcon != null ? this.muteIcon.isSelected() : false;
        this.muteIcon = (ImageView) this.findViewById(R.id.muteIcon);
        this.muteIcon.setSelected(flag);

        flag = this.soundIcon != null ? this.soundIcon.isSelected() : false;
        this.soundIcon = (ImageView) this.findViewById(R.id.soundIcon);
        this.soundIcon.setSelected(flag);

        visibility = this.leftAngleView != null ? this.leftAngleView
                .getVisibility() : 8;
        this.leftAngleView = (AngleView) this.findViewById(R.id.leftAngleView);
        this.leftAngleView.setVisibility(visibility);

        visibility = this.rightAngleView != null ? this.rightAngleView
                .getVisibility() : 8;
        this.rightAngleView = (AngleView) this
                .findViewById(R.id.rightAngleView);
        this.rightAngleView.setVisibility(visibility);

        visibility = this.buttonRow != null ? this.buttonRow.getVisibility()
                : 8;
        this.buttonRow = this.findViewById(R.id.buttonRow);
        this.buttonRow.setVisibility(visibility);

        visibility = this.shareIcon != null ? this.shareIcon.getVisibility()
                : 8;
        this.shareIcon = (ImageView) this.findViewById(R.id.shareIcon);
        this.shareIcon.setVisibility(visibility);
        visibility = this.shareText != null ? this.shareText.getVisibility()
                : 8;
        this.shareText = (TextView) this.findViewById(R.id.shareText);
        this.shareText.setVisibility(visibility);
        visibility = this.reportIcon != null ? this.reportIcon.getVisibility()
                : 8;
        this.reportIcon = (ImageView) this.findViewById(R.id.reportIcon);
        this.reportIcon.setVisibility(visibility);

        visibility = this.reportText != null ? this.reportText.getVisibility()
                : 8;
        this.reportText = (TextView) this.findViewById(R.id.reportText);
        this.reportText.setVisibility(visibility);
        visibility = this.navIcon != null ? this.navIcon.getVisibility() : 8;
        this.navIcon = (ImageView) this.findViewById(R.id.navIcon);
        this.navIcon.setVisibility(visibility);

        visibility = this.navText != null ? this.navText.getVisibility() : 8;
        this.navText = (TextView) this.findViewById(R.id.navText);
        this.navText.setVisibility(visibility);

        // The start button and ad banner default to visible (0) on the first call; the channel
        // check below may hide the start button again.
        visibility = this.startButton != null ? this.startButton
                .getVisibility() : 0;
        this.startButton = this.findViewById(R.id.fuel_item_start);
        this.startButton.setVisibility(visibility);

        visibility = this.adBanner != null ? this.adBanner.getVisibility() : 0;
        this.adBanner = (ImageView) this.findViewById(R.id.guanggao);
        this.adBanner.setVisibility(visibility);

        // 竖排显示
        this.verticalText = (TextView) this.findViewById(R.id.vertical_text);
        // The banner text is split on the separator, empty pieces are dropped and the rest are
        // joined one per line so the text reads vertically; the last newline is trimmed, and the
        // text is left unchanged when no piece remains. onResume repeats the same steps.
        final String ff = AppConfig.getInstance().getBannerText();
        if (ff != null) {
            String spl = "";
            String[] sps = ff.split(spl);
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < sps.length; i++) {
                if (sps[i].equals("")) {
                    continue;
                }
                sb2.append(sps[i]).append("\n");
            }
            if (sb2.length() > 0) {
                String ssl = sb2.substring(0, sb2.length() - 1);
                this.verticalText.setText(ssl);
            }
        }
        // 设置帮助按钮是否显示
        visibility = this.helpIcon != null ? this.helpIcon.getVisibility() : 8;
        this.helpIcon = (ImageView) this.findViewById(R.id.helpIcon);
        this.helpIcon.setVisibility(visibility);

        this.progressButton.setOnClickListener(new ProgressClickListener(this));
        this.infoText = (TextView) this.findViewById(R.id.infoText);
        this.findViewById(R.id.shareButton)
                .setOnClickListener(new ShareClickListener(this));
        this.findViewById(R.id.navButton)
                .setOnClickListener(new NavClickListener(this));
        this.findViewById(R.id.reportButton)
                .setOnClickListener(new ReportClickListener(this));
        this.findViewById(R.id.fuel_item_back)
                .setOnClickListener(new BackClickListener(this));

        this.menuButton = (ImageView) this.findViewById(R.id.menuButton);
        this.menuButton.setOnClickListener(new MenuButtonListener(this));

        // For the three listed channel names ads are turned off and the start button is hidden
        // with no listener; every other channel gets the start listener.
        String cnl = ChannelUtil.getChannel(DogApp.appContext);
        if ("ereneben".equals(cnl) || "erenebenpro".equals(cnl)
                || "anzhi".equals(cnl)) {
            this.adEnabled = false;
            this.startButton.setVisibility(View.GONE);
        } else {
            this.startButton.setOnClickListener(new StartClickListener(this));
        }

        // footerText is only rebound; its old text is not carried over.
        this.footerText = (TextView) this.findViewById(R.id.footerText);
    }

    /** 启动30秒计时器 */
    final void startTimeout() {
        // Cancelling first means each call restarts the countdown and at most one TimeoutTask is
        // pending.
        this.cancelTimeout();
        this.hideTimer = new Timer();
        // 0x7530 ms is 30000 ms; the task runs once, not repeatedly.
        this.hideTimer
                .schedule(new TimeoutTask(HomeActivity.this), 0x7530);
    }

    static void markGuided(HomeActivity activity) {
        activity.guided = true;
    }

    /** 取消超时计时器 */
    final void cancelTimeout() {
        // Does nothing when no timeout is pending; the field is cleared after cancel, so a
        // repeated call does nothing either.
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer = null;
        }
    }

    /*
     * 运动引导相关
     */

    /** 停止计时器 */
    final void stopTicker() {
        // Does nothing when no ticker runs; clearing the field after cancel makes repeated calls
        // do nothing.
        if (this.ticker != null) {
            this.ticker.cancel();
            this.ticker = null;
        }
    }

    static void markConfirmed(HomeActivity activity) {
        activity.confirmed = true;
    }

    /** 读取guideNavTrack.txt文件 */
    private boolean loadGuideTrack() {
        // Reads the asset line by line into guideTrack and stops at end of file or at the first
        // empty line, so anything after a blank line is ignored. It returns true once reading
        // ends, even for an empty file. On IOException it prints the trace and returns false, and
        // the lines read so far stay in the list. Clearing first keeps repeated calls from
        // appending.
        this.guideTrack.clear();
        InputStreamReader tisr = null;
        BufferedReader breader = null;
        // load track
        try {
            tisr = new InputStreamReader(DogApp.appContext
                    .getResources().getAssets()
                    .open("track/guideNavTrack.txt"));
            breader = new BufferedReader(tisr);
            String line;
            while ((line = breader.readLine()) != null) {
                if (line.length() > 0) {
                    this.guideTrack.add(line);
                } else {
                    break;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed before the underlying stream; errors while closing are only
            // printed.
            try {
                if (breader != null) {
                    breader.close();
                }
                if (tisr != null) {
                    tisr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /** 显示菜单 */
    public final void showOverlay() {
        // Inflates the menu only when none is attached, so repeated calls leave the current
        // overlay alone; the overlay background and all twelve menu items share menuClickListener.
        if (this.overlayView == null) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.overlayView = inflater.inflate(R.layout.overlay, null);
            this.rootView.addView(this.overlayView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            this.overlayView.setVisibility(View.VISIBLE);
            this.overlayView.setOnClickListener(this.menuClickListener);
            this.overlayView.findViewById(R.id.menu_home)
                    .setOnClickListener(this.menuClickListener);
            this.overlayView.findViewById(R.id.menu_close)
                    .setOnClickListener(this.menuClickListener);
            this.overlayView.findViewById(R.id.menu_wifi)
                    .setOnClickListener(this.menuClickListener);
            this.overlayView.findViewById(R.id.menu_mute)
                    .setOnClickListener(this.menuClickListener);
            this.overlayView.findViewById(R.id.menu_help)
                    .setOnClickListener(this.menuClickListener);
            this.overlayView.findViewById(R.id.menu_about)
                    .setOnClickListener(this.menuClickListener);
            this.overlayView.findViewById(R.id.menu_usual)
                    .setOnClickListener(this.menuClickListener);
            this.overlayView.findViewById(R.id.menu_exit)
                    .setOnClickListener(this.menuClickListener);
            this.overlayView.findViewById(R.id.menu_voice_setting)
                    .setOnClickListener(this.menuClickListener);
            this.overlayView.findViewById(R.id.menu_check_update)
                    .setOnClickListener(this.menuClickListener);
            this.overlayView.findViewById(R.id.menu_suggest)
                    .setOnClickListener(this.menuClickListener);
            this.overlayView.findViewById(R.id.menu_vip)
                    .setOnClickListener(this.menuClickListener);
        }
    }

    /** 隐藏菜单 */
    public final void hideOverlay() {
        // Removing, recycling and clearing the overlay means the next showOverlay inflates a new
        // one; System.gc is called whether or not an overlay existed.
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
            this.rootView.removeView(this.overlayView);
            MemoryUtils.recycleViews(this.overlayView);
            this.overlayView = null;
        }
        System.gc();
    }

    // ////////////////驾车导航//////////////////

    /** 开启驾车定时器 */
    public final void startDriving() {
        // stopDriving runs first to reset the counters and cancel any earlier clock timer, so only
        // one ClockTask timer runs; it also sets driving to false, which the next line sets back
        // to true.
        stopDriving();
        HomeActivity.driving = true;
        // GPS updates are stopped while driving mode is on.
        GpsLocator.getInstance(DogApp.appContext).stop();
        this.buttonRow.setVisibility(View.VISIBLE);
        this.footerPanel.setVisibility(View.VISIBLE);
        this.statusText.setVisibility(View.GONE);
        this.panelView.setVisibility(View.GONE);
        this.marqueeView.stop();
        this.marqueeView.setVisibility(View.GONE);
        // The track file is loaded only once; after a failed load trackLoaded stays false and the
        // load is tried again on the next start.
        if (this.trackLoaded == false) {
            this.trackLoaded = this.loadGuideTrack();
        }// 载入Track文件
        timer = new Timer();
        // ClockTask first runs after 1000 ms and then every 1000 ms until stopDriving cancels it.
        timer.schedule(new ClockTask(this), 1000, 1000);
    }

    /** 关闭驾车定时器 */
    public final void stopDriving() {
        // Resets the driving statistics to their starting values (signal peak -120, speeds and
        // sample count zero) and the distance text to 0, so the next drive starts fresh.
        HomeActivity.driving = false;
        this.sampleCount = 0;

        this.lastSpeed = 0;
        this.lastLocation = null;
        this.peakSignal = -120;
        this.speedSum = 0;
        this.maxSpeed = 0;
        this.distanceText.setText("0");
        // The angle views are hidden and the primary compass takes the place of the secondary one
        // again.
        this.leftAngleView.setVisibility(View.GONE);
        this.rightAngleView.setVisibility(View.GONE);
        // 切换指南针显示
        this.compassSecondary.setVisibility(View.INVISIBLE);
        this.compassPrimary.setVisibility(View.VISIBLE);

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        // Also clears DogService's static guide flags, so a guide run does not outlast driving
        // mode.
        DogService.guideStarted = false;
        DogService.guidePaused = false;
    }

    @Override
    public void onBackPressed() {
        // An open menu is closed first; only when no menu is visible does back ask whether to
        // exit, keep running in the background or cancel.
        if (this.overlayView != null && this.overlayView.getVisibility() == View.VISIBLE) {
            this.hideOverlay();
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("提示");
            b.setMessage("确认退出电子狗吗?");
            b.setPositiveButton("退出", new ExitClickListener(this));
            b.setNeutralButton("后台运行", new BackgroundClickListener(this));
            b.setNegativeButton("取消", null);
            b.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Whether the banner was running is saved before stopping it, so initViews can restart it
        // on the new views.
        this.marqueePending = this.marqueeView.isRunning();
        this.marqueeView.stop();
        this.matchResult = null;
        // The old view tree is recycled, but the view fields still point at the old views, and
        // initViews reads them to copy their state onto the new ones.
        MemoryUtils.recycleViews(this.rootView);
        this.rootView = null;
        System.gc();
        this.initViews();
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Views must exist before the code below writes to statusText, the compasses or the
        // banner.
        this.initViews();
        DogApp.startServices();

        // 获取方向传感器
        this.sensorManager = (SensorManager) this
                .getSystemService(SENSOR_SERVICE);
        this.orientationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Without an orientation sensor the primary compass is hidden and the secondary one shown;
        // onPause and onResume then skip sensor registration.
        if (this.orientationSensor == null) {
            this.showShortToast("无检测方向的硬件，指南针不可用！");
            this.compassPrimary.setVisibility(View.INVISIBLE);
            this.compassSecondary.setVisibility(View.VISIBLE);
        }

        AppConfig am = AppConfig.getInstance();
        // The professional option is set only on first launch, and only the listed channel name
        // enables it; this check must come before clearFirstLaunch at the end of the method.
        if (am.isFirstLaunch()) {
            String channelId = ChannelUtil.getChannel(DogApp.appContext);
            if ("erenebenpro".equals(channelId)) {
                am.setProfessionalAvailable(true);
            } else {
                am.setProfessionalAvailable(false);
            }
        }

        SessionManager.start();

        // The splash screen's click task runs on a new thread, so onCreate does not wait for it.
        if (SplashTopicActivity.clicked) {
            new Thread(ClickUrlService.createClickTask(SplashTopicActivity.clickUrl)).start();
        }

        // With a network, user info not yet uploaded is fetched and sent and, when no user is
        // logged in, a device login starts; without a network both are skipped.
        if (DeviceUtils.isNetworkAvailable(false) == true) {
            if (!AppConfig.getInstance().isUserInfoUploaded()) {
                // 上报设备信息
                ServerTaskManager.getInstance().fetchUserInfo();
            }
            if (AppConfig.getInstance().getLoginUser() == null) {
                // 自动登录
                this.startLogin(DeviceUtils.getDeviceId());
            }
        }
        // 注册网络状态改变广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered at high priority and unregistered in onDestroy; the two receivers registered
        // here must stay paired with those calls, since unregistering a receiver that was never
        // registered throws.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        this.registerReceiver(this.connectivityReceiver, intentFilter);

        LocationManager locationManager = (LocationManager) this
                .getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);

        // statusText reports, in that order of checks, no location service, no GPS provider, or
        // GPS turned off; only the last case hides the panel and banner and offers a dialog to
        // open settings or skip.
        if (null == locationManager) {
            this.statusText.setText("无定位功能，无法使用电子狗！");
        } else if (locationManager.getProvider(LocationManager.GPS_PROVIDER) == null) {
            this.statusText.setText("手机没有GPS");
        } else {
            // GPS定位监听
            this.gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            // The listener learns the provider's enabled state before GpsLocator starts delivering
            // updates to it.
            this.locationListener.setGpsEnabled(this.gpsEnabled);
            if (this.gpsEnabled == false) {
                this.statusText.setText("GPS没有打开！");
                this.statusText.setVisibility(View.VISIBLE);
                this.panelView.setVisibility(View.GONE);
                this.marqueeView.setVisibility(View.GONE);
                GpsPrompt.show(DogApp.appContext, 2);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("GPS定位没有打开")
                        .setMessage("定位功能被关闭，为了使用电子狗服务请打开GPS定位功能");
                builder.setPositiveButton("打开", new GpsSettingsListener(this))
                        .setNeutralButton("跳过", new GpsSkipListener(this))
                        .create();
                builder.show();
            }

        }

        GpsLocator.getInstance(DogApp.appContext);
        // 开启位置管理
        GpsLocator.getInstance(DogApp.appContext).addListener(this.locationListener);
        // The listener is added before start and removed again in onDestroy.
        GpsLocator.getInstance(DogApp.appContext).start();

        // 开启后台报点服务
        this.startService(new Intent(this, DogService.class));

        // push
        MessageManager.getInstance().initialize(this.getApplicationContext());
        // Extra push setup, with a push key read from the app's meta-data and a tag list, runs
        // only for the listed channel name.
        if (ChannelUtil.getChannel(this.getApplicationContext()).equals("baidu")) {
            com.baidu.android.pushservice.b_2.a(this.getApplicationContext(), ChannelUtil.getMetaValue(
                    this.getApplicationContext(), "baidu_push_key"));
            List<String> listTags = new ArrayList<String>();
            listTags.add("firstBaidu");
            // 设定标签
            com.baidu.android.pushservice.b_2.a(this.getApplicationContext(), listTags);
        }
        // 驾车导航
        IntentFilter dfilter = new IntentFilter();
        dfilter.addAction("driving_simulation");
        this.registerReceiver(this.drivingReceiver, dfilter);

        // 首次启动延迟五秒钟
        if (AppConfig.getInstance().isFirstLaunch() || !AppConfig.getInstance().isStarted()) {
            // The delayed start runs after 5000 ms on first launch or when the app was never
            // started; both flags are read before setStarted and clearFirstLaunch update them
            // below.
            this.uiHandler.postDelayed(new DelayedStartTask(this), 5000);
        }
        AppConfig.getInstance().setStarted();
        AppConfig.getInstance().clearFirstLaunch();
        ClickUrlService.checkPending(this.getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes onCreate: both receivers are unregistered, the location listener is removed and
        // DogService is stopped before the app shuts down.
        this.unregisterReceiver(this.drivingReceiver);
        SessionManager.stop();
        this.unregisterReceiver(this.connectivityReceiver);
        GpsLocator.getInstance(DogApp.appContext);
        GpsLocator.getInstance(DogApp.appContext).removeListener(this.locationListener);
        this.stopService(new Intent(this, DogService.class));
        DogApp.shutdown();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters only when onResume could have registered, which is when the sensor exists.
        if (this.orientationSensor != null) {
            this.sensorManager.unregisterListener(this.sensorListener);
        }
        // paused is set here and cleared in onResume, so it is false only while the screen is in
        // the foreground.
        this.paused = true;
        System.gc();
    }

    @Override
    protected void onResume() {
        System.gc();
        super.onResume();

        NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Clears the route notification each time the screen comes back.
        nm.cancel(DogApp.routeNotificationId);

        if (this.orientationSensor != null) {
            this.sensorManager.registerListener(this.sensorListener,
                    this.orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
            // The sensor runnable is posted 20 ms later on uiHandler, and only when a sensor
            // listener was registered; the resume runnable below is always posted.
            this.uiHandler.postDelayed(this.sensorRunnable, 20L);
        }
        this.paused = false;
        this.uiHandler.postDelayed(this.resumeRunnable, 20L);

        // Ad visibility follows adEnabled, which the channel check in initViews or disableAd can
        // turn off.
        if (this.adEnabled) {
            this.adBanner.setVisibility(View.VISIBLE);
        } else {
            this.adBanner.setVisibility(View.GONE);
        }
        String ff = null;
        ff = AppConfig.getInstance().getBannerText();
        // Applies the vertical banner text again with the same split and join as initViews, so a
        // change to the configured text shows up on return.
        if (ff != null) {
            String spl = "";// 得到分隔符
            String[] sps = ff.split(spl);// 分隔字符串
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < sps.length; i++) {
                if (sps[i].equals("")) {
                    continue;
                }
                sb2.append(sps[i]).append("\n");
            }
            if (sb2.length() > 0) {
                ff = sb2.substring(0, sb2.length() - 1);
                this.verticalText.setText(ff);
            }
        }
        // Orientation is locked to portrait unless the rotation setting is on, in which case the
        // sensor decides.
        if (!AppConfig.getInstance().isScreenOrientationOn()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {// 屏幕随手机晃动旋转
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

}
