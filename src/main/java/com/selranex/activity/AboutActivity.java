/*
 * Builds the About screen: it shows the version text, the user group text and a hidden
 * host-selection area. That area starts visible only when the saved host file is non-blank, and
 * ten taps on the icon toggle it; hiding it deletes that file. Picking a server in the dialog only
 * fills hostText. The set button then strips any bracketed note, applies the host through
 * ApiUrls.setHost and writes it to the host file. updateVersionText is rerun whenever the area's
 * visibility changes, so the data version line follows it.
 */
package com.selranex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.account.DeviceUtils;
import com.selranex.task.ApiUrls;
import com.selranex.util.FormatUtils;
import com.selranex.storage.AppStorage;

public class AboutActivity extends HeaderActivity {
	private TextView versionText = null;
	/**
	 * Counts icon taps since the last toggle and goes back to zero on reaching 10.
	 */
	private int clickCount = 0;

	TextView hostText;
	View hostContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_about);
		initHeader();
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		showProgressText(R.string.about);

		versionText = (TextView) findViewById(R.id.txt_version);
		
		((TextView) findViewById(R.id.txt_user_group_qq)).setText(getResources().getString(R.string.user_group_qq) + "\n"
				+ AppConfig.getInstance().getUserGroupQq());
		
		hostContainer = findViewById(R.id.container_host);
		// A saved non-blank host means a custom server was chosen earlier, so the area opens
		// already visible.
		if (FormatUtils.isBlank(AppStorage.readHostFile())) {
			hostContainer.setVisibility(View.GONE);
		} else {
			hostContainer.setVisibility(View.VISIBLE);
		}
		// Must run after the visibility is set, because the visibility decides whether the data
		// version line is added.
		updateVersionText(hostContainer.getVisibility() == View.VISIBLE);
		
		hostText = (TextView) findViewById(R.id.txt_curr_host);
		// Starts from the host ApiUrls holds now, not from the dialog choice.
		hostText.setText(ApiUrls.host);

		final Button chooseHostBtn = (Button) findViewById(R.id.btn_choose_host);
		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				ApiUrls.serverHosts);
		
		chooseHostBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AboutActivity.this).setTitle("请选择一个服务器 ").setAdapter(adapter, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// which is a position in serverHosts, since the adapter wraps that same
						// array; the choice only changes the label until the set button is
						// pressed.
						String result = ApiUrls.serverHosts[which];
									
						hostText.setText(result);

						dialog.dismiss();
					}
				}).create().show();
			}
		});

		findViewById(R.id.btn_set_host).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hostText.getText() != null) {
					String host = hostText.getText().toString();
					// Blank text is ignored. A label with a note keeps only the part before the
					// first "(", so "a.b(test)" becomes "a.b".
					if (!FormatUtils.isBlank(host)) {
						// 去掉括号里的说明文字
						if (host.contains("("))
							host = host.substring(0, host.indexOf("("));
						ApiUrls.setHost(host);
						// Saving the host makes initViews find a non-blank file next time and show
						// the area.
						AppStorage.writeHostFile(host);
						showShortToast("当前的host地址为:" + host);
					}
				}
			}
		});
		
		// 连续点击图标 10 次切换服务器设置区域
		findViewById(R.id.img_icon_about).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickCount++;
				if (clickCount >= 10) {
					clickCount = 0;
					toggleHostContainer();
				}
			}
		});
	}
	
	public void toggleHostContainer() {
		// Hiding also deletes the saved host file, so the area stays hidden on the next open;
		// showing it writes nothing.
		if (hostContainer.getVisibility() == View.VISIBLE) {
			hostContainer.setVisibility(View.GONE);
			AppStorage.deleteHostFile();
		} else {
			hostContainer.setVisibility(View.VISIBLE);
		}
		updateVersionText(hostContainer.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Always shows the version name. Debug mode adds a test-build line, and the data version is
	 * added when debug mode is on or showData is true.
	 */
	private void updateVersionText(boolean showData) {
		StringBuilder builder = new StringBuilder();
		builder.append("当前版本：");
		builder.append(DeviceUtils.getVersionName(this));
		if (DogApp.debugMode) {
			builder.append("\n");
			builder.append("测试版");
		}
		
		if (DogApp.debugMode || showData) {
			builder.append("\n");
			builder.append("数据版本：");
			builder.append(AppConfig.getInstance().getDataVersion());
		}

		versionText.setText(builder.toString());
	}
}
