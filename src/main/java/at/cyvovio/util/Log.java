package at.cyvovio.util;

/**
 * Thin wrapper over android.util.Log that tolerates a null message.
 */
public class Log
{
	public static void d(String tag, String msg)
	{
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg)
	{
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg)
	{
		android.util.Log.v(tag, String.valueOf(msg));
	}
}
