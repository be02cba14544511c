/*
 * Lists the new-user guide states that FmFragment steps through and shows.
 */
package com.galradex.fragment;

/**动画状态,默认不显示任何动画**/
enum GuideStatus {
	NONE,
	OFFLINE,
	SLIDE,
	SERIES,
	FIND
}
