/*
 * Requests wait in pending until parseQueue moves them to active and hands them to the processor,
 * directly or through a polling observer; the processor calls requestLoaded or requestFailed off
 * the main thread. Every listener callback goes through deliver, which posts it to the main looper
 * and drops it once its request has left active. The add methods and parseQueue share pending
 * under the object's lock.
 */
package at.cyvovio.data.v3.configuration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import at.cyvovio.data.v3.LaolaVolleyDataProcessor;
import at.cyvovio.data.v3.configuration.polling.LaolaURLObserver;
import at.cyvovio.data.v3.configuration.requests.LaolaParsingRequest;
import at.cyvovio.data.v3.configuration.requests.LaolaParsingRequest.TYPE;
import at.cyvovio.data.v3.parsing.json.ILaolaJSONParseListener;
import at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandler;
import at.cyvovio.data.v3.parsing.string.LaolaStringContainer;
import at.cyvovio.data.v3.parsing.xml.ILaolaXMLParseListener;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLParser;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * The parsing queue: string, XML and JSON requests are queued, merged per URL, fetched on
 * parseQueue (polled by a LaolaURLObserver when they have an interval), parsed with a new handler
 * of the named class, and reported to their listeners on the main thread.
 */
public class LaolaConfigurationManager
{
	private Context ctx = null;
	/**
	 * Bound to the main looper, so listener callbacks and XML parsing run on the main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private LaolaVolleyDataProcessor processor = null;
	/**
	 * Requests added since the last parseQueue; equal requests merge into one entry.
	 */
	private List<LaolaParsingRequest> pending = new ArrayList<LaolaParsingRequest>();
	/**
	 * Requests whose results may still be delivered; a one-shot request leaves at its first
	 * delivered result, a polled one stays until the queue is cleared.
	 */
	private List<LaolaParsingRequest> active = new ArrayList<LaolaParsingRequest>();
	private List<LaolaURLObserver> observers = new ArrayList<LaolaURLObserver>();

	public LaolaConfigurationManager(Context ctx)
	{
		this.ctx = ctx;
		this.processor = new LaolaVolleyDataProcessor(ctx);
	}

	public LaolaVolleyDataProcessor getProcessor()
	{
		return processor;
	}

	/**
	 * The last flag asks for a fresh load; nothing is cached, so every load is one.
	 */
	public void addStringParsingRequest(String url, String encoding, int timeoutMs, int intervalSec, ILaolaParsingFinishedListener listener, boolean forceReload)
	{
		addStringParsingRequest(url, encoding, timeoutMs, intervalSec, 0, listener, forceReload);
	}

	public void addStringParsingRequest(String url, String encoding, int timeoutMs, int intervalSec, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceReload)
	{
		// A string request has no handler class, so only type, URL and interval decide merging.
		addRequest(TYPE.STRING, url, encoding, timeoutMs, null, intervalSec, parsingOrder, listener);
	}

	public void addXMLParsingRequest(String url, String encoding, int timeoutMs, String handlerClassName, int intervalSec, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceReload)
	{
		addRequest(TYPE.XML, url, encoding, timeoutMs, handlerClassName, intervalSec, parsingOrder, listener);
	}

	public void addJSONParsingRequest(String url, String encoding, int timeoutMs, String handlerClassName, int intervalSec, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceReload)
	{
		addRequest(TYPE.JSON, url, encoding, timeoutMs, handlerClassName, intervalSec, parsingOrder, listener);
	}

	/**
	 * Merging looks only at pending, so a URL queued again after parseQueue is fetched again.
	 * Encoding and timeout are not compared; the first request's values win.
	 */
	private synchronized void addRequest(TYPE type, String url, String encoding, int timeoutMs, String handlerClassName, int intervalSec, int parsingOrder, ILaolaParsingFinishedListener listener)
	{
		LaolaParsingRequest request = null;
		for (LaolaParsingRequest queued : pending)
		{
			if (queued.isSameAs(type, url, handlerClassName, intervalSec))
				request = queued;
		}
		if (request == null)
		{
			request = new LaolaParsingRequest(type, url, encoding, timeoutMs, handlerClassName, intervalSec);
			pending.add(request);
		}
		// Each caller keeps its own listener and parsing order, so one fetch reports to all of
		// them.
		request.getConfigs().add(new LaolaParsingConfiguration(listener, parsingOrder));
	}

	/**
	 * Fetches the queued requests in ascending parsing order. A request with an interval is
	 * fetched by its observer, at once and then every interval.
	 */
	public synchronized void parseQueue()
	{
		// Sorts by each request's smallest parsing order: a request with orders 5 and 2 ranks as 2
		// and goes before one with order 3.
		Collections.sort(pending, new Comparator<LaolaParsingRequest>() {
			@Override
			public int compare(LaolaParsingRequest a, LaolaParsingRequest b) {
				return Integer.compare(a.getFirstParsingOrder(), b.getFirstParsingOrder());
			}
		});
		for (LaolaParsingRequest request : pending)
		{
			active.add(request);
			if (request.getInterval() > 0)
			{
				// The observer's addRequest queues this request with the manager's processor
				// whenever the observer calls it.
				LaolaURLObserver observer = new LaolaURLObserver(ctx, request, mainHandler, this) {
					@Override
					public void addRequest() {
						getParsingHelper().getProcessor().addParsingRequest(getRequest(), getParsingHelper());
					}
				};
				observers.add(observer);
				observer.start();
			}
			else
			{
				// parsingStarted reaches every active request with this URL, posted to the main
				// thread.
				informListenersStart(request.getUrl());
				processor.addParsingRequest(request, this);
			}
		}
		pending.clear();
		// pending is emptied before processQueue submits the queued fetches to the processor's
		// single background thread.
		processor.processQueue();
	}

	/**
	 * Stops every observer, empties the queue and drops the results of requests still loading.
	 */
	public synchronized void stopUpdatingAndClearQueue()
	{
		for (LaolaURLObserver observer : observers)
		{
			observer.stop();
			// removeCallbacks drops any run of the observer still queued on the main handler.
			mainHandler.removeCallbacks(observer);
		}
		observers.clear();
		pending.clear();
		// With active cleared, deliver drops results of fetches already under way.
		active.clear();
	}

	public void informListenersStart(final String url)
	{
		// A null request makes deliver skip both its check and its removal.
		deliver(null, new Runnable() {
			@Override
			public void run() {
				for (LaolaParsingRequest request : active)
				{
					if (request.getUrl().equals(url))
					{
						for (LaolaParsingConfiguration config : request.getConfigs())
							config.getListener().parsingStarted(url, config.getParsingOrder());
					}
				}
			}
		});
	}

	/**
	 * Called by the processor off the main thread with the fetched body.
	 */
	public void requestLoaded(final LaolaParsingRequest request, final String body) throws Exception
	{
		// Called on the processor's thread; a string body is stored trimmed under its URL before
		// listeners hear of it.
		if (request.getType() == TYPE.STRING)
		{
			LaolaStringContainer.getInstance().setStringForKey(request.getUrl(), body.trim());
			informListenersFinished(request);
		}
		else if (request.getType() == TYPE.JSON)
		{
			// The JSON handler class needs a (Context, ILaolaJSONParseListener, String)
			// constructor; a missing class or constructor throws, and the processor reports that
			// through requestFailed. readyToParse is called on this background thread.
			LaolaJSONParserEventHandler handler = (LaolaJSONParserEventHandler) Class.forName(request.getHandlerClassName())
					.getConstructor(Context.class, ILaolaJSONParseListener.class, String.class)
					.newInstance(ctx, new ILaolaJSONParseListener() {
						@Override
						public void onParseFinished(String url) {
							informListenersFinished(request);
						}

						@Override
						public void onJSONParsingError(Exception e, String url) {
							requestFailed(request, e);
						}
					}, request.getUrl());
			handler.setRootObject(new JSONObject(body));
			handler.readyToParse();
		}
		else
		{
			// XML handlers need a (Context, String) constructor; the handler is built here, but
			// the parse is posted to the main thread.
			final LaolaXMLParserEventHandler handler = (LaolaXMLParserEventHandler) Class.forName(request.getHandlerClassName())
					.getConstructor(Context.class, String.class).newInstance(ctx, request.getUrl());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						LaolaXMLParser.parse(body, handler, new ILaolaXMLParseListener() {
							@Override
							public void onXMLParsingFinished(LaolaXMLParserEventHandler handler) {
								informListenersFinished(request);
							}

							@Override
							public void onXMLParsingError(Exception e, LaolaXMLParserEventHandler handler) {
								requestFailed(request, e);
							}
						});
					} catch (Exception e) {
						// A throw from LaolaXMLParser.parse takes the same path as
						// onXMLParsingError.
						requestFailed(request, e);
					}
				}
			});
		}
	}

	private void informListenersFinished(final LaolaParsingRequest request)
	{
		deliver(request, new Runnable() {
			@Override
			public void run() {
				for (LaolaParsingConfiguration config : request.getConfigs())
					config.getListener().parsingFinished(request.getUrl(), config.getParsingOrder());
			}
		});
	}

	/**
	 * Public because the processor calls it from its thread; deliver moves the listener calls to
	 * the main thread.
	 */
	public void requestFailed(final LaolaParsingRequest request, final Exception e)
	{
		deliver(request, new Runnable() {
			@Override
			public void run() {
				for (LaolaParsingConfiguration config : request.getConfigs())
					config.getListener().parsingError(e, request.getUrl(), config.getParsingOrder());
			}
		});
	}

	/**
	 * Runs a callback on the main thread, unless its request was cleared in the meantime. A
	 * request that is not polled is done after its callback.
	 */
	private void deliver(final LaolaParsingRequest request, final Runnable callback)
	{
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked under the manager's lock, so a clear either comes first and the callback
				// is dropped, or comes after and the callback still runs.
				synchronized (LaolaConfigurationManager.this) {
					if (request != null && !active.contains(request))
						return;
					// After this removal a second result for a one-shot request, such as an error
					// after finished, is dropped.
					if (request != null && request.getInterval() == 0)
						active.remove(request);
				}
				callback.run();
			}
		});
	}
}
