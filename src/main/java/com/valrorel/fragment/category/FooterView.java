/*
 * A list footer that shows one of four load states: hidden, tap to load more, loading with a
 * spinner, or network error with a retry button. Both constructors inflate the footer layout into
 * this view and start in state 1; callers change the state with setState and read it back with
 * getState.
 */
package com.valrorel.fragment.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selranex.R;

public class FooterView extends LinearLayout {
	
	/**
	 * One of 0 to 3 as listed at setState; any other value is stored but changes no view.
	 */
	private int state;               //状态
	private TextView textView;       //显示信息
	private ProgressBar progressBar; //显示进度条
	private Button button;           //重新加载按钮
	private Context context;         //上下文
	/**
	 * Kept alongside the registration on the footer itself.
	 */
	OnClickListener clickListener;   //监听器

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public FooterView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * 初始化FooterView
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.library_foot_view, this, true);
		progressBar = (ProgressBar) findViewById(R.id.footer_loading);
		textView = (TextView) findViewById(R.id.footview_text);
		button = (Button) findViewById(R.id.footview_button);
		// The retry button's click goes through a FooterClickForwarder built with this footer.
		button.setOnClickListener(new FooterClickForwarder(this));
		setState(1);
	}

	/**
	 * 重新加载点击监听
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Stores the listener before registering it on the whole footer, so the same listener
		// serves both paths.
		this.clickListener = l;
		super.setOnClickListener(l);
	}

	/**
	 * 设置以哪個state顯示
	 * 0 隐藏，1 点击加载更多，2 正在加载，3 网络错误
	 */
	public final void setState(int state) {
		this.state = state;
		switch (state) {
			case 0:
				setVisibility(GONE);
				break;
			case 1:
				progressBar.setVisibility(View.GONE);
				button.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				textView.setText("点击加载更多");
				setVisibility(VISIBLE);
				break;
			case 2:
				progressBar.setVisibility(View.VISIBLE);
				button.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				textView.setText("正在加载...");
				setVisibility(VISIBLE);
				break;
			case 3:
				progressBar.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
				textView.setVisibility(View.VISIBLE);
				textView.setText("网络连接有问题");
				setVisibility(VISIBLE);
				break;
			// Unknown states keep the current view visibilities.
			default:
				break;
		}
	}

	public final int getState() {
		return state;
	}

}
