/*
 * Registration step one. It requires exactly 11 characters, records an analytics event and asks
 * the server through checkPhoneNumber whether the number is taken. PhoneNumberCheckCallback
 * handles the answer.
 */
package com.selranex.activity;

import android.view.View;
import android.widget.EditText;

import com.galradex.analytics.UmengTracker;

// 点击提交手机号码
final class PhoneNumberClickListener implements View.OnClickListener {
    private final EditText inputField;
    final PhoneActivity activity;

    PhoneNumberClickListener(PhoneActivity phoneactivity, EditText edittext) {
        activity = phoneactivity;
        inputField = edittext;
    }

    @Override
    public final void onClick(View view) {
        String phone = inputField.getEditableText().toString();
        if (phone.length() != 11) {
            activity.showToast("请输入11位数字");
        } else {
            // 发送手机号码到服务器
            UmengTracker.onEventByKey(activity, "115");
            PhoneActivity.checkPhoneNumber(activity, phone);
        }
    }
}
