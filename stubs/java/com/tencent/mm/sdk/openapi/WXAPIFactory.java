// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). There is no WeChat app here:
// the API stands in for it. A login request (SendAuth.Req) is granted at once for the phone's one WeChat user:
// the answer, an authorization code made from the app id, the user and a count, comes back as WeChat brings it,
// an intent that starts the asking screen again, which hands it to handleIntent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {
	static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";
	static final String EXTRA_CODE = "wxapi_stand_in_code";
	/** The WeChat user signed in on this phone. */
	static final String USER = "wxuser";

	private static int granted;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				resp.code = intent.getStringExtra(EXTRA_CODE);
				handler.onResp(resp);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req) || registered == null) {
					return false;
				}
				Intent answer = new Intent(context, context.getClass());
				answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | (context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
				answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				answer.putExtra(EXTRA_CODE, registered + "." + USER + "." + (++granted));
				context.startActivity(answer);
				return true;
			}
		};
	}
}
