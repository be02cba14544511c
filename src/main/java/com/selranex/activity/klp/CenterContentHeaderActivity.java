package com.selranex.activity.klp;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.activity.BaseActivity;

/**
 * Base of the car FM box screens: a header with a back button, a centred title and a right
 * button. The back button runs backListener, or closes the page with a slide; the right button
 * runs rightListener (BackButtonListener, HeaderRightClickListener).
 */
public class CenterContentHeaderActivity extends BaseActivity {
	View.OnClickListener backListener = null;
	View.OnClickListener rightListener = null;
	protected TextView titleView;

	protected void initViews() {
	}

	/**
	 * Looks up the header views, so it must run after setContentView.
	 */
	public void initHeader() {
		findViewById(R.id.header_back).setOnClickListener(new BackButtonListener(this));
		View rightButton = findViewById(R.id.header_right_btn);
		if (rightButton != null) {
			rightButton.setOnClickListener(new HeaderRightClickListener(this));
		}
		titleView = (TextView) findViewById(R.id.header_title);
	}

	/** Shows the given string as the header title. */
	public void showProgressText(int id) {
		titleView.setText(id);
	}

	public void setHeaderTitle(int id) {
		titleView.setText(id);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLoading() {
		showProgress();
	}

	public void hideLoading() {
		hideProgress();
	}
}
