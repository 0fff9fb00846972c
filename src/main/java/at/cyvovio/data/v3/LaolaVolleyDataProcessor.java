package at.cyvovio.data.v3;

import android.content.Context;

import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.cyvovio.data.v3.configuration.requests.LaolaParsingRequest;
import at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandler;
import at.cyvovio.util.LaolaIOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Fetches queued URLs one after another off the main thread. A JSON handler gets the parsed root
 * object and readyToParse; a parsing request's body goes back to its configuration manager.
 */
public class LaolaVolleyDataProcessor
{
	public static final int DEFAULT_TIMEOUT = 10000;

	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	private Context ctx = null;
	private List<Runnable> queue = new ArrayList<Runnable>();

	public LaolaVolleyDataProcessor(Context ctx)
	{
		this.ctx = ctx;
	}

	public void addJsonObjectRequest(final LaolaJSONParserEventHandler handler)
	{
		add(new Runnable() {
			@Override
			public void run() {
				try {
					handler.setRootObject(new JSONObject(fetch(handler.getSourceDescription(), "utf-8", 0)));
					handler.readyToParse();
				} catch (Exception e) {
					handler.error(e);
				}
			}
		});
	}

	/**
	 * Queues a request once until it has been fetched; the manager parses the body.
	 */
	public void addParsingRequest(final LaolaParsingRequest request, final LaolaConfigurationManager manager)
	{
		add(new Runnable() {
			@Override
			public void run() {
				if (request.isParsed())
					return;
				request.setParsed(true);
				try {
					manager.requestLoaded(request, fetch(request.getUrl(), request.getEncoding(), request.getTimeout()));
				} catch (Exception e) {
					manager.requestFailed(request, e);
				}
			}
		});
	}

	private synchronized void add(Runnable job)
	{
		queue.add(job);
	}

	public synchronized void processQueue()
	{
		for (Runnable job : queue)
			executor.execute(job);
		queue.clear();
	}

	/**
	 * GETs a URL and returns its body decoded with the encoding. A timeout of 0 takes the default.
	 */
	public static String fetch(String url, String encoding, int timeout) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
		conn.setReadTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
		try {
			if (conn.getResponseCode() >= 400)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			return new String(LaolaIOUtils.readToBytes(conn.getInputStream()), encoding != null ? encoding : "utf-8");
		} finally {
			conn.disconnect();
		}
	}
}
