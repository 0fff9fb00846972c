/*
 * Holds the latest parsed news and game lists and an update notifier in a single process-wide
 * instance, which getInstance creates on its first call and returns on every later call. Callers
 * fill and read the lists through plain setters and getters, so both lists stay null until
 * something sets them.
 */
package at.cyvovio.del.provider;

import at.cyvovio.del.models.DELNotifier;
import at.cyvovio.del.objects.DELGameItem;
import at.cyvovio.del.objects.DELNewsItem;

import java.util.ArrayList;

public class DELParsingObjectData {

	private static DELParsingObjectData parsingObjectData = null;

	private DELNotifier updateNotifier;

	private ArrayList<DELNewsItem> newsItems = null;

	private ArrayList<DELGameItem> gameItems = null;

	public static DELParsingObjectData getInstance() {
		if (parsingObjectData == null) {
			parsingObjectData = new DELParsingObjectData();
		}
		return parsingObjectData;
	}

	public ArrayList<DELNewsItem> getNewsItems() {
		return newsItems;
	}

	/**
	 * Stores the caller's list object itself, so later changes the caller makes to that list show
	 * through getNewsItems.
	 */
	public void setNewsItems(ArrayList<DELNewsItem> newsItems) {
		this.newsItems = newsItems;
	}

	public ArrayList<DELGameItem> getGameItems() {
		return gameItems;
	}

	public void setGameItems(ArrayList<DELGameItem> gameItems) {
		this.gameItems = gameItems;
	}

	public DELNotifier getUpdateNotifier() {
		return updateNotifier;
	}

	public void setUpdateNotifier(DELNotifier updateNotifier) {
		this.updateNotifier = updateNotifier;
	}

}
