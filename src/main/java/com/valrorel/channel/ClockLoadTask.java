/*
 * Receives the result of an AudioQueue fetch, rebuilds the owner's playlist from it and records
 * the returned clock id under the mode the fetch was started with. The callback runs whether or
 * not the fetch succeeded and gets the list as received, which may be null.
 */
package com.valrorel.channel;

import com.selranex.task.TaskResultStatus;
import com.valrorel.AppPrefs;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.handler.AudioListHandler;

import java.util.List;

final class ClockLoadTask extends AudioListHandler
{
  final AudioQueue owner;
  private final int mode;
  private final PlaylistChannelItem.PlaylistCallback callback;

  ClockLoadTask(AudioQueue owner, int mode, PlaylistChannelItem.PlaylistCallback cb)
  {
    this.owner = owner;
    this.mode = mode;
    this.callback = cb;
  }

  @Override
  public final void onAudioList(TaskResultStatus result, List<KaoLaAudio> audioList, long clockID)
  {
    if ((result == TaskResultStatus.OK) && (audioList != null))
    {
      // Past the first track, the playing track is kept at slot 0 ahead of the new list; at index
      // 0 or -1 the old list is dropped. For example, index 3 of 5 keeps track 3, and index 0 then
      // points at it.
      if ((owner.index < owner.playlist.size()) && (owner.index > 0))
      {
        KaoLaAudio playingAudio = (KaoLaAudio)owner.playlist.get(owner.index);
        owner.playlist.clear();
        owner.playlist.add(playingAudio);
      }
      else
      {
        owner.playlist.clear();
      }
      owner.index = 0;
      owner.playlist.addAll(audioList);
      // Mode 1 stores under the play key and other modes under the cache key, the same keys
      // AudioQueue.release reads back.
      if (mode == 1)
      {
        AppPrefs.getInstance().putLong("clockID" + owner.getRadioId(), clockID);
        owner.playClockId = clockID;
      }
      else
      {
        AppPrefs.getInstance().putLong("cacheClockID" + owner.getRadioId(), clockID);
        owner.cacheClockId = clockID;
      }
    }
    
    if (callback != null)
      callback.onPlaylistLoaded(audioList);
  }
}
