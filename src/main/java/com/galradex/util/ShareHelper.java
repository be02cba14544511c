package com.galradex.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.valrorel.domain_v3.KaoLaAudio;

/**
 * Shares a programme or a trip picture through the share service.
 */
public class ShareHelper {

	/** Request code of the QZone single sign-on, answered in onActivityResult. */
	public static final int QZONE_REQUEST_CODE = 5657;

	public static final UMSocialService shareService = new UMSocialService();

	public static void registerQZoneSso(Activity activity) {
		shareService.getConfig().setSsoHandler(new UMSsoHandler(QZONE_REQUEST_CODE));
	}

	public static void share(Activity activity, KaoLaAudio audio) {
		share(activity, audio.getAlbumName() + " " + audio.getMp3PlayUrl(), null);
	}

	public static void share(Activity activity, String content, byte[] image) {
		shareService.setShareContent(content);
		shareService.setShareImage(image);
		shareService.openShare(activity, false);
	}

	public static void sharePicture(Activity activity, String content, byte[] image) {
		share(activity, content, image);
	}
}
