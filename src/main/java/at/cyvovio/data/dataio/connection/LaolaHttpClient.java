package at.cyvovio.data.dataio.connection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import java.io.IOException;
import java.io.InputStream;

/**
 * HTTP requests of the older data layer.
 */
public class LaolaHttpClient
{
	/**
	 * A response with its body's stream and length.
	 */
	public static class LaolaHttpContainer
	{
		private final HttpResponse response;

		LaolaHttpContainer(HttpResponse response)
		{
			this.response = response;
		}

		public InputStream getStream() throws IOException
		{
			return response.getEntity().getContent();
		}

		public HttpResponse getResponse()
		{
			return response;
		}

		public long getLength()
		{
			return response.getEntity().getContentLength();
		}
	}

	private static HttpResponse execute(HttpRequestBase request, int timeoutMs) throws IOException
	{
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutMs);
		HttpConnectionParams.setSoTimeout(client.getParams(), timeoutMs);
		HttpResponse response = client.execute(request);
		if (response.getStatusLine().getStatusCode() >= 400)
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " for " + request.getURI());
		return response;
	}

	/**
	 * GETs the url; an error status throws.
	 */
	public static LaolaHttpContainer getInputStreamFromUrl(String url, int timeoutMs) throws IOException
	{
		return new LaolaHttpContainer(execute(new HttpGet(url), timeoutMs));
	}

	/**
	 * The Last-Modified header of the url from a HEAD request, or null when it has none.
	 */
	public static String getHttpHeaderDate(String url, int timeoutMs) throws IOException
	{
		Header header = execute(new HttpHead(url), timeoutMs).getFirstHeader("Last-Modified");
		return header != null ? header.getValue() : null;
	}
}
