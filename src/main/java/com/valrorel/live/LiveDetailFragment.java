/*
 * Shows one live program's page: title, cover, description, and either a listener count while it
 * is live (status 1) or its start time and a booking control. Clicks open the WeChat dialog, dial
 * the program's phone line while it is live, or book or cancel through ActionRequestManager. A
 * successful booking change updates the views and asks the activity to reload its list. onDestroy
 * records the time spent on the page and, for a live program, tells the activity to stop.
 */
package com.valrorel.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.util.TimeUtil;
import com.valrorel.callback.RequestListener;
import com.valrorel.data.ActionRequestManager;
import com.valrorel.domain.LiveItem;
import com.valrorel.fragment.HeaderFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galradex.analytics.SdAnalyticHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveDetailFragment extends HeaderFragment {
	/**
	 * Set in onAttach. The cast requires the host to be a LiveProgramActivity, otherwise it throws
	 * ClassCastException.
	 */
	private LiveProgramActivity activity;
	
	private LiveItem liveItem;
	
	private TextView titleView3;
	private TextView titleTipView;
	private TextView appointmentCountView;
	private ProgressBar progressView;
	private ImageView coverView;
	private TextView descriptionView;
	private ImageView telButton;
	private LinearLayout appointmentLayout;
	private ImageView appointmentIcon;
	private TextView appointmentText;
	
	private SimpleDateFormat dateFormat;
    private ImageView weixinButton;
    
    private Drawable placeholder;
    
    private long enterTime;//进入直播间的时间
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this.activity = (LiveProgramActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// liveItem comes from the "com.selranex.liveitem" argument. onViewCreated, onClick and
		// onDestroy read it without a null check, so the argument is required.
		Bundle bundle = getArguments();
		if(bundle != null) {
			liveItem = (LiveItem)bundle.getSerializable("com.selranex.liveitem");
		}
		
		placeholder = getResources().getDrawable(R.drawable.hint_album_retangle);
		
		// The pattern has two spaces between date and time, as the start-time tip shows them.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		
		// onDestroy subtracts this to get the milliseconds spent on the page.
		enterTime 	= TimeUtil.currentTimeMillis();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated without a parent and passed to HeaderFragment.onCreateView, whose
		// returned view becomes the fragment's view.
		ViewGroup ll = (ViewGroup)inflater.inflate(R.layout.live_detail_fragment, null);
		
		titleView3 = (TextView) ll.findViewById(R.id.live_title);
		titleTipView = (TextView) ll.findViewById(R.id.live_title_tip);
		coverView = (ImageView) ll.findViewById(R.id.live_img);
		progressView 	= (ProgressBar)ll.findViewById(R.id.live_play_tag);
		descriptionView	= (TextView) ll.findViewById(R.id.live_description);
		telButton = (ImageView) ll.findViewById(R.id.live_tel);
		
		telButton.setOnClickListener(this);
		
		appointmentCountView = (TextView) ll.findViewById(R.id.appointment_num);
		appointmentLayout = (LinearLayout) ll.findViewById(R.id.live_appointment_layout);
		appointmentIcon = (ImageView) ll.findViewById(R.id.live_appointment_tag);
		appointmentText = (TextView) ll.findViewById(R.id.live_appointment_text);
		appointmentIcon.setOnClickListener(this);
		
		if (liveItem != null) {
			titleView3.setText(liveItem.programName);
			descriptionView.setText(liveItem.description);
			// Status 1 means live: the booking row is hidden and appointmentNumber is shown as the
			// listener count. Any other status shows the booking control and the start time.
			if (liveItem.status == 1) {
				titleTipView.setText("精彩直播中...");
				appointmentLayout.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				
				String appointmentCount = liveItem.appointmentNumber + "人正在收听";
				appointmentCountView.setText(appointmentCount);
				
			} else {
				progressView.setVisibility(View.GONE);
				appointmentLayout.setVisibility(View.VISIBLE);
				// Only 1 shows the booked state; any other value shows the bookable icon in white
				// text.
				if (liveItem.isAppointment == 1) {
					appointmentIcon.setImageResource(R.drawable.live_appointment_press);
					appointmentText.setText("已预约");
					appointmentText.setTextColor(getResources().getColor(R.color.live_status));
				}else {
					appointmentIcon.setImageResource(R.drawable.bg_live_appointment_selector);
					appointmentText.setText("预约");
					appointmentText.setTextColor(Color.WHITE);
				}
				
				// startTime is taken as epoch milliseconds by Date.
				String tip = "将于" + dateFormat.format(new Date(liveItem.startTime)) +"开播";
				titleTipView.setText(tip);
				
				String	appointmentCount = liveItem.appointmentNumber + "人已预约";
				appointmentCountView.setText(appointmentCount);
			}
		}
		
		weixinButton = (ImageView) ll.findViewById(R.id.live_weixin);
		weixinButton.setOnClickListener(this);
		
     	return super.onCreateView(inflater, ll, savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ImageLoader.getInstance().displayImage(liveItem.picURL,coverView);
    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.live_weixin:
			// The header title doubles as the label for every analytics call in this method.
			SdAnalyticHelper.trackWeChatClick(getHeaderTitle());
			Bundle bundle = new Bundle();
			// Uses the same argument key that LiveWeixinDialog reads its item from.
			bundle.putSerializable("com.selranex.liveitem", liveItem);
			LiveWeixinDialog dialog = new LiveWeixinDialog();
			dialog.setArguments(bundle);
			dialog.show(getChildFragmentManager(), "dialog");
			break;
			
		case R.id.live_tel:
			if (liveItem.status == 1) {
				SdAnalyticHelper.trackDialLive(getHeaderTitle());
				// ACTION_CALL dials at once instead of opening the dialer, which needs the
				// CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + liveItem.tel)));
			}else {
				Toast.makeText(getActivity(), "直播还没开始哦", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.live_appointment_tag:
			// Only 0 books the program; any other value cancels the booking. The reply may come
			// after this page has been left, so it reaches the activity taken here.
			final LiveProgramActivity activity = (LiveProgramActivity) getActivity();
			if (liveItem.isAppointment == 0) {
				SdAnalyticHelper.trackLiveReserveClick(getHeaderTitle());
				ActionRequestManager.getInstance().sendRequest(String.valueOf(liveItem.liveID),	new RequestListener() {
							
							@Override
							public void onComplete() {}
							
							@Override
							public void onEvent(int event, Object... arg1) {
								// Event 0 means success; any other value only shows the failure
								// toast and leaves the state unchanged.
								if (event == 0) {
									Toast.makeText(activity, "预约成功", Toast.LENGTH_SHORT).show();
									// Flipping the flag makes the next tap on the icon take the
									// cancel branch.
									liveItem.isAppointment = 1;
									appointmentIcon
											.setImageResource(R.drawable.live_appointment_press);
									appointmentText.setText("已预约");
									appointmentText.setTextColor(activity.getResources().getColor(R.color.live_status));
									activity.loadLiveList();
								}else {
									Toast.makeText(activity, "预约失败，请重试", Toast.LENGTH_SHORT).show();
								}
								
							}
						});
				
			}else {//取消预约
				SdAnalyticHelper.trackCancelReserveClick(getHeaderTitle());
				// Cancelling goes through sendRequestAlt with the same live ID.
				ActionRequestManager.getInstance().sendRequestAlt(String.valueOf(liveItem.liveID),	new RequestListener() {
							
							@Override
							public void onComplete() {}
							
							@Override
							public void onEvent(int event, Object... arg1) {
								if (event == 0) {
									Toast.makeText(activity, "取消预约成功", Toast.LENGTH_SHORT).show();
									// Reset to 0 so the next tap books again.
									liveItem.isAppointment = 0;
									appointmentIcon
											.setImageResource(R.drawable.bg_live_appointment_selector);
									appointmentText.setText("预约");
									appointmentText.setTextColor(Color.WHITE);
									activity.loadLiveList();
								}else {
									Toast.makeText(activity, "取消失败，请重试", Toast.LENGTH_SHORT).show();
								}
								
							}
						});
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The cover image is released before the fragment goes away.
		coverView.setImageDrawable(null);
		placeholder = null;
		
		// Only a live program has audio to stop; the flag passed with the duration records whether
		// it was live.
		if(liveItem.status == 1) {
			activity.sendStopMessage();
			SdAnalyticHelper.trackAudioDuration(TimeUtil.currentTimeMillis() - enterTime, true);
		}else {
			SdAnalyticHelper.trackAudioDuration(TimeUtil.currentTimeMillis() - enterTime, false);
		}
	}
	
	@Override
	protected int getMenuIcon() {
		return 0;
	}
	@Override
	protected String getHeaderTitle() {
		// Also used as the analytics label in onClick.
		return "直播间";
	}
}
