/*
 * Shows a splash screen with an optional channel logo and a stored advertisement image, then opens
 * FlowActivity after a short delay. While the splash is up, it asks the server for the latest ad
 * settings and saves them into AppConfig. A later call to initChannelAndAd reads those saved
 * settings back. All timing runs through the shared handler: message 273 is posted 500 ms after
 * setup and calls scheduleEnter(true), which posts 274 after 2 × SPLASH_DELAY_UNIT_MS, and 274
 * starts FlowActivity and finishes. A click on the ad removes the pending 274 and opens
 * BrowserActivity or FlowActivity, depending on the stored click content.
 */
package com.selranex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.util.ChannelUtil;
import com.selranex.util.FormatUtils;
import com.selranex.util.RouteFileManager;
import com.valrorel.FlowActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selranex.storage.AppStorage;
import com.galradex.util.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash activity to show advertisement
 */
public class SplashActivity extends BaseActivity {
    /**
     * Channel identifiers compared with the first and current publish channels in initChannelAndAd
     * to decide which logo stub, if any, is revealed.
     */
    public static String CHANNEL_360 = "360open";
    public static String CHANNEL_ANDROID_MARKET = "androidmarket";
    public static String CHANNEL_WANDOUJIA = "wandoujia";
    public static String CHANNEL_91 = "91zhushou";
    public static String CHANNEL_BAIDU = "baidu";
    public static String CHANNEL_NDUO = "nduo";
    public static String CHANNEL_BAIDU_FAMILY = "baidufamily";
    public static String CHANNEL_LENOVO = "lenovo";
    public static String CHANNEL_TAOBAO = "taobao";
    public static String CHANNEL_XIAOMI = "xiaomiapp";

    /**
     * Base delay in milliseconds. scheduleEnter(true) waits twice this value, which is 2000 ms
     * with the default, before the main page opens.
     */
    public static long SPLASH_DELAY_UNIT_MS = 1000;

    /**
     * Read from the from_shortcut extra in onCreate. The 274 branch forwards it to FlowActivity
     * unless the user is a guest with no logged-in user.
     */
    private boolean fromShortcut;

    private Runnable pendingTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove the window background of the splash activity
        getWindow().setBackgroundDrawable(null);

        Intent intent = getIntent();

        // A missing extra counts as false, so a normal launcher start is treated as not coming
        // from a shortcut.
        fromShortcut = intent.getBooleanExtra("from_shortcut", false);

        // Both halves of the condition require DogApp.active, so the splash UI is skipped whenever
        // the app is already active, whatever fromShortcut is. In that case no layout is set and
        // 274 is posted with zero delay.
        if (fromShortcut && DogApp.active || !fromShortcut && DogApp.active) {
            // skip the splash view and enter main directly
            scheduleEnter(false);
        } else {
            // The layout must be set before initChannelAndAd, which looks up the logo stubs and
            // the ad image view by id.
            setContentView(R.layout.page_splash);
            initChannelAndAd();
            prepareData();

            // When ApiUrls.host differs from the fixed host string, a toast names the current host
            // at launch.
            if (!"api.prod-server.example".equals(ApiUrls.host)) {
                showShortToast("当前服务器地址为：" + ApiUrls.host);
            }
        }
    }

    /**
     * Route files are deleted only in guest mode. The download directory is emptied on every
     * launch that shows the splash.
     */
    private void prepareData() {
        if (AppConfig.getInstance().isGuestMode()) {
            RouteFileManager.deleteAll();
        }

        clearCacheFiles();
    }

    /**
     * Deletes the entries directly inside AppStorage.DOWNLOAD_APP_DIR. listFiles returns null when
     * the path is not a readable directory, and the null check covers that case. File.delete does
     * not remove non-empty subdirectories, and its result is not checked.
     */
    private static void clearCacheFiles() {
        String cacheDirPath = AppStorage.DOWNLOAD_APP_DIR;
        File cacheDir = new File(cacheDirPath);
        if (cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Posts message 274 to the handler, which opens FlowActivity and finishes. With isInitial true
     * the delay is 2 × SPLASH_DELAY_UNIT_MS (2000 ms by default); otherwise the message goes out
     * immediately.
     */
    public void scheduleEnter(boolean isInitial) {
        // 274: enter the main page
        Message msg = handler.obtainMessage(274);
        handler.sendMessageDelayed(msg, isInitial ? 2 * SPLASH_DELAY_UNIT_MS : 0);
    }
    
    /**
     * Makes the stub view visible before looking up img_first_channel. If stubId refers to a
     * ViewStub, making it visible inflates its layout, so the image view can only be found
     * afterwards.
     */
    private void showFirstChannel(int stubId, int resId) {
      View stub = findViewById(stubId);
      stub.setVisibility(View.VISIBLE);
      ((ImageView)findViewById(R.id.img_first_channel)).setImageResource(resId);
    }

    /**
     * Picks a channel logo and shows the stored ad image if a URL was saved. It then starts the
     * request that refreshes the ad URL and click content for later launches. Finally it posts 273
     * to begin the timed move to the main page.
     */
    protected void initChannelAndAd() {

        String firstPublishChannelId = ChannelUtil.getFirstChannel(DogApp.appContext);
        String newPublishChannelId = ChannelUtil.getCurrentChannel(DogApp.appContext);
        // The value none means there is no first channel and no logo is shown. equals is called on
        // firstPublishChannelId, so ChannelUtil must return a non-null value.
        if (firstPublishChannelId.equals("none")) {
            Logger.info("splash", "first publish channel is none");
        } else if (CHANNEL_BAIDU_FAMILY.equals(newPublishChannelId)
                && (CHANNEL_ANDROID_MARKET.equals(firstPublishChannelId)
                        || CHANNEL_91.equals(firstPublishChannelId) || CHANNEL_BAIDU
                            .equals(firstPublishChannelId))) {
            // Reached when the current channel is baidufamily and the first channel was
            // androidmarket, 91zhushou or baidu. For example, first baidu and current baidufamily
            // shows the Baidu family logo rather than the plain Baidu one.
            showFirstChannel(R.id.stub_first_baidu_family, R.drawable.first_baidu);
        } else if (firstPublishChannelId.equals(newPublishChannelId)) {
            // Only when the first and current channels match is a channel-specific stub shown. A
            // channel not in this chain, such as xiaomiapp, leaves every stub hidden.
            if (newPublishChannelId.equals(CHANNEL_360)) {
                showFirstChannel(R.id.stub_first_360, R.drawable.first_360);
            } else if (newPublishChannelId.equals(CHANNEL_ANDROID_MARKET)) {
                showFirstChannel(R.id.stub_first_androidmarket, R.drawable.logo_androidmarket);
            } else if (newPublishChannelId.equals(CHANNEL_WANDOUJIA)) {
                showFirstChannel(R.id.stub_first_wandoujia, R.drawable.logo_wandoujia);
            } else if (newPublishChannelId.equals(CHANNEL_91)) {
                showFirstChannel(R.id.stub_first_91, R.drawable.logo_91);
            } else if (newPublishChannelId.equals(CHANNEL_BAIDU)) {
                showFirstChannel(R.id.stub_first_baidu, R.drawable.logo_baidu_market);
            } else if (newPublishChannelId.equals(CHANNEL_NDUO)) {
                showFirstChannel(R.id.stub_first_nduo, R.drawable.first_nduo);
            } else if (newPublishChannelId.equals(CHANNEL_LENOVO)) {
                showFirstChannel(R.id.stub_first_lenovo, R.drawable.first_lenovo);
            } else if(newPublishChannelId.equals(CHANNEL_TAOBAO)){
                showFirstChannel(R.id.stub_first_taobao, R.drawable.first_taobao);
            }
        }

        // get ad
        final String adUrl = AppConfig.getInstance().getSplashImageUrl();
        // With no stored URL nothing is loaded, and the ad view keeps the visibility set in the
        // layout.
        if (adUrl != null) {
            final ImageView splashAd = (ImageView) findViewById(R.id.img_splash_ad);

            // The screen's pixel width and height become the ImageSize target, so the loader
            // decodes the ad at full-screen size.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            final int imageWidth = dm.widthPixels;
            final int imageHeight = dm.heightPixels;

            ImageLoader.getInstance().loadImage(
                    adUrl,
                    new ImageSize(imageWidth, imageHeight),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The bitmap arrives in a callback and can come after 274 has already
                            // finished the activity. In that case, or when no bitmap was decoded,
                            // nothing is shown.
                            if ((!isFinishing()) && (loadedImage != null)) {
                                splashAd.setVisibility(View.VISIBLE);
                                splashAd.setImageBitmap(loadedImage);

                                // Content is stored as type,value by the server-result handler
                                // below. When it is blank, the ad is shown but cannot be clicked.
                                final String content = AppConfig.getInstance().getSplashContent();
                                Logger.error("SplashActivity", "content:" + content);
                                if (!FormatUtils.isBlank(content)) {
                                    splashAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Removing the pending 274 stops the timed move from
                                            // starting FlowActivity a second time after this click
                                            // has already navigated away.
                                            handler.removeMessages(274);
                                            try {
                                                Logger.error("SplashActivity", content);
                                                // For content such as url,X, fields[1] is the page
                                                // handed to BrowserActivity. Any other type passes
                                                // the whole string to FlowActivity as splashClick. A
                                                // value containing further commas keeps only the
                                                // part up to the next comma. Content with no comma
                                                // throws on fields[1], and the catch below absorbs
                                                // it, so nothing opens.
                                                String[] fields = content.split(",");
                                                if (fields[0].equals("url")) {
                                                    Intent intent = new Intent(SplashActivity.this,
                                                            BrowserActivity.class);
                                                    intent.putExtra("url", fields[1]);
                                                    intent.putExtra("type", 1);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    Intent intent = new Intent(SplashActivity.this,
                                                            FlowActivity.class);
                                                    intent.putExtra("splashClick", content);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // On cancel, the image is loaded again asynchronously and shown without the
                            // isFinishing and null checks of onLoadingComplete.
                            ImageLoader.getInstance().loadImage(adUrl, new ImageSize(imageWidth, imageHeight),
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            // The reloaded bitmap is set whenever it arrives,
                                            // without the finishing or null checks used above.
                                            splashAd.setImageBitmap(loadedImage);
                                        }
                                    });
                            // Visibility and the click handler are set at once, before the reload
                            // finishes, so the view can be clickable while still empty.
                            splashAd.setVisibility(View.VISIBLE);

                            final String content = AppConfig.getInstance().getSplashContent();
                            if (!FormatUtils.isBlank(content)) {
                                splashAd.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same routing as the onLoadingComplete click: cancel the
                                        // pending 274, then branch on the first field of the
                                        // stored content.
                                        handler.removeMessages(274);
                                        try {
                                            Logger.error("SplashActivity", content);
                                            String[] fields = content.split(",");
                                            if (fields[0].equals("url")) {
                                                Intent intent = new Intent(SplashActivity.this, BrowserActivity.class);
                                                intent.putExtra("url", fields[1]);
                                                intent.putExtra("type", 1);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Intent intent = new Intent(SplashActivity.this, FlowActivity.class);
                                                intent.putExtra("splashClick", content);
                                                startActivity(intent);
                                                finish();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });
        }

        // get latest ad image
        BaseApiTask task = ApiUrls.getInstance().getSplash();
        // The reply only updates AppConfig. The image shown on this launch was already chosen from
        // the URL read before this request started.
        task.setListener(new SimpleTaskListener() {

            @Override
            public void handleTaskResult(BaseTask task, TaskResult result) {
                // Any status other than OK, or a payload that is not a JSONObject, leaves the
                // stored ad settings unchanged.
                if (result.status == TaskResultStatus.OK && result.data instanceof JSONObject) {
                    try {
                        JSONObject jsonResult = (JSONObject) result.data;
                        if (jsonResult.has("AdvertisementImageUrl")) {
                            final String imageUrl = jsonResult.getString("AdvertisementImageUrl");
                            AppConfig.getInstance().setSplashImageUrl(imageUrl);
                            // Fetches the image synchronously on a separate thread through the
                            // image loader, so the listener does not block. The returned bitmap is
                            // not used here.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.getInstance().loadImageSync(imageUrl);
                                }
                            }).start();
                            // When Type is present, Value is read too, and getString throws
                            // JSONException if Value is missing. The pair is stored only when both
                            // parts are non-empty, so an empty Type or Value keeps the previous
                            // content.
                            if (jsonResult.has("Type")) {
                                String type = jsonResult.getString("Type");
                                String value = jsonResult.getString("Value");
                                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
                                    AppConfig.getInstance().setSplashContent(type + "," + value);
                                }
                            } else {
                                AppConfig.getInstance().setSplashContent(null);
                            }
                        } else {
                            // A reply without an image URL clears both settings, so the next
                            // initChannelAndAd skips the ad and it has no click target.
                            AppConfig.getInstance().setSplashImageUrl(null);
                            AppConfig.getInstance().setSplashContent(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        task.start();

        // 273: first display of the splash, schedules the delayed enter
        Message msg = handler.obtainMessage(273);
        // Posted 500 ms after setup; 273 then calls scheduleEnter(true). With default values the
        // main page opens about 2.5 s after the splash appears, unless an ad click cancels it
        // first.
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Built by field initialisation with the no-argument constructor, so it is bound to the looper
     * of the thread that creates the activity. Codes other than 273 and 274 are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 273:
                    scheduleEnter(true);
                    break;
                case 274:
                    // Both branches open FlowActivity. The from_shortcut extra is added only when
                    // the user is not a guest without a logged-in user.
                    if (AppConfig.getInstance().isGuestMode() && AppConfig.getInstance().getLoginUser() == null) {
                        final Intent mainIntent = new Intent(SplashActivity.this, FlowActivity.class);
                        startActivity(mainIntent);
                    } else {
                        final Intent mainIntent = new Intent(SplashActivity.this, FlowActivity.class);
                        mainIntent.putExtra("from_shortcut", fromShortcut);
                        startActivity(mainIntent);
                    }

                    // Finishing removes the splash from the back stack, so going back from the
                    // main page does not return here.
                    finish();

                    break;
            }
            
        }

    };

    @Override
    public void onBackPressed() {
        // After the default back handling closes the activity, DogApp.shutdown is also called, so
        // backing out during the splash goes further than closing this screen.
        super.onBackPressed();
        DogApp.shutdown();
    }
}
