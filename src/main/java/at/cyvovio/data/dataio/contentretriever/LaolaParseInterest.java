/*
 * Carries a content URI, the caller's arguments and a data listener; the worker task turns URI and
 * arguments into a parse request.
 */
package at.cyvovio.data.dataio.contentretriever;

import android.content.Context;
import android.net.Uri;

/**
 * An interest in the content behind a /laola/... URI, with the request's arguments.
 */
public class LaolaParseInterest extends LaolaContentInterest
{
	private final Uri contentUri;
	private final LaolaDataWorker.ILaolaDataProcessingListener listener;
	/**
	 * Handed unchanged, together with the URI, to form the parse request.
	 */
	private final String[] args;

	public LaolaParseInterest(Context ctx, Uri contentUri, LaolaDataWorker.ILaolaDataProcessingListener listener, String[] args)
	{
		super(ctx);
		this.contentUri = contentUri;
		this.listener = listener;
		this.args = args;
	}

	public Uri getContentUri()
	{
		return contentUri;
	}

	public String[] getArgs()
	{
		return args;
	}

	@Override
	public LaolaDataWorker.ILaolaDataProcessingListener getDataListener()
	{
		return listener;
	}
}
