/*
 * Submits the SMS code typed in step 2 for the number stored in phoneNumber, after recording an
 * analytics event. An empty field only shows a toast.
 */
package com.selranex.activity;

import android.view.View;
import android.widget.EditText;

import com.galradex.analytics.UmengTracker;

// 点击提交验证码
final class PhoneCodeSubmitListener implements View.OnClickListener {
    private final EditText inputField;
    final PhoneActivity activity;

    PhoneCodeSubmitListener(PhoneActivity phoneactivity, EditText edittext) {
        activity = phoneactivity;
        inputField = edittext;
    }

    @Override
    public final void onClick(View view) {
        String verifyCode = inputField.getEditableText().toString();
        if (verifyCode == null || verifyCode.length() == 0) {
            activity.showToast("请输入验证码");
        } else {
            // 发送验证码到服务器
            UmengTracker.onEventByKey(activity, "116");
            // The resend countdown is stopped before verification starts, so the timer no longer
            // rewrites the button while the result is pending.
            activity.stopCountdown();
            PhoneActivity.submitVerifyCode(activity, activity.phoneNumber,
                    verifyCode);
        }
    }
}
