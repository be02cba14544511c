/*
 * Shows a hub screen whose control section looks different depending on whether the klp device is
 * online. On creation it lays out the views, starts an API task that fetches klp info, and
 * registers a broadcast receiver. Both the task result and later status broadcasts write the
 * shared klpOnline flag and redraw through refreshControlState. Because klpOnline starts false,
 * the screen shows the offline look until one of these sources reports "1". Whenever either source
 * reports offline, the stored FM status in KlpPrefs is cleared, and a second broadcast action can
 * close the screen.
 */
package com.selranex.activity.klp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selranex.R;
import com.selranex.account.DeviceUtils;
import com.selranex.dao.jsonbean.KaolapoInfoData;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.util.JsonUtil;
import com.selranex.util.KlpPrefs;
import com.selranex.util.UrlBuilder;
import com.galradex.analytics.SdAnalyticHelper;

public class KlpCenterActivity extends CenterContentHeaderActivity implements View.OnClickListener, TaskListener {

    /**
     * Created once in the constructor so that the same instance registered in onCreate can be
     * unregistered in onDestroy.
     */
    private StatusReceiver statusReceiver;

    /**
     * Kept so that onTaskResult can recognise its own result by identity.
     */
    private BaseApiTask klpTask;

    /**
     * Only the exact string "1" from the server or a broadcast makes this true; any other value,
     * including null, counts as offline.
     */
    private boolean klpOnline;

    private String askUrl;

    private String customerServiceUrl;

    public KlpCenterActivity() {
        super();
        statusReceiver = new StatusReceiver();
        klpOnline = false;
        askUrl = "http://www.traffic-app.example/klb/ask.html";
        customerServiceUrl = "http://www.traffic-app.example/klb/custome_info_android.html";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_klp_center);
        initViews();
        registerStatusReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pass the same receiver instance that registerStatusReceiver registered.
        unregisterReceiver(statusReceiver);
    }

    @Override
    protected void initViews() {
        initHeader();

        showProgressText(R.string.klp_center);

        findViewById(R.id.klp_center_myklp_layout).setOnClickListener(this);
        findViewById(R.id.klp_center_control_layout).setOnClickListener(this);
        findViewById(R.id.klp_center_play_layout).setOnClickListener(this);
        findViewById(R.id.klp_center_service_layout).setOnClickListener(this);

        // Draws the offline state at first, because the info task has not answered yet.
        refreshControlState();

        String sn = "SN：" + KlpPrefs.getKlpId(this);
        TextView snText = (TextView) findViewById(R.id.klp_center_sn);
        snText.setText(sn);
    }

    private void registerStatusReceiver() {
        // This progress indicator is hidden in onTaskResult.
        showProgress();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selranex.activity.changeklpStatusAction");
        intentFilter.addAction("com.selranex.activity.finishCenterActivityAction");
        // The answer arrives in onTaskResult, because this activity is set as the task's listener.
        loadKlpTask();

        registerReceiver(statusReceiver, intentFilter);
    }

    private void loadKlpTask() {
        klpTask = ApiUrls.getInstance().getKaolapoInfo(this);
        klpTask.setListener(this);
        klpTask.start();
    }

    /**
     * Online hides the offline label and uses the normal control image with klp_text_color1.
     * Offline shows the label and uses the offline image with klp_text_color2.
     */
    private void refreshControlState() {
        if (klpOnline) {
            findViewById(R.id.klp_center_myklp_offline_text).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.klp_center_control_img)).setImageResource(R.drawable.klp_center_control);
            int textColor = getResources().getColor(R.color.klp_text_color1);
            ((TextView) findViewById(R.id.klp_center_control_text)).setTextColor(textColor);
        } else {
            findViewById(R.id.klp_center_myklp_offline_text).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.klp_center_control_img))
                    .setImageResource(R.drawable.klp_center_control_offline);
            int textColor = getResources().getColor(R.color.klp_text_color2);
            ((TextView) findViewById(R.id.klp_center_control_text)).setTextColor(textColor);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.klp_center_myklp_layout :
                SdAnalyticHelper.trackMyKaolaClick();
                Intent myKlpIntent = new Intent(this, KlpMyKlpActivity.class);
                startActivity(myKlpIntent);
                break;

            case R.id.klp_center_control_layout :
                SdAnalyticHelper.trackAssistClick();
                // Opening the control screen needs both the online flag and a positive network
                // check. When offline, a toast is shown instead.
                if (klpOnline) {
                    if (DeviceUtils.isNetworkAvailable(true)) {
                        Intent controlIntent = new Intent(this, KlpControlActivity.class);
                        startActivity(controlIntent);
                    }
                } else {
                    showShortToast("考拉宝已离线，请检查手机网络或考拉宝状态");
                }
                break;

            case R.id.klp_center_play_layout :
                SdAnalyticHelper.trackPlayKaolaClick();
                Intent playIntent = new Intent(this, KlpWebBrowserActivity.class);
                // The play and service entries open the same web activity and differ only in the
                // base URL passed in the "url" extra.
                playIntent.putExtra("url", UrlBuilder.buildUrlWithParams(askUrl, null));

                startActivity(playIntent);
                break;

            case R.id.klp_center_service_layout :
                SdAnalyticHelper.trackKaolaAfterSale();
                Intent serviceIntent = new Intent(this, KlpWebBrowserActivity.class);
                serviceIntent.putExtra("url", UrlBuilder.buildUrlWithParams(customerServiceUrl, null));
                startActivity(serviceIntent);
                break;

            default :
                break;
        }

    }

    @Override
    public void onTaskResult(BaseTask task, TaskResult result) {
        // Hidden before the identity check, so a result from any task ends the progress display.
        hideProgress();

        if (klpTask == task) {
            // If the data is null or fails to parse, klpOnline and the view are left as they were.
            if (result.data != null) {
                KaolapoInfoData klpInfo = JsonUtil.parseJson(result.data.toString(), KaolapoInfoData.class);
                if (klpInfo != null) {
                    // For example, a status of "1" gives true. A status of "0" gives false and
                    // also clears the FM status below.
                    klpOnline = "1".equals(klpInfo.getOnlineStatus());
                    if (!klpOnline) {
                        KlpPrefs.setKlpFmStatus(this, false);
                    }
                    refreshControlState();
                }
            }
        }

    }

    @Override
    public void onTaskFinished(BaseTask task) {
    }

    /**
     * Writes the same klpOnline flag as onTaskResult, so whichever of the two arrives last decides
     * what is displayed.
     */
    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.selranex.activity.changeklpStatusAction".equals(action)) {
                String klpStaus = intent.getStringExtra("klpStatus");
                // Uses the same rule as the server result: a missing extra yields null, which
                // counts as offline.
                klpOnline = "1".equals(klpStaus);
                if (!klpOnline) {
                    KlpPrefs.setKlpFmStatus(KlpCenterActivity.this, false);
                }
                refreshControlState();

                if (klpOnline) {
                    // Analytics receives 1 for online and 2 for offline.
                    SdAnalyticHelper.trackKaolaOnlineState(1);
                } else {
                    SdAnalyticHelper.trackKaolaOnlineState(2);
                }
            } else if ("com.selranex.activity.finishCenterActivityAction".equals(action)) {
                // The screen finishes only when the "finish" extra is true. A missing extra
                // defaults to false and is ignored.
                boolean doFinish = intent.getBooleanExtra("finish", false);
                if (doFinish) {
                    KlpCenterActivity.this.finish();
                }
            }
        }
    }
}
