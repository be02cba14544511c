/*
 * Serializable list of albums that holds the player's online and offline queues.
 */
package com.galradex.manager;

import com.galradex.domain.Album;

public class AlbumManager extends ListItemManager<Album> {
	private static final long serialVersionUID = 6985377438247010242L;
	String id;
}
