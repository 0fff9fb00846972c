/*
 * Keeps one handler's context, listener, source description and parsed root object for its
 * subclass. The subclass implements readyToParse and ends by calling finished or error. Both post
 * a Runnable to a Handler bound to the main Looper, so the listener runs there whichever thread
 * made the call, and it always gets the same sourceDescription.
 */
package at.cyvovio.data.v3.parsing.json;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Base of the JSON handlers. The processor fetches the source, sets the root object and calls
 * readyToParse; finished and error reach the listener on the main thread.
 */
public abstract class LaolaJSONParserEventHandler
{
	private Context ctx = null;
	private ILaolaJSONParseListener listener = null;
	private String sourceDescription = null;
	/**
	 * Null until setRootObject is called, so getRootObject returns null to anything that reads it
	 * earlier.
	 */
	private JSONObject rootObject = null;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public LaolaJSONParserEventHandler(Context ctx, ILaolaJSONParseListener listener, String sourceDescription, Bundle extras)
	{
		this.ctx = ctx;
		this.listener = listener;
		this.sourceDescription = sourceDescription;
	}

	public abstract void readyToParse();

	public Context getContext()
	{
		return ctx;
	}

	public String getSourceDescription()
	{
		return sourceDescription;
	}

	public JSONObject getRootObject()
	{
		return rootObject;
	}

	public void setRootObject(JSONObject rootObject)
	{
		this.rootObject = rootObject;
	}

	public void finished()
	{
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onParseFinished(sourceDescription);
			}
		});
	}

	/**
	 * e is final so the posted Runnable can capture it and hand it to the listener later on the
	 * main thread.
	 */
	public void error(final Exception e)
	{
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onJSONParsingError(e, sourceDescription);
			}
		});
	}
}
