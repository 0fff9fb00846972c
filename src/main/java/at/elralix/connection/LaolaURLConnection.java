/*
 * Wraps one HttpURLConnection in a fluent chain: openConnection creates it, post sends a form
 * body, and getResponseString reads the reply and disconnects. The calls must come in that order,
 * because the other two use the connection field, which stays null until openConnection runs.
 */
package at.elralix.connection;

import android.content.Context;

import at.cyvovio.util.LaolaIOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A URL connection used as a chain: openConnection(url).post(params).getResponseString().
 */
public class LaolaURLConnection
{
	private Context ctx = null;
	private HttpURLConnection connection = null;

	public LaolaURLConnection(Context ctx)
	{
		this.ctx = ctx;
	}

	public LaolaURLConnection openConnection(String url) throws IOException
	{
		connection = (HttpURLConnection) new URL(url).openConnection();
		return this;
	}

	/**
	 * Sends the parameters as an application/x-www-form-urlencoded POST.
	 */
	public LaolaURLConnection post(Map<String, String> params) throws IOException
	{
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet())
		{
			if (body.length() > 0)
				body.append('&');
			// Each key and value is percent-encoded as UTF-8 and pairs are joined with '&', so
			// {a="b c", x="1"} becomes a=b+c&x=1, in the map's iteration order.
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return this;
	}

	public String getResponseString() throws IOException
	{
		try {
			// Statuses of 400 and up read the error stream, so error bodies come back as text; a
			// null stream gives an empty string.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			return in != null ? new String(LaolaIOUtils.readToBytes(in), "UTF-8") : "";
		} finally {
			connection.disconnect();
		}
	}
}
