/*
 * Drives the player screen: two looping pagers (large and small) show the current audio's art,
 * names, time and play switch, and a row of entries shows which of six channel slots is selected,
 * along with each slot's cache progress. Player events are turned into messages on messageHandler,
 * and PlayManager, cache and state events run through runOnUi, so all view work happens on the UI
 * thread. Most messages are dropped while paused or during a configuration rebuild; onResume
 * resyncs from the player instead. Selecting a page posts ON_PAGE_SELECTED, which shows loading
 * and asks PlayManager for the next item; the later prepare callback hides loading and reveals the
 * page's info. largePosition and smallPosition are the shared state that every page helper indexes
 * with. One-time hint popups share the single popupWindow slot.
 */
package com.valrorel.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.task.BaseTask;
import com.selranex.task.SimpleTaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.util.TimeUtil;
import com.valrorel.AppPrefs;
import com.valrorel.FlowActivity;
import com.valrorel.PlaybackState;
import com.valrorel.activity.AlbumActicity;
import com.valrorel.activity.CommonActivity;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.api.ApiRequestFactory;
import com.valrorel.cache.CacheDownloadManager;
import com.valrorel.cache.CacheImgDao;
import com.valrorel.cache.CacheItemDao;
import com.valrorel.cache.CachePaths;
import com.valrorel.data.AccountHelper;
import com.valrorel.data.MojiManager;
import com.valrorel.loader.channel.AudioChannel;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.db.DownloadStatusDao;
import com.valrorel.db.KaoLaAudioDao;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.Host;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.live.LiveProgramActivity;
import com.valrorel.playstat.PlayTimeReporter;
import com.valrorel.ui.CircleImageView;
import com.valrorel.ui.DownloadPercentView;
import com.valrorel.ui.FmViewPager;
import com.valrorel.ui.MyRootView;
import com.valrorel.util.DeviceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.AppStorage;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.storage.StorageUtils;
import com.galradex.util.Logger;
import com.galradex.util.MobileDataDialog;
import com.galradex.util.ShareHelper;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 播放器界面
 */
public class FmFragment extends BaseFragment implements
		FlowActivity.PageListener, PlayManager.Listener,
		FmViewPager.FmPageChangeListener, AudioPlayer.PlayerCallback {
	private static String TAG = FmFragment.class.getSimpleName();
	public ViewGroup rootView;
	/**
	 * The three inflated large pages that LoopPagerAdapter recycles; getLargePage maps any pager
	 * position onto one of them with position % 3.
	 */
	private List<View> largePageViews;
	private List<View> smallPageViews;

	/**
	 * Read by initPagers and adjustPagerOffsets to decide whether the small pager layout starts
	 * visible; onConfigurationChanged resets it to false before rebuilding.
	 */
	private boolean smallMode = false;
	/**
	 * One slot shared by the audio menu and every hint popup. Each new popup first dismisses
	 * whatever is showing, and dismissPopup and onConfigurationChanged close it.
	 */
	private PopupWindow popupWindow = null;

	private ImageView downloadIcon = null;
	private ImageView personalIcon = null;
	private ImageView newsIcon = null;
	private ImageView musicIcon = null;
	private ImageView funIcon = null;
	private ImageView ondemandIcon = null;
	private TextView downloadText = null;
	private TextView personalText = null;
	private TextView newsText = null;
	private TextView musicText = null;
	private TextView funText = null;
	private TextView ondemandText = null;
	private TextView ondemandColumnName = null;
	private TextView downloadTimeText = null;
	private ImageView newDownloadIcon = null;
	private TextView channelNameText = null;
	private ImageView liveIcon;
	private View ondemandLayout = null;
	/**
	 * Set by onStateChanged type 2 and read by initPagers, so the on-demand entry stays shown
	 * after the view is rebuilt.
	 */
	private boolean ondemandVisible = false;
	private LayoutInflater inflater;

	/**
	 * These are pager positions, not page indices: they grow without bound (advancePage
	 * pre-increments them) and are reduced modulo the page count only inside getLargePage and
	 * getSmallPage.
	 */
	private int largePosition = 0;
	private int smallPosition = 0;
	/**
	 * True while the user drags a pager (scroll state 1) and false once it is idle (state 0);
	 * reported through isSwitching.
	 */
	private boolean switching = false;
	private KaoLaAudio currentAudio = null;
	public long duration = 0;
	/**
	 * Written by onProgress before its message is sent, so the handler shows the newest progress
	 * rather than a value carried in the message.
	 */
	private long playProgress = 0;
	/**
	 * Mirrors currentAudio's hearted flag. updateLoveButton derives it, the love click flips it,
	 * and its value chooses the request code sent to the server.
	 */
	private boolean loved = false;
	/**
	 * Filled by adjustPagerOffsets from measured layouts; all four stay 0 until that method has
	 * run after layout.
	 */
	private float widthRatio = 0;
	private float scaleRatio = 0;
	private float offsetX = 0;
	private float offsetY = 0;

	/**
	 * Compared against 2 by showDirectGoToColumnWithImage; playCount goes up once for each page
	 * selection counted as a user skip in onFmPageSelected.
	 */
	private int playCount = 0;
	private int switchCount = 0;
	
	/**
	 * Distinct what codes for messageHandler; each case below handles exactly one of them.
	 */
	private static final int ON_PLAY_SWITCH = 9;
	private static final int ON_GET_DURATION = 3;
	private static final int ON_PLAY_PROGRESS = 5;
	private static final int ON_PLAY_AUDIO = 4;
	private static final int ON_PAGE_SELECTED = 8;
	private static final int ON_START_PREPARE = 6;
	private static final int ON_PREPARED = 7;

	private static final int ON_PAGESCROLL_SELECTED = 14;
	private static final int ON_COMPLETION = 10;

	private static final int ON_DIRECT_SCROLL_TO_NEXT = 15;
	private static final int ON_DIRECT_SCROLL_TO_EDOG = 16;
	private static final int ON_MOJI_REQUEST = 17;
	
	/**
	 * Created with no explicit Looper, so it is bound to the Looper of the thread that constructs
	 * the fragment. Most cases do nothing while configChanging or the static paused flag is set,
	 * so player events that arrive during a rebuild or while off screen are dropped instead of
	 * touching stale views.
	 */
	private Handler messageHandler =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ON_GET_DURATION:
					if (!FmFragment.this.configChanging && !paused) {
						Logger.info(TAG, "ON_GET_DURATION");
						updateTimeText(0);
					}
					break;
				case ON_PLAY_AUDIO:
					if (!FmFragment.this.configChanging && !paused) {
						// For an ORDER channel the on-demand column label follows the album of the
						// audio that just arrived.
						AudioChannel channel = PlayManager.getInstance().getChannelStore()
								.getCurrent();
						if (channel != null
								&& ChannelItem.ChannelType.ORDER == channel.getChannelType() && currentAudio != null) {
							ondemandColumnName.setText(currentAudio.getAlbumName());
						}
						loadCurrentImage();
						int index = PlayManager.getInstance().getChannelStore()
								.getCurrentIndex();
						// The full play-start refresh runs here only on the first play of the
						// default channel; in other cases ON_PREPARED performs it once the player
						// is ready.
						if (AudioPlayer.firstPlay
								&& index == AppPrefs.getInstance().getDefaultChannel()) {
							onPlayStart();
							refreshCurrentAudioViews();
							updateTimeText(0);
						}
						Logger.info(TAG, "ON_PLAY_AUDIO");
					}
					break;
				case ON_PLAY_PROGRESS:
					if (!FmFragment.this.configChanging && !paused) {
						Logger.info(TAG, "ON_PLAY_PROGRESS");
						updateTimeText(playProgress);
					}
					break;
				case ON_START_PREPARE:
					if (!FmFragment.this.configChanging && !paused) {
						Logger.info(TAG, "ON_START_PREPARE");
					}
					break;
				case ON_PREPARED:
					if (!FmFragment.this.configChanging && !paused) {
						Logger.info(TAG, "ON_PREPARED");
						onPlayStart();
						refreshCurrentAudioViews();
						updateTimeText(0);
					}
					break;
				case ON_PAGE_SELECTED:
					if (!FmFragment.this.configChanging && !paused) {
						Logger.info(TAG, "ON_PAGE_SELECTED");
						showLoading();
						PlayManager.getInstance().playNextChannel();
					}
					break;
				case ON_PLAY_SWITCH:
					if (!FmFragment.this.configChanging && !paused) {
						Logger.info(TAG, "ON_PLAY_SWITCH");
						// obj is the Boolean that onPlayStateChanged boxed; true shows the pause
						// icon, false the play icon, on both pagers.
						boolean playing = (Boolean) msg.obj;
						if (playing) {
							// The small page is updated only inside the large-page branch; with
							// three pages and a non-negative position both lookups return a view.
							View view = getLargePage(largePosition);
							if (view != null) {
								ImageView play_switch = (ImageView) view
										.findViewById(com.selranex.R.id.audio_play_switch);
								play_switch
										.setImageResource(com.selranex.R.drawable.fm_pause_large_selector);
								view = getSmallPage(smallPosition);
								if (view != null) {
									play_switch = (ImageView) view
											.findViewById(com.selranex.R.id.audio_play_switch);
									play_switch
											.setImageResource(com.selranex.R.drawable.fm_pause_small_selector);
								}
							}
						} else {
							View view = getLargePage(largePosition);
							if (view != null) {
								ImageView play_switch = (ImageView) view
										.findViewById(com.selranex.R.id.audio_play_switch);
								play_switch
										.setImageResource(com.selranex.R.drawable.fm_play_large_selector);
								view = getSmallPage(smallPosition);
								if (view != null) {
									play_switch = (ImageView) view
											.findViewById(com.selranex.R.id.audio_play_switch);
									play_switch
											.setImageResource(com.selranex.R.drawable.fm_play_small_selector);
								}
							}
						}
					}
					break;
				case ON_COMPLETION:
					// Makes the next onFmPageSelected skip its ON_PAGE_SELECTED post, popup
					// dismissal and skip tracking for the scroll that advancePage is about to
					// start.
					skipPageChange = true;
					advancePage();
					break;
				case ON_PAGESCROLL_SELECTED:
					if (!configChanging && !paused) {
						// arg1 is the state that onPageSelected received from FlowActivity; it is
						// copied into the message so the 200 ms delayed handling sees the value
						// from the moment of selection.
						int pagerState = msg.arg1;
						Logger.info(TAG, "onPageSelect: " + pagerState);
						if (pagerState == 0) {
							if (smallPagerLayout != null && largePagerLayout != null) {
								if (!smallVisible) {
									smallPagerLayout.setVisibility(View.VISIBLE);
									largePagerLayout.setVisibility(View.INVISIBLE);
								}
								// pageState and smallVisible here are this fragment's own fields,
								// not FlowActivity.pagerState used by canHandleTouch. With
								// pageState at its initial -1, or any value other than 2, the
								// small layout is shown.
								if (pageState != 2) {
									largePagerLayout.setVisibility(View.INVISIBLE);
									smallPagerLayout.setVisibility(View.VISIBLE);
								}
							}
						} else if (pagerState == 1 && pageState != 1) {
							
						}
						// Reached for every pager state; showDirectGoToColumn's own preference
						// check limits its popup to a single showing.
						showDirectGoToColumn();
					}
				break;
				case ON_DIRECT_SCROLL_TO_NEXT:
					showDirectScrollToNext();
					break;
				case ON_DIRECT_SCROLL_TO_EDOG:
					showDirectScrollToEdog();
					break;
				case ON_MOJI_REQUEST:
					// The request time is stored so tryStartPushPlay can compare it against the
					// clock on later runs.
					MojiManager.getInstance().request();
					AppPrefs.getInstance().setLastMojiTime(System.currentTimeMillis());
					break;
			}
		}
	};
	
	/**
	 * Becomes true only at the end of onFirstBoot; until then canHandleTouch rejects every
	 * external touch.
	 */
	private boolean touchReady = false;
	
	/**
	 * pushHandled is static, so this body runs once per process unless a push audio is pending, in
	 * which case only the log line runs and a later call can still start. The elapsed-time test
	 * passes whenever the stored request time is earlier than now, and the request then fires one
	 * second later on messageHandler.
	 */
	public void tryStartPushPlay() {
		if (!FlowActivity.pushPending && AppConfig.getInstance().getPushAudio() == null && !pushHandled) {
			PlayManager.getInstance().refreshChannels();
			if (DeviceUtils.isNetworkAvailable(false)) {
				if (System.currentTimeMillis() - AppPrefs.getInstance().getLastMojiTime() > 0) {
					Message msg = messageHandler.obtainMessage(ON_MOJI_REQUEST);
					messageHandler.sendMessageDelayed(msg, 1000);
				}
			}
			pushHandled = true;
		} else {
			Logger.info("First boot", "is playing push audio");
		}
	}

	/**
	 * Runs from the delayed block in onResume, after adjustPagerOffsets has measured the pages.
	 */
	private void onFirstBoot() {
		Logger.print("firstBoot");
		tryStartPushPlay();
		
		// The exit hint is shown only on devices with a smart bar running API 16 or later.
		if (DeviceUtil.hasSmartBar() && Build.VERSION.SDK_INT >= 16) {
			showDirectExit();
		}
		
		// Set last so external touches reach the pagers only after first-boot setup is done.
		touchReady = true;
	}

	/**
	 * Needs measured views, which is why onResume calls it 300 ms after the view is attached; with
	 * zero widths the ratios would divide by zero.
	 */
	private void adjustPagerOffsets() { // 当布局文件加载完成后进行调整
		View largePage = getLargePage(largePosition);
		ViewGroup largeImg = (ViewGroup) largePage
				.findViewById(com.selranex.R.id.audio_img_layout);
		View smallPage = getSmallPage(smallPosition);
		ViewGroup smallImg = (ViewGroup) smallPage
				.findViewById(com.selranex.R.id.audio_img_layout);
		// Example: small page 300 px wide, large page 600 px gives widthRatio 0.5; small image 100
		// px, large image 400 px gives scaleRatio 0.25 / 0.5 = 0.5.
		widthRatio = (float) smallPage.getWidth()
				/ (float) largePage.getWidth();
		scaleRatio = (float) smallImg.getWidth() / (float) largeImg.getWidth()
				/ widthRatio;
		// Continuing the example: large image left 100, small image left 50 gives offsetX = -(100
		// - 50) / 0.5 / 0.5 = -200.
		offsetX = -(largeImg.getLeft() - smallImg.getLeft()) / scaleRatio
				/ widthRatio;
		offsetY = -(largeImg.getTop() + 7 * FlowActivity.density - smallImg.getTop())
				/ scaleRatio;
		if (PlaybackState.isActive) {
			offsetY = -(largeImg.getTop() + 5 * FlowActivity.density - smallImg.getTop())
			/ scaleRatio;
		}
		if (smallMode) {
			largePagerLayout.setVisibility(View.INVISIBLE);
			smallPagerLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlayTimeReporter.getInstance();
	}

	/**
	 * Undoes the PlayManager registration made in onViewCreated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		PlayManager.getInstance().removeListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Registers for FlowActivity page callbacks, player events, PlayManager events and cache
	 * downloads. uiHandler is static, so the handler of the most recently created view is the one
	 * other code reaches.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FlowActivity.setPageListener(this);
		uiHandler = new LoadingHandler();
		PlayerHolder.getPlayer().addListener(this);
		PlayManager.getInstance().addListener(this);
		CacheDownloadManager.getInstance().addListener(downloadListener);
	}

	/**
	 * paused is static and set first so the message handler and onAudioChanged2 stop touching
	 * views. The receiver is unregistered to pair with registerNetworkReceiver in onResume, and a
	 * queued scroll-to-next hint is cancelled so it cannot appear while the screen is hidden.
	 */
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		getActivity().unregisterReceiver(networkReceiver);
		if (messageHandler.hasMessages(ON_DIRECT_SCROLL_TO_NEXT)) {
			messageHandler.removeMessages(ON_DIRECT_SCROLL_TO_NEXT);
		}
	}

	/**
	 * Resyncs the whole screen from shared state, because messages that arrived while paused were
	 * dropped.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshChannelState();
		
		// downloadTipShown is static, so the new-download badge and hint appear at most once per
		// process when the preference flag is set and a download service exists.
		if (!downloadTipShown && PlaybackState.getDownloadService() != null && AppPrefs.getInstance().getBoolean("hasNewDownload")) {
			newDownloadIcon.setVisibility(View.VISIBLE);
			showDirectGoToDownload();
			downloadTipShown = true;
		} else {
			newDownloadIcon.setVisibility(View.GONE);
		}
		DownloadBoxFragment.reloadAlbumGroups();
		// Total size from DownloadBoxFragment is passed through formatDuration after the album
		// groups are reloaded, so the label reflects the current list.
		downloadTimeText.setText("已下载" + formatDuration((long) DownloadBoxFragment.totalFileSize));
		registerNetworkReceiver();
		// When the player already holds an audio, the fields are read from the player and the
		// pagers directly instead of waiting for callbacks.
		if (PlayerHolder.getPlayer().getCurrentAudio() != null) {
			currentAudio = PlayerHolder.getPlayer().getCurrentAudio();
			duration = currentAudio.getDuration();
			// Positions come from the pagers because the fields may have been reset by initPagers
			// during a rebuild.
			smallPosition = smallPager.getCurrentItem();
			largePosition = largePager.getCurrentItem();
			onPlayStart();
			refreshCurrentAudioViews();
			updateTimeText(PlayerHolder.getPlayer().getPosition());
			// Re-adds the player listener that onConfigurationChanged removes.
			PlayerHolder.getPlayer().addListener(this);
			// The posted ON_PLAY_SWITCH is handled after onResume returns, when paused has already
			// been cleared.
			onPlayStateChanged(PlayerHolder.getPlayer().isPlaying());
			onAudioChanged2(currentAudio);
		}
		
		// Cleared only after the resync so the calls above do not race with queued messages.
		paused = false;
		// On first launch the e-dog hint is queued 4 s later, unless one is already waiting.
		if (FlowActivity.dogFirstLaunch && !messageHandler.hasMessages(ON_DIRECT_SCROLL_TO_EDOG)) {
			messageHandler.sendEmptyMessageDelayed(ON_DIRECT_SCROLL_TO_EDOG, 4000);
		}
		// In play mode 1 the scroll-to-next hint is queued 10 s later; onPause and onPageSelected
		// state 0 cancel it.
		if (PlaybackState.playMode == 1 || AppConfig.getInstance().getPlayMode() == 1) {
			if (!messageHandler.hasMessages(ON_DIRECT_SCROLL_TO_NEXT)) {
				messageHandler.sendEmptyMessageDelayed(ON_DIRECT_SCROLL_TO_NEXT, 10000);
			}
		}
		// needsInit is true on the first resume and after every configuration change. The 300 ms
		// delay gives layout time to measure the pages before adjustPagerOffsets reads their
		// sizes.
		if (needsInit) {
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					adjustPagerOffsets();
					loadCurrentImage();
					onFirstBoot();
				}
			}, 300);
			needsInit = false;
		}
		
	}

	/**
	 * Static, so the value is shared by every instance of the fragment and survives view rebuilds.
	 */
	public static boolean downloadTipShown = false;
	/**
	 * True between onPlayStart and the next page selection, loading or stop; canHandleTouch and
	 * onCompletion both require it.
	 */
	public static boolean pagerIdle = false;
	/**
	 * Starts true so messages posted before the first onResume are ignored.
	 */
	public static boolean paused = true;
	public static boolean pushHandled = false;
	public static LoadingHandler uiHandler;
	/**
	 * Static references set by initPagers and replaced whenever the pagers are rebuilt.
	 */
	public static FmViewPager largePager;
	public static FmViewPager smallPager;
	public View largePagerLayout;
	public View smallPagerLayout;
	/**
	 * Forces the delayed offset, image and first-boot work on the next onResume;
	 * onConfigurationChanged sets it again.
	 */
	private boolean needsInit = true;

	/**
	 * this object helps to update the cached time of the download boxes
	 */
	public class DownloadTimeUpdater {
		/**
		 * Handed to ChannelSettingsDialog. Only slots 1, 3, 4 and 5 have cache labels: with
		 * caching on the label reads zero minutes, otherwise it shows the disabled text and the
		 * slot's progress view is hidden. Any other index, including -1 for an unknown channel,
		 * changes nothing.
		 */
		public void resetDownloadTime(ChannelItem channel, boolean cached) {

			switch (PlayManager.getInstance().getChannelStore().indexOf(channel)) {
			case 1:
				TextView personalTime = (TextView) rootView
						.findViewById(com.selranex.R.id.fm_personal_download_time);

				if (CachePaths.isCacheEnabled(channel)) {
					personalTime.setText("已缓存" + "0分钟");
				} else {
					personalTime.setText("缓存未开启");
					FmFragment.this.rootView
							.findViewById(com.selranex.R.id.fm_personal_downloading).setVisibility(
									View.GONE);
				}

				break;
			case 3:
				TextView musicTime = (TextView) rootView
						.findViewById(com.selranex.R.id.fm_music_download_time);

				if (CachePaths.isCacheEnabled(channel)) {
					musicTime.setText("已缓存" + "0分钟");
				} else {
					musicTime.setText("缓存未开启");
					FmFragment.this.rootView
							.findViewById(com.selranex.R.id.fm_music_downloading).setVisibility(
									View.GONE);
				}

				break;
			case 4:
				TextView newsTime = (TextView) rootView
						.findViewById(com.selranex.R.id.fm_news_download_time);

				if (CachePaths.isCacheEnabled(channel)) {
					newsTime.setText("已缓存" + "0分钟");
				} else {
					newsTime.setText("缓存未开启");
					FmFragment.this.rootView
							.findViewById(com.selranex.R.id.fm_news_downloading).setVisibility(
									View.GONE);
				}

				break;
			case 5:
				TextView funTime = (TextView) rootView
						.findViewById(com.selranex.R.id.fm_fun_download_time);

				if (CachePaths.isCacheEnabled(channel)) {
					funTime.setText("已缓存" + "0分钟");
				} else {
					funTime.setText("缓存未开启");
					FmFragment.this.rootView
							.findViewById(com.selranex.R.id.fm_fun_downloading).setVisibility(
									View.GONE);
				}

				break;
			}
		}
	}

	/**
	 * Starts the loading animation through a message so callers on other threads still get it on
	 * the handler's thread; startLoadingAnimation is a no-op when loading is already shown.
	 */
	@SuppressLint("HandlerLeak")
	public class LoadingHandler extends Handler {
		private static final int START_LOADING_ANIMATION = 1;

		/**
		 * Message.obtain reuses a pooled message instead of allocating one per call.
		 */
		public void sendLoadingMessage() {
			Message message = Message.obtain();
			message.what = START_LOADING_ANIMATION;
			sendMessage(message);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_LOADING_ANIMATION:
				startLoadingAnimation();
				break;
			}
		}

	}

	/**
	 * Builds both pagers from scratch and resets both positions to 0; needs rootView and inflater
	 * to be set first. Channel slots 0 to 5 are read by index, so the channel store must already
	 * hold at least six channels here.
	 */
	private void initPagers() {
		largePageViews = new ArrayList<View>();
		smallPageViews = new ArrayList<View>();
		largePosition = 0;
		smallPosition = 0;
		// Three pages per pager let the current page and both neighbours exist at once while
		// LoopPagerAdapter reports Integer.MAX_VALUE items.
		for (int i = 0; i < 3; i++) {
			View largePage = inflater.inflate(
					com.selranex.R.layout.fm_page_large, rootView, false);
			View smallPage = inflater.inflate(
					com.selranex.R.layout.fm_page_small, rootView, false);
			largePageViews.add(largePage);
			smallPageViews.add(smallPage);
		}
		largePager = ((FmViewPager) rootView.findViewById(com.selranex.R.id.pagerview_large));
		largePager.setAdapter(new LoopPagerAdapter(largePageViews));
		largePager.setOnPageChangeListener(this);
		smallPager = ((FmViewPager) rootView.findViewById(com.selranex.R.id.pagerview_small));
		smallPager.setAdapter(new LoopPagerAdapter(smallPageViews));
		smallPager.setOnPageChangeListener(this);
		// In the active state the pagers get fixed widths. Example with a 1080 px screen and
		// density 3: small width 1080 * 11 / 16 + 36 = 778 px, large width 540 px.
		if (PlaybackState.isActive) {
			ViewGroup.LayoutParams smallParams = smallPager.getLayoutParams();
			smallParams.width = (int) (FlowActivity.screenWidth * 11 / 16 + 12 * FlowActivity.density);
			smallPager.setLayoutParams(smallParams);
			ViewGroup.LayoutParams largeParams = largePager.getLayoutParams();
			largeParams.width = (int) (FlowActivity.screenWidth * 0.5f);
			largePager.setLayoutParams(largeParams);
		}

		largePagerLayout = rootView.findViewById(com.selranex.R.id.pager_layout_large);
		smallPagerLayout = rootView.findViewById(com.selranex.R.id.pager_layout_small);
		// smallMode chooses which pager layout starts visible; the other is INVISIBLE so it keeps
		// its size for later switches.
		if (smallMode) {
			largePagerLayout.setVisibility(View.INVISIBLE);
			smallPagerLayout.setVisibility(View.VISIBLE);
		} else {
			largePagerLayout.setVisibility(View.VISIBLE);
			smallPagerLayout.setVisibility(View.INVISIBLE);
		}

		ondemandLayout = rootView.findViewById(com.selranex.R.id.fm_album_demand_layout);

		downloadIcon = (ImageView) rootView
				.findViewById(com.selranex.R.id.fm_album_download_img);
		personalIcon = (ImageView) rootView
				.findViewById(com.selranex.R.id.fm_album_personal_img);
		newsIcon = (ImageView) rootView
				.findViewById(com.selranex.R.id.fm_album_news_img);
		musicIcon = (ImageView) rootView
				.findViewById(com.selranex.R.id.fm_album_music_img);
		funIcon = (ImageView) rootView
				.findViewById(com.selranex.R.id.fm_album_fun_img);
		ondemandIcon = (ImageView) rootView
				.findViewById(com.selranex.R.id.fm_album_ondemand_img);

		downloadText = (TextView) rootView
				.findViewById(com.selranex.R.id.fm_album_download_text);
		// Each entry's tag holds its channel index; onFmButtonClicked reads it back and passes it
		// to switchChannel.
		rootView.findViewById(com.selranex.R.id.fm_album_download_layout).setTag(0);
		String downloadTitle = PlayManager.getInstance().getChannelStore()
				.getChannel(0).getName();
		downloadText.setText(downloadTitle);

		personalText = (TextView) rootView
				.findViewById(com.selranex.R.id.fm_album_personal_text);
		rootView.findViewById(com.selranex.R.id.fm_album_personal_layout).setTag(1);
		String personalTitle = PlayManager.getInstance().getChannelStore()
				.getChannel(1).getName();
		personalText.setText(personalTitle);

		ondemandText = (TextView) rootView
				.findViewById(com.selranex.R.id.fm_album_ondemand_txt);
		ondemandLayout.setTag(2);
		// ondemandVisible restores the on-demand entry after a rebuild.
		if (!ondemandVisible) {
			ondemandLayout.setVisibility(View.GONE);
		} else {
			ondemandLayout.setVisibility(View.VISIBLE);
		}
		String ondemandTitle = PlayManager.getInstance().getChannelStore()
				.getChannel(2).getName();
		ondemandText.setText(ondemandTitle);

		musicText = (TextView) rootView
				.findViewById(com.selranex.R.id.fm_album_music_text);
		rootView.findViewById(com.selranex.R.id.fm_album_music_layout).setTag(3);
		String musicTitle = PlayManager.getInstance().getChannelStore().getChannel(3)
				.getName();
		musicText.setText(musicTitle);

		newsText = (TextView) rootView
				.findViewById(com.selranex.R.id.fm_album_news_text);
		rootView.findViewById(com.selranex.R.id.fm_album_news_layout).setTag(4);
		String newsTitle = PlayManager.getInstance().getChannelStore().getChannel(4)
				.getName();
		newsText.setText(newsTitle);

		funText = (TextView) rootView
				.findViewById(com.selranex.R.id.fm_album_fun_text);
		rootView.findViewById(com.selranex.R.id.fm_album_fun_layout).setTag(5);
		String funTitle = PlayManager.getInstance().getChannelStore().getChannel(5)
				.getName();
		funText.setText(funTitle);

		ondemandColumnName = (TextView) rootView
				.findViewById(com.selranex.R.id.fm_ondemand_column_name);
		downloadTimeText = (TextView) rootView
				.findViewById(com.selranex.R.id.fm_download_time);
		newDownloadIcon = (ImageView) rootView
				.findViewById(com.selranex.R.id.fm_download_new);
		newDownloadIcon.setVisibility(View.GONE);
		channelNameText = (TextView) rootView.findViewById(com.selranex.R.id.main_current_channel_name);
		liveIcon = (ImageView) rootView.findViewById(com.selranex.R.id.fm_show_live);
		// The live icon is optional in the layout, so a missing view is skipped.
		if (liveIcon != null) {
			if (AppConfig.getInstance().isLiveEnabled()) {
				liveIcon.setVisibility(View.VISIBLE);
			} else {
				liveIcon.setVisibility(View.GONE);
			}
		}
		refreshDownloadTimes();

	}

	/**
	 * Keeps the inflater in a field because later popups and page inflation reuse it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = (ViewGroup) inflater.inflate(com.selranex.R.layout.main_fm,
				container, false);

		initPagers();

		return rootView;
	}

	/**
	 * Takes effect only at the next initPagers or adjustPagerOffsets.
	 */
	public void setSmallMode(boolean smallMode) {
		this.smallMode = smallMode;
	}

	/**
	 * Each call loads a fresh Animation, so the large and small loading views never share one
	 * instance.
	 */
	private Animation createLoadingAnimation() {
		Animation pulseAnimation = AnimationUtils.loadAnimation(getActivity(),
				com.selranex.R.anim.fm_audio_loading_anim);
		pulseAnimation.setInterpolator(new LinearInterpolator());
		return pulseAnimation;
	}

	/**
	 * Forwards an external touch to the pager that matches playMode: 0 for the small pager, 1 for
	 * the large one; any other mode, or a failed canHandleTouch, drops the event.
	 */
	public void dispatchTouch(MotionEvent ev) {
		if (canHandleTouch()) {
			switch (PlaybackState.playMode) {
			case 0:
				smallPager.dispatchExternalTouch(ev);
				break;
			case 1:
				largePager.dispatchExternalTouch(ev);
				break;
			}
		}
	}

	/**
	 * All three must hold: playback has started, FlowActivity's vertical pager is idle, and
	 * first-boot setup has finished.
	 */
	private boolean canHandleTouch() {
		return pagerIdle && FlowActivity.pagerState == 0 && touchReady;
	}
	
	/**
	 * Pre-increments so the position field already holds the target when onFmPageSelected runs;
	 * modes other than 0 and 1 do nothing.
	 */
	private void advancePage() {
		switch (PlaybackState.playMode) {
		case 0:
			smallPager.scrollToItem(++smallPosition, true);
			break;
		case 1:
			largePager.scrollToItem(++largePosition, true);
			break;
		}
	}

	/**
	 * Redraws the whole root on each scroll step so views drawn outside the pager follow the
	 * motion.
	 */
	@Override
	public void onFmPageScrolled(int pageIndex, float positionOffset,
			int positionOffsetPixels) {
		rootView.postInvalidate();
	}

	/**
	 * One-shot flag set by ON_COMPLETION and cleared by the next onFmPageSelected.
	 */
	boolean skipPageChange = false;

	/**
	 * In mode 0 the large page's art is reset and its info hidden, then the small page just before
	 * the selection is hidden and the rest shown; mode 1 mirrors this. Example: position 7 gives
	 * (7 - 1) % 3 = 0, so page 0 is hidden and pages 1 (the current one, 7 % 3) and 2 stay
	 * visible. Other modes return before anything is posted.
	 */
	@Override
	public void onFmPageSelected(int position) {
		// Blocks external touches and completion-driven advances until the new item starts
		// playing.
		pagerIdle = false;

		switch (PlaybackState.playMode) {
		case 0:
			smallPosition = position;
			resetAudioImage(3, largePosition);
			setPageItemsVisibility(3, largePosition, View.INVISIBLE);
			for (int i = 0; i < smallPageViews.size(); i++) {
				if (((position - 1) % smallPageViews.size()) == i) {
					getSmallPage(i).setVisibility(View.INVISIBLE);
				} else {
					getSmallPage(i).setVisibility(View.VISIBLE);
				}
			}
			break;
		case 1:
			largePosition = position;
			resetAudioImage(4, smallPosition);
			setPageItemsVisibility(4, smallPosition, View.INVISIBLE);
			for (int i = 0; i < largePageViews.size(); i++) {
				if (((position - 1) % largePageViews.size()) == i) {
					getLargePage(i).setVisibility(View.INVISIBLE);
				} else {
					getLargePage(i).setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			return;
		}

		// A page change caused by completion returns here, so the player's own progression is not
		// doubled by a second playNextChannel request.
		if (skipPageChange == true) {
			skipPageChange = false;
		} else {
			// The 50 ms delay lets the scroll settle before ON_PAGE_SELECTED shows loading and
			// requests the next item.
			Message message = Message.obtain();
			message.what = ON_PAGE_SELECTED;
			messageHandler.sendMessageDelayed(message, 50); // 发消息给主线程调用playNextChannel

			dismissPopup();
			// skipNextTip is set by onCompletion and cleared only here. Once set, it suppresses
			// the skip record, counters and hint for the first selection that reaches this branch.
			if (skipNextTip) {
				skipNextTip = false;
			} else {
				// A manual swipe counts as having learned the gesture, so the scroll-to-next hint
				// will not show afterwards.
				AppPrefs.getInstance().setScrolledToNext(true);
				SdAnalyticHelper.trackSlideSwitch(PlayManager.getInstance().getChannelStore().getCurrent(), currentAudio, PlaybackState.playMode == 0 ? "电子狗" : "播放器");
				// -1 in both fields marks that no saved playback position applies to the new item.
				PlaybackState.position = -1;
				PlaybackState.index = -1;
				CacheItemDao.getInstance().recordSkip(currentAudio != null ? currentAudio.getId() : -1);
				playCount++;
				showDirectGoToColumnWithImage();
			}
			// Cleared on every counted selection, so the views ignore the old audio until
			// onAudioChanged supplies a new one.
			currentAudio = null;
		}
	}

	/**
	 * 大小图片更换，变为默认图片
	 * 
	 * @param i
	 *            大图还是小图
	 * @param position
	 */
	private void resetAudioImage(int i, int position) {
		// Tag 3 means the large page and 4 the small one; negative positions are ignored because
		// onPlayStart passes position - 1, which is -1 at position 0.
		if (position < 0) {
			return;
		}
		switch (i) {
		case 3: // 设置大图
			View view = getLargePage(position);
			if (view != null) {
				((CircleImageView) (CircleImageView) view
						.findViewById(com.selranex.R.id.audio_img))
						.setImageResource(com.selranex.R.drawable.fm_audio_default);
			}
			break;
		case 4:
			view = getSmallPage(position);
			if (view != null)
				((CircleImageView) view.findViewById(com.selranex.R.id.audio_img))
				.setImageResource(com.selranex.R.drawable.fm_audio_default);
			break;
		}
	}

	/**
	 * Same tag convention as resetAudioImage and the same guard for negative positions.
	 */
	private void setPageItemsVisibility(int tag, int position, int visibility) {
		if (position < 0) {
			return;
		}
		View smallImgInfo, smallImgPlay, largeName, largeInfo, largeBottomButtons;
		switch (tag) {
		case 3:
			View view = getLargePage(position);
			if (view != null) {
				// In the active state the large page has no bottom buttons to toggle, only the
				// name row.
				if (PlaybackState.isActive) {
					largeName = view.findViewById(com.selranex.R.id.audio_name_layout);
					largeName.setVisibility(visibility);
				} else {
					largeName = view.findViewById(com.selranex.R.id.audio_name_layout);
					largeName.setVisibility(visibility);
					
					largeBottomButtons = view.findViewById(com.selranex.R.id.audio_bottom_buttons_layout);
					largeBottomButtons.setVisibility(visibility);
				}
				largeInfo = view.findViewById(com.selranex.R.id.album_text_layout);
				largeInfo.setVisibility(visibility);
				
				largeInfo = view.findViewById(com.selranex.R.id.fm_large_has_cache);
				largeInfo.setVisibility(visibility);
				
				largeInfo = view.findViewById(com.selranex.R.id.audio_dark_layer);
				largeInfo.setVisibility(visibility);
				View playSwitch = view.findViewById(com.selranex.R.id.audio_play_switch);
				playSwitch.setVisibility(visibility);
				// Outside the active state the love icon is resynced with currentAudio whenever
				// the large items are toggled.
				if (!PlaybackState.isActive) {
					updateLoveButton(largePosition);
				}
			}
			break;
		case 4:
			view = getSmallPage(position);
			if (view != null) {
				smallImgInfo = view.findViewById(com.selranex.R.id.small_audio_info);
				smallImgInfo.setVisibility(visibility);
				smallImgPlay = view.findViewById(com.selranex.R.id.audio_play_switch);
				smallImgPlay.setVisibility(visibility);
			}
			break;
		}
	}

	/**
	 * Does nothing when no audio is current; hearted 0 means not loved and any other value means
	 * loved.
	 */
	private void updateLoveButton(int position) {
		if (position < 0 || currentAudio == null) {
			return;
		}
		if (currentAudio.getHearted() == 0) {
			loved = false;
		} else {
			loved = true;
		}
		View view = getLargePage(position);
		if (view != null) {
			ImageView love = (ImageView) view
					.findViewById(com.selranex.R.id.audio_love);
			if (love != null) {
				if (loved) {
					love.setImageDrawable(getResources().getDrawable(
							com.selranex.R.drawable.fm_audio_love_select_selector));
				} else {
					love.setImageDrawable(getResources()
							.getDrawable(
									com.selranex.R.drawable.fm_audio_love_unselect_selector));
				}
			}
		}
		
	}

	/**
	 * Guards startLoadingAnimation and stopLoadingAnimation so repeated calls neither restart nor
	 * clear twice.
	 */
	private boolean loadingShown = false;

	/**
	 * Clearing pagerIdle stops external touches and completion advances while the next item loads.
	 */
	private void showLoading() {
		pagerIdle = false;
		startLoadingAnimation();
		showLoadingLayouts();
		setPageItemsVisibility(3, largePosition, View.INVISIBLE);
		setPageItemsVisibility(4, smallPosition, View.INVISIBLE);

	}

	/**
	 * Called when playback really starts; pagerIdle becomes true again, enabling touches and
	 * completion-driven advances.
	 */
	private void onPlayStart() {
		pagerIdle = true;
		stopLoadingAnimation();
		hideLoadingLayouts();
		// 隐藏上一页的信息，显示当前页的信息
		setPageItemsVisibility(4, smallPosition - 1, View.INVISIBLE);
		setPageItemsVisibility(3, largePosition - 1, View.INVISIBLE);

		setPageItemsVisibility(4, smallPosition, View.VISIBLE);
		setPageItemsVisibility(3, largePosition, View.VISIBLE);
	}

	/**
	 * Returns both current pages to the default art with their info hidden, the state shown when
	 * cached content has run out.
	 */
	private void onPlayStop() {
		pagerIdle = false;
		stopLoadingAnimation();
		hideLoadingLayouts();
		resetAudioImage(3, largePosition); // 设置默认画面
		setPageItemsVisibility(3, largePosition, View.INVISIBLE);
		resetAudioImage(4, smallPosition);
		setPageItemsVisibility(4, smallPosition, View.INVISIBLE);
	}

	/**
	 * No null checks: positions are always reduced onto one of the three pages.
	 */
	private void showLoadingLayouts() {
		getLargePage(largePosition)
				.findViewById(com.selranex.R.id.audio_loading_layout).setVisibility(
						View.VISIBLE);
		getSmallPage(smallPosition)
				.findViewById(com.selranex.R.id.audio_loading_layout).setVisibility(
						View.VISIBLE);

	}

	/**
	 * The small page is handled inside the large-page branch, so both follow the same lookup order
	 * as elsewhere.
	 */
	private void hideLoadingLayouts() {
		View view = getLargePage(largePosition);
		if (view != null) {
			ViewGroup imgLoading = (ViewGroup) view
					.findViewById(com.selranex.R.id.audio_loading_layout);
			if (imgLoading.getVisibility() == View.VISIBLE) {
				imgLoading.setVisibility(View.INVISIBLE);
			}
			view = getSmallPage(smallPosition);
			if (view != null) {
				imgLoading = (ViewGroup) view
						.findViewById(com.selranex.R.id.audio_loading_layout);
				if (imgLoading.getVisibility() == View.VISIBLE) {
					imgLoading.setVisibility(View.INVISIBLE);
				}
			}
		}

	}

	/**
	 * Fills the current pages from currentAudio; does nothing when it is null, as it is just after
	 * a manual page change.
	 */
	private void refreshCurrentAudioViews() {
		if (currentAudio != null) {
			loadCurrentImage();
			setAlbumText(currentAudio.getAlbumName());
			int audioType = currentAudio.getAudioType();
			String audioName = currentAudio.getName();
			// For audio type 129 the host names are joined with the separator and put before the
			// title. Example: hosts A and B with title N give "A、B-N"; with no hosts the title is
			// unchanged.
			if (audioType == 129) {
				// 主播名以“、”连接后放在节目名前面
				String host = "";
				if (currentAudio.getHostList() != null
						&& !currentAudio.getHostList().isEmpty()) {
					Iterator iterator = currentAudio.getHostList().iterator();
					host = "";
					while (iterator.hasNext()) {
						host += ((Host) iterator.next()).getName() + "、";
					}
					// Removes the separator left after the last host.
					if (host.endsWith("、")) {
						host = host.substring(0, host.length() - 1);
					}
				}
				if (host.length() > 0) {
					audioName = host + "-" + audioName;
				}
			}
			setAudioText(audioName);
			View largePage = getLargePage(largePosition);
			View smallPage = getSmallPage(smallPosition);
			if (largePage != null && smallPage != null) {
				// A local path means the audio is stored on the device, so the cache badge is
				// shown on both pages.
				if (currentAudio.getLocalPath() != null) { // 当前音频已缓存在本地
					Logger.debug(TAG, "currAudio.getLocalPath():"
							+ currentAudio.getLocalPath());
					largePage.findViewById(
							com.selranex.R.id.fm_large_has_cache).setVisibility(View.VISIBLE);
					smallPage.findViewById(
							com.selranex.R.id.fm_small_has_cache).setVisibility(View.VISIBLE);
					// Audio found on disk but absent from the cache table, while the download
					// channel is current, is labelled as downloaded; everything else is labelled
					// as cached and may trigger the one-time cache hint.
					if (CacheItemDao.getInstance().findById(currentAudio.getId()) == null
							&& PlayManager.getInstance().getChannelStore()
									.getCurrent().getChannelType() == ChannelItem.ChannelType.DOWNLOAD) {
						((TextView) (TextView) largePage.findViewById(
								com.selranex.R.id.fm_large_has_cache_text)).setText("已下载");
						((TextView) (TextView) smallPage.findViewById(com.selranex.R.id.fm_small_has_cache_text)).setText("已下载");
					} else {
						((TextView) (TextView) largePage
								.findViewById(com.selranex.R.id.fm_large_has_cache_text))
								.setText("已缓存");
						((TextView) (TextView) smallPage
								.findViewById(com.selranex.R.id.fm_small_has_cache_text))
								.setText("已缓存");
						showDirectHasCache();
					}
				} else {
					largePage.findViewById(
							com.selranex.R.id.fm_large_has_cache).setVisibility(View.GONE);
					smallPage.findViewById(
							com.selranex.R.id.fm_small_has_cache).setVisibility(View.GONE);
				}
				if (PlaybackState.isActive) {

				} else {
					// Types 130 to 134 hide the large page's bottom buttons outside the active
					// state; 134 also shows a toast with its type.
					if (audioType >= 130 && audioType <= 134) {
						if (audioType == 134) {
							showToast("audioType = 134");
						}
						largePage.findViewById(
								com.selranex.R.id.audio_bottom_buttons_layout).setVisibility(
								View.INVISIBLE);
					} else {
						largePage.findViewById(
								com.selranex.R.id.audio_bottom_buttons_layout).setVisibility(
								View.VISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * Picks the art source in order: a cached image file, then the network image on WiFi only,
	 * then the default picture.
	 */
	private void loadCurrentImage() {
		if (currentAudio == null) {
			Logger.info(TAG, "setCurrentImg audio is null");
			return;
		}
		String url = currentAudio.getPicUrl();
		if (CacheImgDao.getInstance().findById(currentAudio.id) != null) {
			String path = ((CacheImgDao.CacheImgData) CacheImgDao.getInstance().findById(currentAudio.id)).getImgPath();
			// 先只读尺寸，再按约200像素的边长缩小解码
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode only reads the image size without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// Sample size is the larger of width/200 and height/200. Example: 800 x 600 gives 4
			// and 3, so 4, decoding to 200 x 150. Images under 200 px give 0, which BitmapFactory
			// treats as 1.
			int widthRatio = opts.outWidth / 200;
			int heightRatio = opts.outHeight / 200;
			int scale = widthRatio > heightRatio ? widthRatio : heightRatio;
			opts.inSampleSize = scale;
			opts.inJustDecodeBounds = false;
			setAudioImages(BitmapFactory.decodeFile(path, opts));
		} else if (url != null && DeviceUtils.isWifi()) {
			// Loading is asynchronous; a null bitmap leaves the current art unchanged.
			ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					if (bitmap != null) {
						setAudioImages(bitmap);
					}
				}
			});
		} else {
			// Without WiFi or cached art the default picture is used rather than downloading.
			setDefaultImage();
		}
	}
	
	private void setDefaultImage() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.selranex.R.drawable.fm_audio_default_color);
		setAudioImages(bitmap);
	}
	
	/**
	 * Applies the same bitmap to the current page of both pagers, then redraws the root.
	 */
	private void setAudioImages(Bitmap bitmap) {
		View view = getLargePage(largePosition);
		if (view != null) {
			((CircleImageView) (CircleImageView) view
					.findViewById(com.selranex.R.id.audio_img))
					.setImageBitmap(bitmap);
		}
		view = getSmallPage(smallPosition);
		if (view != null) {
			((CircleImageView) (CircleImageView) view
					.findViewById(com.selranex.R.id.audio_img))
					.setImageBitmap(bitmap);
		}
		rootView.postInvalidate();
	}
	
	/**
	 * Puts art on the page after the current one in each pager so it already shows when the user
	 * swipes; runs on the UI thread because callers can be image-loader callbacks.
	 */
	private void preloadNextImage(final Bitmap bitmap) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				View view = getLargePage(largePosition + 1);
				if (view != null) {
					((CircleImageView) (CircleImageView) view
							.findViewById(com.selranex.R.id.audio_img))
							.setImageBitmap(bitmap);
					// Delayed redraws give the circle views time to pick up the new bitmap.
					view.postInvalidateDelayed(800);
				} else {
					Logger.error(TAG, "large is null mLargePageCurrentPosition: " + largePosition);
				}
				view = getSmallPage(smallPosition + 1);
				if (view != null) {
					((CircleImageView) (CircleImageView) view
							.findViewById(com.selranex.R.id.audio_img))
							.setImageBitmap(bitmap);
					view.postInvalidateDelayed(800);
				} else {
					Logger.error(TAG, "small is null mSmallPageCurrentPosition: " + smallPosition);
				}
				rootView.postInvalidateDelayed(1500);
			}
		});
	}

	/**
	 * Reads currentAudio's type, so it must only be called while an audio is current; types 130 to
	 * 134 hide the album icon on the large page.
	 */
	private void setAlbumText(String text) {
		View view = getLargePage(largePosition);
		if (view != null) {
			((TextView) (TextView) view.findViewById(com.selranex.R.id.album_text))
					.setText(text);
			int audioType = currentAudio.getAudioType();
			if (audioType >= 130 && audioType <= 134) {
				view.findViewById(com.selranex.R.id.album_text_img).setVisibility(
						View.GONE);
			} else {
				view.findViewById(com.selranex.R.id.album_text_img).setVisibility(
						View.VISIBLE);
			}
			view = getSmallPage(smallPosition);
			if (view != null) {
				((TextView) (TextView) view
						.findViewById(com.selranex.R.id.album_text)).setText(text);
			}
		}
	}

	/**
	 * The small page is set only inside the large-page branch, matching the other page helpers.
	 */
	private void setAudioText(String text) {
		View view = getLargePage(largePosition);
		if (view != null) {
			((TextView) (TextView) view.findViewById(com.selranex.R.id.audio_text))
					.setText(text);
			view = getSmallPage(smallPosition);
			if (view != null) {
				((TextView) (TextView) view
						.findViewById(com.selranex.R.id.audio_text)).setText(text);
			}
		}
	}

	/**
	 * Only the large page shows time; text is the countdown from TimeUtil for duration and
	 * progress, a slash, then the formatted duration.
	 */
	private void updateTimeText(long progress) {
		View view = getLargePage(largePosition);
		if (view != null) {
			// duration is set by onDuration or onResume; until then it is 0.
			String durationText = TimeUtil.formatDuration(duration);
			String progressText = TimeUtil.formatCountdown(duration, progress);
			((TextView) (TextView) view.findViewById(com.selranex.R.id.audio_time))
					.setText(progressText + "/" + durationText);
		}
	}

	/**
	 * No null checks here: both lookups always resolve to a page because the positions are reduced
	 * modulo three.
	 */
	private void startLoadingAnimation() {
		if (!loadingShown) {
			loadingShown = true;

			View loading = getLargePage(largePosition).findViewById(
					com.selranex.R.id.audio_loading);
			loading.setVisibility(View.VISIBLE);
			loading.startAnimation(createLoadingAnimation());
			loading = getSmallPage(smallPosition).findViewById(
					com.selranex.R.id.audio_loading);
			loading.setVisibility(View.VISIBLE);
			loading.startAnimation(createLoadingAnimation());
		}
	}

	/**
	 * Clears the running animation before hiding, so it does not keep running on an invisible
	 * view.
	 */
	private void stopLoadingAnimation() {
		if (loadingShown) {
			loadingShown = false;
			View view = getLargePage(largePosition);
			if (view != null) {
				View loading = view
						.findViewById(com.selranex.R.id.audio_loading);
				loading.clearAnimation();
				loading.setVisibility(View.INVISIBLE);
				view = getSmallPage(smallPosition);
				if (view != null) {
					loading = view.findViewById(com.selranex.R.id.audio_loading);
					loading.clearAnimation();
					loading.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	/**
	 * 1 is dragging and 0 idle; any other state, such as settling, keeps the previous value.
	 */
	@Override
	public void onFmPageScrollStateChanged(int state) {
		if (state == 1) {
			switching = true;
		} else if (state == 0) {
			switching = false;
		}
	}

	public boolean isSwitching() {
		return switching;
	}

	/**
	 * Remembers the last slide state reported so onSlideTo fires once per crossing rather than on
	 * every scroll step.
	 */
	int lastSlideState = -1;
	/**
	 * This fragment's own page state, read by the ON_PAGESCROLL_SELECTED case.
	 */
	int pageState = -1;
	boolean smallVisible = false;

	/**
	 * Called from FlowActivity's vertical pager. State 0 resets the layouts to large visible
	 * before the threshold checks.
	 */
	@Override
	public void onPageScrolled(float positionOffset, int state) {
		if (state == 0) {
			smallPagerLayout.setVisibility(View.INVISIBLE);
			largePagerLayout.setVisibility(View.VISIBLE);
		}
		// divPos is the pager's share of the screen height. Example: pager 1200 px on a 1920 px
		// screen gives 0.625; the state-0 target is 0.625 + 0.375 / 5 = 0.7, matched for offsets
		// in (0.6, 0.8), and the state-1 target is 0.625 + 0.375 / 6 = 0.6875.
		float divPos = (float) FlowActivity.pagerHeight / FlowActivity.screenHeight;
		if (positionOffset > 0 && positionOffset < 1) {
			if (Math.abs(positionOffset - ((1.0f - divPos) / 5.0f + divPos)) < 0.1 && state == 0) {
				if (lastSlideState != 0) {
					onSlideTo(0);
					lastSlideState = 0;
				}
			} else if (Math.abs(positionOffset - (divPos + (1.0f - divPos) / 6.0f)) < 0.1 && state == 1) {
				if (lastSlideState != 1) {
					onSlideTo(1);
					lastSlideState = 1;
				}
			}
		}
	}

	/**
	 * Handled 200 ms later through ON_PAGESCROLL_SELECTED so the layouts switch after the vertical
	 * scroll settles.
	 */
	@Override
	public void onPageSelected(int pagerState) {
		Message message = Message.obtain();
		message.what = ON_PAGESCROLL_SELECTED;
		message.arg1 = pagerState;
		messageHandler.sendMessageDelayed(message, 200);

		// State 0 cancels a pending scroll-to-next hint; state 1 queues one for 10 s later if none
		// is waiting.
		switch (pagerState) {
			case 0:
				if (messageHandler.hasMessages(ON_DIRECT_SCROLL_TO_NEXT)) {
					messageHandler.removeMessages(ON_DIRECT_SCROLL_TO_NEXT);
				}
				break;
			case 1:
				if (!messageHandler.hasMessages(ON_DIRECT_SCROLL_TO_NEXT)) {
					messageHandler.sendEmptyMessageDelayed(ON_DIRECT_SCROLL_TO_NEXT, 10000);
				}
				break;
		}

	}

	private void onSlideTo(int position) {
	}

	/**
	 * True only while onConfigurationChanged rebuilds the view, so the message handler skips work
	 * on views being replaced.
	 */
	private boolean configChanging = false;

	/**
	 * Rebuilds this fragment's view inside its existing container instead of letting the activity
	 * recreate it.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		Logger.info(TAG, "FmFragment->onConfigurationChanged");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (configChanging == true) {
			Logger.error(TAG, "isConfigurationChanging is true!");
		}
		// Set before anything else so queued messages are ignored while views are swapped.
		configChanging = true;
		// onResume adds the player listener again when the player holds a current audio.
		PlayerHolder.getPlayer().removeListener(this);
		// A new inflater from the activity, since the layout is inflated without a parent here.
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		rootView = (ViewGroup) inflater.inflate(com.selranex.R.layout.main_fm, null);
		ViewGroup parent = (ViewGroup) getView();
		// The rebuilt screen always starts with the large layout; initPagers reads this flag.
		smallMode = false;
		initPagers();
		// The old content is removed only after the new pagers exist, so the container is never
		// left empty for long.
		parent.removeAllViews();
		parent.addView(rootView);
		
		// Makes the onResume call below schedule adjustPagerOffsets, loadCurrentImage and
		// onFirstBoot again for the new views.
		needsInit = true;
		onResume();
		configChanging = false;
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * One click handler for the screen's buttons, dispatched on the view id.
	 */
	public void onFmButtonClicked(View view) {
		switch (view.getId()) {
		case com.selranex.R.id.fm_album_download_layout:
		case com.selranex.R.id.fm_album_personal_layout:
		case com.selranex.R.id.fm_album_demand_layout:
		case com.selranex.R.id.fm_album_music_layout:
		case com.selranex.R.id.fm_album_news_layout:
		case com.selranex.R.id.fm_album_fun_layout:
		{
			// The tag was set in initPagers to the entry's channel index.
			int tag = (Integer) view.getTag();
			PlayManager.getInstance().switchChannel(tag);
			break;
		}
		case com.selranex.R.id.fm_download_detail:
			Logger.info(TAG, "onClick->download detail button");
			CommonActivity.start(getActivity(), new DownloadBoxFragment());
			AppPrefs.getInstance().setEnteredToDownload(true);
			break;
		case com.selranex.R.id.fm_album_personal_setting:
			refreshDownloadTimes();
			new ChannelSettingsDialog(getActivity(), 1, downloadTimeUpdater)
					.show();
			break;
		case com.selranex.R.id.fm_album_music_setting:
			refreshDownloadTimes();
			new ChannelSettingsDialog(getActivity(), 3, downloadTimeUpdater)
					.show();
			break;
		case com.selranex.R.id.fm_album_news_setting:
			refreshDownloadTimes();
			new ChannelSettingsDialog(getActivity(), 4, downloadTimeUpdater)
					.show();
			break;
		case com.selranex.R.id.fm_album_fun_setting:
			refreshDownloadTimes();
			new ChannelSettingsDialog(getActivity(), 5, downloadTimeUpdater)
					.show();
			break;
		// Requires a current audio and mounted external storage; an audio already stored or
		// already downloading only gets a toast.
		case com.selranex.R.id.fm_audio_menu_download:
			dismissPopup();
			Logger.info(TAG, "onClick->download button");
			if (StorageUtils.isExternalStorageMounted(true)) {
				if (KaoLaAudioDao.getInstance().findById(currentAudio.id) != null) {
					showToast("已经下载过了");
				} else if (DownloadStatusDao.getInstance().findById(
						currentAudio.id) != null) {
					showToast("正在下载此音频");
				} else {
					AnalyticsTracker.trackUiAction("首页下载", DeviceUtils.getNetworkTypeName());
					// Queued only on WiFi and only when the download service exists.
					if (DeviceUtils.isWifi()) {
						if (PlaybackState.getDownloadService() != null)
							PlaybackState.getDownloadService().addToQueue(currentAudio, true);
					} else {
						showToast("请在wifi环境下下载");
					}
				}
			}
			break;
		case com.selranex.R.id.fm_audio_menu_share:
			dismissPopup();
			shareAudio();
			break;
		case com.selranex.R.id.audio_play_switch:
			Logger.info(TAG, "onClick->play button");
			// Toggles when something is playing, the network is up, or the source is local;
			// otherwise playback cannot resume, so the next item of the channel is requested.
			if (PlayerHolder.getPlayer().isPlaying() || DeviceUtils.isNetworkAvailable(false) || PlayerHolder.getPlayer().isLocalSource()) {
				PlayerHolder.getPlayer().togglePlayPause();
			} else {
				PlayManager.getInstance().playNextChannel();
			}
			break;
		case com.selranex.R.id.album_text_layout:
			Logger.info(TAG, "onClick->album info button");
			if (DeviceUtils.isNetworkAvailable(true)) {
				// Types 130 to 134 have no album page to open.
				int audioType = currentAudio.getAudioType();
				if (audioType >= 130 && audioType <= 134) {

				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), AlbumActicity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("com.selranex.album.id",
							currentAudio.getAlbumID());
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			}
			break;
		case com.selranex.R.id.audio_dislike:
			if (!AccountHelper.isLoggedIn()) {
				AccountHelper.openAccountPage(getActivity());
			} else {
				Logger.info(TAG, "onClick->dislike button");
				// The removal request is sent only with a network; the page advances either way.
				if (DeviceUtils.isNetworkAvailable(false)) {
					showToast("将减少推荐类似节目");
					ApiRequestFactory.getInstance()
							.removeAudioRequest(currentAudio.getAlbumID(),
									currentAudio.getId())
							.execute2(new SimpleTaskListener() {
								@Override
								public void handleTaskResult(BaseTask task,
										TaskResult result) {
									if (result.status == TaskResultStatus.OK) {
										Logger.info(TAG, "garbage success");
									}
								}
							});
				} else {
					showToast("网络错误");
				}
				advancePage();
			}
			break;
		case com.selranex.R.id.audio_love:
			if (!AccountHelper.isLoggedIn()) {
				AccountHelper.openAccountPage(getActivity());
			} else {
				Logger.info(TAG, "onClick->love button");
				if (DeviceUtils.isNetworkAvailable(false)) {
					if (!loved) {
						showToast("将更多推荐类似节目");
					}
					// 2 when the audio is already loved and 1 otherwise; the icon and hearted flag
					// flip at once without waiting for the server.
					final int postVal = loved ? 2 : 1;
					// Captured so the success toast appears only if the same audio is still
					// current when the response arrives.
					final KaoLaAudio currAudio = currentAudio;
					final ImageView currView = (ImageView) view;
					ApiRequestFactory
							.getInstance()
							.getRedHeartRequest(postVal,
									currAudio.getAlbumID(), currAudio.getId())
							.execute2(new SimpleTaskListener() {
								@Override
								public void handleTaskResult(BaseTask task,
										TaskResult result) {
									if (result.status == TaskResultStatus.OK
											&& currAudio.equals(currentAudio)) {
										showToast("红心操作成功");
									}
								}
							});
					loved = !loved;
					if (loved) {
						currentAudio.setHearted(1);
						currView.setImageDrawable(getResources()
								.getDrawable(
										com.selranex.R.drawable.fm_audio_love_select_selector));
					} else {
						currentAudio.setHearted(0);
						currView.setImageDrawable(getResources()
								.getDrawable(
										com.selranex.R.drawable.fm_audio_love_unselect_selector));
					}
				} else {
					showToast("网络错误");
				}
			}
			break;
		// The menu opens 90 dp square, 20 dp to the left and 80 dp plus the anchor's height above
		// its bottom, so it covers the button. Example at density 2: 180 px square, x -40, y -160
		// - height.
		case com.selranex.R.id.audio_menu: // 弹出小窗口菜单
			LayoutInflater infl = inflater;
			View menu = infl.inflate(com.selranex.R.layout.fm_audio_menu, null);
			popupWindow = new PopupWindow(menu, (int) (90 * FlowActivity.density),
					(int) (90 * FlowActivity.density), true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(view, (int) (-20 * FlowActivity.density), (int) (-80 * FlowActivity.density - view.getHeight()));
			break;
		// Opens the library with a slide transition and records the entry source.
		case com.selranex.R.id.main_show_column:
			Logger.info(TAG, "onClick->main show column button");
			startActivity(new Intent(getActivity(), LibraryActivity.class));
			getActivity().overridePendingTransition(
					com.selranex.R.anim.umeng_fb_slide_in_from_right,
					com.selranex.R.anim.umeng_fb_slide_out_from_left);
			SdAnalyticHelper.trackEnterCatalog("电子狗");
			break;
		case com.selranex.R.id.fm_show_live:
			startActivity(new Intent(getActivity(), LiveProgramActivity.class));
			getActivity().overridePendingTransition(
					com.selranex.R.anim.umeng_fb_slide_in_from_right,
					com.selranex.R.anim.umeng_fb_slide_out_from_left);
			SdAnalyticHelper.trackEnterLive("电子狗");
			break;
		case com.selranex.R.id.fm_dog_switch_large:
			showDirectScrollToFm();
			break;
		// Entering the library here also marks the want-more hint as seen, so
		// showDirectGoToColumnWithImage will not show it.
		case com.selranex.R.id.fm_show_column:
			Logger.info(TAG, "onClick->fm show column button");
			AppPrefs.getInstance().setShownWantMore(true);
			startActivity(new Intent(getActivity(), LibraryActivity.class));
			getActivity().overridePendingTransition(
					com.selranex.R.anim.umeng_fb_slide_in_from_right,
					com.selranex.R.anim.umeng_fb_slide_out_from_left);
			SdAnalyticHelper.trackEnterCatalog("播放器");
			break;
		}
	}

	/**
	 * Only audio whose MP3 URL contains ".mp3" can be shared; others get a toast.
	 */
	private void shareAudio() {
		if (currentAudio.getMp3PlayUrl() != null && currentAudio.getMp3PlayUrl().contains(".mp3")) {
			// QZone single sign-on is registered once per fragment instance, tracked by
			// shareReady.
			if (!shareReady) {
				ShareHelper.registerQZoneSso(getActivity());
				shareReady = true;
			}
			ShareHelper.share(getActivity(), currentAudio);
		} else {
			showToast("抱歉，此音频不支持分享");
		}
	}
	
	/**
	 * Passes sign-on results for the share flow to the handler registered for that request code;
	 * other codes find no handler.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    UMSsoHandler ssoHandler = ShareHelper.shareService.getConfig().getSsoHandler(requestCode) ;
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
	    }
	    
	}
	
	boolean shareReady = false;

	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Pulls the current index and channel from the store and redraws the channel row.
	 */
	public void refreshChannelState() {
		int index = PlayManager.getInstance().getChannelStore().getCurrentIndex();
		AudioChannel channel = PlayManager.getInstance().getChannelStore()
				.getCurrent();
		updateChannelView(index, channel);
	}

	/**
	 * Clears all six entries, then marks only the one at index; an index outside 0 to 5 leaves all
	 * cleared. Exceptions are caught and printed, for example when the views are not yet created.
	 */
	public void updateChannelView(int index, AudioChannel channel) {
		try {
			if (channel != null) {
				channelNameText.setText(channel.getName());
			}
			downloadIcon.setVisibility(View.GONE);
			downloadText.setSelected(false);
			ondemandIcon.setVisibility(View.GONE);
			ondemandText.setSelected(false);
			personalIcon.setVisibility(View.GONE);
			personalText.setSelected(false);
			newsIcon.setVisibility(View.GONE);
			newsText.setSelected(false);
			musicIcon.setVisibility(View.GONE);
			musicText.setSelected(false);
			funIcon.setVisibility(View.GONE);
			funText.setSelected(false);
			switch (index) {
			case 0:
				downloadIcon.setVisibility(View.VISIBLE);
				downloadText.setSelected(true);
				break;
			case 1:
				personalIcon.setVisibility(View.VISIBLE);
				personalText.setSelected(true);
				break;
			case 2:
				ondemandIcon.setVisibility(View.VISIBLE);
				ondemandText.setSelected(true);
				// The on-demand column label takes the album of the current audio when there is
				// one.
				if (currentAudio != null) {
				ondemandColumnName.setText(currentAudio.getAlbumName());
				}
				break;
			case 3:
				musicIcon.setVisibility(View.VISIBLE);
				musicText.setSelected(true);
				break;
			case 4:
				newsIcon.setVisibility(View.VISIBLE);
				newsText.setSelected(true);
				break;
			case 5:
				funIcon.setVisibility(View.VISIBLE);
				funText.setSelected(true);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * position must be non-negative, because Java's % keeps the sign and List.get would receive a
	 * negative index; example 7 % 3 = 1.
	 */
	private View getLargePage(int position) {
		return largePageViews.get(position % largePageViews.size());
	}

	private View getSmallPage(int position) {
		return smallPageViews.get(position % smallPageViews.size());
	}

	/**
	 * Posts rather than updating views directly; the handler swaps the play and pause icons.
	 */
	@Override
	public void onPlayStateChanged(boolean playing) {
		Message message = Message.obtain();
		message.what = ON_PLAY_SWITCH;
		message.obj = playing;
		messageHandler.sendMessage(message);
	}

	@Override
	public void onDuration(long totalDuration) {
		// Stored before the message so the handler formats the new total.
		duration = totalDuration;
		Message message = Message.obtain();
		message.what = ON_GET_DURATION;
		messageHandler.sendMessage(message);
	}

	@Override
	public void onProgress(long progress) {
		Message message = Message.obtain();
		message.what = ON_PLAY_PROGRESS;
		playProgress = progress;
		messageHandler.sendMessage(message);
	}

	@Override
	public void onAudioChanged(KaoLaAudio audio) {
		// Assigned on the calling thread before the message, so the handler sees the new audio.
		currentAudio = audio;
		Message message = Message.obtain();
		message.what = ON_PLAY_AUDIO;
		messageHandler.sendMessage(message);
	}

	@Override
	public void onBuffering(int percent) {

	}

	@Override
	public void onError() {

	}

	@Override
	public void onLoadStart() {
		Message message = Message.obtain();
		message.what = ON_START_PREPARE;
		messageHandler.sendMessage(message);
	}

	/**
	 * The 500 ms delay postpones the reveal of page info after preparation.
	 */
	@Override
	public void onPrepared() {
		Message message = Message.obtain();
		message.what = ON_PREPARED;
		messageHandler.sendMessageDelayed(message, 500);
	}

	@Override
	public void onStall() {
		
	}

	@Override
	public void onStallEnd() {
		
	}
	
	/**
	 * Set by onCompletion and cleared by the next counted page selection.
	 */
	private boolean skipNextTip = false;

	/**
	 * Only acts when pagerIdle, so completion during loading or a swipe does not advance the page.
	 * skipNextTip stops the automatic advance from being counted as a user skip.
	 */
	@Override
	public void onCompletion() {
		if (pagerIdle) {
			Message message = Message.obtain();
			message.what = ON_COMPLETION;
			messageHandler.sendMessage(message);
			skipNextTip = true;
		}
	}	

	private DownloadTimeUpdater downloadTimeUpdater = new DownloadTimeUpdater();

	/**
	 * Only slots 1, 3, 4 and 5 have progress views and cache labels; events for other indexes
	 * change no views.
	 */
	private CacheDownloadManager.CacheDownloadListener downloadListener = new CacheDownloadManager.CacheDownloadListener() {
		// Shows the slot's progress view and records the start for analytics.
		@Override
		public void onChannelStart(final ChannelItem channel) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					int key = PlayManager.getInstance().getChannelStore().indexOf(channel);
					SdAnalyticHelper.trackCache(false, channel.getName());
					switch (key) {
					case 1:
						rootView.findViewById(com.selranex.R.id.fm_personal_downloading).setVisibility(View.VISIBLE);
						break;
					case 3:
						rootView.findViewById(com.selranex.R.id.fm_music_downloading).setVisibility(View.VISIBLE);
						break;
					case 4:
						rootView.findViewById(com.selranex.R.id.fm_news_downloading).setVisibility(View.VISIBLE);
						break;
					case 5:
						rootView.findViewById(com.selranex.R.id.fm_fun_downloading).setVisibility(View.VISIBLE);
						break;
					}
				}
			});
		}

		// Hides the slot's progress view and records completion for analytics.
		@Override
		public void onChannelFinish(final ChannelItem channel) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					int key = PlayManager.getInstance().getChannelStore().indexOf(channel);
					SdAnalyticHelper.trackCache(true, channel.getName());
					switch (key) {
					case 1:
						rootView.findViewById(com.selranex.R.id.fm_personal_downloading).setVisibility(View.GONE);
						break;
					case 3:
						rootView.findViewById(com.selranex.R.id.fm_music_downloading).setVisibility(View.GONE);
						break;
					case 4:
						rootView.findViewById(com.selranex.R.id.fm_news_downloading).setVisibility(View.GONE);
						break;
					case 5:
						rootView.findViewById(com.selranex.R.id.fm_fun_downloading).setVisibility(View.GONE);
						break;
					}
				}
			});
		}

		// Updates the percentage and cached-time label together, and keeps the progress view
		// visible in case a start event was missed.
		@Override
		public void onChannelProgress(final ChannelItem channel, final float progress, final long time) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					int key = PlayManager.getInstance().getChannelStore().indexOf(channel);
					switch (key) {
					case 1:
						((DownloadPercentView) rootView.findViewById(com.selranex.R.id.fm_personal_downloading)).setCompletePercent(progress);
						updateDownloadTime(channel, time);
						rootView.findViewById(com.selranex.R.id.fm_personal_downloading).setVisibility(View.VISIBLE);
						break;
					case 3:
						((DownloadPercentView) rootView.findViewById(com.selranex.R.id.fm_music_downloading)).setCompletePercent(progress);
						updateDownloadTime(channel, time);
						rootView.findViewById(com.selranex.R.id.fm_music_downloading).setVisibility(View.VISIBLE);
						break;
					case 4:
						((DownloadPercentView) rootView.findViewById(com.selranex.R.id.fm_news_downloading)).setCompletePercent(progress);
						updateDownloadTime(channel, time);
						rootView.findViewById(com.selranex.R.id.fm_news_downloading).setVisibility(View.VISIBLE);
						break;
					case 5:
						((DownloadPercentView) rootView.findViewById(com.selranex.R.id.fm_fun_downloading)).setCompletePercent(progress);
						updateDownloadTime(channel, time);
						rootView.findViewById(com.selranex.R.id.fm_fun_downloading).setVisibility(View.VISIBLE);
						break;
					}
				}
			});
		}

		// NO_STORAGE ends that one slot's progress and labels it; NO_SDCARD labels all four slots
		// because no channel can cache.
		@Override
		public void onError(final ChannelItem item, final CacheDownloadManager.CacheErrorType errorType) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					if (errorType == CacheDownloadManager.CacheErrorType.NO_STORAGE) {
						onChannelFinish(item);
						SdAnalyticHelper.trackEvent("存储空间不足");
						switch (PlayManager.getInstance().getChannelStore()
								.indexOf(item)) {
						case 1:
							TextView personalTime = (TextView) rootView
									.findViewById(com.selranex.R.id.fm_personal_download_time);
							personalTime.setText("手机空间不足");
							break;
						case 3:
							TextView musicTime = (TextView) rootView
									.findViewById(com.selranex.R.id.fm_music_download_time);
							musicTime.setText("手机空间不足");
							break;
						case 4:
							TextView newsTime = (TextView) rootView
									.findViewById(com.selranex.R.id.fm_news_download_time);
							newsTime.setText("手机空间不足");
							break;
						case 5:
							TextView funTime = (TextView) rootView
									.findViewById(com.selranex.R.id.fm_fun_download_time);
							funTime.setText("手机空间不足");
							break;
						}
					} else if (errorType == CacheDownloadManager.CacheErrorType.NO_SDCARD) {
						TextView personalTime = (TextView) rootView
								.findViewById(com.selranex.R.id.fm_personal_download_time);
						personalTime.setText("没有SD卡");
						TextView musicTime = (TextView) rootView
								.findViewById(com.selranex.R.id.fm_music_download_time);
						musicTime.setText("没有SD卡");
						TextView newsTime = (TextView) rootView
								.findViewById(com.selranex.R.id.fm_news_download_time);
						newsTime.setText("没有SD卡");
						TextView funTime = (TextView) rootView
								.findViewById(com.selranex.R.id.fm_fun_download_time);
						funTime.setText("没有SD卡");
					}
				}
			});
		}

		// Once the cache manager is ready, every cached-time label is refreshed from stored sizes.
		@Override
		public void onInitDone() {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					refreshDownloadTimes();
				}
			});
		}
	};

	/**
	 * Called when a channel's cached time changes; the label update runs on the UI thread.
	 */
	@Override
	public void onChannelTimed(final ChannelItem channel, final long timeCached) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				updateDownloadTime(channel, timeCached);
			}
		});
	}

	/**
	 * Slots 1, 3, 4 and 5 show the cached time through formatDuration, or the disabled text when
	 * caching is off for that channel.
	 */
	private void updateDownloadTime(ChannelItem channel, long timeCached) {
		switch (PlayManager.getInstance().getChannelStore()
				.indexOf(channel)) {
		case 1:
			TextView personalTime = (TextView) rootView.findViewById(com.selranex.R.id.fm_personal_download_time);
			if (CachePaths.isCacheEnabled(channel)) {
				personalTime.setText("已缓存" + formatDuration(timeCached));
			} else {
				personalTime.setText("缓存未开启");
			}
			break;
		case 3:
			TextView musicTime = (TextView) rootView.findViewById(com.selranex.R.id.fm_music_download_time);

			if (CachePaths.isCacheEnabled(channel)) {
				musicTime.setText("已缓存" + formatDuration(timeCached));
			} else {
				musicTime.setText("缓存未开启");
			}
			break;
		case 4:
			TextView newsTime = (TextView) rootView.findViewById(com.selranex.R.id.fm_news_download_time);
			if (CachePaths.isCacheEnabled(channel)) {
				newsTime.setText("已缓存" + formatDuration(timeCached));
			} else {
				newsTime.setText("缓存未开启");
			}
			break;
		case 5:
			TextView funTime = (TextView) rootView.findViewById(com.selranex.R.id.fm_fun_download_time);
			if (CachePaths.isCacheEnabled(channel)) {
				funTime.setText("已缓存" + formatDuration(timeCached));
			} else {
				funTime.setText("缓存未开启");
			}
			break;
		}
	}

	/**
	 * Enables or disables each entry's text to follow the channel's enabled flag; channels not
	 * found in the store are skipped.
	 */
	@Override
	public void onChannelListChanged(final List<AudioChannel> list) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				for (AudioChannel info : list) {
					int key = PlayManager.getInstance().getChannelStore().indexOf(info);
					switch (key) {
					case 0:
						downloadText.setEnabled(info.isEnabled());
						break;
					case 1:
						personalText.setEnabled(info.isEnabled());
						break;
					case 2:
						ondemandText.setEnabled(info.isEnabled());
						break;
					case 3:
						musicText.setEnabled(info.isEnabled());
						break;
					case 4:
						newsText.setEnabled(info.isEnabled());
						break;
					case 5:
						funText.setEnabled(info.isEnabled());
						break;
					}
				}
			}
		});
	}

	/**
	 * Only MUSIC and OTHER channels have cache labels; the stored cache size is passed as the time
	 * value that formatDuration converts.
	 */
	private void refreshDownloadTimes() {
		List<AudioChannel> channels = PlayManager.getInstance().getChannelStore().getChannels();
		for (AudioChannel channel : channels) {
			if (channel != null
					&& (channel.getChannelType() == ChannelItem.ChannelType.MUSIC || channel.getChannelType() == ChannelItem.ChannelType.OTHER)) {
				updateDownloadTime(channel, CacheItemDao.getInstance().getCacheSize(channel));
			}
		}
	}

	/**
	 * A channel switch selects the new entry, shows loading and puts the default art on the
	 * current pages until the new image arrives.
	 */
	@Override
	public void onChannelChanged(final AudioChannel channel, final int index) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				updateChannelView(index, channel);
				showLoading();
				setAudioImages(BitmapFactory.decodeResource(getResources(), com.selranex.R.drawable.fm_audio_default));
			}
		});
	}

	/**
	 * Preloads art for the given audio onto the next pages; nothing happens while paused.
	 */
	@Override
	public void onAudioChanged2(final KaoLaAudio audio) {
		if (audio == null || paused) {
			return;
		}
		String url = audio.getPicUrl();
		// On WiFi the image is fetched, and it is applied only if the loaded URL still matches
		// this audio and the audio is not already the current one.
		if (url != null && DeviceUtils.isWifi()) {
	        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					if (imageUri != null && audio != null && imageUri.equals(audio.getPicUrl())
							&& bitmap != null && (currentAudio == null || currentAudio.getId() != audio.getId())) {
						preloadNextImage(bitmap);
					}
				}
			});  
		} else {
			// Off WiFi a cached file is decoded at full size, otherwise the default color picture
			// is used.
			CacheImgDao.CacheImgData imgData = (CacheImgDao.CacheImgData) CacheImgDao.getInstance().findById(audio.getId());
			if (imgData != null) {
				preloadNextImage(BitmapFactory.decodeFile(imgData.getImgPath()));
			} else {
				preloadNextImage(BitmapFactory.decodeResource(getResources(), com.selranex.R.drawable.fm_audio_default_color));
			}
		}
	}

	/**
	 * Converts milliseconds to whole minutes, switching to whole hours from 60 minutes on; both
	 * steps truncate. Example: 1,800,000 ms gives 30 minutes, 5,400,000 ms gives 90 minutes, shown
	 * as 1 hour.
	 */
	public String formatDuration(long timeCached) {
		timeCached = timeCached / 1000 / 60;
		if (timeCached < 60) {
			return timeCached + "分钟";
		} else {
			timeCached = timeCached / 60;
			return timeCached + "小时";
		}
	}

	/**
	 * Listens for the download broadcast action; from Android 13 on, a receiver registered at
	 * runtime must declare its export flag, and not exported limits it to broadcasts from this app
	 * or the system.
	 */
	public void registerNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppStorage.DOWNLOADER_PACKAGE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(networkReceiver, intentFilter);
		}
	}

	/**
	 * Status 102 shows the new-download badge; the download hint is attempted for every broadcast
	 * of this action but shows at most once.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(AppStorage.DOWNLOADER_PACKAGE)) {
				int status = intent.getIntExtra("Status", 0);

				if (status == 102) {
					newDownloadIcon.setVisibility(View.VISIBLE);
				}

				showDirectGoToDownload();
			}
		}
	};
	
	@Override
	public String getPageName() {
		return "/播放器";
	}
	
	/**
	 * Shown only in play mode 1, outside the active state, and once, since its flag is saved
	 * before the popup opens.
	 */
	private void showDirectGoToColumn() {
		if (PlaybackState.playMode == 1
				&& !PlaybackState.isActive
				&& !AppPrefs.getInstance().isShownHasSupperise() ) {
			AppPrefs.getInstance().setScrolledToFm(true);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			AppPrefs.getInstance().setShownHasSupperise(true);
			final View view = inflater.inflate(com.selranex.R.layout.fm_direct_go_to_column, null);
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(rootView.findViewById(com.selranex.R.id.fm_show_column));
		}
	}

	/**
	 * Appears after at least two counted skips in play mode 1, once, and not while DogFragment is
	 * simulating.
	 */
	private void showDirectGoToColumnWithImage() {
		if ((playCount >= 2 || switchCount >= 2)
				&& !AppPrefs.getInstance().isShownWantMore()
				&& PlaybackState.playMode == 1
				&& !DogFragment.simulating 
				&& !PlaybackState.isActive) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			AppPrefs.getInstance().setShownWantMore(true);
			final View view = inflater.inflate(com.selranex.R.layout.fm_direct_go_to_column, null);
			((ImageView)view.findViewById(com.selranex.R.id.fm_direct_go_to_column_img)).setImageResource(com.selranex.R.drawable.fm_direct_go_to_column2);
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(rootView.findViewById(com.selranex.R.id.fm_show_column));
		}
	}
	
	/**
	 * The flag is saved before showing, so this hint appears at most once; swiping to the next
	 * page also sets it.
	 */
	private void showDirectScrollToNext() {
		if (!AppPrefs.getInstance().isScrolledToNext()
				&& PlaybackState.playMode == 1
				&& !DogFragment.simulating 
				&& !PlaybackState.isActive) {
			AppPrefs.getInstance().setScrolledToNext(true);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			final View view = inflater.inflate(com.selranex.R.layout.fm_direct_scroll_to_next, null);
			((MyRootView)view.findViewById(com.selranex.R.id.fm_direct_root)).setWindowDrawListener(new MyRootView.WindowDrawListener() {
				// Built when the window first draws, so the track view has a measured width for
				// the slide distance.
				@Override
				public void onWindowDraw() {
					// 手势图标沿轨道左滑，结束后重复播放
					TranslateAnimation animation = new TranslateAnimation(
							Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
							- view.findViewById(com.selranex.R.id.fm_direct_track).getWidth(), 
							Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE, 0);
					animation.setDuration(1500);
					animation.setStartOffset(500);
					animation.setFillAfter(false);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						// Restarts the same animation on the hand 500 ms after it ends, so the
						// gesture loops until the popup closes.
						@Override
						public void onAnimationEnd(final Animation animation) {
							view.clearAnimation();
							view.postDelayed(new Runnable() {
								@Override
								public void run() {
									view.findViewById(com.selranex.R.id.fm_direct_hand).startAnimation(animation);
								}
							}, 500);
						}
						
					});
					view.findViewById(com.selranex.R.id.fm_direct_hand).startAnimation(animation);
				}
			});
			// Height covers the screen below the pager plus the status bar, leaving the pager
			// itself uncovered.
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT, FlowActivity.screenHeight - FlowActivity.pagerHeight + FlowActivity.statusBarHeight, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
		}
	}
	
	/**
	 * Vertical variant of the gesture hint: the hand moves up by the track's height, looping with
	 * a 500 ms pause.
	 */
	private void showDirectScrollToFm() {
		if (!AppPrefs.getInstance().isScrolledToFm() 
				&& !PlaybackState.isActive) {
			AppPrefs.getInstance().setScrolledToFm(true);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			final View view = inflater.inflate(com.selranex.R.layout.fm_direct_scroll_to_fm, null);
			((MyRootView)view.findViewById(com.selranex.R.id.fm_direct_root)).setWindowDrawListener(new MyRootView.WindowDrawListener() {
				@Override
				public void onWindowDraw() {
					TranslateAnimation animation = new TranslateAnimation(
							Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE, - view.findViewById(com.selranex.R.id.fm_direct_track).getHeight());
					animation.setDuration(1500);
					animation.setFillAfter(false);
					animation.setStartOffset(500);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(final Animation animation) {
							view.clearAnimation();
							view.postDelayed(new Runnable() {
								@Override
								public void run() {
									view.findViewById(com.selranex.R.id.fm_direct_hand).startAnimation(animation);
								}
							}, 500);
						}

					});
					view.findViewById(com.selranex.R.id.fm_direct_hand).startAnimation(animation);
				}
			});
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// A negative scroll moves the popup's content down by the maximum scroll distance and
			// status bar, less 70 dp.
			view.findViewById(com.selranex.R.id.fm_direct_root).scrollBy(0, (int) (-FlowActivity.maxScrollY - FlowActivity.statusBarHeight + 70 * FlowActivity.density));
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Queued from onResume on first launch; the hand moves down by the track height, and the
	 * content is shifted down by the status bar plus 20 dp.
	 */
	private void showDirectScrollToEdog() {
		if (!AppPrefs.getInstance().isScrolledToEDog()
				&& !PlaybackState.isActive
				&& PlaybackState.playMode == 1) {
			AppPrefs.getInstance().setScrolledToEDog(true);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			final View view = inflater.inflate(com.selranex.R.layout.fm_direct_scroll_to_edog, null);
			((MyRootView)view.findViewById(com.selranex.R.id.fm_direct_root)).setWindowDrawListener(new MyRootView.WindowDrawListener() {
				@Override
				public void onWindowDraw() {
					final TranslateAnimation animation = new TranslateAnimation(
							Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE, view.findViewById(com.selranex.R.id.fm_direct_track).getHeight());
					animation.setDuration(1500);
					animation.setFillAfter(false);
					animation.setStartOffset(500);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(final Animation animation) {
							view.clearAnimation();
							view.postDelayed(new Runnable() {
								@Override
								public void run() {
									view.findViewById(com.selranex.R.id.fm_direct_hand).startAnimation(animation);
								}
							}, 500);
						}

					});
					view.findViewById(com.selranex.R.id.fm_direct_hand).startAnimation(animation);
				}
			});
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			view.findViewById(com.selranex.R.id.fm_direct_root).scrollBy(0, -(int) (FlowActivity.statusBarHeight + 20 * FlowActivity.density));
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
		}
	}
	
	/**
	 * Anchored to the download detail button; the horizontal offset depends on whether the
	 * on-demand entry is visible, because that shifts the button.
	 */
	private void showDirectGoToDownload() {
		if (!AppPrefs.getInstance().isEnteredToDownload() 
				&& PlaybackState.playMode == 1
				&& !PlaybackState.isActive) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			AppPrefs.getInstance().setEnteredToDownload(true);
			final View view = inflater.inflate(com.selranex.R.layout.fm_direct_go_to_download, null);
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// With the on-demand entry shown, a second image is used and the popup moves 40 dp
			// left instead of 125 dp.
			if (ondemandLayout.getVisibility() == View.VISIBLE) {
				((ImageView) view.findViewById(com.selranex.R.id.fm_direct_go_to_downlaod_img)).setImageResource(com.selranex.R.drawable.fm_direct_go_to_download2);
				popupWindow.showAsDropDown(rootView.findViewById(com.selranex.R.id.fm_download_detail),
						(int) (-40 * FlowActivity.density), (int) (FlowActivity.density * -98));
			} else {
				popupWindow.showAsDropDown(rootView.findViewById(com.selranex.R.id.fm_download_detail),
						(int) (-125 * FlowActivity.density), (int) (FlowActivity.density * -98));
			}
		}
	}
	
	/**
	 * Shown once, only off WiFi and outside the active state, anchored to the cache badge of the
	 * pager that matches playMode.
	 */
	private void showDirectHasCache() {
		if (!AppPrefs.getInstance().isShownHasCache() 
				&& !DeviceUtils.isWifi() 
				&& !PlaybackState.isActive) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			AppPrefs.getInstance().setShownHasCache(true);
			final View view = inflater.inflate(com.selranex.R.layout.fm_direct_has_cache, null);
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			if (PlaybackState.playMode == 0) {
				popupWindow.showAsDropDown(getSmallPage(smallPosition).findViewById(com.selranex.R.id.fm_small_has_cache),
						(int) (-160 * FlowActivity.density), (int) (-98 * FlowActivity.density));
			} else {
				popupWindow.showAsDropDown(getLargePage(largePosition).findViewById(com.selranex.R.id.fm_large_has_cache),
						(int) (-140 * FlowActivity.density), (int) (-110 * FlowActivity.density));
			}
		}
	}
	
	/**
	 * Placed 5 dp from the left and 48 dp below the status bar; shown once, outside the active
	 * state.
	 */
	private void showDirectExit() {
		if (!AppPrefs.getInstance().isShownExit() 
				&& !PlaybackState.isActive) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			AppPrefs.getInstance().setShownExit(true);
			final View view = inflater.inflate(com.selranex.R.layout.fm_direct_exit, null);
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, 
						  (int) (5 * FlowActivity.density),
						  (int) (48 * FlowActivity.density) + FlowActivity.statusBarHeight);
		}
	}
	
	/**
	 * Posted to the UI thread, so any thread can call it; a layout without the icon is left
	 * unchanged.
	 */
	public void setLiveIconVisible(final boolean visible) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (liveIcon != null) {
					liveIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	/**
	 * Type 1 shows the mobile data warning, 2 reveals the on-demand entry, and 3 marks cached
	 * content as finished; other types do nothing.
	 */
	@Override
	public void onStateChanged(final int type, final Object data) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				switch (type) {
					case 1:
						// 移动网络提示
						stopLoadingAnimation();
						hideLoadingLayouts();
						MobileDataDialog.showMobileDataWarning(getActivity(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The positive button stops playback; any other button resumes the
								// current item, or the index carried in data when one was given.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									if (PlayerHolder.getPlayer().isPlaying()) {
										PlayerHolder.getPlayer().stop();
									}
								} else {
									if (!PlayerHolder.getPlayer().isPlaying()) {
										if (data == null) {
											PlayManager.getInstance().getChannelStore().getCurrent().playCurrent();
										} else {
											int index = (Integer) data;
											PlayManager.getInstance().getChannelStore().getCurrent().playAt(index);
										}
									}
								}
							}
						});
						break;
					case 2:
						ondemandLayout.setVisibility(View.VISIBLE);
						ondemandVisible = true;
						break;
					case 3:
						onPlayStop();
						showToast("缓存已播放完毕");
						break;
				}
			}
		});
	}
	
	/**
	 * Drops the runnable when the fragment is detached and getActivity returns null.
	 */
	private void runOnUi(Runnable runnable) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(runnable);
		}
	}

	/**
	 * 三个页面循环复用，页数视为无限
	 */
	public class LoopPagerAdapter extends PagerAdapter {
		/**
		 * Backs each pager with three recycled views while reporting Integer.MAX_VALUE items, so
		 * paging never reaches an end.
		 */
		public List<View> views;

		public LoopPagerAdapter(List<View> pageViews) {
			this.views = pageViews;
		}

		/**
		 * Removes the view that the position maps to by the same modulo used for adding.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((FmViewPager) container).removeView(this.views.get(position % this.views.size()));
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		/**
		 * A view can have only one parent, so when all three views are already attached the one
		 * about to be reused is removed first. It is added at index 0 and its art reset to the
		 * default so a recycled page does not show the previous item's image.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			if (((FmViewPager) container).getChildCount() == views.size()) {
				((FmViewPager) container).removeView(this.views.get(position % this.views.size()));
			}
			((FmViewPager) container).addView(this.views.get(position % this.views.size()), 0);
			((CircleImageView) views.get(position % this.views.size())
					.findViewById(com.selranex.R.id.audio_img))
					.setImageResource(com.selranex.R.drawable.fm_audio_default);
			return this.views.get(position % this.views.size());
		}

		/**
		 * Pages are the views themselves, so identity comparison suffices.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * No adapter state is saved.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

}
