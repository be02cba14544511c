/*
 * Shows one album's detail screen and lets the user queue its programs for download. The album id
 * comes from the launch extras in onCreate. Each onResume shows the loading view and requests the
 * album from HomeDataManager, and the callback fills the title, the blurred and round cover images
 * and, the first time only, the two pager tabs. The download button opens a confirm dialog, or a
 * range picker when the album has more than 20 programs. Confirming fetches that page range and
 * hands the audios to the download service, then notifies any registered DataChangedListener.
 */
package com.valrorel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.valrorel.PlaybackState;
import com.valrorel.callback.RequestListener;
import com.valrorel.data.HomeDataManager;
import com.valrorel.domain_v3.Album;
import com.valrorel.fragment.album.AlbumIntroFragment;
import com.valrorel.fragment.album.AlbumListFragment;
import com.valrorel.fragment.album.StackBlur;
import com.valrorel.pageindicator.MiniPageIndicator;
import com.valrorel.pageindicator.TabSpecAdapter;
import com.valrorel.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galradex.activity.BaseFragmentActivity;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.util.Logger;
import com.galradex.storage.StorageUtils;
import com.galradex.ui.view.RangeSeekBar;

import java.util.List;

public class AlbumActicity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Picks which of the two views showState makes visible; the other is hidden.
	 */
	public enum ResultType {
		LOADING, RESULT
	}



	private TextView titleView;
	private TextView tipView;
	private TextView updateTimeView;
	ImageView albumImage;
	private CircleImageView circleAlbumImage;
	private TextView downloadButton;
	private View loadingView;
	private RelativeLayout resultLayout;
	private ViewPager viewPager;
	private MiniPageIndicator pageIndicator;

	private TabSpecAdapter tabAdapter;
	/**
	 * Stays 0 when the activity is started without extras, and is still sent to loadAlbumDetail in
	 * that case.
	 */
	private long albumId;
	/**
	 * Null until the detail callback in onResume delivers an album; the tab arguments and
	 * downloadTracks read it from here.
	 */
	private Album album;

	/**
	 * Optional listener, set through setCallback; it is called only after a batch of audios has
	 * been handed to the download service.
	 */
	DataChangedListener callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_album_layout);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			albumId = b.getLong("com.selranex.album.id");
		}

		titleView = (TextView) findViewById(R.id.header_title);
		tipView = (TextView) findViewById(R.id.header_tip);
		updateTimeView = (TextView) findViewById(R.id.header_update_time);
		albumImage = (ImageView) findViewById(R.id.library_album_img);
		circleAlbumImage = (CircleImageView) findViewById(R.id.album_img_circle);
		downloadButton = (TextView) findViewById(R.id.album_download);




		titleView.setOnClickListener(this);
		downloadButton.setOnClickListener(this);

		loadingView = findViewById(R.id.loading);
		resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
		// The indicator view sits inside the tab indicator container, so it is looked up in two
		// steps.
		pageIndicator = (MiniPageIndicator) findViewById(R.id.album_tab_indicator).findViewById(R.id.main_indicator);
		viewPager = (ViewPager) findViewById(R.id.album_tab_pager);
		// Only two tabs are ever added, so with this limit both pages stay attached while swiping.
		viewPager.setOffscreenPageLimit(2);
		tabAdapter = new TabSpecAdapter(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_title:
			goBack();
			break;

		case R.id.album_download:
			// The analytics event is recorded before the album check, so failed attempts are
			// counted too.
			AnalyticsTracker.trackUiAction("下载所有", DeviceUtils.getNetworkTypeName());
			// The page count is used as the total number of programs; without a loaded album or
			// page an error toast is shown instead.
			if (album != null && album.getPage() != null) {
				downloadAlbum(album.getPage().count);
			} else {
				Toast.makeText(this, "批量下载出错，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	protected void showState(ResultType rc) {

		switch (rc) {
		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			break;

		case RESULT:
			loadingView.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen reloads the album and briefly shows the
		// loading view again.
		showState(ResultType.LOADING);
		HomeDataManager.getInstance().loadAlbumDetail(albumId, 1, new RequestListener() {

			@Override
			public void onEvent(int event, Object... params) {

				// The event code is not checked; a null album leaves the loading view on screen.
				album = (Album) params[0];
				if (album != null) {

					titleView.setText(album.name);

					loadAlbumDetails();

				}
			}

			@Override
			public void onComplete() {

			}
		});

	}

	/**
	 * Fetches the cover synchronously on a worker thread and blurs it with radius 10, then posts
	 * the bitmap to the main handler because views may only be changed on the UI thread.
	 * OutOfMemoryError is caught separately since it is an Error, not an Exception.
	 */
	private void loadAlbumDetails() {
		// 加载专辑封面
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final Bitmap result = StackBlur.blur(ImageLoader.getInstance().loadImageSync(album.getPicUrl()),
							10, false);
					DogApp.mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (result != null)
								albumImage.setImageBitmap(result);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}).start();
		ImageLoader.getInstance().displayImage(album.getPicUrl(), circleAlbumImage);

		// The guard stops repeated resumes from adding duplicate tabs, so the fragments keep the
		// album passed on the first load.
		if (tabAdapter.getCount() == 0) {
			Bundle arg = new Bundle();
			arg.putSerializable("com.selranex.ser", album);
			tabAdapter.addTab("Introduction", getString(R.string.introduction), AlbumIntroFragment.class, null, arg);
			tabAdapter.addTab("Program", getString(R.string.program), AlbumListFragment.class, null, arg);
			viewPager.setAdapter(tabAdapter);
			pageIndicator.attachViewPager(viewPager, 1);
		}
		showState(ResultType.RESULT);
	}

	/**
	 * Prompt suffix for a selected count: 51 gets the text asking for a smaller range, while 50 or
	 * fewer get the plain confirmation.
	 */
	private String getDownloadTip(int totalCount) {
		if (totalCount > 50) {
			return "一次最多支持下载50个音频，请继续选择！";
		} else {
			return "确定全部下载?";
		}
	}

	/**
	 * Hides the confirm button whenever more than 50 programs are selected, the same limit the
	 * positive handler enforces.
	 */
	private void updateDownloadButton(Button button, int totalCount) {
		if (totalCount > 50) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 专辑下载
	 *
	 * @param allCount
	 */
	public void downloadAlbum(final int allCount) {
		// Above 20 programs the user picks a range on a RangeSeekBar. Otherwise a plain
		// confirmation is shown only when external storage is mounted, and nothing happens if it
		// is not.
		if (allCount > 20) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.rangeseek_dialog, null);
			final TextView titleTextView = (TextView) viewGroup.findViewById(R.id.title);
			final TextView minValueView = (TextView) viewGroup.findViewById(R.id.minValue);
			final TextView maxValueView = (TextView) viewGroup.findViewById(R.id.maxValue);
			final ViewGroup layout = (ViewGroup) viewGroup.findViewById(R.id.layout);

			final RangeSeekBar<Integer> bar = new RangeSeekBar<Integer>(1, allCount, this);
			bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
				@Override
				public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
					// handle changed range values
					Logger.debug("User selected new range values: MIN=" + minValue + ", MAX=" + maxValue);
					minValueView.setText(minValue.toString());
					maxValueView.setText(maxValue.toString());
					// Both ends are inclusive: selecting 5 to 54 gives 50 programs, while 5 to 55
					// gives 51.
					int totalCount = maxValue - minValue + 1;
					titleTextView.setText("您选择了第" + minValue + "到" + maxValue + ",共有" + totalCount + "个节目,"
							+ getDownloadTip(totalCount));
				}
			});
			titleTextView.setText("您选择了第1到" + allCount + ",共有" + allCount + "个节目," + getDownloadTip(allCount));
			minValueView.setText("1");
			maxValueView.setText(allCount + "");
			layout.addView(bar);

			builder.setTitle("专辑下载提示");
			builder.setView(viewGroup);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Rechecks the 50-program cap at confirm time, so an oversized range starts no
					// download even if the button were tapped.
					int totalCount = bar.getSelectedMaxValue() - bar.getSelectedMinValue() + 1;
					if (totalCount <= 50) {
						downloadTracks(bar.getSelectedMinValue(), bar.getSelectedMaxValue());
					}
				}
			});

			builder.setNegativeButton("取消", null);

			// getButton only returns the button once the dialog has been shown, which is why the
			// listener is installed again below.
			AlertDialog dialog = builder.show();

			final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			// Sets the starting state for the full range: 30 programs keep the button visible,
			// while 80 hide it until the range is narrowed.
			updateDownloadButton(button, allCount);

			// set again once the dialog exists so the confirm button follows the selection
			bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
				@Override
				public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
					// handle changed range values
					Logger.debug("User selected new range values: MIN=" + minValue + ", MAX=" + maxValue);
					minValueView.setText(minValue.toString());
					maxValueView.setText(maxValue.toString());
					int totalCount = maxValue - minValue + 1;
					// This is the only difference from the first listener: it also shows or hides
					// the confirm button as the range changes.
					updateDownloadButton(button, totalCount);
					titleTextView.setText("您选择了第" + minValue + "到" + maxValue + ",共有" + totalCount + "个节目,"
							+ getDownloadTip(totalCount));
				}
			});

		} else if (StorageUtils.isExternalStorageMounted(true)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("专辑下载提示");
			builder.setMessage("专辑下一共有" + allCount + "个节目，," + "确认要全部下载？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// For 20 or fewer programs the whole album, pages 1 to allCount, is requested
					// at once.
					downloadTracks(1, allCount);
				}
			});

			builder.setNegativeButton("取消", null);
			builder.show();
		}

	}

	/**
	 * Asks HomeDataManager for the audios between the two indices. Event 0 carries the list in
	 * params[0], and any other event shows a retry toast. If no download service is available the
	 * list is silently dropped and the callback is not fired.
	 */
	private void downloadTracks(int startPageIndex, int endPageIndex) {
		HomeDataManager.getInstance().loadPagedAudios(album.id, startPageIndex, endPageIndex, new RequestListener() {

			@Override
			public void onEvent(int event, Object... params) {
				if (event == 0) {
					List audios = (List) params[0];
					if (PlaybackState.getDownloadService() != null) {
						PlaybackState.getDownloadService().addAllToQueue(audios, true);
						if (callback != null) {
							callback.onDataChanged();
						}
					}
				} else {
					Toast.makeText(AlbumActicity.this, "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * Both the title click and the back key end up here.
	 */
	private void goBack() {
		finish();
	}

	public void setCallback(DataChangedListener callback) {
		this.callback = callback;
	}

	/**
	 * Lets another component hear when new downloads have been queued from this screen.
	 */
	public interface DataChangedListener {
		void onDataChanged();
	}

}
