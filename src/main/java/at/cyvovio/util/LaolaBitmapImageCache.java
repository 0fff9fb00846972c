/*
 * Keeps bitmaps per URL in memory behind soft references, which the garbage collector may clear.
 * Cache misses are loaded through a LaolaDataWorker, and each new bitmap can pass through an
 * after-processor before it is stored. fetchListItem links one pending download to a View through
 * its tag and cancels the previous one, so a stale result never reaches the caller. fetch has no
 * cancelling; when its download returns, it reuses any live cached entry instead of the new
 * bitmap.
 */
package at.cyvovio.util;

import android.graphics.Bitmap;
import android.view.View;

import at.cyvovio.data.dataio.contentretriever.LaolaDataWorker;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class LaolaBitmapImageCache 
{
	public static interface OnImageReadyListener
	{
		void onImageReady(String url, Bitmap image);
	}
	
	public static interface ILaolaImageAfterProcessor
	{
		Bitmap doAfterProcessing(Bitmap image);
	}
	
	private HashMap<String, SoftReference<Bitmap>> imgs = new HashMap<String, SoftReference<Bitmap>>();
	private LaolaDataWorker connector = null;
	private ILaolaImageAfterProcessor after_proc = null;

	/**
	 * Per-request callback for fetchListItem. After cancel the bitmap is still post-processed and
	 * cached, and only the ready callback is skipped.
	 */
	private class ImageDownloadListener implements LaolaDataWorker.ILaolaImageProcessingListener
	{
		private String url = null;
		private boolean canceled = false;
		private OnImageReadyListener readylist = null;
		
		public ImageDownloadListener(String inUrl, OnImageReadyListener list)
		{
			this.url = inUrl;
			this.readylist = list;
		}
		
		@Override
		public void imageContentReady(Bitmap inRes, String url, int dimension) 
		{
			if( after_proc != null )
			{
				inRes = after_proc.doAfterProcessing(inRes);
			}
			SoftReference<Bitmap> w_draw = new SoftReference<Bitmap>(inRes);
			
			if(!canceled)
				readylist.onImageReady(url, inRes);
			
			imgs.put(url, w_draw);
		}
		
		public void cancel()
		{
			this.canceled = true;
		}
	}
	
	public LaolaBitmapImageCache(LaolaDataWorker connector)
	{
		this.connector = connector;
	}
	
	public LaolaBitmapImageCache(LaolaDataWorker connector, ILaolaImageAfterProcessor after)
	{
		after_proc = after;
		this.connector = connector;
	}

	public void fetchListItem(View view, String inUrl, int maxdim, final OnImageReadyListener readylist)
	{
		if(view.getTag() != null)
		{
			ImageDownloadListener list = (ImageDownloadListener) view.getTag();
			list.cancel();
		}
		
		// An entry whose soft reference was cleared counts as a miss and starts a new download.
		if(this.imgs.containsKey(inUrl) && this.imgs.get(inUrl).get() != null)
		{
			readylist.onImageReady(inUrl, this.imgs.get(inUrl).get());
		}		
		else
		{						
			ImageDownloadListener list = new ImageDownloadListener(inUrl, readylist);
			// Keeping the listener in the tag lets the next fetchListItem call for this view
			// cancel it.
			view.setTag(list);
			// The caller is called back at once with a null bitmap, so it can reset the view
			// before the download finishes and calls it again with the image.
			readylist.onImageReady(inUrl, null);
			connector.lookupImage(inUrl, list, maxdim);
		}
	}
	
	public void fetch(String url, int maxdim, final OnImageReadyListener list)
	{
		if(this.imgs.containsKey(url) && this.imgs.get(url).get() != null)
		{
			if(list != null)
				list.onImageReady(url, this.imgs.get(url).get());
		}		
		else
		{
			// With no connector a miss produces no callback at all.
			if(connector != null)
				connector.lookupImage(url, new LaolaDataWorker.ILaolaImageProcessingListener() {				
					@Override
					public void imageContentReady(Bitmap inRes, String url, int dimension) {
						// drop entries whose soft reference has been cleared so they get re-cached
						if( imgs.containsKey(url) && (imgs.get(url) == null || imgs.get(url).get() == null) ) {
							imgs.remove(url);
						}
						// A live entry already cached is kept and not post-processed again; the
						// caller then receives the cached bitmap.
						if(!imgs.containsKey(url)) 
						{
							if( after_proc != null ) {
								inRes = after_proc.doAfterProcessing(inRes);
							}
							imgs.put(url, new SoftReference<Bitmap>(inRes));
						}
						else
						{
							Bitmap cached = imgs.get(url).get();
							if(cached != null)
								inRes = cached;
						}
						
						if(list != null)
							list.onImageReady(url, inRes);		
					}
				}, maxdim);
		}
		
	}
}
