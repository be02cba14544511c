/*
 * Holds the message columns in a fixed order, beginning with the standard BaseColumns _ID column.
 */
package com.selranex.cache;

import android.provider.BaseColumns;

public class MessageColumns implements BaseColumns{
	public static final String[] MESSAGE_COLUMNS = new String[] {
		_ID,
		"time",
		"content",
		"image_url",
		"web_url",
		"msg_type",
		"post_id",
		"is_read" };
}
