package at.cyvovio.data.dataio.contentretriever;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import at.cyvovio.error.LaolaError;

/**
 * Looks up content through the interest manager.
 */
public class LaolaDataWorker
{
	public interface ILaolaDataProcessingListener
	{
		void dataProgress(float progress, Uri result);

		void dataError(LaolaError err);

		void dataContentReady(Uri result);
	}

	public interface ILaolaImageProcessingListener
	{
		void imageContentReady(Bitmap image, String url, int dimension);
	}

	private final Context ctx;
	private final LaolaInterestManager manager;

	public LaolaDataWorker(Context ctx)
	{
		this.ctx = ctx.getApplicationContext();
		this.manager = new LaolaInterestManager(this.ctx);
	}

	/**
	 * Fetches the image, scaled down to fit maxdim px, and hands it to the listener.
	 */
	public void lookupImage(String url, ILaolaImageProcessingListener listener, int maxdim)
	{
		manager.handleInterest(new LaolaImageInterest(ctx, url, maxdim, listener));
	}
}
