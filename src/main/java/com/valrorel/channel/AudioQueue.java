/*
 * Holds a channel's track list fetched from the network, together with the clock ids that tell
 * each fetch where the last one stopped. loadAudio starts a fetch, and its ClockLoadTask rewrites
 * playlist and index and stores the new clock id. onTrackChanged either announces the next track
 * or, at the end of the list, fetches more through RefreshCallback. replaceQueue and restoreQueue
 * work as a pair: the first parks the unplayed rest in savedQueue and the second puts it back.
 */
package com.valrorel.channel;

import com.selranex.task.NetTask;
import com.valrorel.AppPrefs;
import com.valrorel.api2.FlowApi;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.handler.AudioListHandler;
import com.galradex.PlayerHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AudioQueue extends PlaylistChannelItem
{
  /**
   * Sent with play-mode (1) fetches, while cacheClockId is sent with every other mode; both are
   * read back from AppPrefs in release and written by ClockLoadTask.
   */
  long playClockId;
  long cacheClockId;
    
  /**
   * Unplayed tracks set aside by replaceQueue until restoreQueue brings them back.
   */
  private CopyOnWriteArrayList<KaoLaAudio> savedQueue = new CopyOnWriteArrayList<KaoLaAudio>();

  public AudioQueue()
  {
    // -1 means no track of the playlist has been chosen yet.
    this.index = -1;
  }

  public AudioQueue(ChannelItem inItem)
  {
	super();
    setRadioId(inItem.getRadioId());
    setType(inItem.getType());
    setName(inItem.getName());
    setCacheSize(inItem.getCacheSize());
    setCacheOpen(inItem.getCacheOpen());
    setChoose(inItem.getChoose());
    setMusic(inItem.getMusic());
    setChannelType(inItem.getChannelType());
  }

  @Override
  public final void release()
  {
    // Keys are the prefix plus the radio id, the same keys ClockLoadTask writes, so radio 12 reads
    // clockID12 and cacheClockID12.
    this.playClockId = AppPrefs.getInstance().getLong("clockID" + getRadioId());
    this.cacheClockId = AppPrefs.getInstance().getLong("cacheClockID" + getRadioId());
  }

  public final void loadAudio(int loadMode, PlaylistCallback cb)
  {
    // Cancels any fetch still running so that only one listener can rewrite the playlist.
    NetTask.cancelTask(this.task);
    ClockLoadTask clockListener = new ClockLoadTask(this, loadMode, cb);
    // Type 50 fetches the user radio list without sending a clock id, type 3 fetches by radio id
    // and the clock id for the mode, and any other type starts no new task.
    if (getType() == 50)
    {
      FlowApi.getInstance();
      this.task = FlowApi.getUserRadioPlayList();
      this.task.setListener(clockListener);
      return;
    }
    if (getType() == 3)
    {
      this.task = AudioListHandler.createAudioTask(getRadioId(), loadMode == 1 ? this.playClockId : this.cacheClockId, loadMode, clockListener);
      return;
    }
  }

  @Override
  protected final void onTrackChanged()
  {
    if (hasNextTrack())
    {
      KaoLaAudio nextAudio = this.playlist.get(this.index + 1);
      if (nextAudio != null)
      {
    	// Only tracks without a local file are preloaded from their URL.
    	if (nextAudio.getLocalPath() == null)
    		PlayerHolder.getPlayer().preloadOpus(nextAudio.getPlayUrl());
        PlaybackManager.getInstance().notifyAudioStarted(nextAudio);
      }
      
      return;
    }
    // At the end of the list this loads more in play mode; RefreshCallback comes back here once
    // the new list has a next track.
    loadAudio(1, new RefreshCallback(this));
  }

  public final void replaceQueue(List<KaoLaAudio> audios)
  {
    this.savedQueue.clear();
    // Starting at index includes the current slot, but the audio that PlaybackManager reports as
    // current is skipped; for example, with index 2 of five tracks and track 2 playing, tracks 3
    // and 4 are saved.
    if ((this.index >= 0) && (!this.playlist.isEmpty()))
    {
      // keep the not yet played rest of the current queue
      for (int i = this.index; i < this.playlist.size(); i++)
        if (!((KaoLaAudio)this.playlist.get(i)).equals(PlaybackManager.getInstance().getCurrentAudio()))
          this.savedQueue.add(this.playlist.get(i));
    }
    this.playlist.clear();
    this.playlist.addAll(audios);
    this.index = -1;
  }

  public final void restoreQueue()
  {
    if (!this.savedQueue.isEmpty())
    {
      this.playlist.clear();
      this.playlist.addAll(this.savedQueue);
      this.index = -1;
      this.savedQueue.clear();
      return;
    }
    // With nothing saved, the queue is left empty rather than keeping the replacement list.
    this.playlist.clear();
    this.index = -1;
  }
  
}
