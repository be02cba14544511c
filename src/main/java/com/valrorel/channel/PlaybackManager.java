/*
 * Singleton that turns user and player events into channel changes and writes play-time
 * statistics. After attach it listens to the player and forwards channel choices to
 * ChannelManager. It keeps its own short playlist, which playNext works through before asking the
 * channel store to advance. Before each switch, recordPlayTime pauses the player, sends listeners
 * the cached channel's total duration and saves a play-time record for the audio being left.
 * Listeners live in a copy-on-write set, so notifying them can overlap with adding or removing
 * one.
 */
package com.valrorel.channel;

import android.util.Log;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.account.DeviceUtils;
import com.valrorel.AppPrefs;
import com.valrorel.cache.CacheDbHelper;
import com.valrorel.db.PlayTimeStatDao;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.domain_v3.OrderType;
import com.valrorel.playtime.PlayTimeReporter;
import com.galradex.AudioPlayer;
import com.galradex.PlayerHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PlaybackManager implements AudioPlayer.PlayerListener
{
  public interface PlaybackListener
  {
    public abstract void onStatus(int status, Object arg);

    public abstract void onChannelChanged(ChannelItem channel, long total);

    public abstract void onChannelProgress(PlaylistChannelItem channel, int progress);

    public abstract void onPlaylistChanged(List<PlaylistChannelItem> channels);

    public abstract void onAudioStarted(KaoLaAudio audio);
  }

  /**
   * Empty types handed to ChannelManager and NetworkSwitchListener at construction.
   */
  public final class CacheListener
  {
  }

  public final class ChannelListener
  {
  }
  
  /**
   * Created by the first getInstance call; there is no locking around it.
   */
  private static PlaybackManager instance;
  private NetworkSwitchListener cacheLoader;
  public static boolean enabled = false;
  private KaoLaAudio currentAudio;
  /**
   * Set by playChannel and playById; recordPlayTime maps it to a source code for channels that are
   * neither AudioQueue nor DownloadChannel.
   */
  private OrderType currentOrderType;
  CopyOnWriteArraySet<PlaybackListener> listeners = new CopyOnWriteArraySet<PlaybackListener>();
  ChannelManager playlistStore;
  /**
   * Next slot of the local playlist that playNext will load; clearPlaylist resets it to 0.
   */
  private int playIndex = 0;
  private List<KaoLaAudio> playlist = new ArrayList<KaoLaAudio>();
  
  private PlaybackManager()
  {
    if (this.playlistStore == null)
    	this.playlistStore = new ChannelManager(new ChannelListener());
    if (this.cacheLoader == null)
    	this.cacheLoader = new NetworkSwitchListener(new CacheListener());
  }

  public static PlaybackManager getInstance()
  {
    if (instance == null)
      instance = new PlaybackManager();
    return instance;
  }

  public final ChannelManager getPlaylistStore()
  {
    return playlistStore;
  }

  public final NetworkSwitchListener getCacheLoader()
  {
    return cacheLoader;
  }

  public final void addListener(PlaybackListener listener)
  {
    this.listeners.add(listener);
  }

  public final void removeListener(PlaybackListener listener)
  {
    this.listeners.remove(listener);
  }

  /**
   * Loads the channel list and registers with the player; until it runs, onAudioChanged and
   * onCompletion are never called, so currentAudio stays unset.
   */
  public final void attach()
  {
    this.playlistStore.ensureLoaded();
    PlayerHolder.getPlayer().addListener(this);
  }

  /**
   * The position indexes ChannelManager's channel list. Choosing the channel that is already
   * current does nothing, and an unavailable channel only shows a short toast saying it has no
   * audio.
   */
  public final void playIndex(int position)
  {
    PlaylistChannelItem channelItem = this.playlistStore.getChannel(position);
    if (this.playlistStore.isCurrent(channelItem))
      return;
    if (!channelItem.isAvailable())
    {
      Toast.makeText(DogApp.appContext, channelItem.getName() + "无音频", Toast.LENGTH_SHORT).show();
      return;
    }
    // Play time is recorded only after both early exits, so a rejected choice neither pauses nor
    // records the current audio.
    recordPlayTime();
    if (channelItem != null)
      switch (channelItem.getChannelType())
      {
        
      // Download and order channels start the chosen channel, music and other channels are
      // switched to, and any other type does nothing.
      case DOWNLOAD:
      case ORDER:
    	  this.playlistStore.playChannel(position);
    	  return;
          
      case MUSIC:
      case OTHER:
    	  this.playlistStore.switchToChannel(position);
    	  return;
      }
  }

  public final void playNext()
  {
    recordPlayTime();
    int played = 0;
    // A local track is played only while the network is up and items remain; with two items and
    // playIndex 2, or with no network, the channel store advances instead.
    if ((!this.playlist.isEmpty()) && (DeviceUtils.isNetworkAvailable(false)) && (this.playIndex < this.playlist.size()))
    {
      KaoLaAudio audio = (KaoLaAudio)this.playlist.get(this.playIndex);
      PlayerHolder.getPlayer().loadAudio(audio);
      this.playIndex += 1;
      played = 1;
    }
    if (played == 0)
    	this.playlistStore.advance();
  }
  
  public final void playChannel(ChannelItem.ChannelType chType, List<KaoLaAudio> items, int position, OrderType orderType)
  {
    recordPlayTime();
    this.currentOrderType = orderType;
    // Only order and download types replace the store's items, and only order sends status 2.
    if ((chType.equals(ChannelItem.ChannelType.ORDER)) || (chType.equals(ChannelItem.ChannelType.DOWNLOAD)))
    	this.playlistStore.setChannelItems(chType, items, position);
    if (chType.equals(ChannelItem.ChannelType.ORDER))
      notifyStatus(2, null);
  }

  public final void playById(long id, OrderType orderType)
  {
    // The order type is stored before recordPlayTime runs, so the record for the audio being left
    // already uses the new type.
    this.currentOrderType = orderType;
    recordPlayTime();
    this.playlistStore.selectOrderChannel(id);
    notifyStatus(2, null);
  }

  private void notifyListChanged(List<PlaylistChannelItem> channels)
  {
    Iterator<PlaybackListener> listenerIterator = this.listeners.iterator();
    while (true)
    {
      if (!listenerIterator.hasNext())
        return;
      PlaybackListener listener = (PlaybackListener)listenerIterator.next();
      // Null entries are skipped, and every other listener receives the same channel list.
      if (listener == null)
        continue;
      listener.onPlaylistChanged(channels);
    }
  }

  private void notifyStatus(int status, Object arg)
  {
    for (PlaybackListener listener : this.listeners)
    {
      if (listener == null)
        continue;
      listener.onStatus(status, arg);
    }
  }

  public final void refreshPlaylist()
  {
    // On Wi-Fi the saved default channel plays; otherwise, if any file is cached, the cache loader
    // takes over.
    if (DeviceUtils.isWifi())
    {
      int defaultIndex = AppPrefs.getInstance().getDefaultChannelInt();
      playIndex(defaultIndex);
      return;
    }
    if (CacheDbHelper.getInstance().hasCachedFile())
    {
      this.cacheLoader.switchToPlayable(false);
      return;
    }
    // With no network at all, each non-download channel is marked unavailable and listeners are
    // told after each change; the pending auto-play flag is then cleared and nothing starts.
    if (!DeviceUtils.isNetworkAvailable(true))
    {
      // without network only downloaded channels stay playable
      List<PlaylistChannelItem> channels = this.playlistStore.getChannels();
      Iterator<PlaylistChannelItem> channelIterator = channels.iterator();
      while (true)
      {
        if (!channelIterator.hasNext())
        {
          AudioPlayer.autoPlayPending = false;
          return;
        }
        PlaylistChannelItem channel = (PlaylistChannelItem)channelIterator.next();
        if (channel.getChannelType() == ChannelItem.ChannelType.DOWNLOAD)
          continue;
        channel.setAvailable(false);
        notifyListChanged(channels);
      }
      
    }
    // Reached on a network other than Wi-Fi with no cached files, so the default channel plays.
    int defaultIndex = AppPrefs.getInstance().getDefaultChannelInt();
    playIndex(defaultIndex);
  }

  public final void notifyAudioStarted(KaoLaAudio audio)
  {
    for (PlaybackListener listener : this.listeners)
    {
      if (listener == null)
        continue;
      listener.onAudioStarted(audio);
    }
  }

  /**
   * Replaces the local list with this single audio, so playNext plays it once and then hands back
   * to the channel store.
   */
  public final void addToPlaylist(KaoLaAudio audio)
  {
    clearPlaylist();
    this.playlist.add(audio);
  }

  final void clearPlaylist()
  {
    this.playlist.clear();
    this.playIndex = 0;
  }

  private void recordPlayTime()
  {
    boolean completed;
    KaoLaAudio audio;
    long from;
    long position;
    
    // Any playback is paused before the channel switch that follows this call.
    if (PlayerHolder.getPlayer().isPlaying())
    	PlayerHolder.getPlayer().pause();
    // When the audio being left is cached and the current channel's music flag is not 1, its cache
    // entry is marked as used and every listener gets the channel's new total cached duration.
    if ((this.currentAudio != null) && (CacheDbHelper.getInstance().getCachedAudio(this.currentAudio.id) != null) && (this.playlistStore.getCurrentChannel().getMusic() != 1))
    {
      CacheDbHelper.getInstance().markCacheAccessed(PlayerHolder.getPlayer().getCurrentAudio().id);
      PlaylistChannelItem currentChannel = this.playlistStore.getCurrentChannel();
      long total = CacheDbHelper.getInstance().getTotalDuration(currentChannel);
      Iterator<PlaybackListener> listenerIterator = this.listeners.iterator();
      while (true)
      {
        if (!listenerIterator.hasNext())
          break;
        PlaybackListener listener = (PlaybackListener)listenerIterator.next();
        if (listener == null)
          continue;
        listener.onChannelChanged(currentChannel, total);
      }
    }
    // Audio already recorded, or never started, gets no record, and the handler message at the end
    // is not sent either.
    if ((this.currentAudio == null) || (this.currentAudio.isRecord()) || (!this.currentAudio.isStarted()))
      return;
    position = PlayerHolder.getPlayer().getPosition();
    
    // less than a second left counts as fully played
    if ((this.currentAudio.getDuration() - position) < 1000)
    {
      completed = true;
    } else 
    {
      completed = false;
    }
    // source code of the play for the stat record
    PlaylistChannelItem currentChannel = this.playlistStore.getCurrentChannel();
    // AudioQueue channels report 50 for type 50 and their radio id otherwise; downloads report 1;
    // order lists report 6, 2, 4 or 3 for push, hot, top and anything else.
    if (currentChannel instanceof AudioQueue)
    	from = ((currentChannel.getType() == 50)? 50L :currentChannel.getRadioId());
    else if (currentChannel instanceof DownloadChannel)
    	from = 1L;
    else 
      switch(this.currentOrderType)
      {
      case PUSH:
    	  from = 6L;
    	  break;
      case HOT:
    	  from = 2L;
    	  break;
      case TOP:
    	  from = 4L;
    	  break;
      default: 
    	  from = 3L;
      }
    PlayTimeReporter reporter = PlayTimeReporter.getInstance();
    audio = this.currentAudio;
    PlayTimeStatDao.PlayTimeRecord playTimeData = new PlayTimeStatDao.PlayTimeRecord();
    // Only audio with a first-play time gets a record.
    if (audio.getFirstPlayTime() > 0L)
    {
      playTimeData.setRecordTime(audio.getFirstPlayTime());
      playTimeData.setAudioId(audio.id);
      playTimeData.setAudioFrom(from);
      // Position and duration are in milliseconds and are stored as whole seconds: a position of
      // 95,400 in 300,000 ms gives progress 95, duration 300 and percent 31.
      playTimeData.setProgress((int)(position / 1000L));
      playTimeData.setDuration(audio.getDuration() / 1000L);
      // A zero duration would divide by zero, so no record is saved then and the audio stays
      // unrecorded.
      if (playTimeData.getDuration() > 0L && position >= 0L)
      {
        if (completed)
          playTimeData.setPercent(100);
        else
          playTimeData.setPercent((int)(100L * playTimeData.getProgress() / playTimeData.getDuration()));
        playTimeData.setNetwork(audio.getPlayingNetState());
        // Status 2 is a local file that is also in the cache, 3 a local file only, and 1 a stream.
        if ((audio.getLocalPath() != null) && (CacheDbHelper.getInstance().getCachedAudio(audio.id) != null))
        	playTimeData.setAudioStatus(2);
        else if (audio.getLocalPath() != null)
        	playTimeData.setAudioStatus(3);
        else
        	playTimeData.setAudioStatus(1);
        playTimeData.setAlbumId(audio.getAlbumID());
        playTimeData.setStartTime(audio.getFirstPlayTime());
        playTimeData.setAudioName(audio.name);
        PlayTimeStatDao.getInstance().saveRecord(playTimeData);
        
        // Marked so that a later call for the same audio exits at the isRecord check instead of
        // saving a second record.
        audio.setRecord(true);
     	Log.i(reporter.tag, "play time stat dao insert playTimeData");
      }
    }
 	// Message 1 goes to the reporter's handler whenever the early return was not taken, even when
 	// no record was saved.
 	reporter.handler.sendEmptyMessage(1);
  }

  public final KaoLaAudio getCurrentAudio()
  {
    return this.currentAudio;
  }

  @Override
  public final void onProgressUpdate(long position) 
  { }

  @Override
  public final void onAudioChanged(KaoLaAudio audio)
  {
    // The only player callback here that changes state; recordPlayTime and AudioQueue.replaceQueue
    // read this value.
    this.currentAudio = audio;
  }
  
  @Override
  public final void onDurationChanged(long duration) 
  { }
  
  @Override
  public final void onPlayStateChanged(boolean isPlaying) 
  { }
  
  @Override
  public final void onError() 
  { }

  @Override
  public final void onCompletion() 
  {
    // A finished track moves on through playNext, which records the play time first.
    playNext();
  }

  @Override
  public final void onPrepareStart() 
  { }
  
  @Override
  public final void onPrepared() 
  { }
  
  @Override
  public final void onBufferingStart() 
  { }
  
  @Override
  public final void onBufferingEnd() 
  { }

}
