// Stand-in for the Weibo SDK's request listener (com.sina.weibo.sdk.a.d, its obfuscated name as called):
// a(String) gets the answer, a(WeiboException) the failure.
package com.sina.weibo.sdk.a;

import com.sina.weibo.sdk.exception.WeiboException;

public interface d {
	void a(String response);

	void a(WeiboException e);
}
