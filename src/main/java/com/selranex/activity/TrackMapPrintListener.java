/*
 * Shares a map screenshot with a trip summary. It reads the mileage text and counts the activity's
 * camera entries. The highest speed selects one of two formatted messages. The screenshot is
 * encoded as JPEG at quality 100, and text and bytes go to ShareHelper.
 */
package com.selranex.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.amap.api.maps.AMap;
import com.galradex.util.ShareHelper;

import java.io.ByteArrayOutputStream;

final class TrackMapPrintListener implements AMap.onMapPrintScreenListener {
	
	final TrackScreenshotClickListener listener;
	
	TrackMapPrintListener(TrackScreenshotClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onMapPrint(Drawable arg0) {
		
		// The cast needs the view's text to be a String instance.
		String mileage = (String) listener.activity.mileageText.getText();

    	int cameraNum = 0;
    	if (listener.activity.cameras != null) {
    		cameraNum = listener.activity.cameras.size();
    	}
    	
    	String shareContent = null;
    	// Below 100, the message fills mileage, then camera count. At 100 or more it fills speed,
    	// mileage and count, so 120 picks the second text.
    	if (listener.activity.highestSpeed < 100) {
    		shareContent = String.format("%s的里程，#示例电子狗#一路为我播报了%d个安全驾驶提醒。有了它的护航，你会发现，驾驶可以更有乐趣！",
    				mileage ,
    				cameraNum);
    	} else {
    		shareContent = String.format("一路狂飙，我最高开到了%dkm/h，多亏一路上#示例电子狗#的陪伴，%s的路程它一共提醒了我%d次。开车，原来可以这么爽！",
    				listener.activity.highestSpeed,
    				mileage,
    				cameraNum);
    	}

        byte[] imgData = null;
    	// A null drawable leaves imgData null, so only the text is shared.
    	if (arg0 != null) {
            Bitmap bitmap = ((BitmapDrawable)arg0).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            imgData = baos.toByteArray();            			
		}

    	ShareHelper.share(listener.activity, shareContent, imgData);		
	}
}
