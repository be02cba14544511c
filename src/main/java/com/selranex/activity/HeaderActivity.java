/*
 * Base for screens with the common header: initHeader binds the right button, title and progress
 * bar, so subclasses call it after setContentView. Right-button and title clicks go to the
 * listeners held in fields; with no title listener, tapping the title finishes the activity with a
 * slide animation.
 */
package com.selranex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selranex.R;

public class HeaderActivity extends BaseActivity {
	protected static String TAG = "HeaderActivity";

	protected Button rightButton;
	protected TextView titleView;
	protected View.OnClickListener rightClickListener = null;
	protected View.OnClickListener titleClickListener = null;
	protected ProgressBar progressBar = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	protected void initViews() {
	}

	/**
	 * Without a right-click listener, a right-button press only writes a debug log.
	 */
	public void initHeader() {
		rightButton = (Button) findViewById(R.id.header_right_btn);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightClickListener != null) {
					rightClickListener.onClick(v);
				} else {
					Log.d(TAG, String.valueOf(HeaderActivity.class)
							+ "in OnRightBtnClick");
				}
			}
		});

		titleView = (TextView) findViewById(R.id.header_title);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (titleClickListener != null) {
					titleClickListener.onClick(v);
				} else {
					HeaderActivity.this.finish();
					HeaderActivity.this.overridePendingTransition(
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}
		});
		
		// Hidden from the start; subclasses show it while work runs, as the sync in
		// DogAddedActivity does.
		progressBar = (ProgressBar) findViewById(R.id.header_progress);
		progressBar.setVisibility(View.GONE);
	}

	public void setTitleClickListener(View.OnClickListener clickListener) {
		this.titleClickListener = clickListener;
	}
	
	public void showProgressText(int id) {
		titleView.setText(id);
	}
	
	public void setTitle2(String title) {
		titleView.setText(title);
	}
	
	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}
}
