/*
 * Plays the downloaded audios as a channel that always sits at list position 0. Each playCurrent
 * rebuilds its playlist from the current downloads. The first fill resumes at the last played
 * audio from the play record, and later fills keep the current audio's position when it is still
 * downloaded. Reaching a track announces the following one.
 */
package com.valrorel.channel;

import android.widget.Toast;

import com.selranex.DogApp;
import com.valrorel.db.ChannelPlayRecordDao;
import com.valrorel.domain.ChannelPlayRecord;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.DownloadBoxFragment;
import com.galradex.domain.BaseModel;

import java.util.ArrayList;
import java.util.List;

public final class DownloadChannel extends PlaylistChannelItem {

	public DownloadChannel() {
		setName("我的下载");
		setRadioId(100000L);
		setChannelType(ChannelItem.ChannelType.DOWNLOAD);
	}

	@Override
	public void release() {
        // do nothing
    }

	@Override
	public final boolean playCurrent() {
		// 获取下载音频
		if (playlist.isEmpty()) {
			List<KaoLaAudio> audios = new ArrayList<KaoLaAudio>();
			audios = DownloadBoxFragment.getAllAudios();
			if (audios == null || audios.isEmpty()) {
				Toast.makeText(DogApp.appContext, "下载频道没有音频", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
			
			// 检查节目播放到第几个
			int index = 0;
			index = findLastPlayIndex(audios);
			
			// 更新
			playlist.addAll(audios);
			
			// 最后播放
			this.index = index;
		}
		else
		{
			// An index past the end skips the refresh and plays the existing list as it is.
			if(index < playlist.size())
			{
				KaoLaAudio curAudio = playlist.get(index);
				
				// 获取下载音频
				List<KaoLaAudio> audios = new ArrayList<KaoLaAudio>();
				audios = DownloadBoxFragment.getAllAudios();
				if (audios == null || audios.isEmpty()) {
					Toast.makeText(DogApp.appContext, "下载频道没有音频", Toast.LENGTH_SHORT).show();
					return false;
				}
				
				// 查看当前模型是否在最新下载模型中
				if (audios.contains(curAudio)) {	// 下载到当前节目的节目列表中，则找到下标
					index = audios.indexOf(curAudio);
					// 更新
					playlist.clear();
					playlist.addAll(audios);
				}
				else {
					index = 0;
					// 更新播放列表
					playlist.clear();
					playlist.addAll(audios);
				}
			}
		}
		// 执行播放动作
		return super.playCurrent();
	}

	@Override
	protected void onTrackChanged() {
		// Only announces the following audio; no preload is started here.
		if (hasNextTrack()) {
        	KaoLaAudio vAudio = playlist.get(index + 1);
        	if (vAudio != null) {
				PlaybackManager.getInstance().notifyAudioStarted(vAudio);
			}
        }
	}
	
	/**
	 * 从列表中找到上次播放节目对应的下标，如果找不到，则保持当前下标
	 */
	private int findLastPlayIndex(List<KaoLaAudio> audios) {
		// 检查节目播放到第几个
		ChannelPlayRecordDao channelPlayDao = ChannelPlayRecordDao
				.getInstance();
		ChannelPlayRecord channelPlayRecord = (ChannelPlayRecord) channelPlayDao
				.findById(getRadioId());

		// Without a record, or without a matching audio id, the current index is kept as it is.
		int index = this.index;

		// 查看最后播放的模型id在不在播放列表中
		if (channelPlayRecord != null) {
			int length = audios.size();
			for (int i = 0; i < length; i++) {
				BaseModel audio = audios.get(i);
				// 判断audio是否为同一个模型
				if (audio != null
						&& audio.id == channelPlayRecord.getAudioID()) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
}
