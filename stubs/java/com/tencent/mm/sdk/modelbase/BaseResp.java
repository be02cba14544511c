// Stand-in for the WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp): the error code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
}
