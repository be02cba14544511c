/*
 * Puts a fetched batch of order audios into the order channel's playlist, records the returned
 * clock id for the order, then passes the records on.
 */
package com.valrorel.channel;

import com.selranex.task.TaskResultStatus;
import com.valrorel.db.RadioPlayRecordDao;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.RadioPlayRecord;
import com.valrorel.handler.AudioListHandler;

import java.util.List;

final class OrderPageCallback extends AudioListHandler
{

	private final PlaylistChannelItem.PlaylistCallback callback;
	private final long requestId;
	final OrderChannel owner;

	OrderPageCallback(OrderChannel orderChannel, long requestId,
			PlaylistChannelItem.PlaylistCallback callback)
	{
		owner = orderChannel;

		this.requestId = requestId;
		this.callback = callback;
	}

	// 发现节目表
	@Override
	public final void onAudioList(TaskResultStatus status, List<KaoLaAudio> records, long clockID)
	{
		if (records != null) 
		{
			// When index is past 0, the current audio is kept as the new first item. With index 3
			// in a list of five, the list becomes the old item 3 followed by the records, and
			// index becomes 0.
			if ((owner.index < owner.playlist.size()) && (owner.index > 0))
			{
				KaoLaAudio p = (KaoLaAudio) owner.playlist.get(owner.index);
				owner.playlist.clear();
				owner.playlist.add(p);
			} else
			{
				owner.playlist.clear();
			}
			owner.index = 0;
			owner.playlist.addAll(records);
			// Saves the clock id under the requested order id, which fetchRecords reads for the
			// next request.
			RadioPlayRecordDao.getInstance().insert(new RadioPlayRecord(requestId, clockID));
		}
		
		if (callback != null)
		{
			// Called even when records is null, so listeners see failed loads and can count them.
			callback.onPlaylistLoaded(records);
		}
	}
}
