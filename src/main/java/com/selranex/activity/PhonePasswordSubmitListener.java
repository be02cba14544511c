/*
 * Final step of the phone flows. It accepts a password of 6 to 10 characters and stores it in
 * verifyCode. It then resets the password for recovery, returns it to the caller for request code
 * 102, or otherwise registers the number.
 */
package com.selranex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selranex.R;

// 点击提交密码
final class PhonePasswordSubmitListener implements View.OnClickListener {
    private final EditText inputField;
    final PhoneActivity activity;

    PhonePasswordSubmitListener(PhoneActivity phoneactivity, EditText edittext) {
        activity = phoneactivity;
        inputField = edittext;
    }

    @Override
    public final void onClick(View view) {
        String password = inputField.getEditableText().toString();
        if (password == null || password.length() == 0) {
            activity.showToast("请按要求输入密码");
        } else {
            // 密码长度须为6到10位
            if (password.length() <= 10 && password.length() >= 6) {
                activity.verifyCode = password;
                // loading is checked before requestCode, so a recovery flow never reaches the 102
                // branch.
                if (activity.loading) {
                    // 找回密码
                    PhoneActivity.resetPassword(activity, activity.phoneNumber,
                            activity.verifyCode);
                } else if (activity.requestCode == 102) {
                    Intent intent = new Intent();
                    intent.putExtra("phoneNum", activity.phoneNumber);
                    intent.putExtra("password", activity.verifyCode);
                    activity.setResult(-1, intent);
                    activity.finish();
                } else {
                    // 注册
                    PhoneActivity.registerPhone(activity, activity.phoneNumber,
                            password);
                }
                return;
            } else {
                activity.showToast(activity.getResources().getString(
                        R.string.password_hint));
                return;
            }
        }
    }
}
