/*
 * Base for a playable channel that keeps its own playlist and a cursor into it, starts items on
 * the shared player, and lets subclasses react when a track begins. index is the cursor; -1 means
 * nothing from the list has started yet, so hasNext points at the first item. loadTask holds a
 * subclass's current fetch so cancelTask can stop it.
 */
package com.valrorel.loader.channel;

import com.selranex.task.BaseApiTask;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.selranex.storage.PlayerHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AudioChannel extends ChannelItem {
	public BaseApiTask loadTask;
	public int index = 0;
	/**
	 * Copy-on-write so readers iterating the list don't fail while loaders clear and refill it.
	 */
	public List<KaoLaAudio> playlist = new CopyOnWriteArrayList<KaoLaAudio>();

	public void cancelTask() {
		BaseApiTask.cancelTask(loadTask);
	}

	public abstract void onSelected();

	public void reset() {
		playlist.clear();
		index = 0;
	}

	protected abstract void onTrackStarted();

	public interface ListCallback {
		public void onLoaded(List<KaoLaAudio> list);
	}

	public void setPlaylist(List<KaoLaAudio> list) {
		playlist.clear();
		for (KaoLaAudio item : list) {
			if (item != null) {
				playlist.add(item);
			}
		}
		index = 0;
	}

	public boolean playCurrent() {
		if (playlist != null && index < playlist.size()) {
			KaoLaAudio audio = playlist.get(index);
			PlayerHolder.getPlayer().playAudio(audio);
			onTrackStarted();
			return true;
		}
		return false;
	}

	public boolean playAt(int i) {
		if (playlist != null && i < playlist.size()) {
			KaoLaAudio audio = playlist.get(i);
			index = i;
			PlayerHolder.getPlayer().playAudio(audio);
			onTrackStarted();
			return true;
		}
		return false;
	}

	public boolean playNext() {
		index++;
		return playCurrent();
	}

	/**
	 * Example: with three items, index 1 gives true and index 2 gives false; index -1 gives true
	 * whenever the list is non-empty.
	 */
	public boolean hasNext() {
		if (playlist != null) {
			if (index >= 0) {
				return index + 1 < playlist.size();
			} else {
				return playlist.size() > 0;
			}
		}
		return false;
	}
}
