/*
 * Lets the user choose between scanning and typing to obtain a klp id, then binds that id through
 * an API task. Both child screens send the id back in the "kaolapoID" extra, and it arrives in
 * onActivityResult under request code 16 or 17. bindKlp upper-cases the id, stores it in KlpPrefs
 * and starts the bind task. On success the center screen opens and this one closes; on any failure
 * the stored id is reset to null.
 */
package com.selranex.activity.klp;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.activity.BrowserActivity;
import com.selranex.dao.jsonbean.KaolapoBindData;
import com.selranex.task.ApiUrls;
import com.selranex.task.BaseApiTask;
import com.selranex.task.BaseTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;
import com.selranex.util.JsonUtil;
import com.selranex.util.KlpPrefs;
import com.google.zxing.CaptureActivity;
import com.galradex.analytics.SdAnalyticHelper;

import org.json.JSONObject;

/**
 * 
 * 选择添加考拉宝的方式（扫码或手动输入）。
 * 
 */
public class KlpChoiceActivity extends CenterContentHeaderActivity implements View.OnClickListener, TaskListener {

    /**
     * Kept so that onTaskResult can match the bind task by identity.
     */
    private BaseApiTask klpBindTask;

    private String introUrl;

    public KlpChoiceActivity() {
        super();
        introUrl = "http://www.traffic-app.example/klb_intro.html";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // setupViews looks up views, so it must run after initViews has set the layout.
        setupViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_klp_choice_layout);
    }

    private void setupViews() {
        initHeader();

        showProgressText(R.string.klp_str);

        findViewById(R.id.klp_begin_scan_button).setOnClickListener(this);
        findViewById(R.id.klp_input_self_textView).setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.klp_what_is);
        textView.setOnClickListener(this);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // 16: 扫码，17: 手动输入
        case 16:
        case 17:
            // A cancelled result, or one with no data (for example after pressing back), binds
            // nothing.
            if (resultCode == RESULT_OK && data != null) {
                String klpIdStr = data.getStringExtra("kaolapoID");
                bindKlp(klpIdStr);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.klp_begin_scan_button:
            SdAnalyticHelper.trackKaolaBind(1);

            Intent intent = new Intent(KlpChoiceActivity.this, CaptureActivity.class);
            // Request code 16 is the scan case handled in onActivityResult.
            startActivityForResult(intent, 16);
            break;

        case R.id.klp_what_is:
            Intent whatIsIntent = new Intent(this, BrowserActivity.class);
            whatIsIntent.putExtra("url", introUrl);
            startActivity(whatIsIntent);
            break;

        case R.id.klp_input_self_textView:
            SdAnalyticHelper.trackKaolaBind(2);

            Intent newintent = new Intent(KlpChoiceActivity.this, KlpChoiceByInputActivity.class);
            // Request code 17 is the manual-entry case handled in onActivityResult.
            startActivityForResult(newintent, 17);
            break;

        default:
            break;
        }

    }

    @Override
    public void onTaskResult(BaseTask task, TaskResult result) {
        // Hidden for any task's result, before the identity checks.
        hideProgress();
        // Success requires a non-null result, status OK and JSONObject data. Anything else goes to
        // the failure branch.
        if (result != null && result.status != null && result.status == TaskResultStatus.OK
                && result.data instanceof JSONObject) {
            if (klpBindTask == task) {
                KaolapoBindData klpBindData = JsonUtil.parseJson(result.data.toString(), KaolapoBindData.class);
                // Only statusCode 1 counts as bound. A parse that returns null is treated as a
                // failure.
                if (klpBindData != null && klpBindData.getStatusCode() == 1) {
                    Toast.makeText(KlpChoiceActivity.this, R.string.klp_bind_success_str, Toast.LENGTH_SHORT).show();
                    SdAnalyticHelper.trackKaolaBindResult(1);

                    Intent intent = new Intent(this, KlpCenterActivity.class);
                    startActivity(intent);
                    // Finishing here means that pressing back from the center screen does not
                    // return to this chooser.
                    finish();
                } else {
                    Toast.makeText(KlpChoiceActivity.this, R.string.klp_bind_failed_str, Toast.LENGTH_SHORT).show();

                    // Undoes the id saved in bindKlp, so a failed bind leaves no id stored.
                    KlpPrefs.setKlpId(this, null);
                    SdAnalyticHelper.trackKaolaBindResult(2);
                }
            }
        } else {
            if (klpBindTask == task) {
                Toast.makeText(KlpChoiceActivity.this, R.string.klp_bind_failed_str, Toast.LENGTH_SHORT).show();
                KlpPrefs.setKlpId(this, null);
                SdAnalyticHelper.trackKaolaBindResult(2);
            }
        }
    }

    @Override
    public void onTaskFinished(BaseTask task) {
    }

    private void bindKlp(String klpIdStr) {
        // '考拉宝识别码' 统一用大写
        klpIdStr = (klpIdStr).toUpperCase();

        showProgress();

        // The id is saved before the request starts. Both failure branches in onTaskResult reset
        // it to null.
        KlpPrefs.setKlpId(this, klpIdStr);

        klpBindTask = ApiUrls.getInstance().bindKaolapo(this);
        klpBindTask.setListener(this);
        klpBindTask.start();
    }
}
