/*
 * A screen for choosing the FM frequency the device uses, from a wheel of preset values plus one
 * the user typed. The static frequencyList backs the wheel. initData puts any stored manual
 * frequency at the front of that list and restores the saved choice from KlpPrefs. It also fetches
 * a server list when online and registers a receiver that closes the screen on status broadcasts.
 * A wheel scroll, a fetched list or a value from KlpFrequencyDialog each save the frequency to
 * KlpPrefs and refresh the tip text. Wheel scrolls and manual entries also send the value to the
 * server through switchFM when the network is up.
 */
package com.selranex.activity.klp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.dao.jsonbean.KaolapoFMListData;
import com.selranex.task.ApiTask;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.util.JsonUtil;
import com.selranex.util.KlpPrefs;
import com.selranex.util.PushActionHandler;
import com.pelvenor.scroll.ScrollableView;
import com.pelvenor.wheel.WheelView;
import com.pelvenor.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KlpFrequencySettingActivity extends CenterContentHeaderActivity implements View.OnClickListener, TaskListener{

	/**
	 * Registered at the end of initData and unregistered in onDestroy.
	 */
	private FrequencyReceiver receiver = new FrequencyReceiver();
	private TextView frequencyTipView;
	private WheelView wheelView;
	private ArrayWheelAdapter wheelAdapter;
	/**
	 * Static, so a manual frequency added at the front stays in the list for later instances in
	 * the same process. The deduplication in initData keeps reopening the screen from adding it
	 * twice.
	 */
	public static String[] frequencyList = new String[]{"100.2","95.0","97.6","104.5","108.0"};
	private String selectedFrequency;
	/**
	 * Kept so that onTaskResult can tell the list reply apart from switchFM replies, which come to
	 * the same listener.
	 */
	private BaseApiTask fmListTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_klp_frequency_setting);
		
		initViews();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		initHeader();
		showProgressText(R.string.klp_frequence_setting);
		frequencyTipView = (TextView) findViewById(R.id.klp_frequency_setting_tip1);
		wheelView = (WheelView) findViewById(R.id.element_picker_fm_wheelView);
		findViewById(R.id.klp_frequency_setting_manually).setOnClickListener(this);
	}
	
	private void initData() {
		String cusFre = PushActionHandler.getInstance(this).getManualFrequency(); //先取手动输入的频率
		if (cusFre != null && cusFre.length() > 0)  {
			
			// Example: a manual "99.9" with the five defaults gives
			// {"99.9","100.2","95.0","97.6","104.5","108.0"}. A manual "95.0" instead gives
			// {"95.0","100.2","97.6","104.5","108.0"}, since removeDuplicates drops the later
			// copy.
			int priListLen = frequencyList.length + 1;
			String[] tempArray = new String[priListLen];
			tempArray[0] = cusFre;
			for(int i = 0; i < frequencyList.length; i++) {
				tempArray[i+1] = frequencyList[i];
			}
			frequencyList = removeDuplicates(tempArray); //更新成手动输入的频率+原有列表

		}
		
		wheelAdapter = new ArrayWheelAdapter(frequencyList);
		wheelView.setAdapter(wheelAdapter);
		wheelView.setScrollListener(new ScrollableView.ScrollListener() {
			
			@Override
			public void onScrollFinished(View scrollableView) {
				// Each finished scroll saves the choice and, when online, submits it, so scrolling
				// through several values sends several switchFM requests.
				selectedFrequency = wheelView.getCurrentItemString();
				showFrequency(selectedFrequency);
				KlpPrefs.setKlpFm(KlpFrequencySettingActivity.this, selectedFrequency);
				if (DeviceUtils.isNetworkAvailable(false)) {
					submitFrequency(selectedFrequency);
				}
			}
		});
		
		String klpFm = KlpPrefs.getKlpFm(this);
		// An empty saved value falls back to the first entry, which is the manual frequency when
		// one exists.
		selectedFrequency = TextUtils.isEmpty(klpFm) ? frequencyList[0] : klpFm;
		showFrequency(selectedFrequency);
		// There is no break, so the last match wins. If the saved value isn't in the list, the
		// wheel index is not set, but the tip still shows the saved value.
		for (int i = 0; i < frequencyList.length; i++) {
			if (frequencyList[i].equals(selectedFrequency)) {
				wheelView.setCurrentValueIndex(i);
			}
		}
		
		
		if (DeviceUtils.isNetworkAvailable(false)) {
			startFmListTask();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selranex.activity.changeklpFMStatusAction");
		filter.addAction("com.selranex.activity.changeklpStatusAction");
		registerReceiver(receiver, filter);
		
	}
	
	private void showFrequency(String fre) {
		if (fre != null && fre.length() > 0) {
			String app = fre + "MHz";
			String s1 = getString(R.string.klp_frequence_setting_tip1_1);
			String s2 = getString(R.string.klp_frequence_setting_tip1_2);
			SpannableString spannableString = new SpannableString(s1 + app + s2);
			// The spans start at a fixed offset of 18 characters, the length assumed for s1. They
			// enlarge the frequency and "MHz" 1.2 times, underline it and turn it gray. Example:
			// "100.2" makes app "100.2MHz", 8 characters, so the spans cover characters 18 to 26.
			spannableString.setSpan(new RelativeSizeSpan(1.2F), 18, app.length() + 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new UnderlineSpan(), 18, app.length() + 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(Color.rgb(94, 94, 94)), 18, app.length() + 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			frequencyTipView.setText(spannableString);
			frequencyTipView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	private void startFmListTask() {
		fmListTask = ApiUrls.getInstance().getFMList(this);
		fmListTask.setListener(this);
		fmListTask.start();
	}
	
	private void submitFrequency(String fre) {
		// The switchFM reply also reaches onTaskResult, where it only hides the progress
		// indicator.
		ApiTask task = ApiUrls.getInstance().switchFM(fre);
		task.setListener(this);
		task.start();
	}
	
	@Override
	public void onTaskFinished(BaseTask task) {
	}

	@Override
	public void onTaskResult(BaseTask task, TaskResult result) {
		hideProgress();
		
		boolean taskOk = (result != null && result.status != null && result.status == TaskResultStatus.OK);
		if (taskOk && result.data instanceof JSONObject) {
			
			// Only the FM list reply replaces the wheel contents.
			if (fmListTask == task) {

				String json = result.data.toString();
				KaolapoFMListData data = JsonUtil.parseJson(json, KaolapoFMListData.class);
				if (data != null) {
					String[] tempFrequencyList = data.getFMList();
					if (tempFrequencyList != null && tempFrequencyList.length != 0) {

						String cusFre = PushActionHandler.getInstance(this).getManualFrequency();
						if (cusFre != null && cusFre.length() > 0) {
							// The manual frequency goes to index 0 of the fetched list.
							// selectedFrequency keeps its current value here; without a manual
							// frequency it is reloaded from KlpPrefs.
							frequencyList = insertFrequency(tempFrequencyList, cusFre, 0);
							frequencyList = removeDuplicates(frequencyList);
						} else {
							frequencyList = tempFrequencyList;
							selectedFrequency = KlpPrefs.getKlpFm(this);
						}
						
						// If the chosen value is missing from the new list, applyFrequency moves
						// the wheel to index 0 but still saves and shows that value.
						applyFrequency(selectedFrequency);
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.klp_frequency_setting_manually:
			KlpFrequencyDialog.FrequencyListener fl = new KlpFrequencyDialog.FrequencyListener() {
				
				@Override
				public void onFrequencySet(String fre) {
					if (fre != null && fre.length() > 0) {
						try {
							float f = Float.parseFloat(fre);
							if (f < 95 || f > 108) {
								showShortToast("请输入有效数值");
								
							} else {
								String cusFre = PushActionHandler.getInstance(KlpFrequencySettingActivity.this).getManualFrequency();
								if (cusFre != null && cusFre.length() > 0) {
									// The previous manual value is removed first, so the list
									// holds one user value at a time. Example:
									// {"99.9","100.2",...} with old "99.9" and new "101.1" becomes
									// {"101.1","100.2",...}. A preset equal to the old value is
									// also removed.
									frequencyList = removeFrequency(frequencyList, cusFre);
								}
								PushActionHandler.getInstance(KlpFrequencySettingActivity.this).setManualFrequency(fre);
								frequencyList = insertFrequency(frequencyList, fre, 0);
								frequencyList = removeDuplicates(frequencyList);
								applyFrequency(fre);
								if (DeviceUtils.isNetworkAvailable(false)) {
									// applyFrequency has just set selectedFrequency to fre, so the
									// new value is the one submitted.
									submitFrequency(selectedFrequency);
								}
							}
						} catch (Exception e) {
							showShortToast("请输入有效数值");
						}
					}
					
				}
			};
			
			KlpFrequencyDialog fd = new KlpFrequencyDialog(KlpFrequencySettingActivity.this, fl);
			fd.show();
			
			break;
		}
		
	}
	
	private void applyFrequency(String sourceFre) {
		wheelAdapter.setItems(frequencyList);
		int selIndex = indexOfFrequency(frequencyList, sourceFre);
		// indexOfFrequency returns -1 when there is no match, and that is clamped to the first
		// entry.
		if (selIndex <= 0) {
			selIndex = 0;
		}
		wheelView.setCurrentValueIndex(selIndex);
		selectedFrequency = sourceFre;
		showFrequency(selectedFrequency);
		KlpPrefs.setKlpFm(KlpFrequencySettingActivity.this, selectedFrequency);
	}
	
	/**
	 * Keeps the first occurrence of each value in its original order. For an empty input the
	 * supplied one-element array is returned, holding null.
	 */
	private String[] removeDuplicates(String[] sourceArray) {
		List<String> resultList = new ArrayList<String>();
		for (int i = 0; i < sourceArray.length; i++) {
			if (!resultList.contains(sourceArray[i])) {
				resultList.add(sourceArray[i]);
			}
		}
		return resultList.toArray(new String[1]);
	}
	
	private String[] removeFrequency(String[] sourceArray, String fre) {
		List<String> resultList = new ArrayList<String>();
		for (int i = 0; i < sourceArray.length; i++) {
			if (!resultList.contains(sourceArray[i]) && !fre.equals(sourceArray[i])) {
				resultList.add(sourceArray[i]);
			}
		}
		return resultList.toArray(new String[1]);
	}
	
	/**
	 * Duplicates in the source are collapsed before fre is inserted, but fre itself may repeat an
	 * entry. Callers therefore run removeDuplicates afterwards, which keeps the copy at index.
	 */
	private String[] insertFrequency(String[] sourceArray, String fre, int index) {
		List<String> resList = new ArrayList<String>();
		for (int i = 0; i < sourceArray.length; i++) {
			if (!resList.contains(sourceArray[i])) {
				resList.add(sourceArray[i]);
			}
		}
		resList.add(index, fre);
		return resList.toArray(new String[1]);
	}
	
	/**
	 * Returns the last matching index, or -1 if none matches.
	 */
	private int indexOfFrequency(String[] array, String fre) {
		int index = -1;
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(fre)) {
				index = i;
			}
		}
		return index;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Result code 110 comes with an Intent naming KlpControlActivity. FrequencyReceiver also
		// leaves the screen through this method.
		setResult(110, new Intent(this, KlpControlActivity.class));
		finish();
	}
	
	private class FrequencyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.selranex.activity.changeklpFMStatusAction".equals(action)) {
				String fmid = intent.getStringExtra("klpFmStatus");
				// Any FM status other than "2" closes the screen through onBackPressed. A device
				// status other than "1" shows an offline toast and finishes without setting that
				// result.
				if (!"2".equals(fmid)) {
					onBackPressed();
				}
			} else if ("com.selranex.activity.changeklpStatusAction".equals(action)) {
				String state = intent.getStringExtra("klpStatus");
				if (!"1".equals(state)) {
					showShortToast("考拉宝已离线");
					finish();
				}
			}
		}
	}
}
