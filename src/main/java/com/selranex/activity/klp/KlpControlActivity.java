/*
 * Shows a remote player screen and drives it: it loads device info from the server, shows the FM
 * switch, frequency and current channel, and sends player commands when buttons are tapped or
 * held. onCreate builds the views, registers a broadcast receiver and, if the network is up,
 * starts the info request, whose result arrives in onTaskResult. Server results, broadcasts and
 * the frequency setting screen all feed shared fields (headsetConnected, online, currentFrequency,
 * channels) and the helpers applyFrequency and applyChannelList, which keep the switch, the
 * frequency row and stored preferences in step. User toggles of the FM switch reach setFmEnabled
 * through a 200 ms delayed handler message, and setFmEnabled checks headset and online state
 * before saving and sending the frequency request.
 */
package com.selranex.activity.klp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.dao.jsonbean.KaolapoChannelData;
import com.selranex.dao.jsonbean.KaolapoInfoData;
import com.selranex.task.ApiTask;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.util.FormatUtils;
import com.selranex.util.JsonUtil;
import com.selranex.util.KlpLogger;
import com.selranex.util.KlpPrefs;
import com.valrorel.util.CompoundSwitch;
import com.galradex.analytics.SdAnalyticHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class KlpControlActivity extends CenterContentHeaderActivity implements
        View.OnClickListener, TaskListener {
    /**
     * Holds the info request so that onTaskResult can tell its result apart from the switchFM task
     * results, which report to the same listener.
     */
    private BaseApiTask currentTask;
    /**
     * Channel rows keyed by their index in the last received list (0 to n-1); the receiver walks
     * them by index with get(i), so the keys must stay contiguous from zero.
     */
    private SparseArray<ChannelItem2> channels = new SparseArray<ChannelItem2>();
    /**
     * Id of the selected channel; each rebuilt row is compared with it null-safely to set its
     * selected flag.
     */
    private String currentChannelId;
    /**
     * Frequency shown as "FM <value>MHz" and sent when FM is switched on, while "20.0" is the
     * value this class sends and reads as FM off.
     */
    private String currentFrequency;

    private KaolapoInfoData klpInfo;

    private TextView channelText;
    private TextView frequencyText;
    private CompoundSwitch fmSwitch;
    private RelativeLayout frequencyLayout;

    private ChannelReceiver channelReceiver = new ChannelReceiver();
    /**
     * When true, switch change events are treated as user changes and scheduled; applyFrequency
     * sets it false just before a programmatic flip, so that one event is swallowed and the flag
     * is reset.
     */
    private boolean skipSwitchEvent = true;
    /**
     * Delivers the delayed switch state to setFmEnabled, then drops any other pending what=1
     * message: toggling on at 0 ms and off at 100 ms applies true at 200 ms and discards the off
     * message due at 300 ms.
     */
    private Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setFmEnabled((Boolean) msg.obj);
                switchHandler.removeMessages(1);
            }

        }
    };

    /**
     * Touch targets; the images below only show their pressed look, switched by setButtonSelected.
     */
    private ImageView nextRealButton;
    private ImageView channelRealButton;
    private ImageView playRealButton;

    private ImageView nextButton;
    private ImageView channelButton;
    private ImageView playButton;

    /**
     * Written by the touch listener on the UI thread and read on the Timer thread to decide
     * whether to keep repeating.
     */
    private boolean touching = false;
    private long pressStartTime = 0;
    /**
     * Turns each press into a tap or a hold: the timer starts on down, and on up a press shorter
     * than 500 ms is passed to onClick. A press held 1.2 s gets repeats at 500 ms and 1000 ms and
     * no click.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            boolean result = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    setButtonSelected(view.getId(), true);
                    pressStartTime = System.currentTimeMillis();
                    startRepeatTimer(view);
                    break;
                case MotionEvent.ACTION_UP:
                    touching = false;
                    setButtonSelected(view.getId(), false);
                    stopRepeatTimer();
                    if (System.currentTimeMillis() - pressStartTime < 500) {
                        onClick(view);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    setButtonSelected(view.getId(), false);
                    stopRepeatTimer();
                    break;
                // Other actions, such as moves, are not consumed.
                default:
                    result = false;
                    break;
            }
            return result;
        }

    };

    /**
     * True only when the device reports headset status "2"; setFmEnabled refuses to turn FM on
     * without it.
     */
    private boolean headsetConnected;

    /**
     * True only when the reported online status is "1"; setFmEnabled also checks it.
     */
    private boolean online;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_klp_control);

        initViews();

        // Must run after initViews, because the receiver and the info result update the views
        // found there.
        registerChannelReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(channelReceiver);
    }

    @Override
    protected void initViews() {
        super.initViews();

        initHeader();

        setHeaderTitle(R.string.klp_control);

        // 初始化FM的频率数据
        currentFrequency = KlpPrefs.getKlpFm(this);
        // With no stored frequency, fall back to the first entry of the setting screen's list; a
        // value such as "98.6" is shown as "FM 98.6MHz".
        if (currentFrequency == null) {
            currentFrequency = KlpFrequencySettingActivity.frequencyList[0];
        }
        frequencyText = (TextView) findViewById(R.id.klp_control_current_frequency);
        frequencyText.setText("FM " + currentFrequency + "MHz");
        channelText = (TextView) findViewById(R.id.klp_control_current_channel_text);

        fmSwitch = (CompoundSwitch) findViewById(R.id.klp_control_FM_switch);
        // The checked state is set before the listener is attached, so this initial value
        // schedules nothing.
        fmSwitch.setChecked(KlpPrefs.getKlpFmStatus(this));

        frequencyLayout = (RelativeLayout) findViewById(R.id.klp_control_current_frequency_layout);
        frequencyLayout.setEnabled(KlpPrefs.getKlpFmStatus(this));
        if (!KlpPrefs.getKlpFmStatus(this)) {
            frequencyText.setTextColor(getResources().getColor(
                    R.color.klp_disenable));
        }
        frequencyLayout.setOnClickListener(this);
        // Each user change is posted 200 ms later rather than applied at once.
        fmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button,
                    boolean isChecked) {
                if (skipSwitchEvent) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = isChecked;
                    switchHandler.sendMessageDelayed(message, 200);
                } else {
                    skipSwitchEvent = true;
                }
            }
        });

        nextRealButton = (ImageView) findViewById(R.id.klp_control_next_real_button);
        channelRealButton = (ImageView) findViewById(R.id.klp_control_channel_real_button);
        playRealButton = (ImageView) findViewById(R.id.klp_control_play_real_button);

        nextButton = (ImageView) findViewById(R.id.klp_control_next_button);
        channelButton = (ImageView) findViewById(R.id.klp_control_channel_button);
        playButton = (ImageView) findViewById(R.id.klp_control_play_button);

        // Only the real buttons get the touch listener, and taps reach onClick through it rather
        // than through a click listener.
        playRealButton.setOnTouchListener(touchListener);
        nextRealButton.setOnTouchListener(touchListener);
        channelRealButton.setOnTouchListener(touchListener);
    }

    /**
     * Applies a switch change. Without a headset or online status it forces the switch and the
     * stored status off and shows a warning; otherwise it stores the new status, updates the
     * frequency row and records analytics. The request goes out only in that last case and only
     * with the network up, carrying currentFrequency for on and "20.0" for off, which
     * applyFrequency later reads as off.
     */
    private void setFmEnabled(boolean newValue) {
        boolean flag = true;
        if (!headsetConnected) {
            fmSwitch.setChecked(false);
            Toast.makeText(this, R.string.headset_on_warning_str,
                    Toast.LENGTH_SHORT).show();
            KlpPrefs.setKlpFmStatus(this, false);
            flag = false;
        } else if (!online) {
            Toast.makeText(this, R.string.klp_offline_warning_str,
                    Toast.LENGTH_SHORT).show();
            fmSwitch.setChecked(false);
            KlpPrefs.setKlpFmStatus(this, false);
            flag = false;
        } else {
            KlpPrefs.setKlpFmStatus(KlpControlActivity.this, newValue);
            frequencyLayout.setEnabled(newValue);
            if (newValue) {
                SdAnalyticHelper.trackRadioSwitch(1);

                frequencyText.setTextColor(getResources().getColor(
                        R.color.klp_text_color1));

                // Seeds the stored frequency on the first enable, so later reads of it return a
                // value.
                if (KlpPrefs.getKlpFm(this) == null) {
                    KlpPrefs.setKlpFm(this, currentFrequency);
                }
            } else {
                SdAnalyticHelper.trackRadioSwitch(2);
                frequencyText.setTextColor(getResources().getColor(
                        R.color.klp_disenable));
            }
        }

        if (flag && DeviceUtils.isNetworkAvailable(true)) {
            requestFrequency(newValue ? currentFrequency : "20.0");
        }
    }

    /**
     * Repeat timer for held buttons; replaced on each press and cleared by stopRepeatTimer.
     */
    Timer timer;
    TimerTask timerTask;

    private void startRepeatTimer(final View view) {
        // 启动遥控轮询
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer thread. The touching check stops repeats between release and
                // cancel, and the command is posted to the UI thread because it reads the view.
                if (touching) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            sendRepeatCommand(view);
                        }

                    });
                }
            }
        };

        // The first repeat comes 500 ms after the press, the same threshold the touch listener
        // uses to tell a tap from a hold, and then every 500 ms.
        timer.schedule(timerTask, 500, 500);
    }

    private void stopRepeatTimer() {
        // 停止遥控轮序
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Mirrors a real button's pressed state onto its paired image.
     */
    private void setButtonSelected(int buttonId, boolean selected) {
        switch (buttonId) {
            case R.id.klp_control_next_real_button:
                nextButton.setSelected(selected);
                break;
            case R.id.klp_control_channel_real_button:
                channelButton.setSelected(selected);
                break;
            case R.id.klp_control_play_real_button:
                playButton.setSelected(selected);
                break;
            default:
                break;
        }
    }

    private void registerChannelReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selranex.activity.changeChannelAction");
        intentFilter.addAction("com.selranex.activity.changeklpStatusAction");
        intentFilter.addAction("com.selranex.activity.changeklpFMStatusAction");
        intentFilter.addAction("com.selranex.activity.changeklpChannelAction");
        intentFilter.addAction("com.selranex.activity.changeFrequencyAction");
        // From API 33 the export state must be declared; not exported means broadcasts from other
        // apps are not delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(channelReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(channelReceiver, intentFilter);
        }
        // 纠正频道选中的状态
        if (DeviceUtils.isNetworkAvailable(false)) {
            // The loading indicator is hidden in onTaskResult, which every task result reaches.
            showLoading();
            loadKlpInfo();
        }
    }

    private void loadKlpInfo() {
        // Stored in currentTask before start, so that the result can be matched in onTaskResult.
        currentTask = ApiUrls.getInstance().getKaolapoInfo(this);
        currentTask.setListener(KlpControlActivity.this);
        currentTask.start();
    }

    private void requestFrequency(String frequecny) {
        // Not stored, so its result only hides the loading indicator in onTaskResult and is
        // otherwise ignored.
        ApiTask task1 = ApiUrls.getInstance().switchFM(frequecny);
        task1.setListener(KlpControlActivity.this);
        task1.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 110 is the request code used to open the frequency setting screen; the value is
            // reread from preferences whatever the result code.
            case 110:
                currentFrequency = KlpPrefs.getKlpFm(this);
                frequencyText.setText("FM " + currentFrequency + "MHz");
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds channels from server data and shows the name of the row whose id matches.
     * currentChannelId is updated even when the list is empty, in which case a toast is shown and
     * the old rows are kept.
     */
    private void applyChannelList(KaolapoInfoData data) {
        this.currentChannelId = data.getCurrentChannelID();
        final List<KaolapoChannelData> channelList = data.getChannelList();
        if (channelList == null || channelList.size() == 0) {
            Toast.makeText(this, R.string.klp_getchannellist_failed_str,
                    Toast.LENGTH_LONG).show();
            return;
        }

        channels.clear();
        for (int i = 0, channelListLen = channelList.size(); i < channelListLen; i++) {
            KaolapoChannelData channel = channelList.get(i);
            ChannelItem2 item = new ChannelItem2();
            item.channelId = channel.getChannelID();
            item.frequencyName = channel.getFrequencyName();
            item.selected = FormatUtils.equalsNullSafe(currentChannelId,
                    item.channelId);
            if (item.selected) {
                channelText.setText(item.frequencyName);
            }
            channels.put(i, item);
        }
    }

    /**
     * Brings the UI and stored status in line with a frequency reported by the device; null is
     * read as "20.0", which means FM off. Any other value turns FM on, becomes currentFrequency
     * and is stored. The work is posted through runOnUiThread, so callers on any thread can use
     * it.
     */
    private void applyFrequency(String value) {
        if (value == null) {
            value = "20.0";
        }
        final String finalValue = value;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalValue.equals("20.0")) {
                    // The flag is set only when the switch is about to flip, so the change event
                    // it causes is the one swallowed and setFmEnabled does not send another
                    // request.
                    if (fmSwitch.isChecked()) {
                        skipSwitchEvent = false;
                        fmSwitch.setChecked(false);
                    }
                    KlpPrefs.setKlpFmStatus(KlpControlActivity.this, false);
                    frequencyLayout.setEnabled(false);
                    SdAnalyticHelper.trackRadioSwitch(2);
                    frequencyText.setTextColor(getResources().getColor(
                            R.color.klp_text_color2));
                } else {
                    if (!fmSwitch.isChecked()) {
                        skipSwitchEvent = false;
                        fmSwitch.setChecked(true);
                    }
                    currentFrequency = finalValue;
                    KlpPrefs.setKlpFm(KlpControlActivity.this, currentFrequency);
                    KlpPrefs.setKlpFmStatus(KlpControlActivity.this, true);
                    frequencyLayout.setEnabled(true);
                    frequencyText.setText("FM " + currentFrequency + "MHz");
                    frequencyText.setTextColor(getResources().getColor(
                            R.color.klp_text_color1));
                }
            }

        });

    }

    @Override
    public void onTaskFinished(BaseTask task) {
    }

    @Override
    public void onTaskResult(BaseTask task, TaskResult result) {
        // Runs for every task result, including switchFM results.
        hideLoading();
        // Only a successful JSON object result from the info task is processed; other results
        // leave the screen unchanged.
        if (result != null && result.status != null
                && result.status == TaskResultStatus.OK
                && result.data instanceof JSONObject) {
            if (currentTask == task) {
                klpInfo = JsonUtil.parseJson(result.data.toString(),
                        KaolapoInfoData.class);
                if (klpInfo != null) {

                    String bindingTime = klpInfo.getBindingTime();
                    // The binding time arrives as epoch milliseconds and is shown as a
                    // year-month-day date; an empty value, or a non-numeric one such as "abc" that
                    // raises NumberFormatException, falls back to the stored order date.
                    if (TextUtils.isEmpty(bindingTime)) {
                        klpInfo.setBindingTime(KlpPrefs
                                .getCurrentOrderDate(this));
                    } else {
                        try {
                            long time = Long.parseLong(bindingTime);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                            Date date = new Date(time);
                            bindingTime = formatter.format(date);
                            klpInfo.setBindingTime(bindingTime);
                        } catch (NumberFormatException e) {
                            klpInfo.setBindingTime(KlpPrefs
                                    .getCurrentOrderDate(this));
                        }
                    }

                    applyChannelList(klpInfo);

                    // Without a headset, the switch and the frequency row are forced off here.
                    headsetConnected = "2".equals(klpInfo.getHeadsetStatus());
                    if (!headsetConnected) {
                        fmSwitch.setChecked(false);
                        frequencyLayout.setEnabled(false);
                        frequencyText.setTextColor(getResources().getColor(
                                R.color.klp_disenable));
                    }
                    String onlineStatus = klpInfo.getOnlineStatus();
                    klpInfo.setLastUseTime(KlpPrefs.getCurrentOrderDate(this));

                    // setFmEnabled reads this on the user's next toggle.
                    online = "1".equals(onlineStatus);

                    // A null FM value is treated as off by applyFrequency.
                    applyFrequency(klpInfo.getFmValue());
                }
            }

        } else if (currentTask == task) {
        }
    }

    /**
     * Time of the last onClick call, whether accepted or dropped.
     */
    long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // A click within 500 ms of the previous one is dropped but still resets the time. With
        // taps every 300 ms, only the first is accepted: 300 and 600 are each within 500 ms of the
        // tap before.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            lastClickTime = System.currentTimeMillis();
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // A tap on a real button sends one player command; the frequency row opens the setting
        // screen with request code 110, handled in onActivityResult.
        switch (v.getId()) {
            case R.id.klp_control_next_real_button:
                SdAnalyticHelper.trackNextTrack();
                ApiUrls.getInstance().playerControl(7).start();
                break;
            case R.id.klp_control_channel_real_button:
                SdAnalyticHelper.trackSwitchChannel();
                ApiUrls.getInstance().playerControl(6).start();
                break;
            case R.id.klp_control_play_real_button:
                SdAnalyticHelper.trackPauseClick(); // 播放暂停
                ApiUrls.getInstance().playerControl(2).start();
                break;
            case R.id.klp_control_current_frequency_layout:

                Intent intent = new Intent(this,
                        KlpFrequencySettingActivity.class);
                startActivityForResult(intent, 110);
                break;
            default:
                break;
        }
    }

    // Sent repeatedly while a button is held down
    private void sendRepeatCommand(View v) {
        // Held buttons send different command codes from their taps, and the play button has no
        // hold action.
        switch (v.getId()) {
            case R.id.klp_control_next_real_button:
                SdAnalyticHelper.trackVolumeAdjust(1);
                ApiUrls.getInstance().playerControl(4).start();
                break;
            case R.id.klp_control_channel_real_button:
                SdAnalyticHelper.trackVolumeAdjust(2);
                ApiUrls.getInstance().playerControl(5).start();
                break;
            default:
                break;
        }
    }

    /**
     * One row of the channel list: server id, display name and whether it is the selected channel.
     */
    private static class ChannelItem2 {
        private String channelId;
        private String frequencyName;
        private boolean selected;
    }

    /**
     * Handles the five actions registered in registerChannelReceiver; every branch updates views
     * found in initViews.
     */
    private class ChannelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.selranex.activity.changeChannelAction".equals(action)) {
                String channelId = intent.getStringExtra("channelID");
                // Marks the row whose id matches the extra; String.valueOf turns a null row id
                // into the text "null".
                if (!TextUtils.isEmpty(channelId)) {
                    if (channels != null) {
                        for (int i = 0, size = channels.size(); i < size; i++) {
                            ChannelItem2 item = channels.get(i);
                            item.selected = FormatUtils.equalsNullSafe(
                                    String.valueOf(item.channelId),
                                    channelId);
                            if (item.selected) {
                                currentChannelId = item.channelId;
                                String channelNameText = item.frequencyName;
                                if (channelNameText != null) {
                                    channelText.setText(channelNameText);
                                }

                            }
                        }
                    }
                }

            } else if ("com.selranex.activity.changeklpStatusAction".equals(action)) {
                String status = intent.getStringExtra("klpStatus");
                // Any status other than "1" counts as offline and closes the screen.
                online = "1".equals(status);
                if (!online) {
                    showToast("考拉宝已离线");
                    KlpControlActivity.this.finish();
                }
            } else if ("com.selranex.activity.changeklpFMStatusAction".equals(action)) {
                String status = intent.getStringExtra("klpFmStatus");
                // With a headset, FM controls come back only when the stored FM status is on;
                // without one, they are disabled and the switch is unchecked.
                headsetConnected = "2".equals(status);
                if (headsetConnected) {
                    if (KlpPrefs
                            .getKlpFmStatus(KlpControlActivity.this)) {
                        frequencyLayout.setEnabled(true);
                        frequencyText
                                .setTextColor(getResources().getColor(
                                        R.color.klp_text_color1));
                        fmSwitch.setChecked(true);
                    }
                } else {
                    frequencyLayout.setEnabled(false);
                    frequencyText.setTextColor(getResources().getColor(
                            R.color.klp_disenable));
                    fmSwitch.setChecked(false);
                }
            } else if ("com.selranex.activity.changeklpChannelAction".equals(action)) {
                String channelStr = intent.getStringExtra("klpChannel");
                KlpLogger.log("channelStr--------->" + channelStr);
                // The extra carries a JSON info object; a missing or empty list leaves the current
                // rows untouched. Unlike applyChannelList, this branch does not change the channel
                // label.
                if (!TextUtils.isEmpty(channelStr)) {
                    KaolapoInfoData klpInfo = JsonUtil.parseJson(channelStr,
                            KaolapoInfoData.class);
                    if (klpInfo == null || klpInfo.getChannelList() == null
                            || klpInfo.getChannelList().size() == 0) {
                        return;
                    }
                    List<KaolapoChannelData> channelList = klpInfo
                            .getChannelList();

                    channels.clear();
                    for (int i = 0, channelListLen = channelList.size(); i < channelListLen; i++) {
                        KaolapoChannelData channel = channelList.get(i);
                        ChannelItem2 item = new ChannelItem2();
                        item.channelId = channel.getChannelID();
                        item.frequencyName = channel.getFrequencyName();
                        item.selected = FormatUtils.equalsNullSafe(
                                currentChannelId, item.channelId);
                        channels.put(i, item);
                    }
                }
            } else if ("com.selranex.activity.changeFrequencyAction".equals(action)) {
                // A missing extra reaches applyFrequency as null and so turns FM off.
                String fmStr = intent.getStringExtra("klpFrequency");
                applyFrequency(fmStr);
            }
        }
    }
}
