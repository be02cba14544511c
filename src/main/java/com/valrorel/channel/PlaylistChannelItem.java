/*
 * Base for channels that own a playlist of KaoLaAudio and a cursor into it, with release and
 * onTrackChanged supplied by subclasses. setPlaylist fills the list and resets the cursor. The
 * play methods hand the audio at the cursor to MediaPlayerDispatcher's player and then call
 * onTrackChanged.
 */
package com.valrorel.channel;

import com.selranex.task.NetTask;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.galradex.MediaPlayerDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PlaylistChannelItem extends ChannelItem {

  public static interface PlaylistCallback {
    void onPlaylistLoaded(List<KaoLaAudio> audioList);
  }

  // ///////////////////////////////////////////////////////////////////////////
  // methods
  // ///////////////////////////////////////////////////////////////////////////

  public PlaylistChannelItem() {
    super();
  }

  public abstract void release();

  // ///////////////////////////////////////////////////////////////////////////
  // fields
  // ///////////////////////////////////////////////////////////////////////////
  public int index = 0;

  /**
   * CopyOnWriteArrayList lets readers iterate a snapshot while setPlaylist clears and refills it,
   * though a reader can still see a partly filled list.
   */
  public List<KaoLaAudio> playlist = new CopyOnWriteArrayList<KaoLaAudio>();

  public NetTask task;

  // ///////////////////////////////////////////////////////////////////////////
  // setters
  // ///////////////////////////////////////////////////////////////////////////

  public final void setPlaylist(List<KaoLaAudio> audioList) {
    // Null entries are skipped and the cursor reset to 0, so [a, null, b] becomes [a, b] at index
    // 0.
    this.playlist.clear();
    for (KaoLaAudio audio : audioList) {
      if (audio != null) {
        this.playlist.add(audio);
      }
    }
    this.index = 0;
  }

  // ///////////////////////////////////////////////////////////////////////////
  // methods
  // ///////////////////////////////////////////////////////////////////////////

  public boolean playCurrent() {
    // Returns false once index reaches the size, so playNext past the last track returns false and
    // leaves index one past the end.
    if (this.playlist != null && this.index < this.playlist.size()) {
      KaoLaAudio audio = this.playlist.get(this.index);
      MediaPlayerDispatcher.getPlayer().play(audio);
      this.onTrackChanged();
      return true;
    } else {
      return false;
    }
  }

  protected abstract void onTrackChanged();

  /**
   * The cursor is stored only after the bound check, so an out-of-range request leaves it
   * unchanged.
   */
  public final boolean playAt(int index) {
    if (this.playlist != null && index < this.playlist.size()) {
      KaoLaAudio audio = this.playlist.get(index);
      this.index = index;
      MediaPlayerDispatcher.getPlayer().play(audio);
      this.onTrackChanged();
      return true;
    } else {
      return false;
    }
  }

  public final boolean playNext() {
    index++;
    return this.playCurrent();
  }

  /**
   * A negative cursor counts any non-empty playlist as having a next track. Otherwise index + 1
   * must be within the size, so index 2 of 3 tracks gives false.
   */
  public final boolean hasNextTrack() {
    if (this.playlist != null) {
      if (this.index >= 0) {
        return this.index + 1 < this.playlist.size();
      } else {
        return this.playlist.size() > 0;
      }
    } else {
      return false;
    }
  }
}
