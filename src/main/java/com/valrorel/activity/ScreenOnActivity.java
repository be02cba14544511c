/*
 * Shows a lock-screen page over the keyguard that mirrors the audio player. An outer two-page
 * pager starts on the lock page, and swiping to page 0 dismisses the keyguard and finishes. Inside
 * it is an endless pager of cover cards backed by four reusable views, and a user swipe to another
 * card asks PlayManager for the next channel. Player and PlayManager callbacks only store fields
 * and post numbered messages to messageHandler, which updates the card at currentIndex % 4 on the
 * main thread. Listeners are registered in onCreate and removed in onDestroy.
 */
package com.valrorel.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.util.TimeUtil;
import com.valrorel.PlaybackState;
import com.valrorel.cache.CacheImgDao;
import com.valrorel.cache.CacheItemDao;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.FmFragment;
import com.valrorel.loader.channel.AudioChannel;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.ui.CircleImageView;
import com.valrorel.ui.ScreenOnMainViewPager;
import com.valrorel.ui.ScreenOnPagerContainer;
import com.valrorel.ui.ScreenOnViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.SdAnalyticHelper;

import java.util.ArrayList;
import java.util.List;


/**
 * Acts as the inner pager's page listener and as the player's callback; the player registration
 * happens in onCreate.
 */
public class ScreenOnActivity extends Activity implements
        ScreenOnViewPager.OnPageChangeListener, AudioPlayer.PlayerCallback {
    private String TAG = "ScreenOnActivity";


    /**
     * Found inside largePageRoot; it supplies largePager.
     */
    private ScreenOnPagerContainer pagerContainer;

    /**
     * Two pages: index 0 triggers unlock and index 1 is the lock page the activity opens on.
     */
    private ScreenOnMainViewPager mainPager;
    private List<View> mainPages;

    /**
     * Second outer page; holds the card pager, the slide-hint image and the status text.
     */
    private ViewGroup largePageRoot;
    /**
     * Exactly four card views, recycled by CirclePagerAdapter, so every card lookup uses an
     * adapter position modulo circleViews.size().
     */
    private List<View> circleViews;
    public static ScreenOnViewPager largePager;

    private RelativeLayout mainLayout;
    private ImageView backgroundImage = null;

    /**
     * Holds the total duration of the current audio, not a playback offset; set in case 11 and
     * onDuration and used as the total in updateTimeText.
     */
    public long position = 0;
    /**
     * Latest time from onProgress, read when case 5 is handled.
     */
    private long seekPosition = 0;
    /**
     * Adapter position of the selected card, which can grow far past 4; child index is
     * currentIndex % circleViews.size().
     */
    private int currentIndex = 0;
    /**
     * True from startPlaybackUi until the next page selection or resetLoadingState; gates touch
     * forwarding to the card pager and auto-advance in onCompletion.
     */
    private boolean audioActive = false;
    private KaoLaAudio currentAudio = null;

    private Handler handler = new Handler();
    /**
     * All view updates from callbacks go through here; message codes with no case fall through the
     * switch and do nothing.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Posted by finishUnlock after FLAG_DISMISS_KEYGUARD has been added.
                case 2:
                    SdAnalyticHelper.trackLockScreen("\u9501\u5c4f\u89e3\u9501");
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;

                // Posted after onDuration stored a new total; redraws with zero elapsed.
                case 3:
                    updateTimeText(0);
                    break;

                case 4:
                    bindAudioInfo();
                    break;

                case 5:
                    updateTimeText(seekPosition);
                    break;

                // Posted by onPrepared: stops the spinner, marks audio active, then fills in info
                // and time.
                case 7:
                    startPlaybackUi();
                    bindAudioInfo();
                    updateTimeText(0);
                    break;

                // Posted 500 ms after a user swipe; shows the spinner on the new card before
                // requesting the next channel.
                case 8:
                    resetLoadingState();

                    PlayManager.getInstance().playNextChannel();
                    break;

                case 9:
                    // msg.obj is the Boolean boxed in onPlayStateChanged; the pause icon shows
                    // while playing and the play icon while paused, and nothing changes if the
                    // card is not attached yet.
                    if ((boolean) msg.obj) {
                        View child = largePager.getChildAt(currentIndex % circleViews.size());
                        if (child != null) {
                            ImageView switchImg = (ImageView) child.findViewById(R.id.audio_play_switch);
                            switchImg.setImageResource(R.drawable.fm_pause_large);
                            SdAnalyticHelper.trackLockScreen("\u9501\u5c4f\u64ad\u653e");
                        }
                    } else {
                        View child = largePager.getChildAt(currentIndex % circleViews.size());
                        if (child != null) {
                            ImageView switchImg = (ImageView) child.findViewById(R.id.audio_play_switch);
                            switchImg.setImageResource(R.drawable.fm_play_large);
                            SdAnalyticHelper.trackLockScreen("\u9501\u5c4f\u6682\u505c");
                        }
                    }
                    break;

                case 10:
                    // Advances to the next page. onPageSelected then finds autoAdvancing set by
                    // onCompletion and skips the user-swipe path.
                    largePager.setCurrentItem(++currentIndex, true);
                    break;

                case 11:
                    // Posted once from initLargePager, when the current card is a child of the
                    // pager.
                    SdAnalyticHelper.trackLockScreen("\u8fdb\u5165\u9501\u5c4f");
                    ImageView slideImg = (ImageView) largePageRoot.findViewById(R.id.screen_lock_slide_img);
                    // The slide image's drawable must be an AnimationDrawable or this cast throws.
                    AnimationDrawable anim = (AnimationDrawable) slideImg.getDrawable();
                    anim.start();

                    // Takes the audio the player already has, since no onAudioChanged may arrive
                    // for it, and stores its duration as the total.
                    currentAudio = PlayerHolder.getPlayer().getCurrentAudio();
                    if (currentAudio != null) {
                        position = currentAudio.getDuration();
                    }
                    // Marks audio active even when currentAudio is null; bindAudioInfo then does
                    // nothing.
                    startPlaybackUi();
                    bindAudioInfo();
                    updateTimeText(0);
                    break;
            }
        }
    };

    /**
     * Guards startLoadingAnimation and stopLoadingAnimation so each runs only once until the other
     * has run.
     */
    private boolean loadingShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores this instance in a static holder field.
        PlayerHolder.screenOnActivity = this;
        // requestWindowFeature must run before setContentView; the window framework throws if
        // content was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.screen_on_activity);

        // Callbacks only post messages to messageHandler, which runs on this same thread, so they
        // are handled after onCreate returns and the pagers exist.
        PlayerHolder.getPlayer().addListener((AudioPlayer.PlayerCallback) this);
        PlayManager.getInstance().addListener(playerListener);

        mainLayout = (RelativeLayout) findViewById(R.id.screen_on_mainLayout);

        // Must run before initLargePager, because it inflates largePageRoot, which the card pager
        // is taken from.
        initMainPager();
        initLargePager();
    }

    /**
     * Inflates both outer pages with no parent; the adapter attaches them itself.
     */
    private void initMainPager() {
        mainPager = (ScreenOnMainViewPager) findViewById(R.id.viewpager);

        mainPages = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        mainPages.add(inflater.inflate(R.layout.screen_on_page1, null));
        largePageRoot = (ViewGroup) inflater.inflate(R.layout.screen_on_page2, null);
        mainPages.add(largePageRoot);

        mainPager.setAdapter(new MainPagerAdapter(mainPages));
        // The listener is set after this call, so starting on page 1 does not reach
        // MainPageChangeListener.
        mainPager.setCurrentItem(1);
        mainPager.setOnPageChangeListener(new MainPageChangeListener());
    }

    /**
     * Fixed adapter over the two outer pages; each page view is also its own key, which is why
     * isViewFromObject compares identity.
     */
    public class MainPagerAdapter extends PagerAdapter {
        public List<View> views;

        public MainPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ScreenOnMainViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ScreenOnMainViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * 循环复用固定数量封面视图的适配器
     */
    public class CirclePagerAdapter extends PagerAdapter {
        /**
         * Position p always maps to views.get(p % views.size()), and instantiateItem adds that
         * view at child index p % size, so getChildAt(currentIndex % size) finds the current card.
         */
        public List<View> views;

        public CirclePagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Uses the same modulo mapping as instantiateItem, so the removed view is the one added
         * for that position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ScreenOnViewPager) container).removeView(views.get(
                    position % views.size()
            ));
        }

        @Override
        public int getCount() {
            // Gives an effectively endless row of cards over only four views.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // When all four views are already children, the one for this slot is removed first,
            // because a view that still has a parent cannot be added again; for example, position
            // 5 reuses view 1.
            if (((ScreenOnViewPager) container).getChildCount() == views.size()) {
                ((ScreenOnViewPager) container).removeView(views.get(
                        position % views.size()
                ));
            }
            ((ScreenOnViewPager) container).addView(views.get(
                    position % views.size()
            ), position % views.size());
            ((CircleImageView)
                    views.get(position % views.size()).findViewById(R.id.audio_img)
            ).setImageResource(R.drawable.fm_audio_default);
            return views.get(position % views.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Builds four cards with attachToRoot false, so they get layout params from largePageRoot but
     * are attached only by the adapter.
     */
    private void initLargePager() {
        //往ViewPager中加入View并显示
        circleViews = new ArrayList<>();
        for (int i = 0; i < 4; ++i) {
            View dotView = this.getLayoutInflater().inflate(R.layout.screen_on_page2_circle_img, largePageRoot, false);
            circleViews.add(dotView);
        }

        pagerContainer = (ScreenOnPagerContainer) largePageRoot.findViewById(R.id.pager_container_large);
        largePager = pagerContainer.getViewPager();
        largePager.setAdapter(new CirclePagerAdapter(circleViews));
        largePager.setOnPageChangeListener(this);

        // The adapter may not have added the current card yet; a background thread then polls
        // every 50 ms until it appears and posts code 11, otherwise code 11 is posted at once.
        if (largePager.getChildAt(currentIndex % circleViews.size()) == null) {
            // 等待当前页的子视图添加完成后再刷新界面
            new Thread(){
                public void run(){
                    do {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (largePager.getChildAt(currentIndex % circleViews.size()) == null);

                    android.os.Message message = android.os.Message.obtain();
                    message.what = 11;
                    messageHandler.sendMessage(message);
                }
            }.start();
        } else {
            android.os.Message message = android.os.Message.obtain();
            message.what = 11;
            messageHandler.sendMessage(message);
        }

        // The status text depends only on DogApp.started when the pager is built.
        if (DogApp.started) {
            TextView screen_on_is_dog_open =
                    (TextView) largePageRoot.findViewById(R.id.screen_on_is_dog_open);
            screen_on_is_dog_open.setText("\u7535\u5b50\u72d7\u5df2\u5f00\u542f");
        } else {
            TextView screen_on_is_dog_open =
                    (TextView) largePageRoot.findViewById(R.id.screen_on_is_dog_open);
            screen_on_is_dog_open.setText("\u7535\u5b50\u72d7\u5df2\u5173\u95ed");
        }
    }

    /**
     *
     * @param view View 被点击的按钮
     */
    public void onButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.audio_play_switch:
                PlayerHolder.getPlayer().togglePlayPause();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Finishes whenever the activity stops being visible, so it never remains in the
        // background; showing it again needs a new instance.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts the player's current state so the switch icon matches on every return to the
        // foreground.
        onPlayStateChanged(PlayerHolder.getPlayer().isPlaying());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sets the fade transition again here in addition to case 2.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // Removes both listeners added in onCreate so the player and PlayManager stop calling into
        // this activity.
        PlayerHolder.getPlayer().removeListener(this);
        PlayManager.getInstance().removeListener(playerListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back, so this screen can only be left by swiping to the unlock page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches reach the card pager only while audio is active, so cards cannot be swiped while
        // a channel is loading; the outer pager always gets them.
        if (isAudioActive()) {
            largePager.handleTouch(ev);
        }
        mainPager.handleTouch(ev);
        return true;
    }

    /**
     * Adds the dismiss flag now and finishes later in case 2, through a posted message instead of
     * calling finish here.
     */
    private void finishUnlock() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        android.os.Message message = android.os.Message.obtain();
        message.what = 2;
        messageHandler.sendMessage(message);
    }

    /**
     * Only the selection of page 0 has an effect; scrolling callbacks are ignored.
     */
    public class MainPageChangeListener implements ScreenOnMainViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    finishUnlock();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float i, int dis) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }
    }

    private boolean isAudioActive() {
        return audioActive;
    }

    /**
     * Loads a new animation on each call and forces a linear interpolator, so it runs at constant
     * speed.
     */
    private Animation createLoadingAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fm_audio_loading_anim);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        return animation;
    }

    @Override
    public void onPageScrolled(int position, float i, int dis) {
        // Redraws the whole second page on every scroll step, not only the pager.
        largePageRoot.postInvalidate();
    }

    @Override
    public void onPageSelected(int position) {
        android.util.Log.e(TAG, "onPageSelected: " + position);

        currentIndex = position;

        // Hides the circle group of the card at child index (position - 1) % size and shows it on
        // all others; at position 5 with four views child 0 is hidden, and at position 0 the
        // result is -1, so no card is hidden.
        for (int i = 0; i < largePager.getChildCount(); ++i) {
            if ((position - 1) % circleViews.size() == i) {
                View view = largePager.getChildAt(i);
                ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.screen_on_page_circle);
                viewGroup.setVisibility(View.INVISIBLE);
            } else {
                View view = largePager.getChildAt(i);
                ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.screen_on_page_circle);
                viewGroup.setVisibility(View.VISIBLE);
            }
        }

        // Stays false until case 7 or case 11 calls startPlaybackUi for the new card.
        audioActive = false;

        // A selection caused by case 10 only clears the flag; any other selection counts as a user
        // skip.
        if (autoAdvancing) {
            autoAdvancing = false;
        } else {
            android.os.Message message = android.os.Message.obtain();
            message.what = 8;
            messageHandler.sendMessageDelayed(message, 500);

            SdAnalyticHelper.trackSlideSwitch(PlayManager.getInstance().getChannelStore().getCurrent(), currentAudio, "\u9501\u5c4f");
            SdAnalyticHelper.trackLockScreen("\u9501\u5c4f\u5207\u6362\u4e0b\u4e00\u9996");

            // Resets the shared playback position and index to -1 for the skipped audio.
            PlaybackState.position = -1;
            PlaybackState.index = -1;

            // Records a skip for the outgoing audio, or -1 when none was set; this must run before
            // currentAudio is cleared below.
            CacheItemDao.getInstance().recordSkip((currentAudio != null) ? currentAudio.getId() : -1);
        }

        // Cleared so a late cover load for the old audio is ignored; onAudioChanged sets the new
        // one.
        currentAudio = null;
    }

    /**
     * Ignores negative indexes, which startPlaybackUi passes as currentIndex - 1 on the first
     * card; a card that is not attached is skipped.
     */
    private void setPageItemVisibility(int index, int visibility) {
        if (index >= 0) {
            View child = largePager.getChildAt(index % circleViews.size());
            if (child != null) {
                child.findViewById(R.id.audio_info_layout).setVisibility(visibility);
                child.findViewById(R.id.album_text_layout).setVisibility(visibility);
                child.findViewById(R.id.fm_large_has_cache).setVisibility(visibility);
                child.findViewById(R.id.audio_dark_layer).setVisibility(visibility);
                child.findViewById(R.id.audio_play_switch).setVisibility(visibility);
            }
        }
    }

    /**
     * Used before loading the next channel: the spinner is shown and the card's info views are
     * hidden.
     */
    private void resetLoadingState() {
        audioActive = false;

        startLoadingAnimation();
        showLoadingLayout();
        setPageItemVisibility(currentIndex, View.INVISIBLE);
    }

    /**
     * Refreshes the pager, hides the previous card's info and shows the current one; with
     * currentIndex 0 the previous-card step is skipped.
     */
    private void startPlaybackUi() {
        audioActive = true;

        stopLoadingAnimation();
        largePager.refresh();
        hideLoadingLayout();
        setPageItemVisibility(currentIndex - 1, View.INVISIBLE);
        setPageItemVisibility(currentIndex, View.VISIBLE);
    }

    private void showLoadingLayout() {
        View child = largePager.getChildAt(currentIndex % circleViews.size());
        if (child != null) {
            View loading = child.findViewById(R.id.audio_loading_layout);
            loading.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingLayout() {
        View child = largePager.getChildAt(currentIndex % circleViews.size());
        if (child != null) {
            ViewGroup loading = (ViewGroup) child.findViewById(R.id.audio_loading_layout);
            // Only a visible loading layout is changed; any other state is left as it is.
            if (loading.getVisibility() == View.VISIBLE) {
                loading.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Chooses a cover from the cached image file first, then from the network on Wi-Fi, otherwise
     * the bundled default; the texts and cache badge are set in every case.
     */
    private void bindAudioInfo() {
        if (currentAudio != null) {
            String url = currentAudio.getPicUrl();

            if (CacheImgDao.getInstance().findById(currentAudio.id) != null) {
                String imgPath = ((CacheImgDao.CacheImgData) CacheImgDao.getInstance().findById(currentAudio.id)).getImgPath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode only fills outWidth and outHeight and returns no bitmap.
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);

                int sw = options.outWidth / 200;
                int sh = options.outHeight / 200;

                // Samples by the larger of width/200 and height/200; an 800x600 file gives 4 and
                // 3, so 4 is used and it decodes to 200x150. A file under 200 px on both sides
                // gives 0, which BitmapFactory treats as 1.
                options.inSampleSize = sw <= sh ? sh : sw;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(imgPath, options);

                setCoverImage(bitmap);
            } else if (url != null && DeviceUtils.isWifi()) {
                ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // Applies the bitmap only if it still matches the current audio's picture
                        // URL, because the audio may change before the load finishes.
                        if (imageUri != null && currentAudio != null &&
                                imageUri.equals(currentAudio.getPicUrl()) && bitmap != null) {
                            setCoverImage(bitmap);
                        }
                    }
                });
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.fm_audio_default_color
                );

                setCoverImage(bitmap);
            }
            setAlbumText(currentAudio.getAlbumName());
            setAudioText(currentAudio.getName());

            // 显示已缓存
            View view = largePager.getChildAt(currentIndex % circleViews.size());
            if(view !=null){
                if (currentAudio.getLocalPath() != null) {
                    view.findViewById(R.id.fm_large_has_cache).setVisibility(View.VISIBLE);
                    TextView textView;
                    if(CacheItemDao.getInstance().findById(currentAudio.getId()) == null){
                        textView = (TextView) view.findViewById(R.id.fm_large_has_cache_text);
                        textView.setText("\u5df2\u4e0b\u8f7d");
                    }else{
                        textView = (TextView) view.findViewById(R.id.fm_large_has_cache_text);
                        textView.setText("\u5df2\u7f13\u5b58");
                    }
                } else {
                    view.findViewById(R.id.fm_large_has_cache).setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Targets the card that is current when the bitmap arrives, not when it was requested.
     */
    private void setCoverImage(Bitmap bitmap) {
        View child = largePager.getChildAt(currentIndex % circleViews.size());
        if (child != null) {
            CircleImageView iv = (CircleImageView) child.findViewById(R.id.audio_img);
            iv.setImageBitmap(bitmap);
        }
    }

    /**
     * Draws onto the card after the current one so its cover is ready before the swipe, then
     * redraws mainLayout 500 ms later.
     */
    private void setNextCoverImage(Bitmap bitmap) {
        View child = largePager.getChildAt((currentIndex + 1) % circleViews.size());
        if (child != null) {
            CircleImageView iv = (CircleImageView) child.findViewById(R.id.audio_img);
            iv.setImageBitmap(bitmap);

            mainLayout.postInvalidateDelayed(500);
        }
    }

    private void setAlbumText(String text) {
        View child = largePager.getChildAt(currentIndex % circleViews.size());
        if (child != null) {
            TextView albumText = (TextView) child.findViewById(R.id.album_text);
            albumText.setText(text);
        }
    }

    private void setAudioText(String text) {
        View child = largePager.getChildAt(currentIndex % circleViews.size());
        if (child != null) {
            TextView audioText = (TextView) child.findViewById(R.id.audio_text);
            audioText.setText(text);
        }
    }

    /**
     * Formats the total from position and the other label from position and time, shown as
     * "label/total"; nothing is drawn while the card is not attached.
     */
    private void updateTimeText(long time) {
        View child = largePager.getChildAt(currentIndex % circleViews.size());
        if (child != null) {
            String total = TimeUtil.formatDuration(position);
            String current = TimeUtil.formatCountdown(position, time);

            TextView audioTime = (TextView) child.findViewById(R.id.audio_time);
            audioTime.setText(current + "/" + total);
        }
    }

    /**
     * The flag is set even when the card is not attached yet, so the animation is not retried
     * until stopLoadingAnimation clears it.
     */
    private void startLoadingAnimation() {
        if (loadingShown == false) {
            loadingShown = true;
            View child = largePager.getChildAt(currentIndex % circleViews.size());
            if (child != null) {
                View loading = child.findViewById(R.id.audio_loading);
                loading.setVisibility(View.VISIBLE);
                loading.startAnimation(createLoadingAnimation());
            }
        }
    }

    private void stopLoadingAnimation() {
        if (loadingShown == true) {
            loadingShown = false;
            View child = largePager.getChildAt(currentIndex % circleViews.size());
            if (child != null) {
                View loading = child.findViewById(R.id.audio_loading);
                loading.clearAnimation();
                loading.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int place) {

    }

    /**
     * Stores the new total here; case 3 then shows it with zero elapsed.
     */
    @Override
    public void onDuration(long duration) {
        this.position = duration;

        android.os.Message message = android.os.Message.obtain();
        message.what = 3;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onBuffering(int progress) {

    }

    @Override
    public void onAudioChanged(KaoLaAudio audio) {
        // This check fails only for null, so a null audio keeps the previous currentAudio, but
        // case 4 is still posted.
        if (audio instanceof KaoLaAudio) {
            currentAudio = audio;
        }

        android.os.Message message = android.os.Message.obtain();
        message.what = 4;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onProgress(long time) {
        android.os.Message message = android.os.Message.obtain();
        message.what = 5;
        // Written before sending; if several updates queue up, each message shows the latest
        // value.
        seekPosition = time;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        android.os.Message message = android.os.Message.obtain();
        message.what = 9;
        // Boxed into a Boolean, which case 9 unboxes.
        message.obj = playing;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onLoadStart() {
        android.os.Message message = android.os.Message.obtain();
        message.what = 6;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onPrepared() {
        android.os.Message message = android.os.Message.obtain();
        message.what = 7;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onStall() {
    }

    @Override
    public void onStallEnd() {
    }

    /**
     * Set by onCompletion and cleared by the next onPageSelected, which then skips the user-skip
     * handling.
     */
    private boolean autoAdvancing = false;

    @Override
    public void onCompletion() {
        android.util.Log.e(TAG, "onCompleted");
        // Advances only when FmFragment.pagerIdle is set and a card is active, not while a channel
        // is loading.
        if (FmFragment.pagerIdle && audioActive) {
            android.os.Message message = android.os.Message.obtain();
            message.what = 10;
            messageHandler.sendMessage(message);

            autoAdvancing = true;
        }
    }

    /**
     * Only onAudioChanged2 does anything; it moves to the UI thread because loadCoverFor touches
     * views.
     */
    private PlayManager.Listener playerListener = new PlayManager.Listener() {
        @Override
        public void onStateChanged(int oldState, Object extra) {

        }

        @Override
        public void onChannelListChanged(List<AudioChannel> list) {

        }

        @Override
        public void onChannelChanged(AudioChannel audioChannel, int n1) {

        }

        @Override
        public void onChannelTimed(ChannelItem channelItem, long timeDiff) {

        }

        @Override
        public void onAudioChanged2(final KaoLaAudio audio) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadCoverFor(audio);
                }
            });
        }
    };

    /**
     * Preloads a cover for the next card: on Wi-Fi with a URL it is loaded from the network,
     * otherwise the default image is used at once, and a null audio is ignored.
     */
    public void loadCoverFor(final KaoLaAudio audio) {
        if (audio != null) {
            String url = audio.getPicUrl();

            if (url != null && DeviceUtils.isWifi()) {
                ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (imageUri != null && imageUri.equals(audio.getPicUrl()) && bitmap != null) {
                            // A loaded cover is skipped when the audio has already become current,
                            // since bindAudioInfo draws that one on the current card.
                            if (currentAudio == null || currentAudio.getId() != audio.getId()) {
                                setNextCoverImage(bitmap);
                            }
                        }
                    }
                });
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.fm_audio_default_color
                );
                setNextCoverImage(bitmap);
            }
        }
    }

}
