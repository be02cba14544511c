/*
 * Dialog that shows a live program's WeChat QR code and account name, taken from the same LiveItem
 * argument key that LiveDetailFragment sets. Tapping the content copies the account to the
 * clipboard. Tapping the QR code saves the image loader's disk-cached copy into the app's image
 * folder.
 */
package com.valrorel.live;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.valrorel.domain.LiveItem;
import com.valrorel.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import com.selranex.storage.AppStorage;

public class LiveWeixinDialog extends DialogFragment implements
		View.OnClickListener {
	
	private Drawable placeholder;
	private LiveItem liveItem;
	
	private ImageView qrView;
	private TextView weixinCodeView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			liveItem = (LiveItem)bundle.getSerializable("com.selranex.liveitem");
		}
		
		// Loaded here, but not used by the views in this class.
		placeholder = getResources().getDrawable(R.drawable.hint_album_retangle);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built by hand with a custom style rather than with a default dialog layout.
		Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.live_wx_popwindow, null, false);
		view.findViewById(R.id.content_layout).setOnClickListener(this);
		qrView = (ImageView)view.findViewById(R.id.weixin_qr_codes);
		qrView.setOnClickListener(this);
		weixinCodeView	= (TextView)view.findViewById(R.id.weixin_code);
		dialog.setContentView(view);
		// A tap outside the content closes the dialog.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on each resume, so the code and text are refreshed whenever the dialog comes back.
		ImageLoader.getInstance().displayImage(liveItem.weChatQRCode, qrView);
		
		// A missing name falls back to a default display name.
		String wxName = liveItem.weChatName == null ? "考拉直播秀" : liveItem.weChatName;
		
		// The format string gets the display name first and the account second.
		String content2 = String.format(getString(R.string.live_weixin_content2), wxName, liveItem.weChat);
		weixinCodeView.setText(content2);
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_layout:
			ClipboardManager clipboard = (ClipboardManager) getActivity()
	                .getSystemService(Context.CLIPBOARD_SERVICE);
	        // The account is copied even when it is empty, but the toast appears only for a
	        // non-empty one.
	        clipboard.setText(liveItem.weChat);
			if (!TextUtils.isEmpty(liveItem.weChat)) {
				String toast = liveItem.weChatName == null ? "考拉直播公众号已复制到剪切板" : liveItem.weChatName + "公众号已复制到剪切板";
				Toast.makeText(getActivity(), toast,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.weixin_qr_codes:
			// The source is the image loader's disk copy of the code, and the saved copy is
			// IMG_CACHE_DIR plus the URL's hash code and ".jpg". An existing copy is reported and
			// never overwritten.
			String path = buildFileName(liveItem.weChatQRCode,AppStorage.IMG_CACHE_DIR)+".jpg";
			File cached = ImageLoader.getInstance().getDiskCache().get(liveItem.weChatQRCode);
			if (FileUtil.fileExists(path)) {
				Toast.makeText(getActivity(), "二维码已保存在"+path, Toast.LENGTH_LONG).show();
			}else if (cached != null && cached.exists()) {
				FileUtil.copyFile(cached.getPath(), path);
				Toast.makeText(getActivity(), "保存成功"+path, Toast.LENGTH_LONG).show();
			}
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Returns parent plus the URL's String hashCode, which can be negative: a hash of -123 gives
	 * IMG_CACHE_DIR + "-123". A null or empty URL returns null.
	 */
	private String buildFileName(String url, String parent) {
		String fileName = null;
		if (!TextUtils.isEmpty(url)) {
			fileName = parent + String.valueOf(url.hashCode());
		}
		return fileName;
	}
	
}
