/*
 * Password recovery step one. After the 11-character check it sets loading to true, which switches
 * PhoneNumberCheckCallback and the later listeners to their recovery branches. It then stores the
 * number and checks it with the server.
 */
package com.selranex.activity;

import android.view.View;
import android.widget.EditText;

// 找回密码时提交手机号码
final class PhoneNumberSubmitListener implements View.OnClickListener {
    private final EditText inputField;
    final PhoneActivity activity;

    PhoneNumberSubmitListener(PhoneActivity phoneactivity, EditText edittext) {
        activity = phoneactivity;
        inputField = edittext;
    }

    @Override
    public final void onClick(View view) {
        String phone = inputField.getEditableText().toString();
        if (phone == null || phone.length() != 11) {
            activity.showToast("请输入11为手机号码");
        } else {
            // 发送手机号码到服务器
            activity.loading = true;
            activity.phoneNumber = phone;
            PhoneActivity.checkPhoneNumber(activity, phone);
        }
    }
}
