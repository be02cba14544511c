/*
 * Shows a head-up display screen that refreshes speed, heading and the current camera match each
 * time the shared GPS locator reports a location. onCreate registers the callback and then binds
 * the views. On each update the callback reads the app-wide match result held by DogApp. A static
 * flag keeps the mirror choice across instances, and the button flips it along with its label. The
 * callback is removed from the locator on exit, on Back and on destroy.
 */
package com.selranex.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.location.GpsLocator;
import com.selranex.location.LocationCallback;
import com.selranex.location.MyLocation;
import com.selranex.util.FormatUtils;
import com.selranex.util.SpeedSignIcons;
import com.fenrator.model.MatchResultDog;

public class HudActivity extends BaseActivity implements OnClickListener {

	TextView directionText;

	TextView cameraDistanceText;
	ImageView cameraImage;
	TextView speedText;
	/**
	 * Static, so the chosen mode survives recreating this activity within the same process; it
	 * starts as true.
	 */
	static boolean mirrored = true;
	private Button mirrorButton;
	View mainLayout;

	/**
	 * The last match whose icon was loaded; it is compared with equals so the image resource is
	 * only reset when the match changes.
	 */
	MatchResultDog lastMatch;

	private LocationCallback locationListener = new LocationCallback() {

		@Override
		public void onLocationChanged(MyLocation myLocation) {
			directionText.setText(FormatUtils.describeDirection((myLocation
					.getDirection())));
			int speed = myLocation.getSpeed();
			// Readings above 10 are scaled by 1.05, raised by 2 and truncated, e.g. 60 becomes 65
			// and 11 becomes 13; 10 and below show unchanged.
			if (speed > 10) {
				speed = (int) (speed * 1.05 + 2);
			}
			speedText.setText(String.valueOf(speed));

			// update camera distance & pic
			MatchResultDog mr = DogApp.matchResult;
			if (mr == null) {
				cameraDistanceText.setText("");
				// The image is hidden while keeping its layout space, and lastMatch is left as is,
				// so an equal match that reappears shows the old icon without reloading it.
				cameraImage.setVisibility(View.INVISIBLE);
			} else {
				cameraDistanceText.setText(String.valueOf(mr.distance) + "m");
				if (!mr.equals(lastMatch)) {
					cameraImage.setImageResource(SpeedSignIcons.iconForDog(mr));
					lastMatch = mr;
				}
				cameraImage.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAvailabilityChanged(boolean available) {
		}

		@Override
		public void onGpsStatusChanged(int satelliteCount, boolean fixed,
				int maxSATInView, int maxSATUsedInFix) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_hud);
		// The locator is one shared instance, so this same listener object must be removed from it
		// on every way out.
		GpsLocator locator = GpsLocator.getInstance(DogApp.appContext);
		locator.addListener(locationListener);

		initViews();
	}

	private void initViews() {
		mirrorButton = (Button) findViewById(R.id.hud_mirror_switch);
		// The label follows the static flag, so a recreated screen shows the label that matches
		// the kept mode.
		if (mirrored) {
			mirrorButton.setText("正向");
		} else {
			mirrorButton.setText("镜向");
		}
		mirrorButton.setOnClickListener(this);
		findViewById(R.id.hud_exit).setOnClickListener(this);
		speedText = (TextView) findViewById(R.id.hud_speed);
		// The font is loaded from assets on every creation; createFromAsset throws if the file is
		// missing.
		Typeface type = Typeface.createFromAsset(getAssets(), "fonts/LCD.TTF");
		speedText.setTypeface(type);
		directionText = (TextView) findViewById(R.id.hud_direction);

		cameraDistanceText = (TextView) findViewById(R.id.hud_camera_distance);
		cameraImage = (ImageView) findViewById(R.id.hud_camera_pic);

		mainLayout = findViewById(R.id.hud_main_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hud_exit:
			// Removed before finish so no further updates reach the views; onDestroy removes it
			// again afterwards.
			GpsLocator.getInstance(DogApp.appContext).removeListener(locationListener);
			finish();
			break;
		case R.id.hud_mirror_switch:

			// Flips the static flag and swaps the label, using the same pairing as initViews.
			if (mirrored) {
				mirrorButton.setText("镜向");
				mirrored = false;
			} else {
				mirrorButton.setText("正向");
				mirrored = true;
			}

			mainLayout.invalidate();

			break;

		}

	}

	@Override
	public void onBackPressed() {
		// Leaving by Back ends the GPS updates as the exit button does.
		GpsLocator.getInstance(DogApp.appContext).removeListener(locationListener);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Covers ways out that skip both exit and Back, such as the system destroying the
		// activity.
		GpsLocator.getInstance(DogApp.appContext).removeListener(locationListener);
		super.onDestroy();
	}
}
