/*
 * Drives the main radio player screen, which has an online page and an offline page side by side
 * in a horizontal scroller that is moved only by code. Player and playlist callbacks arrive
 * through this object and update the shown title, index, progress and play/loading buttons for
 * whichever mode PlayAlbumManager reports. Mode changes run on a SwitchTask thread, which then
 * posts the shared refreshRunnable back through the handler. Static flags carry guide,
 * first-resume and next-click state across fragment instances, and the one-time dialogs are gated
 * by PlayerCenter.dialogShown.
 */
package com.galradex.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.activity.RecommendActivity;
import com.selranex.activity.SetActivity;
import com.selranex.device.DeviceManager;
import com.selranex.device.DeviceState;
import com.selranex.util.MatchIcons;
import com.selranex.util.TimeFormat;
import com.fenrator.model.MatchResultDog;
import com.galradex.PlaybackListener;
import com.galradex.PlayerCenter;
import com.galradex.Preferences;
import com.galradex.R;
import com.galradex.activity.FindActivity;
import com.galradex.activity.MainActivity;
import com.galradex.activity.PlayAlbumListActivity;
import com.galradex.analytics.Analytics;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.domain.Album;
import com.galradex.domain.AlbumPlayRecord;
import com.galradex.domain.Audio;
import com.galradex.domain.BaseModel;
import com.galradex.manager.PlayAlbumManager;
import com.galradex.player.PlayerCallback;
import com.galradex.record.PlayRecordManager;
import com.galradex.service.HotDownloadService;
import com.galradex.ui.view.TrafficLoadingView;
import com.galradex.util.DialogUtils;
import com.galradex.util.DialogUtils.Status_play;

/**
 * 主界面的主播放器.有在线播放和离线播放两个模式.可以在两个模式之间切换.
 */
public final class FmFragment extends BaseFragment 
								implements OnClickListener, PlayerCallback, PlaylistListener,PlaybackListener {
	
	
	HorizontalScrollView scrollView = null;//播放专辑框的滑动切换
	
	private View onlineContainer = null;//在线播放专辑的框
	private View offlineContainer = null;//离线播放专辑的框
	private TextView onlineListText = null;//在线播放专辑的文字
	private TextView offlineListText = null;//离线播放专辑的文字
	private View onlineInfo = null;//在线播放专辑的信息,比如专辑名称,当前播放音频的名称
	private View offlineInfo = null;//离线播放专辑的信息,比如专辑名称,当前播放音频的名称
	private View onlineNoAlbum = null;
	private View offlineNoAlbum = null;
	ImageView onlineArrow;//在线播放专辑的右指箭头
	ImageView offlineArrow;//离线播放专辑的右指箭头
	
	/**
	 * Compared by equals in onMatchResult code 7 so the icon is reloaded only when the match
	 * changes; it is overwritten on every code 7 callback, including with null.
	 */
	public MatchResultDog lastMatchResult = null;//狗狗上一次匹配位置
	
	private ImageView playButton = null;
	
	/**
	 * Set once in onContentViewCreated; it is both the width of each page and the scroll offset at
	 * which the offline page is in view.
	 */
	int pageWidth = 0;//每页的滑动宽度
	
	/**
	 * Comes from a saved play record, is reset to 0 for a fresh album, or is set by
	 * onPlayIndexChanged; updateProgress formats it into the total shown after the slash.
	 */
	public int playIndex = 0;
	
	/**
	 * Built with no Looper argument, so posted runnables run on the thread that created the
	 * fragment; background threads use it to get UI work back to that thread.
	 */
	Handler handler = new Handler();
	
	/**
	 * Set by switchMode; while true, taps on either container or list button return early so a
	 * second switch cannot start.
	 */
	boolean switching = false;
	boolean initialRefresh = true;
	
	/**
	 * Set by setLoading and read by onPlayClicked, which refuses to toggle playback while
	 * buffering or preparing.
	 */
	boolean loading;
	
	/**
	 * A single shared instance, so SwitchTask can remove an already queued copy before posting and
	 * only one refresh waits at a time.
	 */
	Runnable refreshRunnable = new RefreshRunnable(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied from
		// the container.
		View contentView = inflater.inflate(R.layout.play_fm, null);
		onContentViewCreated(contentView);
		//注册播放器回调,用于处理播放状态的变化
		PlayerCenter.getPlayer().setCallback(this);
		PlayerCenter.getPlaylist().addListener(this);
		
		boolean hasEdog = DeviceManager.getInstance().hasDevice();
		//判断是不是第一次使用电台
		boolean isFirstUseRadio = Preferences.getInstance().getBoolean("isFirstUseRadio",true);
		if(isFirstUseRadio){
			Preferences.getInstance().setRadioStarted(true);
			// With a device the activity opens page 0, otherwise page 1.
			if(hasEdog){
				((MainActivity)getActivity()).setCurrentIndex(0);
			}else{
				((MainActivity)getActivity()).setCurrentIndex(1);
			}
		}
		Preferences.getInstance().putBoolean("isFirstUseRadio",false);
		return contentView;
	}
	
	
	private GuideStatus guideStatus = GuideStatus.NONE;
	
	/**
	 * guideShown is true for every state except NONE, which hides all guide views.
	 */
	private void setGuideStatus(GuideStatus guideStatus){
		guideShown = true;
		this.guideStatus = guideStatus;
		switch(guideStatus){
		case OFFLINE:
			guideContainer.setVisibility(View.VISIBLE);
			offlineGuide.setVisibility(View.VISIBLE);
			slideGuide.setVisibility(View.GONE);
			seriesGuide.setVisibility(View.GONE);
			break;
		case SLIDE:
			guideContainer.setVisibility(View.VISIBLE);
			slideGuide.setVisibility(View.VISIBLE);
			offlineGuide.setVisibility(View.GONE);
			seriesGuide.setVisibility(View.GONE);
			// Marks the slide guide as seen; onContentViewCreated reads this flag to skip the
			// guide next time. The OFFLINE case writes no flag, so it reappears until the user
			// taps through to SLIDE.
			Preferences.getInstance().putBoolean("isShowedGuideSlide", true);
			break;
		case SERIES:
			guideContainer.setVisibility(View.VISIBLE);
			seriesGuide.setVisibility(View.VISIBLE);
			offlineGuide.setVisibility(View.GONE);
			slideGuide.setVisibility(View.GONE);
			// Read in onNextClicked, so the series guide is shown at most once.
			Preferences.getInstance().putBoolean("isFirstSeriesClickNext", true);
			break;
		case FIND:
			guideContainer.setVisibility(View.VISIBLE);
			seriesGuide.setVisibility(View.VISIBLE);
			offlineGuide.setVisibility(View.GONE);
			slideGuide.setVisibility(View.GONE);
			// Read in onResume, so the find guide is shown at most once.
			Preferences.getInstance().putBoolean("isFirstFindToPlay", true);
			break;
		default:
			guideShown = false;
			guideContainer.setVisibility(View.GONE);
			offlineGuide.setVisibility(View.GONE);
			seriesGuide.setVisibility(View.GONE);
			slideGuide.setVisibility(View.GONE);
			break;
		}
	}
	
	
	/**
	 * 显示存档
	 * @param album
	 */
	private void showAlbum(Album album) {
		// The record is looked up by album id and cast to AlbumPlayRecord.
		AlbumPlayRecord record = (AlbumPlayRecord) PlayRecordManager.getInstance().getRecord(album.getId());
		// The saved position is used only if its audio still exists in the album; otherwise the
		// first audio starts at index 0 and progress 0. An album with a null or empty audio list
		// leaves the views unchanged.
		if(record != null && album.getAudio(record.getAudioId())!= null){
			showAudio(album.getAudio(record.getAudioId()));
			playIndex = record.getPlayIndex();
			updateProgress(record.getProgress());
		}else if(album.getAudios() != null && album.getAudios().size() > 0){
			showAudio(album.getAudios().get(0));
			playIndex = 0;
			updateProgress(0);
		}
	}
	
	View switchTab;
	TextView statusText;
	View statusContainer;
	TextView speedText;
	TextView unitText;
	ImageView speedIcon;
	
	TextView onlineAlbumName;// 在线播放专辑名称
	TextView onlineIndex;// 在线播放的索引
	TextView onlineTitle;// 在线播放的音频名称
	TextView onlineProgress;//在线播放进度
	
	TextView offlineAlbumName;// 离线播放专辑名称
	TextView offlineIndex;// 离线播放的索引
	TextView offlineTitle;// 离线播放的音频名称
	TextView offlineProgressText;//离线播放进度
	
	TrafficLoadingView trafficLoading;
	
	private ProgressBar loadingBar;
	
	private TextView cornerTag;
	
	
	/**新手引导部分**/
	private View guideContainer;
	private View offlineGuide;
	private View seriesGuide;
	private View slideGuide;
	public static boolean guideShown = false;
	public static boolean firstResume = true;
	public static boolean findGuidePending = false;
	
	@Override
	public void onContentViewCreated(View contentView) {
		super.onContentViewCreated(contentView);
		
		// Finds and prepares every view the other methods use; it must run before any callback
		// touches these fields.
		scrollView = (HorizontalScrollView) contentView.findViewById(R.id.play_fm_horizontal_scrollview);
		onlineContainer = contentView.findViewById(R.id.play_fm_online_container);
		offlineContainer = contentView.findViewById(R.id.play_fm_offline_container);
		
		trafficLoading = (TrafficLoadingView) contentView.findViewById(R.id.play_fm_loading_view);
		trafficLoading.setVisibility(View.GONE);
		
		onlineListText = (TextView) contentView.findViewById(R.id.fm_online_list_text_name);
		offlineListText = (TextView) contentView.findViewById(R.id.fm_offline_list_text_name);
		
		onlineListText.setVisibility(View.VISIBLE);
		offlineListText.setVisibility(View.VISIBLE);
		
		onlineArrow = (ImageView) contentView.findViewById(R.id.online_arrow_iv);
		offlineArrow = (ImageView) contentView.findViewById(R.id.offline_arrow_iv);
		
		onlineArrow.setVisibility(View.GONE);
		offlineArrow.setVisibility(View.GONE);
		
		onlineInfo = contentView.findViewById(R.id.fm_online_info_container);// 在线播放信息容器
		offlineInfo = contentView.findViewById(R.id.fm_offline_info_container);// 离线播放信息容器
		
		onlineInfo.setVisibility(View.GONE);
		offlineInfo.setVisibility(View.GONE);
		
		onlineNoAlbum = contentView.findViewById(R.id.play_fm_online_no_album);
		offlineNoAlbum = contentView.findViewById(R.id.play_fm_offline_no_album);
		onlineNoAlbum.setVisibility(View.GONE);
		offlineNoAlbum.setVisibility(View.GONE);
		
		//获取真正的宽度
		pageWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() - 
								getActivity().getResources().getDimensionPixelSize(R.dimen.main_margin) * 2 - 
								getActivity().getResources().getDimensionPixelSize(R.dimen.play_margin);
		onlineContainer.setLayoutParams(new LinearLayout.LayoutParams(pageWidth , LayoutParams.MATCH_PARENT));
		offlineContainer.setLayoutParams(new LinearLayout.LayoutParams(pageWidth , LayoutParams.MATCH_PARENT));
		
		onlineContainer.setOnClickListener(this);
		offlineContainer.setOnClickListener(this);
		
		// Returning true consumes every touch, so the user cannot swipe between pages; only
		// scrollTo in refreshViews moves them.
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// 播放按钮
		playButton = (ImageView) contentView.findViewById(R.id.play_fm_play);
		playButton.setOnClickListener(this);
		contentView.findViewById(R.id.play_fm_next).setOnClickListener(this);//下一首
		contentView.findViewById(R.id.play_fm_find).setOnClickListener(this);//查看更多专辑,跳转到找专辑侧栏
		
		contentView.findViewById(R.id.play_fm_settings).setOnClickListener(this);// 设置
		contentView.findViewById(R.id.play_fm_go_to_list).setOnClickListener(this);// 在线
		contentView.findViewById(R.id.play_fm_offline_go_to_list).setOnClickListener(this);// 离线
		
		statusText = (TextView) contentView.findViewById(R.id.fm_status_text);
		statusContainer = contentView.findViewById(R.id.fm_status_container);
		statusContainer.setVisibility(View.GONE);
		speedText = (TextView) contentView.findViewById(R.id.fm_speed);
		unitText = (TextView) contentView.findViewById(R.id.fm_speed_unit);
		speedIcon = (ImageView) contentView.findViewById(R.id.fm_speed_icon);
		
		switchTab = contentView.findViewById(R.id.fm_switch_tab);
		switchTab.setVisibility(View.VISIBLE);
		switchTab.setOnClickListener(this);
		
		onlineAlbumName = (TextView) contentView.findViewById(R.id.online_text_album);
		onlineIndex = (TextView) contentView.findViewById(R.id.fm_online_index);
		onlineTitle = (TextView) contentView.findViewById(R.id.fm_online_play_title);
		onlineTitle.setFocusable(true);
		
		onlineProgress = (TextView) contentView.findViewById(R.id.fm_play_time);
		
		offlineAlbumName = (TextView) contentView.findViewById(R.id.offline_text_album);
		offlineIndex = (TextView) contentView.findViewById(R.id.fm_offline_play_index);
		offlineTitle = (TextView) contentView.findViewById(R.id.fm_offline_play_title);
		offlineTitle.setFocusable(true);
		offlineProgressText = (TextView) contentView.findViewById(R.id.fm_offline_play_time);
		
		loadingBar = (ProgressBar) contentView.findViewById(R.id.play_fm_loading);
		
		guideContainer = contentView.findViewById(R.id.fm_guide_container);
		offlineGuide = contentView.findViewById(R.id.fm_guide_offline);
		seriesGuide = contentView.findViewById(R.id.fm_guide_series);
		slideGuide = contentView.findViewById(R.id.fm_guide_slide);
		cornerTag = (TextView) contentView.findViewById(R.id.online_series_corner);
		
		guideContainer.setOnClickListener(this);
		// Starts at the OFFLINE guide until the slide guide has been marked seen; tapping the
		// guide then goes OFFLINE to SLIDE to NONE.
		if(Preferences.getInstance().getBoolean("isShowedGuideSlide",false)){
			setGuideStatus(GuideStatus.NONE);
		}else{
			setGuideStatus(GuideStatus.OFFLINE);
		}
		
		contentView.findViewById(R.id.fm_setting_recommend).setOnClickListener(this);
	}

	/**
	 * 切换为在线或者离线模式
	 * @param b
	 */
	private void switchMode(boolean b) {
		// The switch runs off the UI thread and the flag is set right after start.
		SwitchTask task = new SwitchTask(b);
		task.start();
		switching = true;
	}
	
	
	/**
	 * 刷新播放进度
	 * @param progress
	 */
	private void updateProgress(int progress){
		// Writes "elapsed/total" into the online or offline progress text, chosen by the current
		// mode.
		boolean isOnline = PlayAlbumManager.getInstance().isOnline();
		String total = TimeFormat.format(playIndex);
		String stats = TimeFormat.formatProgress(playIndex, progress);
		if(isOnline){
			onlineProgress.setText(stats + "/" + total);
		}else{
			offlineProgressText.setText(stats + "/" + total);
		}
	}

	@Override
	public void onProgress(int progress) {
		// Player progress may arrive off the UI thread, so the update is posted through the
		// handler.
		handler.post(new ProgressRunnable(this,progress));
	}
	
	private void setLoading(boolean show){
		// The play button becomes INVISIBLE rather than GONE, so the layout keeps its space while
		// the spinner shows in its place.
		if(show){
			loading = true;
			loadingBar.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.INVISIBLE);
		}else{
			loadingBar.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
			loading = false;
		}
	}

	@Override
	public void onPlayStateChanged(boolean playing) {
		if(playing){
			playButton.setImageResource(R.drawable.ic_pause);
		}else{
			playButton.setImageResource(R.drawable.play_btn_play);
		}
	}

	@Override
	public void onAudioChanged(Audio audio) {
		// A new audio means playback is starting, so the pause icon is shown before the title and
		// progress are reset.
		playButton.setImageResource(R.drawable.ic_pause);
		showAudio(audio);
		updateProgress(0);
		PlayAlbumManager.notifyAudioChanged();
		// Records are saved on every audio change so the position can be restored by showAlbum
		// later.
		PlayRecordManager.getInstance().saveRecords();
	}

	/**
	 * Fills the title, album name and position of the current mode's page; a null album shows the
	 * fixed placeholder text.
	 */
	private void showAudio(Audio sound) {
		
		boolean isOnline = PlayAlbumManager.getInstance().isOnline();
		
		if(isOnline){
			onlineTitle.setText(sound.name);
			
			BaseModel album = sound.getAlbum();
			if(album != null){
				onlineAlbumName.setText(album.name);
			}else{
				onlineAlbumName.setText("专辑名称");
			}
			// The series tag shows only online, outside the device's offline mode, and when the
			// audio has a non-empty series name.
			if(!DeviceState.isOfflineMode() && sound.getSeriesName() != null && sound.getSeriesName().length() > 0)
				cornerTag.setVisibility(View.VISIBLE);
			else
				cornerTag.setVisibility(View.INVISIBLE);
			// The index shown is one-based: current index 0 of a 5-item playlist shows "1/5".
			int position = PlayerCenter.getPlaylist().getCurrentIndex()+1;
			int total= PlayerCenter.getPlaylist().getSize();
			onlineIndex.setText(position+"/"+total);
		}else{
			offlineTitle.setText(sound.name);
			
			BaseModel album = sound.getAlbum();
			if(album != null){
				offlineAlbumName.setText(album.name);
			}else{
				offlineAlbumName.setText("专辑名称");
			}
			int position = PlayerCenter.getPlaylist().getCurrentIndex()+1;
			int total= PlayerCenter.getPlaylist().getSize();
			offlineIndex.setText(position+"/"+total);
		}
		
	}

	@Override
	public void onPlaylistLoaded() {
		// Loading a playlist ends any loading state and redraws both pages.
		setLoading(false);
		refreshViews();
	}

	@Override
	public void onBufferingStart() {
		setLoading(true);
	}

	@Override
	public void onBufferingEnd() {
		setLoading(false);
	}

	@Override
	public void onPrepareStart() {
		setLoading(true);
	}

	@Override
	public void onPrepareEnd() {
		setLoading(false);
	}

	@Override
	public void onRetry() {
		// A pending update is applied only outside the device's offline mode, and only when the
		// download service runs or an update waits.
		if((HotDownloadService.isRunning() || PlayAlbumManager.getInstance().hasPendingUpdate()) && !DeviceState.isOfflineMode()){
			PlayAlbumManager.getInstance().applyPendingUpdate();
		}
		playIfNeeded();
		refreshViews();
	}
	
	private void playIfNeeded(){
		int playType = PlayAlbumManager.getInstance().getPlayType();
		// The traffic loading view is shown only when play is ready, the play type is 6 and no
		// online audio loads. Short-circuiting means loadOnlineAudio is called only when the first
		// two tests pass.
		boolean readyToplay = PlayAlbumManager.getInstance().preparePlay(new PlayPrepareCallback(this), playType);
		if(readyToplay && playType == 6 && PlayAlbumManager.getInstance().loadOnlineAudio() == null){
			trafficLoading.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 匹配狗狗回调
	 */
	@Override
	public void onMatchResult(int code, String message, MatchResultDog result) {
		// Code 0 shows the message with the white icon, codes 1, 2, 3 and 9 with the yellow icon,
		// and code 7 switches to the speed container; any other code changes nothing.
		switch(code){
		case 0:
			statusContainer.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(message);
			Drawable drawable = getResources().getDrawable(R.drawable.fm_light_white_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			statusText.setCompoundDrawables(drawable, null, null, null);
			break;
		case 1:
		case 2:
		case 3:
		case 9:
			statusContainer.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(message);
			drawable = getResources().getDrawable(R.drawable.light_yellow_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			statusText.setCompoundDrawables(drawable, null, null, null);
			break;
		case 7:
			statusContainer.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			// With no match result the message is shown with km/h; otherwise it is shown with m
			// and the icon comes from MatchIcons.
			if(result == null){
				speedText.setText(message);
				unitText.setText("km/h");
				// The yellow icon is set only when the previous callback had a match, so repeated
				// null results do not reload it.
				if(lastMatchResult != null){
					speedIcon.setImageResource(R.drawable.light_yellow_icon);
				}
			}else{
				speedText.setText(message);
				unitText.setText("m");
				if(!result.equals(lastMatchResult)){
					//获取显示的图片
					speedIcon.setImageResource(MatchIcons.getIcon(result));
				}
			}
			lastMatchResult = result;
			break;
		}
	}


	@Override
	public void onPlayFinished() {
		// Finishing resets the next-click counter that drives the series guide.
		seriesClickCount = 0;
		// Online mode clears the online album; offline mode advances to the next offline album.
		if(PlayAlbumManager.getInstance().isOnline()){
			PlayAlbumManager.getInstance().setOnlineAlbum((Album)null);
		}else{
			PlayAlbumManager.getInstance().nextOfflineAlbum();
		}
		// dialogShown is shared by the finish, play and next dialogs, so at most one of them is
		// shown; without a dialog, playback is restarted directly.
		if(!PlayerCenter.dialogShown && DialogUtils.shouldShow(Status_play.PLAY_FINISH)){
			DialogUtils.show(getActivity(), new FinishDialogListener(this));
			PlayerCenter.dialogShown = true;
		}else {
			showNoPlayable();
		}
	}
	
	public void showNoPlayable(){
		// Shows the toast only when startPlay reports that nothing could start.
		if(!PlayAlbumManager.getInstance().startPlay()){
			showToast("暂时没有可播放的音频了");
		}
	}

	public void refreshViews() {
		// Online mode shows page 0 and offline mode shows the page at pageWidth; scrollTo runs
		// only when the page is not already in view.
		boolean isOnline = PlayAlbumManager.getInstance().isOnline();
		if(isOnline){
			if(scrollView.getScrollX() != 0){
				scrollView.scrollTo(0, 0);
			}
			offlineInfo.setVisibility(View.GONE);
			offlineNoAlbum.setVisibility(View.GONE);
			offlineListText.setVisibility(View.VISIBLE);
			onlineArrow.setVisibility(View.VISIBLE);
			offlineArrow.setVisibility(View.GONE);
			if(DeviceState.isOfflineMode())
				cornerTag.setVisibility(View.INVISIBLE);
			// Without a location, an online album or active playback, the online page shows its
			// no-album view and stops here.
			if( !DeviceState.isLocated() && 
					!PlayAlbumManager.getInstance().hasOnlineAlbum() && !PlayerCenter.getPlayer().isPlaying()){
				onlineInfo.setVisibility(View.GONE);
				onlineListText.setVisibility(View.GONE);
				onlineNoAlbum.setVisibility(View.VISIBLE);
				return;
			}
			onlineNoAlbum.setVisibility(View.GONE);
			Album album = PlayAlbumManager.getInstance().getOnlineAlbum();
			if(album != null){
				showAlbum(album);
				onlineInfo.setVisibility(View.VISIBLE);
				onlineListText.setVisibility(View.GONE);
			}else{
				onlineInfo.setVisibility(View.GONE);
				onlineListText.setVisibility(View.VISIBLE);
			}
		}
		else{
			if(scrollView.getScrollX() == 0){
				scrollView.scrollTo(pageWidth, 0);
			}
			// A null offline album shows the offline no-album view; a tap on it then opens
			// FindActivity instead of the list.
			Album album = PlayAlbumManager.getInstance().getOfflineAlbum();
			if(album != null){
				showAlbum(album);
				offlineInfo.setVisibility(View.VISIBLE);
				offlineListText.setVisibility(View.GONE);
				offlineNoAlbum.setVisibility(View.GONE);
			}else{
				offlineNoAlbum.setVisibility(View.VISIBLE);
				offlineInfo.setVisibility(View.GONE);
				offlineListText.setVisibility(View.GONE);
			}
			onlineNoAlbum.setVisibility(View.GONE);
			onlineInfo.setVisibility(View.GONE);
			onlineListText.setVisibility(View.VISIBLE);
			onlineArrow.setVisibility(View.GONE);
			offlineArrow.setVisibility(View.VISIBLE);
		}
	}
	
	public static int seriesClickCount = 0;
	
	/**
	 * Advances the playlist and counts presses; on the third press (count 3 > 2) the series guide
	 * is offered once, and the count returns to 0.
	 */
	public void onNextClicked(){
		PlayerCenter.getPlaylist().next();
		updateProgress(0);
		seriesClickCount++;
		if(seriesClickCount > 2){
			if(!Preferences.getInstance().getBoolean("isFirstSeriesClickNext", false)){
				//引导动画
				setGuideStatus(GuideStatus.SERIES);
			}
			seriesClickCount = 0;
		}
	}
	
	

	/**
	 * Runs the mode switch on its own thread, then posts refreshRunnable so the views are redrawn
	 * on the handler thread.
	 */
	private class SwitchTask extends Thread {
		
		boolean online;
		
		public SwitchTask(boolean online) {
			super();
			this.online = online;
		}

		@Override
		public void run() {
			if(online){
				PlayAlbumManager.getInstance().switchToOnline();
			}else{
				PlayAlbumManager.getInstance().switchToOffline();
			}
			
			// 加锁
			try {
				// Waits 50 ms after the switch before setting the manager's locked flag and
				// queuing the refresh.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			PlayAlbumManager.getInstance().locked = true;
			// Removing first keeps at most one pending refresh when switches happen in quick
			// succession.
			handler.removeCallbacks(refreshRunnable);
			handler.post(refreshRunnable);
		}
	}

	/**
	 * 点击面板上的按钮
	 */
	public void onPlayClicked(){
		// With no current audio this starts play; otherwise it toggles play or, while loading,
		// shows a wait toast.
		if(PlayerCenter.getPlayer().getCurrentAudio() == null){
		    // A failed start shows a toast and leaves the hasUseRadio flag as it was.
		    if(PlayAlbumManager.getInstance().startPlay() == true){
		    	//统计播放成功
		    	if(Preferences.getInstance().getFlag("hasUseEDOG")){
		    		//已经使用过电子狗且第一次使用电台时记录
		    		if(!Preferences.getInstance().getFlag("hasUseRadio")){
				    	Analytics.trackEventDetail("业务", "电台和电子狗都使用过","播放成功_" + DeviceState.getDeviceTag());
				    }
		    	}
		    	Preferences.getInstance().putBoolean("hasUseRadio", true);
		    }else{
				showToast("暂时没有可播放的音频");
			}
		}else{
			if(!loading){
				PlayerCenter.getPlayer().togglePlay();
			}else{
				Toast.makeText(getActivity(), "网络不给力，正在帮你缓冲音频内容，请稍等...", Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	/**
	 * Follows the same path as a user tap on the guide, so it advances or closes the guide; it
	 * does nothing before the view exists.
	 */
	public void clickGuide(){
		if(guideContainer != null){
			guideContainer.performClick();
		}
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.fm_guide_container:
			// The OFFLINE guide moves to SLIDE on tap; every other state closes the guide.
			if(guideStatus.equals(GuideStatus.OFFLINE)){
				setGuideStatus(GuideStatus.SLIDE);
			}else{
				setGuideStatus(GuideStatus.NONE);
			}
			break;
		case R.id.play_fm_play:
			//第一次使用显示dialog
		    if(!PlayerCenter.dialogShown && DialogUtils.shouldShow(Status_play.CLICK_PLAY)){
		    	//更新状态
		    	DialogUtils.show(getActivity(), new PlayDialogListener(this));
		    	PlayerCenter.dialogShown = true;
		    	
			}else{
				onPlayClicked();
			}
		    //记录统计数据
		    Analytics.trackEventDetail("音频", "点击播放",(PlayerCenter.getPlayer().isPlaying() ?"暂停":"播放/"+DeviceState.getDeviceTag()));
			break;
		case R.id.play_fm_next://下一首
			// The played time of the current audio is tracked before stop.
			Audio playing = PlayerCenter.getPlayer().getCurrentAudio();
			if(playing != null){
				SdAnalyticHelper.trackPlay(playing, PlayerCenter.getPlayer().playedTime,false);
			}
			// Stopping may leave the spinner visible, so loading is cleared before the next audio
			// is chosen.
			PlayerCenter.getPlayer().stop();
			setLoading(false);
			
			if(!PlayerCenter.dialogShown && DialogUtils.shouldShow(Status_play.CLICK_NEXT)){
		    	//更新状态
		    	DialogUtils.show(getActivity(), new NextDialogListener(this));
		    	PlayerCenter.dialogShown = true;
			}else {
				onNextClicked();
			}
			
			break;
		case R.id.play_fm_settings:
			Intent intent1 = new Intent(getActivity(), SetActivity.class);
			startActivity(intent1);
			break;
		case R.id.play_fm_find:
			Intent intent2 = new Intent(getActivity(), FindActivity.class);
			startActivity(intent2);
			//切换动画
			getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			Analytics.trackEvent("发现节目", "点击进入");
			break;
		case R.id.fm_setting_recommend:
			intent2 = new Intent(getActivity(),RecommendActivity.class);
			startActivity(intent2);
			break;
		case R.id.fm_switch_tab:
			((MainActivity) getActivity()).viewPager.setCurrentItem(1, true);
			break;
		case R.id.play_fm_offline_container://离线
		case R.id.play_fm_offline_go_to_list:
			// Scroll x 0 means the online page is in view, so a tap on the offline side switches
			// mode; when the offline page is already in view it opens a list instead.
			if(switching)return;
			
			if(scrollView.getScrollX() == 0){
				//离线播放模式
				switchMode(false);
				
				Analytics.trackEvent("切换在线离线","切到离线_" + DeviceState.getDeviceTag());
			}else{
				//如果判断没有专辑了,跳转到发现专辑
				if(offlineNoAlbum.getVisibility() == View.VISIBLE){
					Intent intent = new Intent(getActivity(), FindActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), PlayAlbumListActivity.class);
					startActivity(intent);
					
					Analytics.trackEvent("播放专辑列表", "离线列表_" + DeviceState.getDeviceTag());
				}
			}
			break;
			
		case R.id.play_fm_online_container: //在线
		case R.id.play_fm_go_to_list:
			if(switching)return;
			
			// A nonzero scroll x means the offline page is in view, so a tap here switches to
			// online; otherwise it opens the album list.
			if(scrollView.getScrollX() != 0){
				switchMode(true);
				
				Analytics.trackEvent("切换在线离线","切到在线_" + DeviceState.getDeviceTag());
			}else{
				Intent intent = new Intent(getActivity(), PlayAlbumListActivity.class);
				startActivity(intent);
				
				Analytics.trackEvent("播放专辑列表", "在线列表_" + DeviceState.getDeviceTag());
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onPlayIndexChanged(int position) {
		// A new index restarts the progress text at zero.
		playIndex = position;
		updateProgress(0);
	}

	@Override
	public void onDestroy() {
		// Undoes the registrations made in onCreateView so the player no longer calls back into a
		// destroyed fragment.
		PlayerCenter.getPlaylist().removeListener(this);
		PlayerCenter.getPlayer().setCallback(null);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// firstResume is static, so this full setup runs once per process: update if needed, load
		// audio for the current mode, then switch to that mode. Later resumes only redraw.
		if(firstResume){
			if((HotDownloadService.isRunning() || PlayAlbumManager.getInstance().needsUpdate()) && !DeviceState.isOfflineMode()){
				PlayAlbumManager.getInstance().update();
			}
			boolean isOnline = PlayAlbumManager.getInstance().isOnline();
			initialRefresh = false;
			if(isOnline)
				PlayAlbumManager.getInstance().loadOnlineAudio();
			else
				PlayAlbumManager.getInstance().loadOfflineAudio();
			if(PlayAlbumManager.getInstance().isOnline()){
				switchMode(true);//切换到在线模式
			}else{
				switchMode(false);
			}
			firstResume = false;
		}else{
			refreshViews();
		}
		
		// findGuidePending is static and set elsewhere; the find guide is shown only if it has not
		// been marked seen.
		if(findGuidePending){
			if(!Preferences.getInstance().getBoolean("isFirstFindToPlay", false)){
				setGuideStatus(GuideStatus.FIND);
			}
		}
		PlayAlbumManager.getInstance().refreshState();
		// Every resume refreshes the manager's state and tries to prepare playback.
		playIfNeeded();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start of the fragment is recorded as a page view.
		Analytics.trackPage("/android/主界面/播放器");
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
