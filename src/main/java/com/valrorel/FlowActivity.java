/*
 * Runs the app's main screen, where a dog fragment fills the window and an fm fragment's container
 * slides vertically over it under a hand-built pager. That pager is made of touch handling, a
 * Scroller and the container's computeScroll callback. In page mode 0 the fm container sits at
 * scrollY -maxScrollY, so only a strip pagerHeight tall shows at the bottom; mode 1 scrolls it to
 * 0 to cover the screen. onCreate reads the launch intent, sizes the layout and binds services,
 * then onResume posts delayed numbered messages to FlowMessageHandler, which reaches back in
 * through the static forwarding helpers. Results of the config, push-audio and login tasks return
 * through onTaskResult, and many static fields share screen, pager and push state with other
 * classes.
 */
package com.valrorel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.VoicePlayer;
import com.selranex.R;
import com.selranex.activity.SplashActivity;
import com.selranex.account.DeviceUtils;
import com.selranex.account.AppConfig;
import com.selranex.util.ChannelUtil;
import com.selranex.remote.IRemoteService;
import com.selranex.service.SystemReceiver;
import com.selranex.session.ServerTaskManager;
import com.selranex.task.NetTask;
import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.task.ApiUrls;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.activity.OfflineEdogActivity;
import com.valrorel.api.HomeApi;
import com.valrorel.api.TagAndWeatherHandler;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.api2.FlowApi;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.fragment.DogFragment;
import com.valrorel.fragment.FmFragment;
import com.valrorel.fragment.download.DownloadAppReceiver;
import com.valrorel.service.CommonService;
import com.valrorel.service.KlDownloadService;
import com.valrorel.ui.FmFrameLayout;
import com.valrorel.util.FlowUtils;
import com.galradex.AppPaths;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.galradex.activity.BaseFragmentActivity;
import com.galradex.activity2.ActivityHelper;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.util.Logger;
import com.galradex.task.TaskFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: TaskListener receives results of the tasks this class starts,
 * DogStateListener lets dog open or close events reset the pager, and ComputeScrollListener routes
 * the fm container's per-frame scroll callback to onComputeScroll.
 */
public class FlowActivity extends BaseFragmentActivity implements TaskListener, DogFragment.DogStateListener,
        FmFrameLayout.ComputeScrollListener {
    /**
     * What value for MessageHandler's request to show or hide the small fm strip; the sender puts
     * a direction in arg1, which is passed on to the show animation's listener.
     */
    private static final int MSG_SWITCH_SMALL_PAGE = 1;
    /**
     * Log tag, also used when startLoginTask refuses a second login.
     */
    String tag = "FlowActivity";
    // screen metrics and pager state
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float density = 0;
    public static int statusBarHeight = 0;
    /**
     * Holds PAGER_IDLE, PAGER_DRAGGING or PAGER_SCROLLING. It is static so other classes can read
     * it, and MessageHandler ignores show or hide requests unless it is idle.
     */
    public static int pagerState = 0;
    /**
     * Distance in pixels the fm container travels between the two pages: screenHeight minus
     * pagerHeight, or the whole screenHeight while the strip is hidden. The dog page sits at
     * scrollY -maxScrollY and the fm page at 0.
     */
    public static int maxScrollY = 0;
    /**
     * Height of the fm strip left visible on the dog page, read from the portrait or landscape
     * dimen, or 0 while pagerHidden is set.
     */
    public static int pagerHeight = 0;
    /**
     * Easing curve handed to each Scroller built in initScreenMetrics, shaping every settle
     * animation started by smoothScrollTo.
     */
    private static final Interpolator pageInterpolator = new QuintEaseOutInterpolator();
    /**
     * The dog fragment's container; the pager sets its visibility and scrolls it at half speed
     * behind the moving fm page.
     */
    private ViewGroup dogContainer;

    // used for view-less pager
    private float touchStartY;
    private float touchStartX = 0;
    private float lastTouchY = 0;
    /**
     * Id of the pointer whose Y drives the drag. It is INVALID_POINTER between gestures, and
     * ACTION_MOVE does nothing while it is.
     */
    private int activePointerId = INVALID_POINTER;
    /**
     * The sliding layer; its scrollY is the pager position, running from -maxScrollY on the dog
     * page to 0 on the fm page.
     */
    FmFrameLayout fmContainer;
    /**
     * Set once a move passes the slop test; cleared on up or cancel and by releaseVelocityTracker.
     */
    private boolean isDragging;
    private VelocityTracker velocityTracker;
    /**
     * Filled in initScreenMetrics from ViewConfiguration. The minimum fling speed is half the
     * system value, so a softer flick still counts as a fling.
     */
    private int touchSlop, minFlingVelocity, maxFlingVelocity;
    private Scroller scroller;
    /**
     * Only while this is true does stopScroll snap the container and reset the pager state;
     * smoothScrollTo sets it.
     */
    private boolean isScrolling; // indicates whether we're currently scrolling

    // page listeners
    private static PageListener pageListener;
    /**
     * 0 for the dog page with the small fm strip, 1 for the full fm page; it is -1 only until
     * onCreate picks one.
     */
    private int pageMode = -1;

    /**
     * Sentinel for activePointerId when no pointer is being tracked.
     */
    static final int INVALID_POINTER = -1;
    private static final int PAGER_IDLE = 0;
    private static final int PAGER_DRAGGING = 1;
    private static final int PAGER_SCROLLING = 2;

    // touch event account
    private int pullThreshold;

    // ui-related variables
    public static DogFragment dogFragment;
    /**
     * Created in onCreate after handleIntent has run, so a push handled during onCreate sees it as
     * null.
     */
    private FmFragment fmFragment;

    // states shared across the app
    public static int pendingDogTarget = -1;
    /**
     * Set when a push opens the library page or starts fetching a pushed programme; this class
     * sets it but does not clear it.
     */
    public static boolean pushPending = false;
    /**
     * The most recently created activity, assigned at the start of onCreate.
     */
    public static FlowActivity instance = null;
    /**
     * True when the stored first-launch flag is 1 and AppPrefs says the dog has not been played;
     * it also makes the activity open on the full fm page.
     */
    public static boolean dogFirstLaunch = false;
    /**
     * When set elsewhere, the next onResume that is not the first clears the stats, player and
     * daily-stats guards and schedules the delayed tasks again.
     */
    public static boolean needsRefresh = false;

    /**
     * Static, so the one-time work in onResume, including starting LooperThread, happens on the
     * first resume in the process rather than once per activity instance.
     */
    public static boolean firstResume = true;
    /**
     * True while the fm strip is hidden; MessageHandler toggles it, and initScreenMetrics and
     * onStateChanged read it.
     */
    public static boolean pagerHidden = false;

    /**
     * Guards that make startBackgroundTasks and startPostTasks run each job at most once; onResume
     * resets only statsStarted, playerStarted and dailyStatsSent, and only when needsRefresh is
     * set.
     */
    private boolean statsStarted = false;
    private boolean playerStarted = false;
    private boolean homeTasksStarted = false;
    private boolean homeTasksResumed = false;
    private boolean homeTasksPosted = false;
    private boolean dailyStatsSent = false;
    private boolean hotwordsStarted = false;

    // config state
    private NetTask configTask = null;
    /**
     * onTaskResult tells results apart by comparing the finished task with equals against this
     * field, configTask and pushAlbumTask, in that order.
     */
    NetTask loginTask = null;
    private NetTask pushAlbumTask = null;
    IRemoteService remoteService;

    // ui handlers
    private Handler uiHandler;
    /**
     * Static handler built in onCreate on the main thread and replaced by each new activity;
     * onStateChanged posts show or hide requests to it.
     */
    public static MessageHandler messageHandler;
    /**
     * Receives the numbered messages that onResume, fetchDogState and scheduleDelayedTasks send,
     * some of them delayed.
     */
    private Handler stateHandler = new FlowMessageHandler(this);

    boolean paused = false;
    boolean hasWindowFocus = false;

    /**
     * When true the activity starts on the full fm page with the dog container hidden. It is set
     * from dogFirstLaunch, the from_shortcut extra or a pushed programme id, and rewritten from
     * pageMode on each configuration change.
     */
    private boolean openFromShortcut = false;

    /**
     * Registered in onCreate for three download and update actions and unregistered in onDestroy.
     */
    private DownloadAppReceiver downloadReceiver;

    ServiceConnection commonServiceConnection = new RemoteServiceConnection(this);
    /**
     * Connection passed to the KlDownloadService binding in bindDownloadService.
     */
    ServiceConnection downloadServiceConnection = new DownloadServiceConnection(this);

    /**
     * Number of upcoming events that dispatchTouchEvent hands to the normal view dispatch instead
     * of the pager; skipNextTouches sets it to 2.
     */
    int skipTouches = 0;

    /**
     * Down time of the last ACTION_DOWN, used for the 200 ms tap window in dispatchTouchEvent.
     */
    private long touchDownTime = 0l;

    /**
     * The order of steps matters. The intent flags and handleIntent fix openFromShortcut and
     * pageMode before initScreenMetrics uses them to place the fm container. density is read in
     * initScreenMetrics before pullThreshold is computed from it.
     */
    @SuppressLint({ "InlinedApi", "Recycle" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_main);
        instance = this;

        // With immersive mode on API 16 and up, the layout's status_bar view gets the system
        // status bar's height and is made visible.
        if (FlowUtils.isImmersiveEnabled() && Build.VERSION.SDK_INT >= 16) {
            int uiOptions = ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            this.findViewById(R.id.status_bar).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.getStatusBarHeight()));
            this.findViewById(R.id.status_bar).setVisibility(View.VISIBLE);
        }

        // start background services
        DogApp.startServices();

        // Both conditions must hold: the stored flag equals 1 and the dog has not been played.
        dogFirstLaunch = AppConfig.getInstance().getFirstLaunchFlag() == 1
                && !AppPrefs.getInstance().isPlayDog();

        openFromShortcut = dogFirstLaunch;
        // A from_shortcut extra can only switch the full fm start on; it never switches off the
        // first-launch case.
        boolean fromShortcut = getIntent().getBooleanExtra("from_shortcut", false);
        if (fromShortcut) {
            openFromShortcut = fromShortcut;
        }

        // 开机自动播放
        int autostart = AppConfig.getInstance().getAutoStartFlag();
        // An auto-start flag of 1 clears AudioPlayer.firstPlay; any other value leaves it as it
        // is.
        if (autostart == 1) {
            AudioPlayer.firstPlay = false;
        }

        // read extras
        handleIntent(getIntent());

        // initialize components
        fmFragment = new FmFragment();
        dogFragment = new DogFragment();
        // Registering this activity makes the dog fragment call onStateChanged when its state
        // changes.
        dogFragment.listeners.add(this);

        // set pager mode
        if (openFromShortcut) {
            // Shortcut, first-launch or push start: the fm fragment uses its large form and the
            // pager starts on page 1.
            fmFragment.setSmallMode(false);
            pageMode = 1;
        } else {
            fmFragment.setSmallMode(true);
            pageMode = 0;
        }

        // initScreenMetrics also looks up both containers and places the fm container. It runs
        // before the fragment transactions, whose commits are applied later, so the containers are
        // sized before any fragment view exists.
        initScreenMetrics();
        // initialize fragments
        getSupportFragmentManager()//
                .beginTransaction()//
                .add(R.id.container_dog, dogFragment)//
                .commit();
        getSupportFragmentManager()//
                .beginTransaction()//
                .add(R.id.container_fm, fmFragment)//
                .commit();
        // 25 dp in pixels; for example, density 3 gives 75. A release counts as a fling only when
        // the finger has travelled farther than this and moved fast enough.
        pullThreshold = (int) (25 * density);

        // 检查版本更新
        if (!DogApp.debugMode) {
            // The update check is skipped in debug mode.
            UmengUpdateAgent.setDeltaUpdate(true);
            UmengUpdateAgent.update(this);
        }

        messageHandler = new MessageHandler();
        downloadReceiver = new DownloadAppReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selranex.hot.download.app");
        filter.addAction("com.selranex.hot.update.install");
        filter.addAction("com.selranex.hot.update.download");
        registerReceiver(downloadReceiver, filter);

        // Both bindings use BIND_AUTO_CREATE, so the services are created if they are not already
        // running.
        bindCommonService(this);
        bindDownloadService(this);
    }

    /**
     * The orientation lock follows AppConfig on every resume. The first resume posts the staged
     * start-up messages; later resumes repeat work only when needsRefresh is set.
     */
    @Override
    protected void onResume() {
        super.onResume();

        paused = false;

        if (!AppConfig.getInstance().isScreenOrientationOn()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Without a user token, fetchDogState may run message 111 on stateHandler right away.
        if (AppConfig.getInstance().getUserToken() == null) {
            fetchDogState();
        }

        // One-time start-up sends stateHandler message 117 after 300 ms, 115 after 1 s unless
        // analytics is disabled, 114 after 2 s, and 118 after 20 s only when the network is up.
        if (firstResume) {
            if (!DogApp.analyticsDisabled) {
                Message message = Message.obtain();
                message.what = 115;
                stateHandler.sendMessageDelayed(message, 1000);
            }

            Message message = Message.obtain();
            message.what = 114;
            stateHandler.sendMessageDelayed(message, 2000);

            Message refreshMessage = Message.obtain();
            refreshMessage.what = 117;
            stateHandler.sendMessageDelayed(refreshMessage, 300);

            if (DeviceUtils.isNetworkAvailable(false)) {
                Message msg = stateHandler.obtainMessage(118);
                stateHandler.sendMessageDelayed(msg, 20000);
            }

            // This adds messages 112 and 113 when there is both a network and a token.
            scheduleDelayedTasks();

            // run the looper thread
            new LooperThread().start();

            // lock first launch
            firstResume = false;
            // Clearing needsRefresh here means a refresh requested before the first resume is
            // absorbed by it.
            needsRefresh = false;
        } else {
            if (needsRefresh) {
                // hotwordsStarted is not among the reset guards, so the hotwords request is not
                // repeated on refresh.
                statsStarted = false;
                playerStarted = false;
                dailyStatsSent = false;

                scheduleDelayedTasks();

                // 重置
                needsRefresh = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        hasWindowFocus = hasFocus;
    }

    /**
     * Recomputes every size static and resets the pager to the current pageMode; it runs from
     * onCreate and onConfigurationChanged. Width below height counts as portrait, so a square
     * display takes the landscape branch. The orientation is recorded in
     * DownloadServiceHolder.isBound (false for portrait, true for landscape), which
     * onFmButtonClicked and MessageHandler read.
     */
    private void initScreenMetrics() {
        statusBarHeight = getStatusBarHeightFromSystem(this);

        // grab screen metrics
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        if (screenWidth < screenHeight) {
            // 竖屏方向
            DownloadServiceHolder.isBound = false;
            // 修正status bar的高度
            screenWidth = metrics.widthPixels;
            // Portrait subtracts the status bar. For example, 1080x1920 with a 72 px bar gives
            // screenHeight 1848, and a 200 px strip then gives maxScrollY 1648.
            screenHeight = metrics.heightPixels - statusBarHeight;
            pagerHeight = getResources()
                    .getDimensionPixelSize(R.dimen.main_fm_small_pager_height_v);
            if (pagerHidden) {
                pagerHeight = 0;
            }
            maxScrollY = screenHeight - pagerHeight;
        } else {
            // 横屏方向
            DownloadServiceHolder.isBound = true;

            // Landscape turns on the fullscreen flag and keeps the full pixel height, with no
            // status bar subtracted.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // 大小设置
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            pagerHeight = getResources()
                    .getDimensionPixelSize(R.dimen.main_fm_small_pager_height_h);
            if (pagerHidden) {
                pagerHeight = 0;
            }
            maxScrollY = screenHeight - pagerHeight;
        }

        // The dog container is reset to visible and unscrolled, then hidden when starting on the
        // fm page, which covers it.
        dogContainer = (ViewGroup) findViewById(R.id.container_dog);
        dogContainer.setVisibility(View.VISIBLE);
        dogContainer.scrollTo(0, 0);

        if (openFromShortcut && pageMode == 1) {
            dogContainer.setVisibility(View.INVISIBLE);
        }

        fmContainer = (FmFrameLayout) findViewById(R.id.container_fm);
        fmContainer.setComputerScrollLister(this);

        // A new Scroller on each call discards any settle animation that was running.
        scroller = new Scroller(this, pageInterpolator);
        // A dog-page start parks the fm container at -maxScrollY. An fm-page start leaves the
        // container's scroll as it is and only records mode 1.
        if (!openFromShortcut) {
            fmContainer.scrollTo(0, -maxScrollY);
            setPageMode(0);
        } else {
            setPageMode(1);
        }
        ViewConfiguration configuration = ViewConfiguration.get(this);
        // The paging touch slop is the threshold a vertical move must pass before a drag starts in
        // onTouchEvent.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() / 2;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Public refresh entry point: it requests dog state when there is no token, queues the
     * token-dependent delayed tasks, and runs the daily update check.
     */
    public final void onRefresh() {

        fetchDogState();

        scheduleDelayedTasks();

        // 检查每日参数更新
        checkDailyRefresh();
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Looks up the public android status_bar_height dimen by name; the result stays 0 when the
        // identifier is not found.
        int result = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Unregisters the receiver registered in onCreate, then calls DogApp.shutdown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        DogApp.shutdown();
    }

    /**
     * Only intents that carry extras are handled. Shortcut intents just slide to the fm page.
     * Others go through handleIntent and may set pendingDogTarget (-1 when the extra is absent) or
     * start the dog simulation with a spoken prompt.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getExtras() != null) {
            if (!intent.getBooleanExtra("from_shortcut", false)) {
                handleIntent(intent);

                // 列表进电子狗
                pendingDogTarget = intent.getIntExtra("bundleToGoDog", -1);

                // 点击insta进电子狗并自动打开电子狗
                if (intent.getBooleanExtra("bundleToOpenDog", false)) {
                    dogFragment.startSimulation();

                    // 语音提示开启狗的模拟
                    VoicePlayer.playAsset(FlowActivity.this, AppPaths.startSpeechFile);
                }
            } else {
                snapToFm();
            }
        }
    }

    /**
     * 处理推送信息
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // pushPage selects the path: 1 opens LibraryActivity with all extras, 2 opens
        // OfflineEdogActivity, and any other value treats the intent as a possible programme push
        // plus notification analytics.
        if (intent != null && intent.getExtras() != null) {
            int pushPage = intent.getIntExtra("pushPage", 0);
            if (pushPage == 1) {
                pushPending = true;
                Bundle bundle = intent.getExtras();
                Intent libraryIntent = new Intent(FlowActivity.this, LibraryActivity.class);
                libraryIntent.putExtras(bundle);
                startActivity(libraryIntent);
            } else if (pushPage == 2) {
                // to push download page
                SdAnalyticHelper.trackEnterOfflineDownload("推送");
                Intent intentPush = new Intent(FlowActivity.this, OfflineEdogActivity.class);
                startActivity(intentPush);
            } else {
                // 处理快讯通推送，点击进入进入播放界面
                pushProgId = intent.getLongExtra("pushKlProgID", -1);
                // -1 means no programme. Otherwise a single audio-info request runs at a time, and
                // its result arrives in onTaskResult, which starts playback.
                if(pushProgId != -1) {
                    long progId = pushProgId;
                    boolean isRunning = NetTask.isRunning(pushAlbumTask);
                    if (!isRunning) {
                        if (DeviceUtils.isNetworkAvailable(false)) {
                            pushPending = true;
                            pushAlbumTask = FlowApi.getInstance().getAudioInfo(progId);
                            // The listener and data are set before execute so the result reaches
                            // onTaskResult with the programme id attached.
                            pushAlbumTask.setListener(this);
                            pushAlbumTask.setData(progId);
                            pushAlbumTask.execute();
    
                            showShortToast("正在获取音频信息…");
                        } else {
                            showShortToast("网络错误");
                        }
                    } else {
                        Logger.warn("fetchPushAlbumTask", "is already running");
                    }
    
                    // 屏幕滚到播放界面
                    if (fmFragment != null) {
                        snapToFm();
                    } else {
                        openFromShortcut = true;
                    }
                    SdAnalyticHelper.trackPushWait(pushProgId, true);
                }
                
                // 处理通知点击统计
                String pushType = intent.getStringExtra("pushType");
                if (pushType != null) {
                    MobclickAgent.onEvent(this, "clickNotification", pushType);

                }
                // 处理官微、Launcher推送
                int pushChannel = intent.getIntExtra("pushChannel", 0);
                String originalContent = intent.getStringExtra("originalContent");
                // Integer.valueOf throws for a non-numeric pushType; the exception is caught and
                // logged so the channel query below still runs.
                if (pushType != null) {
                    try {
                        SdAnalyticHelper.trackPushResult("打开推送", pushChannel, Integer.valueOf(pushType));
                    } catch (Exception e) {
                        Logger.error("SdAnalyticHelper.onEventPush(AnalyticsDef.openPush,  channel, Integer.valueOf(pushType));  error");
                    }
                }
                // The push query is sent only when both a nonzero channel and the original content
                // are present.
                if (pushChannel != 0 && originalContent != null) {
                    SystemReceiver.sendPushQuery(pushChannel, null, originalContent);
                }
            }
        }
    }

    // binds the common service
    static void bindCommonService(FlowActivity activity) {
        // Static package helpers such as this one and those below let other classes in the package
        // reach this activity's private members and fields.
        activity.bindService(new Intent(activity, CommonService.class), new CommonServiceConnection(activity),
                Context.BIND_AUTO_CREATE);
    }

    // binds the download service
    static void bindDownloadService(FlowActivity activity) {
        activity.bindService(new Intent(activity, KlDownloadService.class), activity.downloadServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * The next four methods forward to the private instance methods of the same name.
     */
    static void stopScroll(FlowActivity activity) {
        activity.stopScroll();
    }

    static void releaseVelocityTracker(FlowActivity activity) {
        activity.releaseVelocityTracker();
    }

    static void fetchDogState(FlowActivity activity) {
        activity.fetchDogState();
    }

    static void scheduleDelayedTasks(FlowActivity activity) {
        activity.scheduleDelayedTasks();
    }

    // with a network (any type but 10, none) and no user token, logs in with the device id
    static void handleNetworkState(FlowActivity activity, int networkType) {
        // A call made while a login is already running is refused inside startLoginTask.
        if (networkType != 10) {
            startLoginTask(activity, DeviceUtils.getUniqueId(activity));
        }
    }

    /**
     * 屏幕旋转的时候 适配屏幕
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // openFromShortcut is rewritten from the current page so that initScreenMetrics rebuilds
        // the layout for the page the user was on. On page 0 the container is re-parked at the new
        // -maxScrollY; on page 1 it keeps its scroll.
        Logger.info(tag, "FlowActivity->onConfigurationChanged");
        if (pageMode == 0) {// 页面模式处于电子狗模式,只设置openFromShortcut
            openFromShortcut = false;
        } else { // 播放器模式，打开openFromShortcut
            openFromShortcut = true;
        }

        initScreenMetrics();
        // Landscape goes fullscreen and hides the status bar view. Portrait clears fullscreen and
        // shows the view again only when immersive mode applies.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.findViewById(R.id.status_bar).setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (FlowUtils.isImmersiveEnabled() && Build.VERSION.SDK_INT >= 16) {
                int uiOptions = ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                this.findViewById(R.id.status_bar).setLayoutParams(
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                this.getStatusBarHeight()));
                this.findViewById(R.id.status_bar).setVisibility(View.VISIBLE);
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the internal status bar dimen through reflection. Any failure is printed and leaves 0,
     * in which case portrait screenHeight is the full pixel height.
     */
    private static int getStatusBarHeightFromSystem(Context context) {
        int statusHeight = 0;
        try {
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            Object obj = cls.newInstance();
            Field field = cls.getField("status_bar_height");
            int status_bar_height = Integer.parseInt(field.get(obj).toString());
            statusHeight = context.getResources().getDimensionPixelSize(status_bar_height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusHeight;
    }

    // view-less pager implementation
    public interface PageListener {
        /**
         * offset is the fraction computed in dispatchPageScroll. pixels is 1 when the position has
         * moved up since the previous call and 0 otherwise, so it carries a direction, not a
         * distance.
         */
        void onPageScrolled(float offset, int pixels);

        /**
         * Receives 0 or 1 from setPageMode, including repeats of the current mode.
         */
        void onPageSelected(int mode);
    }

    /**
     * Holds a single static listener: each call replaces the previous one, and it outlives the
     * activity.
     */
    public static void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    // lets the next two touch events pass through the default dispatch
    static void skipNextTouches(FlowActivity activity) {
        activity.skipTouches = 2;
    }

    /**
     * Re-arms tap replay after dispatchTouchEvent has disabled it for the tap it queued.
     */
    static void enableTap(FlowActivity activity) {
        activity.tapEnabled = true;
    }

    /**
     * The previous newY seen by dispatchPageScroll, used only to derive the direction flag.
     */
    int lastScrollY = 0;
    /**
     * Set by handleIntent from the pushKlProgID extra, or -1 when the extra is absent.
     */
    public long pushProgId; // 推送的节目id

    /**
     * Background thread with its own Looper. uiHandler is created on it, so tap replays sent by
     * dispatchTouchEvent are handled on this thread by TouchReplayHandler. uiHandler stays null
     * until run executes, and the loop continues until the looper is quit, which nothing here
     * does.
     */
    final class LooperThread extends Thread {
        final FlowActivity activity = FlowActivity.this;

        @Override
        public final void run() {
            Looper.prepare();
            uiHandler = new TouchReplayHandler(this);
            Looper.loop();
        }
    }
    /**
     * Cleared when a tap is queued and set again through enableTap, so further taps are not queued
     * in between.
     */
    boolean tapEnabled = true;
    private float touchDownY = 0;
    private float touchDownX = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
            // While skipTouches is nonzero, each event goes to the normal view dispatch untouched,
            // bypassing both tap detection and the pager.
            if (skipTouches != 0) {
                skipTouches--;
                result = super.dispatchTouchEvent(ev);
            } else {
                // 在200ms之内,且位移小于50px 认为是点击事件
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    touchDownTime = ev.getDownTime();
                }
    
                if (ev.getAction() == MotionEvent.ACTION_UP && ev.getEventTime() - touchDownTime < 200) {
                    if (Math.abs(touchDownX - ev.getX()) < 50 && Math.abs(touchDownY - ev.getY()) < 50) {
                        if (tapEnabled) {
                            tapEnabled = false;
                            // 分发点击事件
                            Message msg = Message.obtain();
                            // MotionEvent.obtain makes a copy the handler thread can hold after
                            // this dispatch returns; the tap path leaves result false.
                            msg.obj = MotionEvent.obtain(ev);
                            msg.what = 1;
                            uiHandler.sendMessage(msg);
                        }
                    } else {
                        // Slow or moving releases, and all non-up events, go to the pager in
                        // onTouchEvent; this method does not pass them to super.
                        result = onTouchEvent(ev);
                    }
                } else {
                    result = onTouchEvent(ev);
                }
            }
        return result;
    }
    
    /**
     * Decided on each down: true when the touch Y is at or below the fm container's visible top
     * edge, which is the absolute scrollY. For example, on the dog page with maxScrollY 1648, a
     * down at y 1700 lands on the strip and is forwarded, while one at y 500 is not.
     */
    private boolean touchOnDog = true;
    /**
     * Drives the pager. Gestures starting on the fm area are also sent to
     * fmFragment.dispatchTouch, and events are swallowed while the fragment is switching. It
     * returns false on up, cancel and edge downs and true otherwise. An IllegalArgumentException
     * from a stale pointer index is printed and returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) { 
           try {
                final int action = event.getAction();
                float clickY = event.getY();

                if (action == MotionEvent.ACTION_DOWN && clickY >= Math.abs(fmContainer.getScrollY())) {
                    touchOnDog = true;
                } else if (action == MotionEvent.ACTION_DOWN && clickY < Math.abs(fmContainer.getScrollY())) {
                    touchOnDog = false;
                }

                if (touchOnDog) {
                    fmFragment.dispatchTouch(event);
                }

                if (fmFragment.isSwitching()) {
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
                    return false;
                }

                // The tracker is obtained lazily and fed every event until up or cancel recycles
                // it.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);

                switch (action & MotionEvent.ACTION_MASK) {
                    // A down first stops any settle animation, which jumps the container to the
                    // animation's end position, then records the start point for the new gesture.
                    case MotionEvent.ACTION_DOWN: {
                        // Remember where the motion event started
                        stopScroll();
                        touchStartY = event.getY();
                        lastTouchY = touchStartY;
                        touchStartX = event.getX();
                        activePointerId = MotionEventCompat.getPointerId(event, 0);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        if (activePointerId == INVALID_POINTER) {
                            break;
                        }
                        // A drag starts only when vertical travel from lastTouchY exceeds
                        // touchSlop and also exceeds horizontal travel from the down point, so a
                        // horizontal swipe never starts one.
                        if (!isDragging) {
                            final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                            final float x = MotionEventCompat.getX(event, pointerIndex);
                            final float dx = x - touchStartX;
                            final float y = MotionEventCompat.getY(event, pointerIndex);
                            final float dy = Math.abs(y - lastTouchY);

                            if (dy > touchSlop && dy > Math.abs(dx)) {
                                isDragging = true;
                                lastTouchY = y;
                                setPagerState(PAGER_DRAGGING);
                            }
                        }
                        if (isDragging) {
                            final float y = MotionEventCompat.getY(event, MotionEventCompat.findPointerIndex(event, activePointerId));
                            // dy is positive when the finger moves up, which raises scrollY and
                            // pulls the fm page up.
                            float dy = lastTouchY - y;
                            lastTouchY = y;
                            float newY = screenHeight + fmContainer.getScrollY() + dy;
                            // The step is applied only if scrollY plus dy stays within -maxScrollY
                            // and 0 and the step is at least 2 px; a step that would overshoot is
                            // dropped whole rather than clamped. For example, with screenHeight
                            // 1848, maxScrollY 1648 and scrollY -1648, a 30 px move up gives newY
                            // 230, which lies inside 200 to 1848, so the container scrolls by 30.
                            if (screenHeight + fmContainer.getScrollY() + dy <= screenHeight
                                    && screenHeight + fmContainer.getScrollY() + dy >= screenHeight - maxScrollY &&
                                    !(Math.abs(dy) < 2)) {
                                fmContainer.scrollBy(0, (int) dy);
                                dispatchPageScroll((int) newY);
                            }

                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    if (isDragging) {
                        if (activePointerId != INVALID_POINTER) {
                            final VelocityTracker velocityTracker = this.velocityTracker;
                            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                            int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                            final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                            final float y = MotionEventCompat.getY(event, pointerIndex);
                            final int totalDeltaY = (int) (y - touchStartY);

                            // Settle decision. A fling needs more than pullThreshold of total
                            // travel and at least minFlingVelocity; upward (negative) velocity
                            // goes to the fm page and downward to the dog page, with no analytics
                            // event. Otherwise tspercent, which is 1 minus the scrolled fraction
                            // of maxScrollY, decides. For example, with maxScrollY 1648 and
                            // scrollY -400, tspercent is about 0.76, so it settles on the fm page;
                            // at -1200 it is about 0.27, so it returns to the dog page.
                            int pageHeight = maxScrollY;
                            float alphaY = fmContainer.getScrollY() + 0.5f;
                            float ts = Math.abs(alphaY) % pageHeight;
                            float tspercent = 1 - (ts / pageHeight);
                            if ((Math.abs(totalDeltaY) > pullThreshold)
                                    && (Math.abs(initialVelocity) >= minFlingVelocity)) {

                                if (initialVelocity < 0) {
                                    smoothScrollTo(0, initialVelocity);
                                    setPageMode(1);
                                } else {
                                    smoothScrollTo(-maxScrollY, initialVelocity);
                                    setPageMode(0);
                                }
                            } else {
                                if (tspercent > 0.5f) {
                                    smoothScrollTo(0, initialVelocity);
                                    setPageMode(1);
                                    SdAnalyticHelper.trackHomeSwitch(false, "播放器");
                                } else {
                                    smoothScrollTo(-maxScrollY, initialVelocity);
                                    setPageMode(0);
                                    SdAnalyticHelper.trackHomeSwitch(false, "电子狗");

                                }
                            }

                            activePointerId = INVALID_POINTER;
                            releaseVelocityTracker();
                        }
                    }
                    break;

                    // Cancel drops the gesture without settling, so the container stays wherever
                    // the finger left it.
                    case MotionEvent.ACTION_CANCEL:
                    if (isDragging) {
                        activePointerId = INVALID_POINTER;
                        releaseVelocityTracker();
                    }
                    break;

                    // A new finger becomes the active pointer, and tracking continues from its Y.
                    case MotionEventCompat.ACTION_POINTER_DOWN: {
                        final int index = MotionEventCompat.getActionIndex(event);
                        final float y = MotionEventCompat.getY(event, index);
                        lastTouchY = y;
                        activePointerId = MotionEventCompat.getPointerId(event, index);
                        break;
                    }

                    case MotionEventCompat.ACTION_POINTER_UP:
                        final int pointerIndex = MotionEventCompat.getActionIndex(event);
                        final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                        // When the active finger lifts, the other of the first two pointers takes
                        // over, and the velocity history is cleared so the switch is not read as
                        // movement.
                        if (pointerId == activePointerId) {
                            // This was our active pointer going up. Choose a new
                            // active pointer and adjust accordingly.
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            lastTouchY = MotionEventCompat.getY(event, newPointerIndex);
                            activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                            if (velocityTracker != null) {
                                velocityTracker.clear();
                            }
                        }
                        // lastTouchY is re-read from whichever pointer is active now, so the next
                        // move measures from it.
                        final int index = MotionEventCompat.findPointerIndex(event, activePointerId);
                        lastTouchY = MotionEventCompat.getY(event, index);
                        break;
                }

                // Up and cancel end the gesture here, even when no drag had started.
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    isDragging = false;
                    activePointerId = INVALID_POINTER;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    return false;
                }

                return true;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 更新翻页状态，空闲且处于播放器模式时隐藏电子狗界面
     */
    private void setPagerState(int state) {
        // Does nothing when the state is unchanged. The dog container is hidden only when idle on
        // page 1, where the fm page covers it; any drag or scroll makes it visible so it shows
        // behind the moving fm page.
        if (FlowActivity.pagerState == state) {
            return;
        }
        FlowActivity.pagerState = state;
        if (state == PAGER_IDLE && pageMode == 1) {
            dogContainer.setVisibility(View.INVISIBLE);
        } else {
            dogContainer.setVisibility(View.VISIBLE);
        }
    }

    private void snapToFm() {
        // Settles at a fixed speed of half the maximum fling velocity.
        smoothScrollTo(0, maxFlingVelocity / 2);
        setPageMode(1);
    }

    /**
     * Starts a Scroller animation from the current scroll to (0, targetY), also bringing x back to
     * 0. When the container is already there, it only stops and marks the pager idle.
     */
    private void smoothScrollTo(int targetY, int velocity) {
        int sx = fmContainer.getScrollX();
        int sy = fmContainer.getScrollY();
        int dx = 0 - sx;
        int dy = targetY - sy;
        if (dx == 0 && dy == 0) {
            stopScroll();
            setPagerState(PAGER_IDLE);
            return;
        }

        isScrolling = true;
        setPagerState(PAGER_SCROLLING);
        // determine duration
        int height = fmContainer.getHeight();
        // Duration comes from a distance-weighted term divided by the speed, times 4. For example,
        // a height of 1800 and a dy of 900 give a ratio of 0.5, a zero sine term and a
        // distanceInfluence of 900; at 8000 px/s that is about 113 ms times 4, or 452 ms, while at
        // 4000 px/s the 900 ms result is capped to 600.
        int halfHeight = height / 2;
        float distanceRatio = Math.min(1f, 1.0f * Math.abs(dy) / height);
        float distanceInfluence = halfHeight + halfHeight * (float) Math.sin((float) ((distanceRatio - 0.5f) * 0.4712389167638204));
        velocity = Math.abs(velocity);
        int duration;
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distanceInfluence / velocity));
        } else {
            // With no speed, the duration grows with distance from 100 to 200 ms; for example, 900
            // px of an 1800 px height gives 150 ms.
            float ratio = (float) Math.abs(dy) / height;
            duration = (int) ((ratio + 1) * 100);
        }
        duration = Math.min(duration, 600);
        scroller.startScroll(sx, sy, dx, dy, duration);
        // invalidate leads to the container's computeScroll, which calls onComputeScroll on each
        // frame until the scroller finishes.
        fmContainer.invalidate();
    }

    /**
     * newY is screenHeight plus scrollY, running from pagerHeight on the dog page up to
     * screenHeight on the fm page. The dog container is scrolled by half of (its height times
     * posOffset, minus the strip height). For example, with a page size and dog height of 1848, a
     * strip of 200 and a newY of 924, posOffset is 0.5 and the dog scrolls to (924 - 200) / 2 =
     * 362.
     */
    private void dispatchPageScroll(int newY) {
        int pageSize = fmContainer.getHeight();
        float posOffset = ((float) (newY % pageSize)) / pageSize;

        // When newY equals the page size, posOffset is 0 and the dog container keeps its previous
        // scroll.
        if (posOffset > 0 && posOffset < 1) {
            float newSy = dogContainer.getHeight() * posOffset - (screenHeight - maxScrollY);
            // The cast applies before the division, so the halving is an integer division that
            // truncates toward zero.
            int newSyi = (int) newSy/2;

            dogContainer.scrollTo(0, newSyi);
            dogContainer.invalidate();
        }

        int offsetPixels = 0;
        if (newY < lastScrollY) {
            offsetPixels = 1;
        }
        lastScrollY = newY;

        if (pageListener != null) {
            pageListener.onPageScrolled(posOffset, offsetPixels);
        }
    }

    /**
     * Also copies the mode into PlaybackState.playMode, and notifies the listener even when the
     * mode has not changed.
     */
    private void setPageMode(int newMode) {
        pageMode = newMode;
        PlaybackState.playMode = newMode;
        if (pageListener != null) {
            pageListener.onPageSelected(newMode);
        }
    }

    /**
     * abortAnimation moves the scroller to its final position, so an interrupted settle completes
     * at once; the dog parallax is then updated for that position and the pager goes idle. When no
     * animation is running, it only clears isScrolling.
     */
    private void stopScroll() {
        if (isScrolling) {
            scroller.abortAnimation();
            int sx = fmContainer.getScrollX();
            int sy = fmContainer.getScrollY();
            int ex = scroller.getCurrX();
            int ey = scroller.getCurrY();
            if (sx != ex || sy != ey) {
                fmContainer.scrollTo(ex, ey);
                dispatchPageScroll(screenHeight + ey);
            }
            setPagerState(PAGER_IDLE);
        }
        isScrolling = false;
    }

    /**
     * Ends the drag as well as freeing the tracker; it is used after a settled release and on
     * cancel.
     */
    private void releaseVelocityTracker() {
        isDragging = false;

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Called from FmFrameLayout's computeScroll once initScreenMetrics registers this listener.
     * Each frame applies the scroller's Y while keeping the current X, updates the parallax and
     * invalidates for the next frame; once the scroller is finished, stopScroll returns the pager
     * to idle.
     */
    @Override
    public final void onComputeScroll(ViewGroup scrollView) {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int sx = scrollView.getScrollX();
            int sy = scrollView.getScrollY();
            int ex = scroller.getCurrX();
            int ey = scroller.getCurrY();
            if (sx != ex || sy != ey) {
                scrollView.scrollTo(sx, ey);
                dispatchPageScroll(screenHeight + ey);
            }
            scrollView.invalidate();
        } else {
            stopScroll();
        }
    }

    /**
     * 主界面按钮事件响应
     *
     * @param v
     */
    public void onFmButtonClicked(View v) {
        // The three switch ids toggle between pages, and every path, including any other id, ends
        // in exactly one call to fmFragment.onFmButtonClicked. On page 0, if the user has not yet
        // scrolled to the fm page and DownloadServiceHolder.isBound is false (portrait, per
        // initScreenMetrics), the click goes to the fragment without scrolling.
        switch (v.getId()) {
        // 滚到电子狗界面
            case R.id.dog_slide_up:
            case R.id.fm_dog_switch_large:
            case R.id.main_current_album_info: {
                if (pageMode == 1) {
                    smoothScrollTo(-maxScrollY, maxFlingVelocity / 2);
                    setPageMode(0);
                    SdAnalyticHelper.trackHomeSwitch(true, "电子狗");
                    break;
                }
                // 滚到播放器界面
                if (pageMode == 0) {
                    if (!AppPrefs.getInstance().isScrolledToFm() && !DownloadServiceHolder.isBound) {
                        SdAnalyticHelper.trackHomeSwitch(true, "播放器");
                        fmFragment.onFmButtonClicked(v);
                        return;
                    } else {
                        snapToFm();
                        SdAnalyticHelper.trackHomeSwitch(true, "播放器");
                    }
                }
                break;
            }
            default:
                break;
        }

        fmFragment.onFmButtonClicked(v);
    }

    /**
     * 电子狗模块状态的获取
     */
    private void fetchDogState() {
        // Requires a network and no token. dispatchMessage runs the handler synchronously on the
        // calling thread, unlike the delayed sends used elsewhere.
        if (DeviceUtils.isNetworkAvailable(false) && AppConfig.getInstance().getUserToken() == null) {
            Message msg = Message.obtain();
            msg.what = 111;
            stateHandler.dispatchMessage(msg);
        }
    }

    /**
     * Requires a network and a token. Each call queues another pair of messages without removing
     * pending ones, so the calls from onResume, onRefresh and a login can each add a pair.
     */
    private void scheduleDelayedTasks() {
        if (DeviceUtils.isNetworkAvailable(false) && AppConfig.getInstance().getUserToken() != null) {
            Message emulatorMsg = Message.obtain();
            emulatorMsg.what = 112;
            stateHandler.sendMessageDelayed(emulatorMsg, 3000);

            Message userHabitMsg = Message.obtain();
            userHabitMsg.what = 113;
            stateHandler.sendMessageDelayed(userHabitMsg, 6000);
        }
    }

    /**
     * The config task's result is handled in onTaskResult, while hotwords results go to
     * TagAndWeatherHandler. fetchUserInfo runs on every call; each other job runs once per guard
     * flag.
     */
    public final void startBackgroundTasks() {
        if (!statsStarted) {
            // 第一次获取
            TaskFactory.init();
            configTask = TaskFactory.createConfigTask();
            configTask.setListener(this);
            configTask.execute();

            statsStarted = true;
        }

        // 检查版本更新
        ServerTaskManager.getInstance().fetchUserInfo();

        if(!hotwordsStarted) {
            TagAndWeatherHandler tagInstance = TagAndWeatherHandler.getInstance();
            NetTask hotwordsTask = FlowApi.getInstance().hotwords();
            hotwordsTask.setCode(1);
            hotwordsTask.setListener(tagInstance);
            hotwordsTask.execute();
            hotwordsStarted = true;
        }
        if (!playerStarted) {
            ServerTaskManager.getInstance().fetchMonitorData();
            playerStarted = true;
        }

        // 日活统计
        if (!dailyStatsSent) {
            // The activity time and network type are stored before the daily stats are sent.
            AppPrefs.getInstance().addActivityUserInfo(System.currentTimeMillis(), DeviceUtils.getNetworkType());
            ActivityHelper.getInstance().sendDailyStats();
            dailyStatsSent = true;
        }
    }

    /**
     * 各项上传任务，每项只执行一次
     */
    public final void startPostTasks() {
        // Each upload job starts once per activity instance; nothing shown resets these flags.
        if (!homeTasksStarted) {
            ServerTaskManager.getInstance().uploadAndDeleteFiles();
            homeTasksStarted = true;
        }

        if (!homeTasksResumed) {
            ServerTaskManager.getInstance().uploadCameraFiles();
            homeTasksResumed = true;
        }

        if (!homeTasksPosted) {
            ServerTaskManager.getInstance().uploadPendingData(30);

            // 上传路况
            ServerTaskManager.getInstance().uploadLocationRecords();
            homeTasksPosted = true;
        }
    }

    /**
     * 每日刷新数据
     */
    final void checkDailyRefresh() {
        // This local shadows the static needsRefresh, which is left unchanged. Today's date as
        // yyyy-MM-dd is compared with the stored last daily date, and on a different day
        // HomeApi.checkUpdate runs with a HotVersionCallback that carries today's date. Nothing
        // here stores the date.
        boolean needsRefresh = false;
        if (DeviceUtils.isNetworkAvailable(false)) {
            String updateDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    .format(new Date(System.currentTimeMillis()));

            if (!AppConfig.getInstance().getLastDailyDate().equals(updateDate)) {
                // forcefully enable refresh state
                needsRefresh = true;
            }
            if (needsRefresh) {
                HomeApi.getInstance().checkUpdate(new HotVersionCallback(FlowActivity.this, updateDate));
            }
        }
    }

    // starts the login task unless one is already running
    static void startLoginTask(FlowActivity activity, String s) {
        // A login that is still running is logged and left alone; otherwise a fresh
        // registerAndLogin task is created, and its result comes back to onTaskResult.
        if (NetTask.isRunning(activity.loginTask)) {
            Logger.error(activity.tag, "loginTask is already running");
        } else {
            activity.loginTask = ApiUrls.getInstance().registerAndLogin(4, s, null, null);
            activity.loginTask.setListener(activity);
            activity.loginTask.execute();
        }
    }

    /**
     * Left empty; results are handled in onTaskResult.
     */
    @Override
    public final void onTaskCompleted() {
    }

    /**
     * An open add-dog dialog is dismissed first. Otherwise the user is asked to confirm exiting,
     * with options to minimize or cancel.
     */
    @Override
    public void onBackPressed() {

        if (dogFragment.addDogDialogView != null) {
            dogFragment.dismissAddDogDialog();
        } else {

            String app_name = getResources().getString(R.string.app_name);

            AlertDialog.Builder b = new AlertDialog.Builder(this);

            b.setTitle("提示");
            b.setMessage("确认退出 " + app_name + " ?");
            b.setPositiveButton("确定", new ExitDialogListener(this));
            b.setNeutralButton("最小化", new MinimizeDialogListener(this));
            b.setNegativeButton("取消", null);

            b.show();
        }

    }

    /**
     * Results are matched against configTask, pushAlbumTask and loginTask in that order, and
     * results that are not OK or not a JSONObject are ignored. A JSONException stops the rest of
     * the object from being read, but values stored before it remain.
     */
    @Override
    public final void onTaskResult(ObservableTask task, TaskResult result) {
        try {
            if (task.equals(configTask)) {
                if (result.status == TaskResultStatus.OK) {
                    if (result.data instanceof JSONObject) {
                        JSONObject data = (JSONObject) result.data;
                        data.has("IsDefaultAutoCacheOpen");
                        data.has("AutoCacheSize");
                        // Each key is optional; only keys that are present update settings, so an
                        // absent key keeps the previously stored value.
                        if (data.has("UninstallUrl")) {
                            AppPrefs.getInstance().putString("uninstallUrl", data.getString("UninstallUrl"));
                        }

                        if (data.has("TTSDownloadUrl")) {
                            AppConfig.getInstance().setTtsPackageUrl(data.getString("TTSDownloadUrl"));
                        }
                        if (data.has("CNPackageDownloadUrl")) {
                            AppConfig.getInstance().setCnPackageUrl(data.getString("CNPackageDownloadUrl"));
                        }
                        if (data.has("DMPackageDownloadUrl")) {
                            AppConfig.getInstance().setDmPackageUrl(data.getString("DMPackageDownloadUrl"));
                        }
                        if (data.has("CoordConvertDownloadUrl")) {
                            AppConfig.getInstance().setCoordConvertUrl(data.getString("CoordConvertDownloadUrl"));
                        }
                        // A value of 1 enables the flag and any other number disables it; the same
                        // pattern applies to the 0/1 flags below.
                        if (data.has("IsAdvancedUser")) {
                            int i = data.getInt("IsAdvancedUser");
                            if (i == 1) {// 高级用户
                                AppConfig.getInstance().setAdvancedUser(true);
                            } else {
                                AppConfig.getInstance().setAdvancedUser(false);
                            }
                        }

                        if (data.has("KaolaVipUrl")) {
                            String str = data.getString("KaolaVipUrl");
                            AppPrefs.getInstance().putString("vipUrl", str);
                        }

                        if (data.has("UserProfessionalLevel")) {
                            int i = data.getInt("UserProfessionalLevel");
                            if (i == 2) {// 专业高清用户
                                AppConfig.getInstance().setProfessionalAvailable(true);
                            } else {
                                AppConfig.getInstance().setProfessionalAvailable(false);
                            }
                        }

                        if (data.has("IsHaveLive")) {
                            int i = data.getInt("IsHaveLive");
                            boolean isHaveLive = false;
                            if (i == 1) {
                                isHaveLive = true;
                            }
                            AppConfig.getInstance().setLiveEnabled(isHaveLive);
                            // The live flag is saved and also shown or hidden on the fm fragment
                            // at once.
                            fmFragment.setLiveIconVisible(isHaveLive);
                        }
                        if (data.has("Recommend")) {
                            int i = data.getInt("Recommend");
                            boolean isRecommend = false;
                            if (i == 1) {
                                isRecommend = true;
                            }
                            AppConfig.getInstance().setRecommendEnabled(isRecommend);

                            // The recommend setting is always saved, but the dog fragment's view
                            // changes only while the network is up.
                            if (DeviceUtils.isNetworkAvailable(false)) {
                                dogFragment.setRecommendVisible(isRecommend);
                            }
                        }

                        if (data.has("HotRecommend")) {
                            boolean isHotRecommend = data.getInt("HotRecommend") == 1;
                            AppConfig.getInstance().setHotRecommend(isHotRecommend);
                        }

                        if (data.has("MobiNetPackage")) {
                            boolean isMobiNet = data.getInt("MobiNetPackage") == 1;
                            AppConfig.getInstance().setNetPackageEnabled(isMobiNet);
                        }

                        // A shortcut is made only when CreateShortcut is 1, the channel is neither
                        // SplashActivity's channel constant nor an OEM channel, and none has been
                        // added yet. Any shortcut with the same name and target is first removed,
                        // then one is installed whose intent carries from_shortcut, which onCreate
                        // and onNewIntent read. The added flag then stops later config results
                        // from repeating this.
                        if (data.has("CreateShortcut")) {
                            String channel = ChannelUtil.getChannel(this);
                            if (data.getInt("CreateShortcut") == 1) { // 创建快捷方式
                                if (!channel.equals(SplashActivity.CHANNEL_BAIDU) && !ChannelUtil.isOemChannel()) {
                                        if (!AppConfig.getInstance().isShortcutAdded()) {// 只创建一次快捷方式
                                            // 做个标记，下次刷新不创建
                                            // create shortcut, must delete first then create
                                            Intent shortcutintent = new Intent();
                                            shortcutintent.setAction(Intent.ACTION_MAIN);
                                            shortcutintent.setComponent(new ComponentName(DogApp.appContext
                                                    .getPackageName(), SplashActivity.class.getName()));
                                            Intent delshortcutintent = new Intent(
                                                    "com.android.launcher.action.UNINSTALL_SHORTCUT");
                                            delshortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, DogApp.appContext
                                                    .getResources().getString(R.string.app_name_new));
                                            delshortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);
                                            DogApp.appContext.sendBroadcast(delshortcutintent);

                                            shortcutintent = new Intent();
                                            shortcutintent.setAction(Intent.ACTION_MAIN);
                                            shortcutintent.setComponent(new ComponentName(DogApp.appContext
                                                    .getPackageName(), SplashActivity.class.getName()));
                                            // 点击的时候，直接开启程序，此时要监听相关状态
                                            shortcutintent.putExtra("from_shortcut", true);

                                            // 创建快捷方式
                                            Intent addshortcutintent = new Intent(
                                                    "com.android.launcher.action.INSTALL_SHORTCUT");
                                            // 允许重复创建
                                            addshortcutintent.putExtra("duplicate", true);
                                            // 快捷方式的标题
                                            addshortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, DogApp.appContext
                                                    .getResources().getString(R.string.app_name_new));
                                            // 快捷方式的图标
                                            Parcelable iconRes = Intent.ShortcutIconResource.fromContext(
                                                    DogApp.appContext, R.drawable.icon_new);
                                            addshortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
                                            // 快捷方式的动作
                                            addshortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);
                                            DogApp.appContext.sendBroadcast(addshortcutintent);

                                            // 已创建了快捷方式
                                            AppConfig.getInstance().setShortcutAdded(true);

                                        }
                                    }
                                }
                        }
                        if (data.has("DefaultFirstPage")) { // 首页设置
                            int defaultFirstPage = data.getInt("DefaultFirstPage");
                            AppConfig.getInstance().setDefaultFirstPage(defaultFirstPage);
                        }
                        if (data.has("AutoPlay")) { // 播放设置
                            int autoPlay = data.getInt("AutoPlay");
                            AppConfig.getInstance().setAutoPlay(autoPlay);
                        }
                        if (data.has("IsKaolapoOpen")) { // 考啦泡设置
                            int kaolapoOpen = data.getInt("IsKaolapoOpen");
                            AppConfig.getInstance().setKlpSwitch(kaolapoOpen);
                        }
                        
                    }

                }
            } else if (task.equals(pushAlbumTask)) {
                if (result.status == TaskResultStatus.OK) {
                    if (result.data instanceof JSONObject) {
                        JSONObject data = (JSONObject) result.data;
                        // The pushed programme is parsed, given its own id as push id, and played
                        // as an ORDER channel containing only that item, starting at index 0.
                        KaoLaAudio audio = new KaoLaAudio();
                        audio.parseJson(data);
                        audio.setPushId(audio.id); // 快讯通推送
                        SdAnalyticHelper.trackReceivePush(audio);
                        List<KaoLaAudio> audios = new ArrayList<KaoLaAudio>();
                        audios.add(audio);
                        PlayManager.getInstance().startChannel(ChannelItem.ChannelType.ORDER, audios, 0, OrderType.PUSH);
                    }
                }
            }else if (task.equals(loginTask)) {
                if (result.status == TaskResultStatus.OK) {
                    if (result.data instanceof JSONObject) {
                        JSONObject data = (JSONObject) result.data;
                        // A missing SocialType stays 0 and matches no branch. Types 1, 2, 3 and 5
                        // each go to their own AppConfig setters. Type 3 parses the uid as a long;
                        // a non-numeric uid is printed and skipped, while the nickname set just
                        // before it is kept.
                        if (data.has("SocialInfo")) {
                            JSONArray array = data.getJSONArray("SocialInfo");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                int socialType = 0;
                                if (object.has("SocialType")) {
                                    socialType = object.getInt("SocialType");
                                }
                                String socialUid = null;
                                if (object.has("SocialUid")) {
                                    socialUid = object.getString("SocialUid");
                                }

                                String nickName = null;
                                if (object.has("NickName")) {
                                    nickName = object.getString("NickName");
                                }
                                if (socialType == 1) {
                                    AppConfig.getInstance().setPhone(socialUid);
                                } else if (2 == socialType) {
                                    AppConfig.getInstance().setQqNickname(nickName);
                                    AppConfig.getInstance().setQqUid(socialUid);
                                } else if (3 == socialType) {
                                    AppConfig.getInstance().setNickName(nickName);
                                    try {
                                        AppConfig.getInstance().setSinaUid(Long.valueOf(socialUid));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                } else if (5 == socialType) {
                                    AppConfig.getInstance().setWeixinUid(socialUid);
                                    AppConfig.getInstance().setNickName(nickName);
                                }
                            }

                        }

                        // SysID marks the user as logged in, refreshes user info, queues the
                        // delayed tasks, and tries push playback if the player is idle.
                        if (data.has("SysID")) {
                            String sysId = data.getString("SysID");
                            AppConfig.getInstance().setSysId(sysId);
                            AppConfig.getInstance().setLoggedIn(true);

                            // 更新版本信息
                            ServerTaskManager.getInstance().fetchUserInfo();
                            scheduleDelayedTasks();
                            
                            if (!PlayerHolder.getPlayer().isPlaying()) {
                                fmFragment.tryStartPushPlay();
                            }
                        }

                        // A Prompt from the server is shown as a short toast.
                        if (data.has("Prompt")) {
                            showShortToast(data.getString("Prompt"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any dog state change snaps the pager back to the dog page without animation and resets the
     * parallax. Opening posts a hide request when the strip is shown. Closing posts a show request
     * when it is hidden, and otherwise reveals startOnRoadText.
     */
    @Override
    public final void onStateChanged(boolean isOpen, int type) {
        // restore position
        fmContainer.scrollTo(0, -maxScrollY);
        setPageMode(0);
        dogContainer.setVisibility(View.VISIBLE);
        dogContainer.scrollTo(0, 0);

        Logger.error("onDogStateChanged");
        if (isOpen) {
            if (!pagerHidden) {
                Message msg = Message.obtain();
                msg.arg1 = 1;
                msg.what = MSG_SWITCH_SMALL_PAGE;
                messageHandler.sendMessage(msg);
            }
        } else {
            if (pagerHidden) {
                Message msg = Message.obtain();
                msg.arg1 = 1;
                msg.what = MSG_SWITCH_SMALL_PAGE;
                messageHandler.sendMessage(msg);
            } else {
                if (dogFragment.startOnRoadText != null) {
                    dogFragment.startOnRoadText.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Handles only MSG_SWITCH_SMALL_PAGE, which toggles the fm strip between shown and hidden
     * according to pagerHidden; a request that arrives while the pager is not idle is dropped.
     */
    @SuppressLint("HandlerLeak")
    public final class MessageHandler extends Handler {

        /**
         * The no-argument Handler constructor binds to the creating thread's Looper, which is the
         * main thread because onCreate builds it.
         */
        public MessageHandler() {
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 切换小界面
                case MSG_SWITCH_SMALL_PAGE: {
                    int dir = msg.arg1;
                    AnimationSet set;
                    TranslateAnimation tAnimation;
                    if (pagerState == PAGER_IDLE) {
                        if (pagerHidden) {
                            // The hint toast appears at most twice in total, because showing and
                            // hiding share one counter in AppPrefs.
                            int count = AppPrefs.getInstance().getShowPressSpeedoTime();
                            if (count < 2) {
                                Toast.makeText(FlowActivity.this, "点击表盘空白区域，可以隐藏播放器哦", Toast.LENGTH_LONG)
                                        .show();
                                AppPrefs.getInstance().setShowPressSpeedoTime(++count);
                            }

                            // 修正高度，显示小界面
                            if (DownloadServiceHolder.isBound) {
                                pagerHeight = getResources().getDimensionPixelSize(R.dimen.main_fm_small_pager_height_h);
                            } else {
                                pagerHeight = getResources().getDimensionPixelSize(R.dimen.main_fm_small_pager_height_v);
                            }

                            maxScrollY = screenHeight - pagerHeight;

                            int duration = 400;
                            set = new AnimationSet(true);
                            // The strip starts drawn pagerHeight lower and slides up into place
                            // over 400 ms, while scrollTo moves the container to the new
                            // -maxScrollY at once.
                            tAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                                    Animation.ABSOLUTE, pagerHeight, Animation.ABSOLUTE, 0);
                            tAnimation.setDuration(duration);
                            set.setInterpolator(new AccelerateDecelerateInterpolator());
                            set.setAnimationListener(new VisibilityAnimationListener(this, dir));
                            set.addAnimation(tAnimation);
                            fmContainer.startAnimation(set);
                            fmContainer.scrollTo(0, -maxScrollY);
                            pagerHidden = false;
                        } else { // 隐藏播放器

                            // Hiding is refused while DogApp.started is false.
                            if (!DogApp.started) {
                                Toast.makeText(FlowActivity.this, "电子狗关闭时，播放器无法隐藏哦", Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }

                            int count = AppPrefs.getInstance().getShowPressSpeedoTime();
                            if (count < 2) {
                                Toast.makeText(FlowActivity.this, "点击表盘空白区域，可以显示播放器哦", Toast.LENGTH_LONG)
                                        .show();
                                AppPrefs.getInstance().setShowPressSpeedoTime(++count);
                            }

                            // Hiding sets pagerHeight to 0 and maxScrollY to the full
                            // screenHeight. The container slides down by the old strip height
                            // after a 100 ms delay, with HideAnimationListener attached, and the
                            // dog fragment then rebuilds its view.
                            int oldPageHeight = pagerHeight;
                            pagerHeight = 0; // 底部不显示按钮
                            maxScrollY = screenHeight;

                            int duration = 400; // ms

                            set = new AnimationSet(true);
                            tAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, oldPageHeight);
                            tAnimation.setDuration(duration);
                            set.addAnimation(tAnimation);
                            set.setStartOffset(100);
                            set.setAnimationListener(new HideAnimationListener(this));
                            fmContainer.startAnimation(set);
                            pagerHidden = true;

                            dogFragment.rebuildView(true);
                        }
                    }
                    break;
                }
            }
        }
    }

}
