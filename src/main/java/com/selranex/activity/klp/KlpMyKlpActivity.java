/*
 * Shows the bound device's serial number, software version, play time and this month's remaining
 * traffic. It also links to package details and hardware info and offers unbinding. initViews
 * first fills the views from KlpPrefs, then loadData fetches fresh info. onTaskResult writes the
 * parsed values back to KlpPrefs and calls refreshInfoViews again, so the screen always shows the
 * cached values. Unbinding asks for confirmation. On success it clears the stored id, opens
 * KlpChoiceActivity, broadcasts an action carrying finish=true and closes.
 */
package com.selranex.activity.klp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.dao.jsonbean.KaolapoInfoData;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.util.JsonUtil;
import com.selranex.util.KlpPrefs;
import com.galradex.analytics.SdAnalyticHelper;

import java.math.BigDecimal;

import org.json.JSONObject;

public class KlpMyKlpActivity extends CenterContentHeaderActivity implements View.OnClickListener, TaskListener {

	private KaolapoInfoData klpInfo;
	private BaseApiTask klpInfoTask, unbindTask;
	/**
	 * Stays empty until an info reply arrives, so the first refreshInfoViews skips the due-date
	 * label.
	 */
	private String monthDueDate = "";
	public final String softVersionKey = "SoftVersion";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_klp_myklp);
	
		initViews();
		loadData();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		initHeader();
		showProgressText(R.string.klp_center_my_klp);
		findViewById(R.id.klp_myklp_package_detail_layout).setOnClickListener(this);
		findViewById(R.id.klp_myklp_hardware_detail_layout).setOnClickListener(this);
		findViewById(R.id.klp_myklp_unbind).setOnClickListener(this);
		setTextById(R.id.klp_myklp_sn, KlpPrefs.getKlpId(this));
		// Cached values show at once, before the network request in loadData completes.
		refreshInfoViews();
	}
	
	private void loadData() {
		showProgress();
		requestInfo();
	}
	
	private void setTextById(int id, String txt) {
		(((TextView) findViewById(id))).setText(txt);
	}
	
	private void refreshInfoViews() {
		String softVersion = KlpPrefs.getKlpPref(this, softVersionKey);
		if (softVersion != null) {
			setTextById(R.id.klp_myklp_soft_version, softVersion);
		}
		setTextById(R.id.klp_myklp_play_time, formatPlayTime(KlpPrefs.getTotalPlayTime(this)));
		setTextById(R.id.klp_myklp_month_time, formatPlayTime(KlpPrefs.getMonthPlayTime(this)));
		setTextById(R.id.klp_myklp_month_net, formatTraffic(KlpPrefs.getMonthUnusedNet(this)));
		
		if (monthDueDate != null && monthDueDate.length() > 0) {
			// The due date follows in smaller type; the span covers "\n(" + date + "到期)".
			String tv = "本月剩余流量\n(" + monthDueDate + "到期)";
			SpannableString ss = new SpannableString(tv);
			// "本月剩余流量" is 6 characters, so the span starts at the newline. Its end is 6 + 2 +
			// length + 3 = length + 11. Example: a 10-character date ends the span at 21, the full
			// string length.
			ss.setSpan(new RelativeSizeSpan(0.8F), 6, monthDueDate.length() + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView netTip = ((TextView) findViewById(R.id.klp_myklp_month_net_text));
			netTip.setText(ss);
			netTip.setMovementMethod(LinkMovementMethod.getInstance());
		}

	}
	
	private void requestInfo() {
		klpInfoTask = ApiUrls.getInstance().getKaolapoInfo(this);
		klpInfoTask.setListener(this);
		klpInfoTask.start();
	}
	
	private void unbindKlp() {
		// When offline no task starts and no progress is shown.
		if (DeviceUtils.isNetworkAvailable(true)) {
			showProgress();
			unbindTask = ApiUrls.getInstance().unbindKaolapo(this);
			unbindTask.setListener(this);
			unbindTask.start();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.klp_myklp_package_detail_layout:
			SdAnalyticHelper.trackComboDetailClick();
			startActivity(new Intent(this, KlpPackageDetailActivity.class));
			break;
		case R.id.klp_myklp_hardware_detail_layout:
			SdAnalyticHelper.trackHardwareInfoClick();
			startActivity(new Intent(this, KlpHardwareInfoActivity.class));
			break;
		case R.id.klp_myklp_unbind:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("提示");
			dialog.setMessage("解除绑定后，手机将无法控制考拉宝音箱，您是否要解除绑定 ?");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					unbindKlp();
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
			break;
			
		}
		
	}
	
	@Override
	public void onTaskFinished(BaseTask task) {
		
	}

	@Override
	public void onTaskResult(BaseTask task, TaskResult result) {
		// Runs for every reply, both info and unbind.
		hideProgress();
		boolean taskOk = (result != null && result.status != null && result.status == TaskResultStatus.OK);
		if (taskOk && result.data instanceof JSONObject) {
			if (klpInfoTask == task) {

				String json = result.data.toString();
				
				klpInfo = JsonUtil.parseJson(json, KaolapoInfoData.class);
				if (klpInfo == null) {
					showShortToast("信息获取失败");
				} else {
					String totalPlayTime = klpInfo.getTotalPlayTimeLength(); //单位为秒
					String monthTimeString = klpInfo.getCurrentMonthPlayTimeLength();
					String monthNetTrafficString = klpInfo.getCurrentMonthUnusedNetworkTraffic();//单位为字节
					KlpPrefs.setKlpPref(this, softVersionKey, klpInfo.getSoftVersion());
					monthDueDate = klpInfo.getCurrentMonthDueDate();
					// All three values are parsed before any is stored. A missing or non-numeric
					// field therefore keeps the old cached times and traffic and skips the
					// refresh. The software version and due date set above are still updated.
					try {
						int totalPlayTimeInt = Integer.parseInt(totalPlayTime);
						int monthTimeInt = Integer.parseInt(monthTimeString);
						long netTrafficLong = Long.parseLong(monthNetTrafficString);
						KlpPrefs.setTotalPlayTime(getApplication(), totalPlayTimeInt);
						KlpPrefs.setMonthPlayTime(getApplication(), monthTimeInt);
						KlpPrefs.setMonthUnusedNet(getApplication(), netTrafficLong);
						refreshInfoViews();
					} catch (Exception e) {
					}
				}
			} else if (unbindTask == task) {
				hideProgress();
				boolean reqOk = (result != null && result.status != null && result.status == TaskResultStatus.OK);
				if (reqOk && result.data instanceof JSONObject) {
					SdAnalyticHelper.trackUnbindSuccess();
					Toast.makeText(this, R.string.klp_unbind_success_str, Toast.LENGTH_SHORT).show();
					// The stored id is cleared before KlpChoiceActivity opens. The broadcast
					// carries finish=true to any screen listening for that action.
					KlpPrefs.setKlpId(this, null);
					startActivity(new Intent(this, KlpChoiceActivity.class));
					Intent it = new Intent("com.selranex.activity.finishCenterActivityAction");
					it.putExtra("finish", true);
					sendBroadcast(it);
					finish();
				} else {
					Toast.makeText(this, R.string.klp_unbind_failed_str, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Only a failed info request shows a message here.
			if (klpInfoTask == task) {
				showShortToast("信息获取失败");
			}
		}
			
		
	}
	
	private String formatPlayTime(int timeInSec) {
		// Example: 5400 seconds is 1.5 hours, shown as "1.5小时".
		float hours = (float) timeInSec / 60F / 60F;
		return roundFloat(hours, 1) + "小时";
	}
	
	private String formatTraffic(long trafficInByte) {
		float trafficInMB = (float) trafficInByte/ 1024F / 1024F;
		// Example: 1,610,612,736 bytes is 1536 MB, which is not under 1024, so it shows as
		// "1.5GB". 524,288 bytes shows as "0.5MB".
		if (trafficInMB < 1024) {
			return roundFloat(trafficInMB, 2) + "MB";
		} else {
			return roundFloat(trafficInMB / 1024F, 2) + "GB";
		}
	}

	private float roundFloat(float f, int digit) {
		// The float is widened to double, and its exact binary value is rounded half-up.
		// Converting back to float drops trailing zeros, so 1.50 prints as "1.5".
		BigDecimal decimal = new BigDecimal(f);
		return decimal.setScale(digit,BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
