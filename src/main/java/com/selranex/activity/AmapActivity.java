/*
 * Serves as a base screen for activities that share a title header, analytics hooks and screen-on
 * handling. initHeader wires a left button that defaults to going back, a right button that does
 * nothing until given a listener, a title and a hidden progress bar, and the setters below only
 * work after it has run. onResume and onPause report to MobclickAgent and acquire or release a
 * wake lock when AppConfig asks to keep the screen on. Every setContentView path records the root
 * view, so onDestroy can recycle its views through MemoryUtils.
 */
package com.selranex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.util.MemoryUtils;
import com.umeng.analytics.MobclickAgent;

public class AmapActivity extends FragmentActivity {

	protected Button headerLeftButton;
	protected Button headerRightButton;
	protected TextView headerTitleView;
	protected View.OnClickListener leftClickListener = null;
	protected View.OnClickListener rightClickListener = null;
	protected View.OnClickListener defaultClickListener = null;
	protected PowerManager powerManager = null;
	protected PowerManager.WakeLock wakeLock = null;
    /**
     * Read in every onResume, so a change to the keep-screen-on setting takes effect the next time
     * the screen resumes.
     */
    protected AppConfig userProfile = AppConfig.getInstance();
	protected ViewGroup contentRoot = null;  //方便资源回收及其他用途
	protected ProgressBar progressBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Releases only a held lock, pairing with the acquire in onResume so each pause undoes the
		// last resume's acquire.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		System.gc();
	}

	protected void initViews() {
	}

	protected void initData() {
	}

	@Override
	public void setContentView(int contentLayoutResid) {
		// Inflates with no parent and sends the root through setContentView(View), so contentRoot
		// is recorded for any layout id.
		ViewGroup contentRoot = (ViewGroup) LayoutInflater.from(this).inflate(contentLayoutResid, null);
		setContentView(contentRoot);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		// The cast requires the content root to be a ViewGroup; any other view type throws
		// ClassCastException here.
		this.contentRoot = (ViewGroup) view;
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.contentRoot = (ViewGroup) view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the views under the recorded root after the superclass's onDestroy, then drops
		// the reference.
		MemoryUtils.recycleViews(contentRoot);
		contentRoot = null;
		System.gc();
	}

	@Override
	protected void onResume() {
		System.gc();
		super.onResume();
		MobclickAgent.onResume(this);
		if (userProfile.isKeepScreenOn()) {
			// The wake lock is created once and reused; later resumes only acquire it again.
			if (wakeLock == null) {
				powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
			}
			wakeLock.acquire();
		}
	}

	public void initHeader() {
		headerLeftButton = (Button) findViewById(R.id.header_left_btn);
		headerLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setLeftClickListener works whether it is
				// called before or after initHeader.
				if(leftClickListener!=null){
					leftClickListener.onClick(v);
				}else{
					// With no custom listener the left button acts as back, sliding the screen out
					// to the right.
					onBackPressed();
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			}

		});
		headerRightButton = (Button) findViewById(R.id.header_right_btn);
		headerRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right button does nothing unless a listener has been set.
				if(rightClickListener!=null)
						rightClickListener.onClick(v);
			}
		});
		headerTitleView = (TextView) findViewById(R.id.header_title);
		progressBar = (ProgressBar) findViewById(R.id.header_progress);
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * 设置左边button的监听事件
	 * @param leftBtnClickListener
	 */
	public void setLeftClickListener(View.OnClickListener leftBtnClickListener) {
		this.leftClickListener = leftBtnClickListener;
	}
	
	/**
	 * 设置右边button的监听事件
	 * @param rightBtnClickListener
	 */
	public void setRightClickListener(View.OnClickListener rightBtnClickListener) {
		this.rightClickListener = rightBtnClickListener;
	}
	
	public void setRightVisibility(int visibility) {
		// The header setters use the views found by initHeader, so they must be called after it or
		// they throw NullPointerException.
		headerRightButton.setVisibility(visibility);
	}
	
	public void setHeaderTitle(int resId) {
		headerTitleView.setText(resId);
	}

	public void setLeftText(int resId) {
		headerLeftButton.setText(resId);
	}

	public void setLeftText(String text) {
		headerLeftButton.setText(text);
	}

	public void setLeftBackground(int resId) {
		headerLeftButton.setBackgroundResource(resId);
	}
	public void setRightText(int resId) {
		headerRightButton.setText(resId);
	}

	public void setRightText(String text) {
		headerRightButton.setText(text);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Id 0 gives a wait dialog the user can cancel and id 1 one they cannot; any other id
		// returns null.
		switch (id) {
			case 0:
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.wait));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
				dialog = progressDialog;
				break;
			case 1:
				ProgressDialog pDialog = new ProgressDialog(this);
				pDialog.setMessage(getString(R.string.wait));
				pDialog.setIndeterminate(true);
				pDialog.setCancelable(false);
				dialog = pDialog;
				break;
		}
		return dialog;
	}

	protected void showToast(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}


}
