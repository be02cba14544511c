/*
 * Dialog fragment showing a live program's WeChat QR code and account text. onCreate reads the
 * LiveItem from the fragment arguments, onCreateDialog inflates the layout and routes both
 * clickable views to this fragment, and onResume then loads the QR image and fills the text.
 * Tapping the content area copies the WeChat ID to the clipboard. Tapping the QR image passes a
 * cache name built from the image URL's hash, plus that name with .jpg added, to FileUtils.saveTo,
 * unless the .jpg already exists.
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
import com.valrorel.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galradex.AppPaths;

/**
 * 微信二维码对话框
 */
public final class WeChatQrDialog extends DialogFragment implements
        android.view.View.OnClickListener {

    /** 直播节目实体 */
    private LiveItem liveItem;
    /** 二维码图片占位符 */
	private Drawable placeholder;
	private ImageView qrImageView;
	private TextView weChatText;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle1 = getArguments();
        if (bundle1 != null)
            liveItem = (LiveItem)bundle1.getSerializable("com.selranex.liveitem");
        placeholder = getResources().getDrawable(R.drawable.hint_album_retangle);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        LayoutInflater inflater = (LayoutInflater)getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.live_wx_popwindow, null, false);
        view.findViewById(R.id.content_layout).setOnClickListener(this);
        qrImageView = (ImageView) view.findViewById(R.id.weixin_qr_codes);
        qrImageView.setOnClickListener(this);
        weChatText = (TextView) view.findViewById(R.id.weixin_code);
        dialog.setContentView(view);
        // Touching outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public final void onResume() {
        super.onResume();
    	// Both liveItem from onCreate and qrImageView from onCreateDialog must be set by the time
    	// the fragment resumes.
    	ImageLoader.getInstance().displayImage(liveItem.weChatQRCode, qrImageView);
    	// A null account name falls back to a fixed display name; the format string receives the
    	// name first, then the account ID.
    	String s = liveItem.weChatName == null ?
    			"考拉直播秀" : liveItem.weChatName;
    	String textContent = String.format(getString(R.string.live_weixin_content2),
    			s, liveItem.weChat);
    	weChatText.setText(textContent);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.content_layout:
                ClipboardManager clipboardManager =
                        (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The ID is copied even when empty; the toast is shown only for a non-empty ID.
                clipboardManager.setText(liveItem.weChat);
                if(!TextUtils.isEmpty(liveItem.weChat)) {
                    // Without an account name a generic notice is shown; otherwise the name is
                    // prefixed to the copied notice.
                    String text = liveItem.weChatName == null ?
                            "考拉直播公众号已复制到剪切板" : liveItem.weChatName + "公众号已复制到剪切板";
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show(); 
                }
                break;
            case R.id.weixin_qr_codes:
                // The cache name is the image cache directory followed by the decimal hash of the
                // QR URL, e.g. a hash of 12345 gives the directory then "12345"; an empty URL
                // gives null, which turns the .jpg name into "null.jpg".
                String cacheFileName = buildQrFileName(liveItem.weChatQRCode, AppPaths.imageCacheDir);
                String sampleFileName = cacheFileName + ".jpg";
                // An existing .jpg is only reported with its path and is not written again.
                if(FileUtils.exists(sampleFileName)) {
                    Toast.makeText(getActivity(), "二维码已保存在" + sampleFileName, Toast.LENGTH_LONG).show();
                } else {
                    // The first argument is rebuilt from the same inputs as cacheFileName, so it
                    // is the same string.
                    FileUtils.saveTo(buildQrFileName(liveItem.weChatQRCode, AppPaths.imageCacheDir),
                                     sampleFileName);
                    Toast.makeText(getActivity(), "保存成功" + sampleFileName, Toast.LENGTH_LONG).show();
                }
                break;
        }
        
    }
    
    
    /**
     * String.valueOf turns a null directory into the text "null", and a negative hash keeps its
     * minus sign, e.g. "-12345".
     */
    private static String buildQrFileName(String originFileName, String path) {
        return TextUtils.isEmpty(originFileName)?
                null : new StringBuilder(String.valueOf(path)).append(String.valueOf(originFileName
                        .hashCode())).toString();
    }
}
