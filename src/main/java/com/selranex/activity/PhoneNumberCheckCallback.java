/*
 * Interprets the server's check of a phone number, started by checkPhoneNumber. StatusCode 0 means
 * the number is not registered and 2 means it is. Which of these may proceed depends on the
 * loading flag, which PhoneNumberSubmitListener sets for password recovery. A number that may
 * proceed triggers an SMS code request, and the screen moves to step 2.
 */
package com.selranex.activity;

import android.util.Log;

import com.selranex.task.ObservableTask;
import com.selranex.task.TaskListener;
import com.selranex.task.TaskResult;
import com.selranex.task.TaskResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

// 检查手机号码
final class PhoneNumberCheckCallback implements TaskListener {
    final PhoneActivity activity;
    private final String phone;

    PhoneNumberCheckCallback(PhoneActivity phoneactivity, String s) {
        activity = phoneactivity;
        phone = s;
    }

    @Override
    public final void onTaskCompleted() {
        activity.progressDialog.show();
    }

    @Override
    public final void onTaskResult(ObservableTask task, TaskResult result) {
        // The dialog is dismissed first, so it closes on every outcome, including failed calls.
        if (!activity.isFinishing() && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();

        // 调用服务器成功
        if (result.status == TaskResultStatus.OK) {
            if (result.data instanceof JSONObject) {
                JSONObject jsonobject = (JSONObject) result.data;
                try {
                    // A response without StatusCode, or with a value other than 0, 1 or 2, leaves
                    // the screen unchanged with no message.
                    if (jsonobject.has("StatusCode")) {
                        int statusCode = jsonobject.getInt("StatusCode");
                        // 0 该号码未注册
                        if (statusCode == 0) {
                            // loading == true 表示找回密码
                            if (activity.loading) {
                                // Recovery flow: an unregistered number cannot recover a password,
                                // but it is still stored in phoneNumber.
                                activity.phoneNumber = phone;
                                activity.showToast("该手机号没有被注册，不能找回密码");
                            } else {
                                activity.phoneNumber = phone;
                                // Registration flow: sendSmsCode is called with false, and
                                // showStep(2) follows at once without waiting for the SMS result.
                                PhoneActivity.sendSmsCode(activity, phone, false);
                                activity.showStep(2);
                            }
                        } else if (statusCode == 1) {// 号码不符合规则
                            activity.showToast("手机号不合法，请重新输入");
                        } else if (statusCode == 2) {// 该号码已经注册
                            // Recovery flow: only a number that is already registered may go on to
                            // the SMS step.
                            if (activity.loading) {
                                activity.phoneNumber = phone;
                                PhoneActivity.sendSmsCode(activity, phone, false);
                                activity.showStep(2);
                            } else {
                                activity.showToast("该手机号已被注册，请重新输入");
                            }
                        }
                    }
                } catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                }
            }
        } else {
            // Transport failures are only logged; the user sees no toast.
            Log.i("PhoneActivity", "connect error");
        }
    }
}
