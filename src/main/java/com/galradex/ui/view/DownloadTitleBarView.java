package com.galradex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the download pages: a back button on the left and a button on the right, both
 * handed to the page's TitleBarClickListener.
 */
public class DownloadTitleBarView extends RelativeLayout {

	public interface TitleBarClickListener {
		void onBackClick(View view);

		void onRightClick(View view);
	}

	private TitleBarClickListener clickListener;

	public DownloadTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView back = new TextView(context);
		back.setText("返回");
		LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		backParams.addRule(ALIGN_PARENT_LEFT);
		addView(back, backParams);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onBackClick(v);
				}
			}
		});
		TextView right = new TextView(context);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		addView(right, rightParams);
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onRightClick(v);
				}
			}
		});
	}

	public void setClickListener(TitleBarClickListener listener) {
		this.clickListener = listener;
	}
}
