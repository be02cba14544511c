/*
 * Opens what a tapped banner points to, chosen by banner.getType(): an album page, playback of a
 * single audio, or a web page in BrowserActivity. The fragment built on the way, if any, is then
 * passed to LibraryActivity.openFragment.
 */
package com.valrorel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.selranex.activity.BrowserActivity;
import com.selranex.util.UrlBuilder;
import com.valrorel.activity.LibraryActivity;
import com.valrorel.channel.PlaybackManager;
import com.valrorel.domain_v3.Banner;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.fragment.album.AlbumFragment;
import com.galradex.analytics.SdAnalyticHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * banner点击处理
 *
 */
final class BannerClickListener implements AdapterView.OnItemClickListener {
    final HotFragment owner;
    
    BannerClickListener(HotFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 获取banner对象
        Banner banner = (Banner) parent.getItemAtPosition(position);
        // 展开新页面
        Fragment newFragment = null;
        // Only types 0, 1 and 4 have a branch. Every type except 0 leaves newFragment null when it
        // reaches the final openFragment call.
        switch (banner.getType()) {
            case 0: // 专辑
                Bundle bundle = new Bundle();
                // The album reaches AlbumFragment as a Serializable argument under the key
                // "com.selranex.ser".
                bundle.putSerializable("com.selranex.ser", banner.getAlbum());
                newFragment = new AlbumFragment();
                newFragment.setArguments(bundle);
                break;
            case 1: // 单个音频
                // The single audio is wrapped in a one-element list so it can be played as an
                // ORDER channel from index 0, tagged OrderType.BANNER.
                List<KaoLaAudio> list = new ArrayList<KaoLaAudio>();
                list.add(banner.getAudio());
                PlaybackManager.getInstance().playChannel(
                        ChannelItem.ChannelType.ORDER, list, 0, OrderType.BANNER);
                SdAnalyticHelper.trackClickPlay("Banner");
                // 显示加载框
                ((LibraryActivity) owner.getActivity()).showLoading();
                break;
            case 4: // 网页
                // The URL goes through UrlBuilder.buildUrlWithParams with null extra parameters
                // and is then put in the intent as the "url" extra.
                String url = UrlBuilder.buildUrlWithParams(banner.getWebView().getUrl(), null);
                Intent intent = new Intent(owner.getActivity(), BrowserActivity.class);
                intent.putExtra("url", url);
                owner.getActivity().startActivity(intent);
                break;
        }
        ((LibraryActivity) owner.getActivity()).openFragment(newFragment);
    }
}
