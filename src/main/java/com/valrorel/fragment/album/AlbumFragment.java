/*
 * Album detail screen. It takes the album, or only its id, from the arguments and shows a loading
 * state. Once an album is available, it fills the header, the blurred cover and the Introduction
 * and Program tabs. When only the id was passed, AlbumLoadListener fetches the album and calls
 * back into getResultTypeMap. The download button opens a confirmation dialog, with a range seek
 * bar for albums over 20 programs. The confirm listeners then fetch tracks, which
 * AlbumTracksListener queues before notifying the host activity through AlbumHost.
 */
package com.valrorel.fragment.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.api.HomeApi;
import com.valrorel.domain_v3.Album;
import com.valrorel.fragment.HeaderFragment;
import com.valrorel.pageindicator.MiniPageIndicator;
import com.valrorel.pageindicator.TabPagerAdapter;
import com.valrorel.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galradex.analytics.UmengTracker;
import com.galradex.storage.StorageUtils;
import com.galradex.ui.view.RangeSeekBar;

public final class AlbumFragment extends HeaderFragment {
	/**
	 * Implemented by the hosting activity. onAttach casts the activity to this type, so any other
	 * host throws ClassCastException.
	 */
	public interface AlbumHost {
		void onTracksLoaded();
	}

	/**
	 * Set from the arguments or later by AlbumLoadListener. getResultTypeMap and the download path
	 * dereference it, and they are reached only after a null check.
	 */
	Album album;

	/**
	 * Becomes -1 when the arguments lack the id key, and stays 0 when there are no arguments at
	 * all.
	 */
	private long albumId;

	/**
	 * Receives the blurred cover from CoverSetTask, while coverCircleView shows the unblurred
	 * image.
	 */
	ImageView coverView;

	private CircleImageView coverCircleView;

	private View loadingView2;

	TextView titleView2;

	private TextView downloadButton;

	private TextView tipView;

	private TextView updateTimeView;

	private MiniPageIndicator tabIndicator;

	private TabPagerAdapter tabAdapter;

	/**
	 * Notified after fetched tracks are queued for download.
	 */
	AlbumHost host;

	private RelativeLayout resultLayout;

	private ViewPager viewPager;

	@Override
	public final String getPageName() {
		return "/专辑详情";
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		this.host = ((AlbumHost) activity);
	}

	@Override
	public final void onCreate(Bundle arguments) {
		super.onCreate(arguments);

		Bundle args = getArguments();
		if (args != null) {
			// Either value may be missing. onViewCreated loads by id when no serialized album was
			// passed.
			album = (Album) args.getSerializable("com.selranex.ser");
			this.albumId = args.getLong("com.selranex.album.id", -1);
		}

	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.library_album_layout,
				null);
		this.titleView2 = (TextView) rootView.findViewById(R.id.header_title);
		this.tipView = (TextView) rootView.findViewById(R.id.header_tip);
		this.updateTimeView = ((TextView) rootView
				.findViewById(R.id.header_update_time));
		this.coverView = ((ImageView) rootView
				.findViewById(R.id.library_album_img));
		this.coverCircleView = ((CircleImageView) rootView
				.findViewById(R.id.album_img_circle));
		this.downloadButton = ((TextView) rootView
				.findViewById(R.id.album_download));
		this.titleView2.setText(this.album != null ? this.album.name : "");
		this.titleView2.setOnClickListener(this);
		this.downloadButton.setOnClickListener(this);
		// Stays unclickable until getResultTypeMap runs with a loaded album.
		this.downloadButton.setClickable(false);
		this.loadingView2 = rootView.findViewById(R.id.loading);
		this.resultLayout = (RelativeLayout) rootView
				.findViewById(R.id.result_layout);
		this.tabIndicator = ((MiniPageIndicator) rootView.findViewById(
				R.id.album_tab_indicator).findViewById(R.id.main_indicator));
		this.viewPager = ((ViewPager) rootView
				.findViewById(R.id.album_tab_pager));
		this.viewPager.setOffscreenPageLimit(2);
		// Tabs are added only in getResultTypeMap, once the album is known.
		this.tabAdapter = new TabPagerAdapter(getActivity());

		return rootView;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Cleared here, and set again when leaving through the title or in onDestroy.
		this.finishing = false;
		switchState(ResultType.LOADING);

		// Without a serialized album, the screen stays in LOADING until AlbumLoadListener handles
		// the detail result.
		if (this.album == null) {
			HomeApi.getInstance().loadAlbumDetail(this.albumId,
					new AlbumLoadListener(this));
			return;
		}
		getResultTypeMap();
		
	}


	/**
	 * Requires a non-null album and touches views, so it belongs on the UI thread. It enables
	 * downloads, starts the cover blur, sets the circle cover, builds both tabs from one album
	 * bundle and shows the result layout.
	 */
	final void getResultTypeMap() {

		this.downloadButton.setClickable(true);
		// CoverLoadTask loads and blurs the cover off the UI thread, then posts the bitmap back
		// for coverView.
		new Thread(new CoverLoadTask(this)).start();

		// An album with no picture URL gets the placeholder drawable.
		if (TextUtils.isEmpty(this.album.getPicUrl())) {
			this.coverCircleView
					.setImageResource(R.drawable.hint_album_retangle);
		} else {
			ImageLoader.getInstance().displayImage(this.album.getPicUrl(),
					this.coverCircleView);
		}
		Bundle args = new Bundle();
		args.putSerializable("com.selranex.ser", this.album);

		this.tabAdapter.addItem("Introduction",
				getString(R.string.introduction), AlbumIntroFragment.class,
				args);
		this.tabAdapter.addItem("Program", getString(R.string.program),
				AlbumListFragment.class, args);

		this.viewPager.setAdapter(this.tabAdapter);
		this.tabIndicator.attachViewPager(this.viewPager, 1);

		switchState(ResultType.RESULT);

	}


	@Override
	public final void switchState(ResultType resultType) {
		// Any state other than LOADING and RESULT leaves visibility unchanged.
		switch (resultType) {
		case LOADING:
			this.loadingView2.setVisibility(View.VISIBLE);
			this.resultLayout.setVisibility(View.GONE);
			break;
		case RESULT:
			this.loadingView2.setVisibility(View.GONE);
			this.resultLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onClick(View view) {

		super.onClick(view);

		switch (view.getId()) {
		case R.id.header_title:
			// Marked finishing before popping the back stack back to the previous fragment.
			this.finishing = true;
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.album_download:// 点击批量下载
			UmengTracker.trackUi("下载所有", DeviceUtils.getNetworkTypeName());
			// The program count comes from the album's page info, so without it only an error
			// toast appears.
			if (album == null || album.getPage() == null) {
				Toast.makeText(getActivity(), "批量下载出错，请重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			int total = album.getPage().count;

			// Over 20 programs opens a range dialog. At most 20 opens a plain confirm-all dialog.
			if (total > 20) {// 支持选择下载范围
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(
						getActivity()).inflate(R.layout.rangeseek_dialog, null);
				TextView title = (TextView) viewGroup.findViewById(R.id.title);
				final TextView minView = (TextView) viewGroup
						.findViewById(R.id.minValue);
				final TextView maxView = (TextView) viewGroup
						.findViewById(R.id.maxValue);
				ViewGroup containerLayout = (ViewGroup) viewGroup
						.findViewById(R.id.layout);

				// The bar spans 1 to total inclusive and starts fully selected. For example, total
				// 80 starts at 1..80.
				final RangeSeekBar<Integer> bar = new RangeSeekBar<Integer>(1, total,
						getActivity());

				// The initial summary covers the full range, so total 80 gets the over-50 hint.
				title.setText("您选择了第1到" + total + ",共有" + total + "个节目,"
						+ getDownloadHint(total));
				minView.setText("1");
				maxView.setText(total + "");
				containerLayout.addView(bar);
				builder.setTitle("专辑下载提示");
				builder.setView(viewGroup);

				builder.setPositiveButton("确定",
						new DownloadRangeConfirmListener(this, bar));

				builder.setNegativeButton("取消", null);

				// The positive button exists only after show(), so it is fetched here and hidden
				// when total exceeds 50. RangeChangeListener re-evaluates it on every move.
				AlertDialog rangeDialog = builder.show();
				Button confirmButton = rangeDialog
						.getButton(DialogInterface.BUTTON_POSITIVE);

				updateConfirmButton(confirmButton, total);
				bar.setOnRangeSeekBarChangeListener(new RangeChangeListener(this, minView, maxView, confirmButton, title));

			} else if (StorageUtils.isExternalStorageMounted(true)) {// 直接提示确认全部下载
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("专辑下载提示");
				builder.setMessage("专辑下一共有" + total + "个节目，,确认要全部下载？");
				// Confirming passes 1 and total to loadAudioByPage.
				builder.setPositiveButton("确定", new DownloadAllConfirmListener(this, total));
				builder.setNegativeButton("取消", null);
				builder.show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		this.finishing = true;
	}

	/** 根据总数计算出下载范围提示语 */
	static String getDownloadHint(int total) {
		// Also used by RangeChangeListener. For example, 51 gets the hint asking to keep choosing,
		// and 50 gets the hint asking to confirm.
		return total > 50 ? "一次最多支持下载50个音频，请继续选择！" : "确定全部下载?";
	}

	/** 根据总数判断是否显示确认按钮 */
	static void updateConfirmButton(Button confirmButton, int total) {
		// The same 50 limit that DownloadRangeConfirmListener checks before requesting.
		if (total > 50) {
			confirmButton.setVisibility(View.GONE);
		} else {
			confirmButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final String getHeaderTitle() {
		// No header title. titleView2 is filled from the album name instead.
		return null;
	}

	@Override
	protected final int getMenuIcon() {
		return 0;
	}

}
