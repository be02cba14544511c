/*
 * Parses a banner's type, picture and title, then hands the same JSON object to one parser chosen
 * by type: Album for 0, KaoLaAudio for 1, WebView for 4. The nested object's keys are therefore
 * read from the banner object itself. Any other type, including the default -1 when type is
 * absent, creates no nested object, and the matching getter returns null.
 */
package com.valrorel.domain_v3;

import com.galradex.domain.BaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

	private int type = -1; // 类型 0:专辑 1:单体音频 4:站外链接
	
	private String bannerPic; // 海报图片
	
	private String bannerTitle; // 海报标题
	
	private Album mAlbum;   //专辑内容

	private KaoLaAudio mAudio;  //单体音频内容
	
	private WebView mWebView;
	
	
	@Override
	public boolean parseJson(JSONObject json) {
		
		// Only a JSONException from these reads makes this method return false; the nested parsers
		// report through their own return values, which do not change this result.
		try {
			if (json.has("type")) setType(json.getInt("type"));
			if (json.has("bannerPic")) setBannerPic(json.getString("bannerPic"));
			if (json.has("bannerTitle")) setBannerTitle(json.getString("bannerTitle"));
			
			if (type == 0) {
				mAlbum = new Album();
				mAlbum.parseJson(json);
			}
			
			if (type == 1) {
				mAudio = new KaoLaAudio();
				mAudio.parseJson(json);
			}
			
			if (type == 4) {
				mWebView = new WebView();
				mWebView.parseJson(json);
			}
			
		} catch (JSONException e) {
			return false;
		}
		
		return true;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBannerPic() {
		return bannerPic;
	}

	public void setBannerPic(String bannerPic) {
		this.bannerPic = bannerPic;
	}

	public String getBannerTitle() {
		return bannerTitle;
	}

	public void setBannerTitle(String bannerTitle) {
		this.bannerTitle = bannerTitle;
	}

	public Album getAlbum() {
		return mAlbum;
	}

	public KaoLaAudio getAudio() {
		return mAudio;
	}
	
	public WebView getWebView() {
		return mWebView;
	}

	
}
