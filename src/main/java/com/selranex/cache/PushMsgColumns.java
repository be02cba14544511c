/*
 * Column names, in cursor order, that queryMessages reads from the push message table.
 */
package com.selranex.cache;

import android.provider.BaseColumns;

public final class PushMsgColumns implements BaseColumns
{
	public static final String[] PUSH_MSG_PROJECTION =
		{
			_ID,
			"time",
			"content",
			"image_url",
			"web_url",
			"msg_type",			
			"post_id",
			"is_read"
		};
}
