/*
 * Carries an image URL, a size bound and a listener to the worker task, which decodes the image
 * and stores the bitmap here through setData.
 */
package at.cyvovio.data.dataio.contentretriever;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An interest in an image, scaled down to fit maxdim px.
 */
public class LaolaImageInterest extends LaolaContentInterest
{
	String url;
	/**
	 * Zero or less means no scaling, as the worker's halving loop only runs for a positive bound.
	 */
	int maxdim;
	private final LaolaDataWorker.ILaolaImageProcessingListener listener;
	private Bitmap data = null;

	public LaolaImageInterest(Context ctx, String url, int maxdim, LaolaDataWorker.ILaolaImageProcessingListener listener)
	{
		super(ctx);
		this.url = url;
		this.maxdim = maxdim;
		this.listener = listener;
	}

	public String getUrl()
	{
		return url;
	}

	public int getMaxdim()
	{
		return maxdim;
	}

	public Bitmap getData()
	{
		return data;
	}

	void setData(Bitmap data)
	{
		this.data = data;
	}

	@Override
	public LaolaDataWorker.ILaolaImageProcessingListener getImageListener()
	{
		return listener;
	}
}
