package com.selranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selranex.account.AppConfig;
import com.selranex.activity.AccountActivity;
import com.selranex.activity.ModifyActivity;
import com.selranex.activity.PhoneActivity;
import com.selranex.activity.SetActivity;
import com.selranex.util.FormatUtils;
import com.valrorel.activity.BindAccountActivity;
import com.valrorel.activity.VisitorActivity;
import com.valrorel.data.AccountHelper;
import com.valrorel.fragment.DogFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountStartTest {

    static final String API = "/trafficradio/speedCamera/";
    static final String PHONE = "13800138000";
    static final String PASSWORD = "secret12";
    static final String NEW_PASSWORD = "secret34";

    @Test
    public void signUpBindNicknameAndLoginFromSettings() throws Exception {
        try (StartedApp started = StartedApp.start()) {
            AppConfig config = AppConfig.getInstance();
            // At start FlowActivity logs the device in: a visitor with a SysID, not signed in.
            StartedApp.await(() -> config.getSysId() != null);
            String visitorId = config.getSysId();
            assertFalse(AccountHelper.isLoggedIn());

            // Settings → user centre → visitor screen → bind a new account → phone.
            started.page(DogFragment.class).getView().findViewById(R.id.user_center).performClick();
            SetActivity set = Robolectric.buildActivity(SetActivity.class, StartedApp.nextStarted(started.flow)).setup().get();
            set.findViewById(R.id.txt_account_binding).performClick();
            VisitorActivity visitor = Robolectric.buildActivity(VisitorActivity.class, StartedApp.nextStarted(set)).setup().get();
            visitor.findViewById(R.id.btn_bind_account).performClick();
            Intent bindIntent = StartedApp.nextStarted(visitor);
            BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, bindIntent).setup().get();
            phoneSignUp(started, bind);

            // The phone and its password go to the server as the visitor's binding.
            StartedApp.await(bind::isFinishing);
            JSONObject bound = last(started, "bindingSocialAccount.action");
            assertEquals(visitorId, bound.getString("sysID"));
            assertEquals("1", bound.getString("socialType"));
            assertEquals(PHONE, bound.getString("socialUid"));
            assertEquals(FormatUtils.md5(PASSWORD), bound.getString("socialParam"));
            assertEquals(PHONE, config.getPhone());
            assertTrue(AccountHelper.isLoggedIn());
            shadowOf(visitor).receiveResult(bindIntent, Activity.RESULT_OK, new Intent());
            assertTrue(visitor.isFinishing());

            // Signed in, the user centre opens the account page, which shows the server's bindings.
            set.findViewById(R.id.txt_account_binding).performClick();
            ActivityController<AccountActivity> accountPage = Robolectric.buildActivity(AccountActivity.class, StartedApp.nextStarted(set)).setup();
            AccountActivity account = accountPage.get();
            Button qq = account.findViewById(R.id.btn_bind_qq);
            assertEquals(account.getString(R.string.cancel_bind), ((Button) account.findViewById(R.id.btn_bind_phone)).getText().toString());

            // Nickname through ModifyActivity (with one, a bind no longer asks the server for it).
            account.findViewById(R.id.container_nickname).performClick();
            ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class, StartedApp.nextStarted(account)).setup().get();
            ((EditText) modify.findViewById(R.id.edit_nickname)).setText("老司机");
            modify.findViewById(R.id.btn_save).performClick();
            StartedApp.await(modify::isFinishing);
            assertEquals("老司机", config.getNickname());
            assertEquals(visitorId, last(started, "personalInfoUpdate.action").getString("sysID"));
            assertEquals("老司机", last(started, "personalInfoUpdate.action").getString("nickName"));

            // QQ bind, then unbind.
            qq.performClick();
            StartedApp.await(() -> config.getQqUid() != null);
            JSONObject qqBound = last(started, "bindingSocialAccount.action");
            assertEquals("2", qqBound.getString("socialType"));
            assertEquals(config.getQqUid(), qqBound.getString("socialUid"));
            assertEquals(account.getString(R.string.cancel_bind), qq.getText().toString());
            qq.performClick();
            StartedApp.await(() -> config.getQqUid() == null);
            assertEquals(qqBound.getString("socialUid"), last(started, "unbindingSocialAccount.action").getString("socialUid"));
            assertEquals(account.getString(R.string.bind), qq.getText().toString());

            // WeChat bind: WeChat brings its login code back to the page, which trades it for a token and
            // the user's nickname at WeChat's API (the host's /sns/), then binds the openid.
            account.findViewById(R.id.btn_bind_weixin).performClick();
            accountPage.newIntent(StartedApp.nextStarted(account));
            StartedApp.await(() -> config.getWeixinUid() != null);
            String openId = started.server.posted("/sns/oauth2/access_token").get(0).getString("openid");
            JSONObject weixinBound = last(started, "bindingSocialAccount.action");
            assertEquals("5", weixinBound.getString("socialType"));
            assertEquals(openId, weixinBound.getString("socialUid"));
            assertEquals(openId, config.getWeixinUid());
            assertTrue(config.getWeixinNickname().endsWith(openId.substring(openId.length() - 4)));
            assertEquals(config.getWeixinNickname(), weixinBound.getString("socialNickName"));
            assertEquals(account.getString(R.string.cancel_bind), ((Button) account.findViewById(R.id.btn_bind_weixin)).getText().toString());

            // Weibo bind: the authorized uid and its screen name.
            account.findViewById(R.id.btn_bind_sina).performClick();
            StartedApp.await(() -> config.getSinaUid() != 0);
            JSONObject weiboBound = last(started, "bindingSocialAccount.action");
            assertEquals("3", weiboBound.getString("socialType"));
            assertEquals(String.valueOf(config.getSinaUid()), weiboBound.getString("socialUid"));
            assertEquals(config.getSinaNickname(), weiboBound.getString("socialNickName"));
            assertEquals(account.getString(R.string.cancel_bind), ((Button) account.findViewById(R.id.btn_bind_sina)).getText().toString());

            // Leave the account and log in again with the phone and its password.
            account.findViewById(R.id.txt_exit_account).performClick();
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent loginIntent = StartedApp.nextStarted(account);
            BindAccountActivity login = Robolectric.buildActivity(BindAccountActivity.class, loginIntent).setup().get();
            login.findViewById(R.id.txt_account_phone).performClick();
            Intent phoneIntent = StartedApp.nextStarted(login);
            assertEquals(101, phoneIntent.getIntExtra("requestCode", 0));
            PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class, phoneIntent).setup().get();
            ((EditText) phone.findViewById(R.id.edit_login_phone_num)).setText(PHONE);
            // The password is forgotten: reset it with a new SMS code, which logs in with the new one.
            phone.findViewById(R.id.forget_password).performClick();
            StartedApp.await(() -> phone.findViewById(R.id.edit_validate) != null
                    && started.server.posted(API + "acquirePhoneCheckCode.action").size() == 3);
            ((EditText) phone.findViewById(R.id.edit_validate)).setText(last(started, "acquirePhoneCheckCode.action").getString("code"));
            phone.findViewById(R.id.btn_next).performClick();
            StartedApp.await(() -> phone.findViewById(R.id.edit_password) != null);
            ((EditText) phone.findViewById(R.id.edit_password)).setText(NEW_PASSWORD);
            phone.findViewById(R.id.btn_finish).performClick();
            StartedApp.await(phone::isFinishing);
            assertEquals(FormatUtils.md5(NEW_PASSWORD), last(started, "updatePhonePassword.action").getString("phonePassword"));
            assertTrue(config.isGuestMode());
            shadowOf(login).receiveResult(phoneIntent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
            StartedApp.await(login::isFinishing);
            assertEquals(FormatUtils.md5(NEW_PASSWORD), last(started, "registerAndLogin.action").getString("socialParam"));
            assertEquals("1", last(started, "registerAndLogin.action").getString("socialType"));
            assertEquals(visitorId, config.getSysId());
            assertFalse(config.isGuestMode());
            // The login's config (the phone's bonus now in the score) keeps the nickname the user set.
            StartedApp.await(() -> config.getScore() == 105);
            assertEquals("老司机", config.getNickname());

            // Leave again and sign in with WeChat: its openid logs in the user it is bound to.
            set.findViewById(R.id.txt_account_binding).performClick();
            account = Robolectric.buildActivity(AccountActivity.class, StartedApp.nextStarted(set)).setup().get();
            account.findViewById(R.id.txt_exit_account).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ActivityController<BindAccountActivity> weixinLoginPage = Robolectric.buildActivity(BindAccountActivity.class, StartedApp.nextStarted(account)).setup();
            BindAccountActivity weixinLogin = weixinLoginPage.get();
            weixinLogin.findViewById(R.id.txt_account_weixin).performClick();
            weixinLoginPage.newIntent(StartedApp.nextStarted(weixinLogin));
            StartedApp.await(weixinLogin::isFinishing);
            assertEquals("5", last(started, "registerAndLogin.action").getString("socialType"));
            assertEquals(openId, last(started, "registerAndLogin.action").getString("socialUid"));
            assertEquals(openId, started.server.posted("/sns/oauth2/access_token").get(1).getString("openid"));
            assertEquals(visitorId, config.getSysId());
            assertEquals(openId, config.getWeixinUid());
            assertFalse(config.isGuestMode());
        }
    }

    /** Phone sign-up from the bind screen: number, SMS code (a wrong one first), password. */
    static void phoneSignUp(StartedApp started, BindAccountActivity bind) throws Exception {
        bind.findViewById(R.id.txt_account_phone).performClick();
        Intent phoneIntent = StartedApp.nextStarted(bind);
        assertEquals(102, phoneIntent.getIntExtra("requestCode", 0));
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class, phoneIntent).setup().get();
        ((EditText) phone.findViewById(R.id.edit_phone_num)).setText(PHONE);
        phone.findViewById(R.id.btn_next).performClick();
        StartedApp.await(() -> phone.findViewById(R.id.edit_validate) != null);
        assertFalse(((Button) phone.findViewById(R.id.btn_resend)).isEnabled());
        String code = last(started, "acquirePhoneCheckCode.action").getString("code");
        assertEquals(PHONE, last(started, "acquirePhoneCheckCode.action").getString("phoneNumber"));

        // A wrong code is refused and the step stays.
        ((EditText) phone.findViewById(R.id.edit_validate)).setText(code.equals("000000") ? "111111" : "000000");
        phone.findViewById(R.id.btn_next).performClick();
        StartedApp.await(() -> "校验码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(phone.findViewById(R.id.edit_password));

        // The check stopped the 60 s countdown: resend sends a new code and starts it again.
        Button resend = phone.findViewById(R.id.btn_resend);
        assertTrue(resend.isEnabled());
        resend.performClick();
        StartedApp.await(() -> started.server.posted(API + "acquirePhoneCheckCode.action").size() == 2 && !resend.isEnabled()
                && resend.getText().toString().matches("重新发送\\(5[0-9]秒\\)"));
        ((EditText) phone.findViewById(R.id.edit_validate)).setText(last(started, "acquirePhoneCheckCode.action").getString("code"));
        phone.findViewById(R.id.btn_next).performClick();
        StartedApp.await(() -> phone.findViewById(R.id.edit_password) != null);
        ((EditText) phone.findViewById(R.id.edit_password)).setText(PASSWORD);
        phone.findViewById(R.id.btn_finish).performClick();
        assertTrue(phone.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        shadowOf(bind).receiveResult(phoneIntent, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
    }

    private static JSONObject last(StartedApp started, String action) {
        List<JSONObject> posted = started.server.posted(API + action);
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }
}
