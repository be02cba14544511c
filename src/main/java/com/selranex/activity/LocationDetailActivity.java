/*
 * Shows GPS satellite search progress as a line of text. The initial text comes from GpsLocator's
 * static maximum counts. A listener added in onResume and removed in onPause replaces that text on
 * each GPS status change. Once a fix is reported, a success message replaces it.
 */
package com.selranex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.location.GpsLocator;
import com.selranex.location.LocationCallback;
import com.selranex.location.MyLocation;

public class LocationDetailActivity extends HeaderActivity {
	private TextView satelliteInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_location_detail);
		initHeader();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GpsLocator gl = GpsLocator.getInstance(this);
		// Paired with the removal in onPause, so status updates reach the text only while the
		// screen is in the foreground.
		gl.addListener(locationListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GpsLocator gl = GpsLocator.getInstance(this);
		gl.removeListener(locationListener);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		showProgressText(R.string.location_detail);
		
		satelliteInfo = (TextView)findViewById(R.id.txt_satellite_info);
		// Seeded from the static counts so the text isn't blank before the first status callback
		// arrives.
		String text = String.format("已搜索到%d颗卫星,其中%d颗可用", GpsLocator.maxSatelliteCount, GpsLocator.maxUsedInFixCount);
		satelliteInfo.setText(text);
	}
	
	/**
	 * Only the GPS status callback does any work; location and availability changes are ignored.
	 */
	private LocationCallback locationListener = new LocationCallback(){
		@Override
		public void onLocationChanged(MyLocation myLocation) {
		}
		
		@Override
		public void onAvailabilityChanged(boolean available) {
		}
		
		@Override
		public void onGpsStatusChanged(int satelliteCount, boolean fixed, int maxSATInView,int maxSATUsedInFix) {
			// With a fix, the counts are replaced by a success message; otherwise the latest
			// maximum counts in view and used in the fix are shown.
			if(fixed){
				satelliteInfo.setText("恭喜您,已经定位成功");
			}else{
				String text = String.format("已搜索到%d颗卫星,其中%d颗可用", maxSATInView, maxSATUsedInFix);
				satelliteInfo.setText(text);
			}
		}
	};
}
