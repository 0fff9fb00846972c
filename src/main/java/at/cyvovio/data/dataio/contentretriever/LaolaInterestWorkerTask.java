/*
 * doInBackground fetches the first interest on a background thread and turns any failure into a
 * returned LaolaError instead of throwing; onPostExecute then sends success or failure to the
 * task's one listener. The interest list is shared through getInterest, and compareTo ranks tasks
 * by interest kind.
 */
package at.cyvovio.data.dataio.contentretriever;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import at.cyvovio.data.dataio.connection.LaolaHttpClient;
import at.cyvovio.data.datastorage.LaolaParseRequest;
import at.cyvovio.data.datastorage.LaolaUriManagement;
import at.cyvovio.data.error.LaolaParserNotFoundError;
import at.cyvovio.error.LaolaError;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.util.LaolaIOUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Fetches one interest's content off the main thread: an image is decoded, a /laola/... URI is
 * turned into a parse request whose feed is parsed. Its listener hears of all interests merged
 * into it on the main thread.
 */
public class LaolaInterestWorkerTask extends AsyncTask<String, Void, Exception> implements Comparable<LaolaInterestWorkerTask>
{
	/**
	 * Starts with the constructor's interest; only the first entry is ever fetched, but every
	 * entry is reported.
	 */
	private final List<LaolaContentInterest> interest = new ArrayList<LaolaContentInterest>();
	private final ILaolaInterestWorkerListener listener;

	public LaolaInterestWorkerTask(LaolaContentInterest interest, ILaolaInterestWorkerListener listener)
	{
		this.interest.add(interest);
		this.listener = listener;
	}

	public boolean isImageInterest()
	{
		return interest.get(0) instanceof LaolaImageInterest;
	}

	public List<LaolaContentInterest> getInterest()
	{
		return interest;
	}

	/** Parse interests go before image interests. */
	@Override
	public int compareTo(LaolaInterestWorkerTask other)
	{
		// Boolean.compare puts false first, so a parse task against an image task gives -1.
		return Boolean.compare(isImageInterest(), other.isImageInterest());
	}

	@Override
	protected Exception doInBackground(String... params)
	{
		try
		{
			if (isImageInterest())
				loadImage((LaolaImageInterest) interest.get(0));
			else
				parse((LaolaParseInterest) interest.get(0));
			return null;
		}
		catch (LaolaError e)
		{
			// A LaolaError passes through unchanged, keeping its own type and messages.
			return e;
		}
		catch (Exception e)
		{
			// Anything else becomes a CRITICAL LaolaError with the exception text as its technical
			// message and a fixed user message.
			return new LaolaError(LaolaError.CRITICAL, e.toString(), "Die Daten konnten nicht geladen werden") {};
		}
	}

	private void loadImage(LaolaImageInterest image) throws Exception
	{
		// The body is read whole into memory because it is decoded twice, first for bounds, then
		// for pixels.
		byte[] data = LaolaIOUtils.readToBytes(LaolaHttpClient.getInputStreamFromUrl(image.getUrl(), LaolaDataSettings.HTTP_RESPONSE_TIMEOUT).getStream());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits: 1600x900 with maxdim 300 goes 1600,
		// 800, 400, 200 and stops at inSampleSize 8.
		while (image.getMaxdim() > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > image.getMaxdim())
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		// BitmapFactory returns null for undecodable data, so the interest can end with null data
		// and still count as success.
		image.setData(BitmapFactory.decodeByteArray(data, 0, data.length, options));
	}

	private void parse(LaolaParseInterest parse) throws Exception
	{
		Uri uri = parse.getContentUri();
		// An image URI has no parser and fails here.
		if (LaolaUriManagement.interpretURI(parse.getAppContext(), uri) == LaolaInterestManager.IMAGE_TYPE)
			throw new LaolaParserNotFoundError(LaolaError.CRITICAL, "no parser for image uri " + uri, "");
		LaolaParseRequest request = LaolaUriManagement.formParseRequest(parse.getAppContext(), uri, parse.getArgs());
		if (request.getHandler() == null)
			throw new LaolaParserNotFoundError(LaolaError.CRITICAL, "parser " + request.getConfig().parser + " not found for " + uri, "");
		InputStream in;
		// Stays "-" for POST requests and for responses without Last-Modified; this value is what
		// updateParseRequest records.
		String lastModified = "-";
		if (request.getPost() != null)
		{
			HttpPost post = new HttpPost(request.getConfig().xmlLocation);
			post.setEntity(new UrlEncodedFormEntity(request.getPost()));
			HttpResponse response = new DefaultHttpClient().execute(post);
			in = response.getEntity().getContent();
		}
		else
		{
			// LaolaHttpClient throws on status 400 or above, so error bodies never reach the
			// parser.
			LaolaHttpClient.LaolaHttpContainer container = LaolaHttpClient.getInputStreamFromUrl(request.getConfig().xmlLocation, LaolaDataSettings.HTTP_RESPONSE_TIMEOUT);
			Header modified = container.getResponse().getFirstHeader("Last-Modified");
			if (modified != null)
				lastModified = modified.getValue();
			in = container.getStream();
		}
		InputSource source = new InputSource(in);
		source.setEncoding(request.getConfig().encoding);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser pass localName to the handler.
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(source, request.getHandler());
		in.close();
		// Only URIs interpreted as PARSE_TYPE get the fetch recorded, with the Last-Modified value
		// and the current time in ms.
		if (LaolaUriManagement.interpretURI(parse.getAppContext(), uri) == LaolaInterestManager.PARSE_TYPE)
			LaolaUriManagement.updateParseRequest(parse.getAppContext(), request, lastModified, System.currentTimeMillis(), false);
	}

	@Override
	protected void onPostExecute(Exception error)
	{
		// A null result means success; either way the whole interest list goes to the listener.
		if (error == null)
			listener.ContentReady(interest);
		else
			listener.ContentFailure(interest, error);
	}
}
