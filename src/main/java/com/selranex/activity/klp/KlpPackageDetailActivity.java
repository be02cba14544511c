/*
 * Shows the traffic package's monthly fee, national traffic and overage fee. initViews first fills
 * the three fields from values cached in KlpPrefs, then loadData requests the details from the
 * server. Each key present in the JSON reply is cached again and the fields are refreshed. A
 * missing key or a failed request leaves the last known values on screen.
 */
package com.selranex.activity.klp;

import android.os.Bundle;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.task.ApiTask;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.util.KlpPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class KlpPackageDetailActivity extends CenterContentHeaderActivity implements TaskListener{

	private ApiTask detailTask;
	/**
	 * Each key names both the JSON field in the reply and the pref entry it is cached under.
	 */
	private final String monthlyFeeKey = "MonthlyFee";
	private final String nationalTrafficKey = "NationalTraffic";
	private final String overageFeeKey = "OverageFee";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_klp_package_detail);
		
		initViews();
		loadData();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		initHeader();
		showProgressText(R.string.klp_package_detail);
		showPackageInfo();
	}
	
	private void setTextIfNotEmpty(int id, String txt) {
		// Null or empty text leaves the layout's existing text in place instead of blanking the
		// field.
		if (txt != null && txt.length() > 0) {
			(((TextView) findViewById(id))).setText(txt);
		}
	}
	
	private void loadData() {
		showProgress();
		requestDetail();
	}
	
	private void showPackageInfo() {
		setTextIfNotEmpty(R.id.klp_myklp_monthly_fee, KlpPrefs.getKlpPref(getApplicationContext(), monthlyFeeKey));
		setTextIfNotEmpty(R.id.klp_myklp_national_traffic, KlpPrefs.getKlpPref(getApplicationContext(), nationalTrafficKey));
		setTextIfNotEmpty(R.id.klp_myklp_overage_fee, KlpPrefs.getKlpPref(getApplicationContext(), overageFeeKey));
	}
	
	private void requestDetail() {
		detailTask = ApiUrls.getInstance().getTrafficPackageDetail();
		detailTask.setListener(this);
		detailTask.start();
	}
	
	@Override
	public void onTaskFinished(BaseTask task) {
		
	}

	@Override
	public void onTaskResult(BaseTask task, TaskResult result) {
		hideProgress();
		boolean taskOk = (result != null && result.status != null && result.status == TaskResultStatus.OK);
		if (taskOk && result.data instanceof JSONObject) {
			if (detailTask == task) {
				
				JSONObject data = (JSONObject) result.data;
				try {
					// Absent keys keep their earlier cached value. getString turns a non-string
					// value such as 30 into "30".
					if (data.has(monthlyFeeKey)) {
						String monthlyFee = data.getString(monthlyFeeKey);
						KlpPrefs.setKlpPref(getApplicationContext(), monthlyFeeKey, monthlyFee);
					}
					if (data.has(nationalTrafficKey)) {
						String natTra = data.getString(nationalTrafficKey);
						KlpPrefs.setKlpPref(getApplicationContext(), nationalTrafficKey, natTra);
					}
					if (data.has(overageFeeKey)) {
						String overageFee = data.getString(overageFeeKey);
						KlpPrefs.setKlpPref(getApplicationContext(), overageFeeKey, overageFee);
					}
					showPackageInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		} else {
			// The cached values shown by initViews stay on screen.
			if (detailTask == task) {
				showShortToast("信息获取失败");
			}
		}
			
		
	}

}
