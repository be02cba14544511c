/*
 * Builds the user screen. initViews finds the sticker and points text views, wires click listeners
 * to each entry, shows the avatar, and shows or hides the market-gift and WeChat entries by
 * channel and config. onResume then refills both text views on every return to the front, so the
 * counts follow changes made elsewhere; it relies on initViews having set the view fields, which
 * onCreate ensures.
 */
package com.selranex.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.util.ChannelUtil;

public class UserActivity extends HeaderActivity {


	private TextView itemsView = null;     //我的大头贴信息
	private TextView pointsView = null;     //我的积分信息
	/**
	 * Size of DogApp.stickItems, recomputed in onResume; zero when the list is null.
	 */
	private int itemCount = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		initHeader();
		initViews();
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		showProgressText(R.string.menu_user_name);
		
		//我的大头贴
		itemsView = (TextView)findViewById(R.id.user_stick_name);
		pointsView = (TextView)findViewById(R.id.user_points_name);
		findViewById(R.id.user_stick_name).setOnClickListener(new ItemsClickListener(this));
		
		//头像
		ImageView avatar = (ImageView)findViewById(R.id.user_avatar);
		avatar.setOnClickListener(new AvatarClickListener(this));
		String avatarUrl = AppConfig.getInstance().getAvatarUrl();
		if (avatarUrl != null) {
			// Whatever loadBitmap returns now is set on the view at once; AvatarLoadCallback is
			// also given the avatar view.
			Bitmap bmp = DogApp.imageLoader.loadBitmap(avatarUrl, new AvatarLoadCallback(this, avatar));
			avatar.setImageBitmap(bmp);
		}
		// The market-gift entry shows only for the "androidmarket" channel; putting the constant
		// first makes a null channel compare false instead of throwing.
		if ("androidmarket".equals(ChannelUtil.getChannel(DogApp.appContext))) {
			findViewById(R.id.user_market_gift_name).setVisibility(View.VISIBLE);
			findViewById(R.id.user_market_gift_name).setOnClickListener(new MarketClickListener(this));
		} else {
			findViewById(R.id.user_market_gift_name).setVisibility(View.GONE);
		}

		
		//签到
		findViewById(R.id.user_sign_name).setOnClickListener(new FirstActionClickListener(this));
		
		findViewById(R.id.user_visual_name).setOnClickListener(new SecondActionClickListener(this));
		
		//微信
		if (AppConfig.getInstance().isShareEnabled()) {
			findViewById(R.id.user_share_wechat_name).setVisibility(View.VISIBLE);
			findViewById(R.id.user_share_wechat_name).setOnClickListener(new ThirdActionClickListener(this));
		} else {
			findViewById(R.id.user_share_wechat_name).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (DogApp.stickItems != null) {
			itemCount = DogApp.stickItems.size();
		} else {
			itemCount = 0;
		}
		int points = AppConfig.getInstance().getScore();
		// With three stick items this yields the user_stick string followed by "(3)"; the points
		// string gets the number appended with no separator.
		final String item = String.format("%s(%d)", getResources().getString(R.string.user_stick), itemCount);
		final String point = String.format("%s%d", getResources().getString(R.string.user_points), points);
		itemsView.setText(item);
		pointsView.setText(point);
	}

}
