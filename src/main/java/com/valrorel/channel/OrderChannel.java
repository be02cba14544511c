/*
 * The discovery channel at list position 2 plays the audios of one selected order. fetchRecords
 * loads them using a clock id saved by the previous fetch. The load state decides whether running
 * out of tracks triggers another fetch.
 */
package com.valrorel.channel;

import com.selranex.task.NetTask;
import com.valrorel.db.RadioPlayRecordDao;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.RadioPlayRecord;
import com.valrorel.handler.AudioListHandler;
import com.galradex.PlayerHolder;

public final class OrderChannel extends PlaylistChannelItem
{

  private long orderId;
  /**
   * -1 means no automatic fetch, either at start or after setChannelItems. 1 is set by
   * selectOrderChannel and makes onTrackChanged fetch when the list ends.
   */
  private int loadState = -1;

  	public OrderChannel()
  	{
  		setName("发现频道");
  		setRadioId(100001L);
  		setChannelType(ChannelItem.ChannelType.ORDER);
  	}
  
	@Override
	public void release() {
        // do nothing
    }


  @Override
  protected final void onTrackChanged()
  {
    // With a following track, a remote one is preloaded and announced. At the end of the list, a
    // new batch is fetched only in load state 1.
    if (hasNextTrack()) {
      KaoLaAudio audio = this.playlist.get(this.index + 1);
      if (audio != null) {
        // 非本地音频先预加载
        if (audio.getLocalPath() == null) {
          PlayerHolder.getPlayer().preload(audio.getPlayUrl());
        }
        PlaybackManager.getInstance().notifyAudioStarted(audio);
      }
    } else if (this.loadState == 1) {
      fetchRecords(new OrderChannelListener(this));
    }
  }

  public final void fetchRecords(PlaylistChannelItem.PlaylistCallback callback)
  {
    RadioPlayRecord localRadioPlayRecord = (RadioPlayRecord)RadioPlayRecordDao.getInstance().findById(this.orderId);
    // A clock id of -1 is sent when this order has no saved record.
    long clockId = localRadioPlayRecord == null ? -1L : localRadioPlayRecord.getClockID();
    long orderId = this.orderId;
    // Any earlier fetch is cancelled so that only one batch fills the playlist.
    NetTask.cancel(this.task);
    this.task = AudioListHandler.createAudioTask(orderId, clockId, 1, new OrderPageCallback(this, orderId, callback));
  }

  public final int getLoadState()
  {
    return this.loadState;
  }

  public final void setLoadState(int loadState)
  {
    this.loadState = loadState;
  }

  public final void setOrderId(long orderId)
  {
    this.orderId = orderId;
  }
}
