/*
 * Provides an edit screen whose page is picked by a requestCode intent extra; only 201, nickname
 * editing, builds any content. The nickname page is inflated into the layout's container and
 * prefilled from AppConfig. Save uploads the text through ServerTaskManager. The reply either
 * shows a server-given failure reason or stores the nickname in AppConfig and closes the screen.
 */
package com.selranex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.session.ServerTaskManager;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyActivity extends BaseActivity {
	public static String phoneActivityName = PhoneActivity.class.getName();

	// 页面请求功能标识，201 为昵称修改
	public int requestCode = 201;
	private ViewGroup container;
	/**
	 * Created in initViews and shared by the upload callbacks, which show and dismiss it.
	 */
	private ProgressDialog progressDialog4 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_phone_register);
		
		// A missing extra falls back to 201; any other value leaves both the title and the page
		// empty.
		requestCode = getIntent().getIntExtra("requestCode", 201);
		initHeader();
		initViews();
	}
	
	public void initHeader() {
		if (requestCode == 201) {
			setHeaderTitle("昵称修改");
		}


		// The header image acts as a back button, closing with a slide-out animation.
		findViewById(R.id.header_title_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
	}
	private void setHeaderTitle(String title) {
		((TextView) findViewById(R.id.header_title_text)).setText(title);
	}

	protected void initViews() {
		// The nickname page is added into this view of the page_phone_register layout.
		container = (ViewGroup) findViewById(R.id.splash_main);
		progressDialog4 = new ProgressDialog(this);
		progressDialog4.setMessage("请稍后…");
		if (201 == requestCode) {
			showPage(1);
		}
	}

	public void showPage(int multitype) {
		if (multitype == 1) {// 如果为昵称修改
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.modify_nickname,null);
			// The inflated page is added filling the container in both directions.
			container.addView(layout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			layout.setVisibility(View.VISIBLE);
			final EditText nicknameField = (EditText)layout.findViewById(R.id.edit_nickname);;
			String sUserName = AppConfig.getInstance().getUserName();
			if (sUserName != null) {
				// The hint is built from the account user name, and the field is prefilled with
				// the stored nickname when one exists.
				nicknameField.setHint("用户" + sUserName + "(默认)");
			}
			String sNickName = AppConfig.getInstance().getNickName();
			if (sNickName != null) {
				nicknameField.setText(sNickName);
			}
			layout.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						//上传服务器
						final String s = nicknameField.getEditableText().toString();
						//检查
						if(s != null && s.length() > 0){
							// Only the nickname is sent; the other three fields are passed as
							// null.
							ServerTaskManager.getInstance().uploadPersonalInfo(s, null, null, null, new TaskListener() {
								@Override
								public void onTaskFinished(BaseTask task) {
									// The dialog is shown from onTaskFinished and is dismissed in
									// onTaskResult only if it is still showing and the activity
									// isn't finishing.
									progressDialog4.show();
								}
								@Override
								public void onTaskResult(BaseTask task, TaskResult result) {
									if(!isFinishing() && progressDialog4.isShowing()) {
										progressDialog4.dismiss();
									}
									// Only an OK status with a JSONObject body is handled; any
									// other result closes the dialog with no message.
									if (result.status == TaskResultStatus.OK && result.data instanceof JSONObject) {
										try {
											JSONObject object = (JSONObject)result.data;
											// A NickNameFailReason key marks a rejection, and its
											// text is shown. Without it the nickname is saved
											// locally and the screen closes.
											if(object.has("NickNameFailReason")) {
												String Reason = object.getString("NickNameFailReason");
												showShortToast(Reason);
											} else {
												AppConfig.getInstance().setNickName(s);
												showShortToast("修改成功");
												finish();
											}
										} catch (JSONException e) {
											// A malformed reply is only logged; the screen stays
											// open with no message.
											e.printStackTrace();
										}
									}
								}
								
							});
						} else {
							// Empty input sends nothing and shows a toast instead.
							showShortToast("请输入正确的昵称");
						}
					}
			});
		} 

	}
	
}
