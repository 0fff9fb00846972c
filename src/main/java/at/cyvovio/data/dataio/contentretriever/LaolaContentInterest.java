/*
 * Base of the interests the worker task fetches; it keeps only the application context, and each
 * subclass overrides the one listener getter it needs while the other stays null.
 */
package at.cyvovio.data.dataio.contentretriever;

import android.content.Context;

/**
 * Someone's interest in content, with the listener to tell.
 */
public abstract class LaolaContentInterest
{
	private final Context appContext;

	public LaolaContentInterest(Context ctx)
	{
		this.appContext = ctx.getApplicationContext();
	}

	public Context getAppContext()
	{
		return appContext;
	}

	public LaolaDataWorker.ILaolaDataProcessingListener getDataListener()
	{
		return null;
	}

	public LaolaDataWorker.ILaolaImageProcessingListener getImageListener()
	{
		return null;
	}
}
