package com.selranex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.selranex.account.AccessToken;
import com.selranex.account.AccessTokenKeeper;
import com.valrorel.data.AccountHelper;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that sign in or bind with QQ, Weibo and WeChat (AccountActivity,
 * BindAccountActivity, SplashLoginActivity). Each login ends in one LoginCallback call:
 * QQ through QqLoginListener and QqUserInfoListener, Weibo through the authorize listener and
 * WeiboUserInfoListener, WeChat through WeixinTokenCallback and WeixinUserInfoCallback.
 */
public class SocialOAuthActivity extends HeaderActivity implements IWXAPIEventHandler {
	protected static final String TAG = "SocialOAuthActivity";

	// the apps' ids at the sign-in services: placeholders, the services are stand-ins here
	static final String QQ_APP_ID = "QQ_APP_ID";
	static final String WEIBO_APP_KEY = "WEIBO_APP_KEY";
	static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	static final String WEIXIN_APP_ID = "WEIXIN_APP_ID";
	static final String WEIXIN_APP_SECRET = "WEIXIN_APP_SECRET";
	/** WeChat's OAuth API; a host set through ApiUrls.setHost serves it instead. */
	public static String weixinApiUrl = "https://api.weixin.qq.com/sns/";

	/** The outcome of a social login; type codes 2 = QQ, 3 = Weibo, 5 = WeChat at the server. */
	public interface LoginCallback {
		void onQQLogin(String accessToken, long expireTime, String openId, String nickName);

		void onWeiboLogin(String accessToken, long expireTime, long uid, String nickName);

		void onWeixinLogin(String accessToken, long expireTime, String openId, String nickName);

		void onError2(String msg);
	}

	/** One step of the WeChat login over HTTP. */
	interface ResultCallback {
		void onBefore();

		void onResult(JSONObject json);
	}

	LoginCallback callback = null;
	ProgressDialog progressDialog = null;
	Tencent tencent = null;
	SsoHandler ssoHandler = null;
	IWXAPI weixinApi = null;
	AccessToken tokenInfo = null;

	// QQ: openid, access token, absolute expiry (ms), nickname
	String pendingUserId;
	String pendingAccessToken;
	long pendingExpiry;
	String pendingNickName;
	// WeChat: access token, openid, expiry (s), nickname
	String pendingWeixinToken;
	String pendingWeixinOpenId;
	int pendingWeixinExpiresIn;
	String pendingWeixinNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	protected void initData() {
		if (tencent == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍后…");
			tencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
			weixinApi = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
			weixinApi.registerApp(WEIXIN_APP_ID);
			weixinApi.handleIntent(getIntent(), this);
		}
	}

	public void setLoginCallback(LoginCallback callback) {
		this.callback = callback;
	}

	/** Shows the header title; the header is looked up here if the screen has not done it. */
	public void setHeaderTitle(int id) {
		if (titleView == null) {
			initHeader();
		}
		showProgressText(id);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void loginQQ() {
		tencent.login(this, "all", new QqLoginListener(this));
	}

	/** Signs out of QQ (its binding is gone). */
	public void logout() {
		tencent.logout(getApplicationContext());
		AccountHelper.clearBindInfo();
	}

	public void loginWeibo(Activity activity) {
		WeiboAuth weiboAuth = new WeiboAuth(activity, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, "all");
		ssoHandler = new SsoHandler(activity, weiboAuth);
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				AccessToken token = new AccessToken();
				token.setUid(values.getString("uid"));
				token.setToken(values.getString("access_token"));
				token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000L);
				tokenInfo = token;
				AccessTokenKeeper.saveToken(getApplicationContext(), token);
				new UsersAPI(token.getToken()).show(Long.parseLong(token.getUid()), new WeiboUserInfoListener(SocialOAuthActivity.this));
			}

			@Override
			public void onWeiboException(WeiboException e) {
				if (callback != null) {
					callback.onError2("微博登陆出错！ errorCode =20");
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/** Forgets the stored Weibo token (its binding is gone or the account is left). */
	public void unbindWeibo() {
		tokenInfo = null;
		AccessTokenKeeper.clearToken(getApplicationContext());
		AccountHelper.clearTokenInfo();
	}

	public void loginWeixin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login";
		weixinApi.sendReq(req);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		weixinApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/** WeChat hands back the login code; the token is asked for with it. */
	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appid", WEIXIN_APP_ID));
			params.add(new BasicNameValuePair("secret", WEIXIN_APP_SECRET));
			params.add(new BasicNameValuePair("code", ((SendAuth.Resp) resp).code));
			params.add(new BasicNameValuePair("grant_type", "authorization_code"));
			new HttpRequestTask(weixinApiUrl + "oauth2/access_token", params,
					new WeixinTokenCallback(this)).execute();
		} else if (callback != null) {
			callback.onError2("微信登陆出错！ errorCode =" + resp.errCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** GETs url with the parameters and hands the JSON answer (null on failure) to the callback. */
	class HttpRequestTask extends AsyncTask<Void, Void, JSONObject> {
		private final String url;
		private final List<NameValuePair> params;
		private final ResultCallback resultCallback;

		HttpRequestTask(String url, List<NameValuePair> params, ResultCallback resultCallback) {
			this.url = url;
			this.params = params;
			this.resultCallback = resultCallback;
		}

		@Override
		protected void onPreExecute() {
			resultCallback.onBefore();
		}

		@Override
		protected JSONObject doInBackground(Void... unused) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + URLEncodedUtils.format(params, "UTF-8")).openConnection();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				return new JSONObject(out.toString("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			resultCallback.onResult(json);
		}
	}
}
