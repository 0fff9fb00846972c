/*
 * Process-wide map from string keys to string values, reached through one instance that is created
 * when the class loads.
 */
package at.cyvovio.data.v3.parsing.string;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the bodies of string requests under their URL.
 */
public class LaolaStringContainer
{
	private static final LaolaStringContainer instance = new LaolaStringContainer();

	/**
	 * ConcurrentHashMap allows reads and writes from several threads, but it rejects null keys and
	 * values, so setStringForKey with either null throws NullPointerException.
	 */
	private final ConcurrentHashMap<String, String> strings = new ConcurrentHashMap<String, String>();

	public static LaolaStringContainer getInstance()
	{
		return instance;
	}

	public String getStringForKey(String key)
	{
		return strings.get(key);
	}

	public void setStringForKey(String key, String value)
	{
		strings.put(key, value);
	}
}
