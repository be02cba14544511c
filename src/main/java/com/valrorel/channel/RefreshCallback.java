/*
 * Resumes AudioQueue's track change after an end-of-list reload, but only when the new list has a
 * next track.
 */
package com.valrorel.channel;

import com.valrorel.domain_v3.KaoLaAudio;

import java.util.List;

final class RefreshCallback
  implements PlaylistChannelItem.PlaylistCallback
{
  final AudioQueue owner;

  RefreshCallback(AudioQueue inOwner)
  {
    owner = inOwner;
  }

  @Override
  public final void onPlaylistLoaded(List<KaoLaAudio> playlist)
  {
    if (owner.hasNextTrack())
      owner.onTrackChanged();
  }
}
