/*
 * Reacts to connectivity changes, and to requests for a playable channel, by enabling or disabling
 * channels according to cache and network. It tells the UI relay the resulting list and moves
 * playback when the current stream can't continue. It registers itself with NetworkMonitor on
 * construction and remembers the previous network type, so each change is handled as a move from
 * the old type to the new one.
 */
package com.valrorel.loader.channel;

import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.account.DeviceUtils;
import com.valrorel.cache.CacheItem;
import com.valrorel.cache.CacheItemDao;
import com.valrorel.domain_v3.ChannelItem.ChannelType;
import com.valrorel.domain_v3.KaoLaAudio;
import com.selranex.storage.PlayerHolder;
import com.galradex.tracking.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

public class ChannelSwitcher implements NetworkMonitor.ConnectivityListener {
    private PlayManager.UiRelay listener;

	/**
	 * Field initializers run before this body, so the stored 20 is replaced here by the real
	 * network type at start.
	 */
	public ChannelSwitcher(PlayManager.UiRelay listener) {
		NetworkMonitor.addListener(this);
		lastNetworkType = DeviceUtils.getNetworkType();
        this.listener = listener;
	}

    private void notifyList(List<AudioChannel> list) {
        if (listener != null) {
            listener.relayChannelList(list);
        }
    }

    private void notifyState(int state, Object arg) {
        if (listener != null) {
            listener.relayState(state, arg);
        }
    }

	/**
	 * Switches to the first enabled channel in collectChannels order, optionally with a toast
	 * naming it. Without any cached file nothing switches; state 3 is sent then, but only if
	 * showToast is set.
	 */
	public void switchToAvailable(boolean showToast) {
		List<AudioChannel> list = collectChannels();
        notifyList(list);

		boolean hasCache = CacheItemDao.getInstance().hasCachedFile();
		if (hasCache) {
			for (AudioChannel channel : list) {
				if (channel.isEnabled()) {
					int index = PlayManager.getInstance().getChannelStore()
							.indexOf(channel);
					PlayManager.getInstance().switchChannel(index);
					if(showToast) {
						Toast.makeText(
								DogApp.appContext,
								"已为您切换到了：" + channel.getName(),
								Toast.LENGTH_SHORT).show();
					}
					
					break;
				}
			}
		} else {
			if(showToast) {
				notifyState(3, null);
			}
		}
	}

	/**
	 * Rebuilds availability for clock channels. Each is enabled when it has finished cache items
	 * or the network is up, and its audio is replaced from those items. MUSIC channels query the
	 * cache with true, others with false. Every clock channel is returned; the ORDER channel is
	 * added, disabled, only when there is no network.
	 */
	private List<AudioChannel> collectChannels() {
		List<AudioChannel> list = new ArrayList<AudioChannel>();
		for (AudioChannel channel : PlayManager.getInstance().getChannelStore()
				.getChannels()) {
			if (channel instanceof ClockChannel) {
				// 有缓存或有网络时频道可用
				if (channel.getChannelType() == ChannelType.MUSIC) {
					List<CacheItem> items = CacheItemDao.getInstance()
							.getFinishedItems(channel, true);
					if (items != null && !items.isEmpty()
							|| DeviceUtils.isNetworkAvailable(false)) {
						channel.setEnabled(true);
						ClockChannel clockChannel = (ClockChannel) channel;
						clockChannel.replaceAudios(CacheItemDao
								.toAudioList(items));
					} else {
						channel.setEnabled(false);
					}
				} else {
					List<CacheItem> items = CacheItemDao.getInstance()
							.getFinishedItems(channel, false);
					if (items != null && !items.isEmpty()
							|| DeviceUtils.isNetworkAvailable(false)) {
						channel.setEnabled(true);
						ClockChannel clockChannel = (ClockChannel) channel;
						clockChannel.replaceAudios(CacheItemDao
								.toAudioList(items));
					} else {
						channel.setEnabled(false);
					}
				}
				list.add(channel);
			}
			if (channel.getChannelType() == ChannelType.ORDER) {
				boolean networkAvailable = DeviceUtils
						.isNetworkAvailable(false);
				if (!networkAvailable) {
					channel.setEnabled(false);
					list.add(channel);
				}
			}
		}
		return list;
	}

	/**
	 * Holds the type seen at the end of the previous change; the constructor overwrites this
	 * initial value.
	 */
	private int lastNetworkType = 20;

	@Override
	public void onConnectivityChanged() {
		boolean hasCache = CacheItemDao.getInstance().hasCachedFile();
		AudioChannel current = PlayManager.getInstance().getChannelStore()
				.getCurrent();
		int networkType = DeviceUtils.getNetworkType();
		// 网络类型：2 为 wifi，1/3/4 为移动网络，10/20 为无网络
		switch (networkType) {
		case 1:
		case 3:
		case 4:
			if (lastNetworkType == 2) {
				if (current != null
						&& current.getChannelType() != ChannelType.DOWNLOAD) {
					if (PlayerHolder.getPlayer().isPlaying()
							&& !PlayerHolder.getPlayer().isLocalSource()) {
						PlayerHolder.getPlayer().stop();
						if (hasCache) {
							List<AudioChannel> list = collectChannels();
							if (current.isEnabled()) {
								PlayManager.getInstance().playNextChannel();
							} else {
								for (AudioChannel channel : list) {
									if (channel.isEnabled()) {
										int index = PlayManager.getInstance()
												.getChannelStore()
												.indexOf(channel);
										PlayManager.getInstance()
												.switchChannel(index);
										Toast.makeText(
												DogApp.appContext,
												"已为您切换到了："
														+ channel.getName(),
												Toast.LENGTH_SHORT).show();
										break;
									}
								}
							}
						} else {
							// Without cache, the first such change sets PlayManager.enabled and
							// sends state 1; later ones only toast the network type and pause.
							if (!PlayManager.enabled) {
								PlayManager.enabled = true;
								notifyState(1, null);
							} else {
								Toast.makeText(
										DogApp.appContext,
										"您正在使用"
												+ DeviceUtils
														.getNetworkTypeName()
												+ "网络收听",
										Toast.LENGTH_SHORT).show();
								PlayerHolder.getPlayer().pause();
							}
						}
					}
				}
			} else if (lastNetworkType == 10 || lastNetworkType == 20) {
				List<AudioChannel> list = PlayManager.getInstance()
						.getChannelStore().getChannels();
				for (AudioChannel channel : list) {
					if (channel instanceof ClockChannel
							|| channel.getChannelType() == ChannelType.ORDER) {
						channel.setEnabled(true);
					}
				}
				notifyList(list);
			}
			break;
		case 2:
			// Moving to wifi from mobile restores each clock channel's backup; coming from no
			// network it also re-enables clock and ORDER channels and republishes the list.
			switch (lastNetworkType) {
			case 1:
			case 3:
			case 4:
				for (AudioChannel channel : PlayManager.getInstance()
						.getChannelStore().getChannels()) {
					if (channel instanceof ClockChannel) {
						ClockChannel clock = (ClockChannel) channel;
						clock.restoreBackup();
					}
				}
				break;
			case 10:
			case 20:
				List<AudioChannel> list = PlayManager.getInstance()
						.getChannelStore().getChannels();
				for (AudioChannel channel : list) {
					if (channel instanceof ClockChannel) {
						ClockChannel clocker = (ClockChannel) channel;
						clocker.restoreBackup();
						channel.setEnabled(true);
					}
					if (channel.getChannelType() == ChannelType.ORDER) {
						channel.setEnabled(true);
					}
				}
				notifyList(list);
				break;
			}
			break;
		case 10:
		// Losing the network always refreshes availability first, and the switch below uses that
		// list when picking a fallback channel.
		case 20:
			List<AudioChannel> list = collectChannels();
			notifyList(list);

			switch (lastNetworkType) {
			case 1:
			case 3:
			case 4:
				if (PlayerHolder.getPlayer().isPlaying()
						&& !PlayerHolder.getPlayer().isLocalSource()) {
					PlayerHolder.getPlayer().stop();
					Toast.makeText(DogApp.appContext, "网络不可用",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if (current != null
						&& current.getChannelType() != ChannelType.DOWNLOAD) {
					if (PlayerHolder.getPlayer().isPlaying()) {
						KaoLaAudio audio = PlayerHolder.getPlayer()
								.getCurrentAudio();
						// Coming from wifi, an audio that has a cache entry keeps playing. One
						// without an entry is stopped, and a cached channel is then chosen if any
						// file exists.
						CacheItem cache = (CacheItem) CacheItemDao.getInstance().findById(
								audio.getId());
						if (cache == null) {
							PlayerHolder.getPlayer().stop();
							if (hasCache) {
								if (current.isEnabled()) {
									PlayManager.getInstance().playNextChannel();
								} else {
									for (AudioChannel channel : list) {
										if (channel.isEnabled()) {
											int index = PlayManager
													.getInstance()
													.getChannelStore()
													.indexOf(channel);
											PlayManager.getInstance()
													.switchChannel(index);
											Toast.makeText(
													DogApp.appContext,
													"已为您切换到了："
															+ channel.getName(),
													Toast.LENGTH_SHORT).show();
											break;
										}
									}
								}
							} else {
								Toast.makeText(DogApp.appContext, "网络不可用",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				break;
			}
			break;
		}
		// The type is read again rather than reusing networkType, so a change made during handling
		// is what the next call compares against.
		lastNetworkType = DeviceUtils.getNetworkType();
	}
}
