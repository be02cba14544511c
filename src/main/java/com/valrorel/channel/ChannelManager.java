/*
 * Keeps the ordered channel list and the current channel, and decides what plays next. The list is
 * built by loadChannels, either from a network reply (delivered by ChannelLoadCallback) or from
 * the stored copy. Playback moves through advance. When the current playlist runs out, requestMore
 * starts a load whose ChannelRefreshListener calls advance again, so the two methods form a loop.
 * The loop stops when a track plays, when a tip or prompt is shown, or after repeated empty loads.
 * PlaybackManager.enabled is shared static state that makes the mobile-network prompt appear once.
 */
package com.valrorel.channel;

import android.util.Log;

import com.selranex.account.DeviceUtils;
import com.selranex.task.NetTask;
import com.valrorel.AppPrefs;
import com.valrorel.api2.FlowApi;
import com.valrorel.cache.CacheDbHelper;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.galradex.PlayerHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelManager {
	public static String TAG = "ChannelManager";
	/**
	 * Positions matter: UI indexes, getChannel and indexOf all use the same list order built in
	 * loadChannels.
	 */
	private List<PlaylistChannelItem> channels;
	private PlaylistChannelItem currentChannel;
	private NetTask requestTask;
	private final PlaybackManager.ChannelListener playbackOwner;
	/**
	 * Set by ChannelLoadCallback after a network list has been parsed; ensureLoaded requests again
	 * until then.
	 */
	public boolean loaded;
	/**
	 * Count of consecutive empty playlist loads, updated by ChannelRefreshListener to stop the
	 * advance loop.
	 */
	int emptyRetries;

	public ChannelManager(PlaybackManager.ChannelListener channel_listener) {
		channels = new ArrayList<PlaylistChannelItem>();
		loaded = false;
		emptyRetries = 0;
		this.playbackOwner = channel_listener;
	}

	private void sendToPlayer(Object data) {
		if (playbackOwner != null) {
			// Status code 1 carries either a channel id (from switchToChannel) or null (from
			// advance) for the mobile-network prompt.
			playbackOwner.owner.notifyStatus(1, data);
		}
	}

	public final void ensureLoaded() {
		if (!loaded)
			requestChannels();
	}

	public final PlaylistChannelItem getChannel(int index) {
		// An empty list is first filled from the stored or built-in JSON, so lookups work before
		// the network reply arrives.
		if (this.channels.size() <= 0)
			loadChannels(null);
		return (PlaylistChannelItem) this.channels.get(index);
	}

	private PlaylistChannelItem findChannelByType(ChannelItem.ChannelType channelType) {
		if (this.channels.size() <= 0)
			loadChannels(null);

		for (int i = 0; i < this.channels.size(); i++) {
			// Returns the first channel of the type; callers such as setChannelItems rely on there
			// being one per type.
			if (((ChannelItem) this.channels.get(i)).getChannelType().equals(channelType)) {
				return getChannel(i);
			}
		}

		return null;
	}

	public final List<PlaylistChannelItem> getChannels()
	{
		return this.channels;
	}

	// 装载频道数据，数据要么从网络得来，要么从本地得来
	public final void loadChannels(JSONObject json)
	{
		try
		{
			// A null argument means the stored copy, or the built-in default list when nothing is
			// stored, and nothing is saved.
			if (json == null)
			{
				String json_string = AppPrefs.getInstance().getString("channel_json_3.0");
				if (json_string == null)
				{
					json_string = "{'dataList':[{'cacheSize':30,'isCacheOpen':1,'name':'私人频道','radioID':1,'type':50},{'cacheSize':30,'isCacheOpen':1,'name':'音乐频道','radioID':1200000000093,'type':3},{'cacheSize':20,'isCacheOpen':0,'name':'新闻频道','radioID':1200000000099,'type':3},{'cacheSize':30,'isCacheOpen':0,'name':'搞笑频道','radioID':1200000000162,'type':3}]}";
				}
				json = new JSONObject(json_string);
			}
			else
			{
				// A network reply is saved so the next start can build the list without the
				// network.
				AppPrefs.getInstance().putString("channel_json_3.0", json.toString());
			}

			JSONArray channel_array;
			int i;
			if (json.has("dataList"))
			{
				channel_array = json.getJSONArray("dataList");
				// The list is built only once; later replies only update radio ids of existing
				// channels. After the loop, the download channel goes to index 0 and the order
				// channel to index 2. Parsed entries A, B, C, D therefore end up as Download, A,
				// Order, B, C, D.
				if (channels.size() <= 0)
				{
					// 解析频道
					for (i = 0; i < channel_array.length(); i++)
					{
						JSONObject channel_json = channel_array.getJSONObject(i);

						PlaylistChannelItem channel_item = new AudioQueue();
						if (channel_item.parseJson(channel_json))
						{
							// A getMusic value of 1 marks the music channel; every other parsed
							// entry is OTHER.
							if (channel_item.getMusic() == 1)
							{
								channel_item.setChannelType(ChannelItem.ChannelType.MUSIC);
							}
							else
							{
								channel_item.setChannelType(ChannelItem.ChannelType.OTHER);
							}
							// release runs only for entries that parsed.
							channel_item.release();
						}
						else
						{
							// A failed entry is still added as OTHER, which keeps the positions of
							// later entries unchanged.
							new JSONException("频道解析出错！").printStackTrace();
							channel_item.setChannelType(ChannelItem.ChannelType.OTHER);
						}
						channels.add(channel_item);
					}
					
					//构造下载频道
					PlaylistChannelItem playlistChannelItem = new DownloadChannel();
					//构造发现频道
					PlaylistChannelItem orderChannel = new OrderChannel();
					//添加下载频道
					channels.add(0, playlistChannelItem);
					//添加发现频道
					channels.add(2, orderChannel);
				}
				else
				{
					updateChannels(channel_array);
				}
			}
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Matches channels by name, and only where the radio id differs does it take the new id and
	 * call release. A non-matching name is ignored. An exception ends the loop, and the remaining
	 * entries are not applied.
	 */
	private void updateChannels(JSONArray update_channel_array)
	{
		try
		{
			for (int i = 0; i < update_channel_array.length(); i++)
			{
				JSONObject channel_json = update_channel_array.getJSONObject(i);
				PlaylistChannelItem channel_item = new AudioQueue();
				channel_item.parseJson(channel_json);
				for (int j = 0; j < channels.size(); j ++)
				{
					if (channels.get(j).getName().equals(channel_item.getName()) && channels.get(j).getRadioId() != channel_item.getRadioId())
					{
						channels.get(j).setRadioId(channel_item.getRadioId());
						channels.get(j).release();
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
	}

	// 请求频道列表
	public final void requestChannels()
	{
		// Only one list request runs at a time; a second call while one is in flight only logs.
		if (!NetTask.isRunning(requestTask))
		{
			requestTask = FlowApi.getInstance().radioListOld();
			ChannelLoadCallback callback = new ChannelLoadCallback(this);
			requestTask.setListener(callback);
			requestTask.execute();
		}
		else
		{
			Log.i(ChannelManager.TAG, "get channel task is already running");
		}
	}

	/**
	 * Returns false when the channel is already current. The switch happens only after playCurrent
	 * reports success, so a failed start leaves the current channel unchanged.
	 */
	public final boolean playChannel(int id) {
		PlaylistChannelItem channel = getChannel(id);
		boolean success = false;
		if (channel != null && !isCurrent(channel)
				&& (success = channel.playCurrent())) {
			setCurrentChannel(channel);
		}

		return success;
	}

	public final boolean switchToChannel(int id) {
		boolean handled = false;
		PlaylistChannelItem channel = getChannel(id);
		if (channel != null) {
			// Three outcomes. With a next track queued, the channel becomes current and plays it.
			// On mobile data with no prompt yet, the player is notified with the id and the call
			// reports handled without switching. Otherwise the channel becomes current and a load
			// starts, returning false.
			if (channel.hasNextTrack()) {
				setCurrentChannel(channel);
				handled = channel.playNext();
			} else if (DeviceUtils.isMobileNetwork() && !PlaybackManager.enabled)
			{
				PlaybackManager.enabled = true;
				sendToPlayer(id);
				handled = true;
			} else {
				setCurrentChannel(channel);
				requestMore();
			}
		}
		return handled;
	}

	/**
	 * Loops only through continue, after a playlist is rewound to replay from its start. Every
	 * other path plays, prompts, loads or returns once.
	 */
	public final void advance() {
		while (this.currentChannel != null) {
			if ((this.currentChannel.hasNextTrack()) && (this.currentChannel.isAvailable())) {
				// 下一首不是本地音频时，移动网络下先提示一次
				if (this.currentChannel.playlist
						.get(this.currentChannel.index + 1).getLocalPath() == null
						&& DeviceUtils.isMobileNetwork() && !PlaybackManager.enabled) {
					PlaybackManager.enabled = true;
					sendToPlayer(null);
				} else {
					this.currentChannel.playNext();
				}
				break;
			}

			// In traffic-saving mode the channel type decides whether to replay, show the network
			// tip or load.
			if (PlayerHolder.getPlayer().isSavingTraffic()) {
				switch (this.currentChannel.getChannelType()) {
				case DOWNLOAD: // 下载频道
					if (!this.currentChannel.playlist.isEmpty()) {
						// An index of -1 makes index + 1 point at the first track, so the next
						// pass replays the list from the start.
						this.currentChannel.index = -1;
						continue;
					}
					return;
				case MUSIC: // 音乐频道
					if (!DeviceUtils.isWifi()) {
						if (!this.currentChannel.playlist.isEmpty() && this.currentChannel.isAvailable()) {
							this.currentChannel.index = -1;
							continue;
						}
						PlaybackManager.getInstance().getNetworkTip().show(true);
						return;
					}
					// On Wi-Fi the switch exits to requestMore after the loop body.
					break;
				case OTHER: {
					if (!DeviceUtils.isNetworkAvailable(false)) {
						PlaybackManager.getInstance().getNetworkTip().show(true);
						return;
					}
					CacheDbHelper cacheHelper = CacheDbHelper.getInstance();
					PlaylistChannelItem channel = this.currentChannel;
					// With an active cache, mobile data shows the tip. Wi-Fi breaks out to the
					// requestMore below.
					if (cacheHelper.hasActiveCache()) {
						if (!DeviceUtils.isWifi()) {
							PlaybackManager.getInstance().getNetworkTip().show(true);
							return;
						}
						break;
					}
					if (!PlaybackManager.enabled && DeviceUtils.isMobileNetwork()) {
						PlaybackManager.enabled = true;
						sendToPlayer(null);
					}
					requestMore();
					return;
				}
				// Any other type, such as ORDER, loads nothing in this mode.
				default:
					return;
				}
			} else {
				if (!DeviceUtils.isNetworkAvailable(false)) {
					PlaybackManager.getInstance().getNetworkTip().show(true);
					return;
				}
				// 发现频道未加载时切换到私人频道
				if ((this.currentChannel.getChannelType() == ChannelItem.ChannelType.ORDER)
						&& (((OrderChannel) this.currentChannel)
								.getLoadState() == -1)) {
					Iterator<PlaylistChannelItem> iterator = this.channels.iterator();

					PlaylistChannelItem candidate;
					do {
						if (!iterator.hasNext())
							return;
						candidate = iterator.next();
					} while (candidate.getRadioId() != 1L);
					switchToChannel(indexOf(candidate));
					return;
				}
			}
			requestMore();
			break;
		}
	}

	/**
	 * The new listener is what re-enters advance when the load completes. Channels that are
	 * neither AudioQueue nor OrderChannel start no load, which ends the loop.
	 */
	private void requestMore() {
		ChannelRefreshListener refreshListener = new ChannelRefreshListener(
				this);

		if ((this.currentChannel instanceof AudioQueue)) {

			((AudioQueue) this.currentChannel).loadAudio(1, refreshListener);

			return;
		}

		if ((this.currentChannel instanceof OrderChannel)) {
			((OrderChannel) this.currentChannel).fetchRecords(refreshListener);
		}
	}

	public final void setChannelItems(ChannelItem.ChannelType channeltype,
			List<KaoLaAudio> records, int i) {
		PlaylistChannelItem channel = findChannelByType(channeltype);
		// A load state of -1 keeps the order channel from fetching more when its given list runs
		// out.
		if ((channel instanceof OrderChannel)) {
			((OrderChannel) channel).setLoadState(-1);
		}

		channel.setPlaylist(records);
		// Playback starts before the channel becomes current.
		channel.playAt(i);
		if (!isCurrent(channel)) {
			setCurrentChannel(channel);
		}
	}

	// 发现频道
	public final void selectOrderChannel(long orderId) {
		PlaylistChannelItem channel = findChannelByType(ChannelItem.ChannelType.ORDER);

		((OrderChannel) channel).setLoadState(1);
		((OrderChannel) channel).setOrderId(orderId);
		channel.playlist.clear();
		channel.index = 0;
		if (!isCurrent(channel)) {
			setCurrentChannel(channel);
		}

		requestMore();
	}

	public final boolean isCurrent(PlaylistChannelItem other) {
		return this.currentChannel != null ? this.currentChannel.equals(other)
				: false;
	}

	public final PlaylistChannelItem getCurrentChannel() {
		return this.currentChannel;
	}

	public final int getCurrentIndex() {
		return indexOf(this.currentChannel);
	}

	/**
	 * An equal channel is a no-op. Otherwise the owner is told of the change, its playlist is
	 * cleared and the store's channel task is cancelled before the field is replaced.
	 */
	private void setCurrentChannel(PlaylistChannelItem channel) {
		if (!isCurrent(channel)) {
			if (this.playbackOwner != null) {
				playbackOwner.owner.notifyChannelChanged(channel, indexOf(channel));
				playbackOwner.owner.clearPlaylist();
				if (playbackOwner.owner.playlistStore.currentChannel != null) {
					NetTask.cancel(playbackOwner.owner.playlistStore.currentChannel.task);
				}
			}

			this.currentChannel = channel;
		}
	}

	/**
	 * Linear scan using equals. When no channel matches, i is set to -1 and returned, so an
	 * unknown or null current channel gives -1.
	 */
	public final int indexOf(ChannelItem item) {
		for (int i = 0;; i++) {
			if (i >= this.channels.size()) {
				i = -1;
			} else if (!((ChannelItem) this.channels.get(i))
					.equals(item))
				continue;

			return i;
		}
	}
}
