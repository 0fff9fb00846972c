/*
 * Collects content requests (parse and image interests) as worker tasks in a priority queue and
 * sends them out in batches once a one-shot timer fires. A fetch run first folds each task into an
 * earlier queued task asking for the same content, then submits the rest to a parse pool or an
 * image pool. Before the first parse work, the feed URI configuration is parsed if the config
 * provider has none, and queued parse requests start the timer only after that finishes. The
 * manager also receives the workers' result callbacks, counts outstanding parse interests and
 * broadcasts when loading starts and ends.
 */
package at.cyvovio.data.dataio.contentretriever;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import at.cyvovio.app.LaolaApplication;
import at.cyvovio.data.datastorage.providers.LaolaConfigContentProvider;
import at.cyvovio.error.LaolaError;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.settings.LaolaSharedSettings;
import at.cyvovio.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Each worker task is built with this manager as its listener, so ContentReady and ContentFailure
 * are called back here.
 */
public class LaolaInterestManager implements ILaolaInterestWorkerListener {

	public static final int CONFIG_TYPE = 2;
	public static final int PARSE_TYPE = 1;
	public static final int IMAGE_TYPE = 0;
	private static Executor parse_executor = null;
	/**
	 * Lazily built and static, so every manager instance shares one fixed pool of MAXDATAWORKERS
	 * threads.
	 */
	public static Executor getExecutor(){
		if (parse_executor == null){
			try {
				parse_executor = Executors.newFixedThreadPool(LaolaDataSettings.MAXDATAWORKERS, new ParseThreadFactory());
			} catch (NoSuchFieldError e) {
				parse_executor = Executors.newFixedThreadPool(LaolaDataSettings.MAXDATAWORKERS, new ParseThreadFactory());
			}
		}
		return parse_executor;
	}
	
	/**
	 * Returns false only when the executor throws RejectedExecutionException; the task is then
	 * left for the caller to keep.
	 */
	@SuppressLint("NewApi")
	public static boolean executeAsyncTaskOnExecutor(AsyncTask task, Object[] params){
		boolean submitted;
		try {
			submitted = true;
			try {
				// executeOnExecutor exists from API 11 on; older platforms throw NoSuchMethodError
				// and fall back to execute().
				task.executeOnExecutor(getExecutor(), params);
			} catch (NoSuchMethodError e) {
				task.execute(params);
			}
		}catch(RejectedExecutionException e){
			submitted = false;
		}
		return submitted;
	}
	/**
	 * Same as the other overload, but for an executor the caller picks.
	 */
	@SuppressLint("NewApi")
	public static boolean executeAsyncTaskOnExecutor(Executor executor, AsyncTask task, Object[] params){
		boolean submitted;
		try {
			submitted = true;
			try {
				task.executeOnExecutor(executor, params);
			} catch (NoSuchMethodError e) {
				task.execute(params);
			}
		}catch(RejectedExecutionException e){
			submitted = false;
		}
		return submitted;
	}
	private static Executor image_executor = null;
	/**
	 * Separate pool, sized by MAXDATAWORKERS_IMAGE, so image downloads do not take parse threads.
	 */
	public static Executor getImageExecutor(){
		if (image_executor == null){
			try {
				image_executor = Executors.newFixedThreadPool(LaolaDataSettings.MAXDATAWORKERS_IMAGE, new ImageThreadFactory());
			} catch (NoSuchFieldError e) {
				image_executor = Executors.newFixedThreadPool(LaolaDataSettings.MAXDATAWORKERS_IMAGE, new ImageThreadFactory());
			}
		}
		return image_executor;
	}
	private static Executor io_executor = null;
	/**
	 * A single worker thread, so tasks submitted here run one at a time in submission order.
	 */
	public static Executor getIOExecutor(){
		if (io_executor == null){
			try {
				io_executor = Executors.newSingleThreadExecutor(new IOThreadFactory());
			} catch (NoSuchFieldError e) {
				io_executor = Executors.newSingleThreadExecutor(new IOThreadFactory());
			}
		}
		return io_executor;
	}
	protected Timer notifyTimer = null;
	private Context ctx;

	
	/**
	 * One Timer per manager; its background thread runs each FetchTimer.
	 */
	public Timer getTimer(){
		if (notifyTimer == null){
			notifyTimer = new Timer();
		}
		return notifyTimer;
	}
	/**
	 * True from scheduling a fetch until that run ends, so interests arriving during the delay
	 * join one batch.
	 */
	private Boolean fetcher_running = false;
	private PriorityBlockingQueue<LaolaInterestWorkerTask> interestQueue = new PriorityBlockingQueue<LaolaInterestWorkerTask>();
	/**
	 * Number of parse interests handed to executors whose result has not come back; guarded by the
	 * interestQueue lock.
	 */
	private int loadingCount = 0;
	
	public LaolaInterestManager(Context ctx){
		this.ctx = ctx;
	}
	
	private FetchTimer fetcher = null;
	
	/**
	 * One-shot run that dispatches the queue; holds the interestQueue lock throughout, so puts and
	 * cancels wait for it.
	 */
	private class FetchTimer extends TimerTask {

		@Override
		public void run() {
			
			synchronized(interestQueue){

				
				// Merge pass first, so duplicate requests go out as one task carrying several
				// interests.
				Iterator<LaolaInterestWorkerTask> it;
				it = interestQueue.iterator();
				while (it.hasNext()){
					LaolaInterestWorkerTask curr = it.next();
					if (checkAndMerge(curr)){
						it.remove();
					}
				}
				// Every queued task is dispatched here, parse tasks included, whatever the parser
				// state is.
				it = interestQueue.iterator();
				while (it.hasNext()){
					LaolaInterestWorkerTask curr = it.next();
					try {
						if (curr.isImageInterest()){
							// Tasks whose submission is rejected stay queued; they go out on a
							// later run, which only starts when a new interest calls
							// startFetchTimer.
							if (executeAsyncTaskOnExecutor(getImageExecutor(),curr, new String[]{""})){
								it.remove();
								if (!curr.isImageInterest()){
									evaluateLoadingCount(true,ctx);
									loadingCount = loadingCount + curr.getInterest().size();
								}
							}
						}else{
							if (executeAsyncTaskOnExecutor(getExecutor(),curr, new String[]{""})){
								it.remove();
								if (!curr.isImageInterest()){
									// Broadcast is checked before the increment, so
									// LOADING_STARTED fires only when the count was 0. Example:
									// tasks with 2 and then 1 interests give one broadcast and a
									// count of 3.
									evaluateLoadingCount(true,ctx);
									loadingCount = loadingCount + curr.getInterest().size();
								}
							}
						}
					}catch(IllegalStateException e){
						// AsyncTask throws IllegalStateException when a task was already executed;
						// such a task cannot run again, so it is dropped.
						Log.d("DATA","Thread: "+Thread.currentThread().getName()+" deleting task because of illegal state");
						// Not counted: the count rises only after the executor took a task.
						it.remove();
					}
				}
			}
		
			// Cleared after dispatch so the next interest schedules a new run.
			synchronized(fetcher_running){
				fetcher_running = false;
			}
			
		}
		
	}
	/**
	 * NOT_PARSED until the URI config exists or was parsed; IS_PARSING while doConfig's task runs.
	 */
	private PARSER_STATE uriParserState = PARSER_STATE.NOT_PARSED;
	private enum PARSER_STATE{
		DONE_PARSING,IS_PARSING,NOT_PARSED;
	}
	public void handleInterest(final LaolaContentInterest interest) {
		LaolaApplication app = (LaolaApplication)interest.getAppContext();
		LaolaConfigContentProvider prov = app.getLaolaConfigContentProvider();
		synchronized (uriParserState) {
			if (uriParserState == PARSER_STATE.NOT_PARSED){
				Log.d("LaolaInterestManager.java","handleInterest: check for uri parsing");
				// An empty URI config triggers doConfig and records the time it was started.
				if (!prov.uriConfigFilled()){
					doConfig(interest, app);
					LaolaSharedSettings.setConfigLastDone(app.getApplicationContext(), "at.cyvovio.LaolaSettings", System.currentTimeMillis());
				}else{
					if (uriParserState != PARSER_STATE.IS_PARSING){
						uriParserState = PARSER_STATE.DONE_PARSING;
					}
				}	
			}	
		}
		
		LaolaInterestWorkerTask interestTask = new LaolaInterestWorkerTask(interest, this);
		execute(interest, interestTask);
		
	}
	
	/**
	 * Parse interests only start the timer once parsing is done; until then they wait in the queue
	 * for dataContentReady to start it. Image interests start it at once.
	 */
	public void execute(LaolaContentInterest interest, LaolaInterestWorkerTask interestTask) {
		synchronized (interestQueue) {
			interestQueue.put(interestTask);
		}
		synchronized (uriParserState) {
			if (uriParserState == PARSER_STATE.DONE_PARSING || interest instanceof LaolaImageInterest) {
				startFetchTimer();
			}
		}
	}
	/**
	 * The config task goes straight to the parse pool, past the queue, so it is not held back by
	 * the parser state it sets.
	 */
	protected void doConfig(final LaolaContentInterest interest,
			LaolaApplication app) {
		uriParserState = PARSER_STATE.IS_PARSING;
		Log.d("CONFIG","Thread: "+Thread.currentThread().getName()+" handleInterest: first time parse URIS");
		LaolaParseInterest uri_interest = new LaolaParseInterest(
				app.getApplicationContext(), Uri.parse(LaolaDataSettings.FEED_URI_IDENTIFIER),
				new LaolaDataWorker.ILaolaDataProcessingListener() {
					@Override
					public void dataProgress(float progress, Uri result) {
						if (interest != null && interest.getDataListener() != null){
							interest.getDataListener().dataProgress(progress, result);
						}
					}
					@Override
					public void dataError(LaolaError err) {
						Log
								.d("CONFIG","Thread: "+Thread.currentThread().getName()+" dataError: error uri parsing");
						if (interest != null && interest.getDataListener() != null){
							interest.getDataListener().dataError(err);
						}
						// Resetting to NOT_PARSED makes the next handleInterest try the config
						// parse again.
						uriParserState = PARSER_STATE.NOT_PARSED;
					}
		
					@Override
					public void dataContentReady(Uri result) {
						Log.d("CONFIG","Thread: "+Thread.currentThread().getName()+" dataContentReady: uri interest");
						// Queued parse tasks are released here by starting the fetch timer.
						uriParserState = PARSER_STATE.DONE_PARSING;
						startFetchTimer();
					}
				}, null);
		LaolaInterestWorkerTask thread = new LaolaInterestWorkerTask(uri_interest, LaolaInterestManager.this);
		try {
			thread.executeOnExecutor(getExecutor(), new String[]{""});
		}catch(NoSuchMethodError e){
			thread.execute(new String[]{""});
		}
	}
	/**
	 * No new run is scheduled while one is pending; FETCH_INTERVALS is a single delay, not a
	 * repeat period.
	 */
	private void startFetchTimer(){
		synchronized(fetcher_running){
			if (!fetcher_running){
				if (fetcher != null){
					fetcher.cancel();
				}
				fetcher = new FetchTimer();
				getTimer().schedule(fetcher, LaolaDataSettings.FETCH_INTERVALS);
				Log.d("DATA","Thread: "+Thread.currentThread().getName()+" fetchtimer started!");
				fetcher_running = true;	
			}
		}
	}
	/**
	 * Walks the queue from its start and merges newTask only into a task met before reaching
	 * newTask itself. Only the first interest of each task is compared. Caller must hold the
	 * interestQueue lock.
	 */
	private boolean checkAndMerge(LaolaInterestWorkerTask newTask) {
		
			LaolaContentInterest merge_interest =  newTask.getInterest().get(0);
			Iterator<LaolaInterestWorkerTask> it = interestQueue.iterator();
			
			while (it.hasNext()){
				LaolaInterestWorkerTask oldTask = it.next();
				LaolaContentInterest old_interest = oldTask.getInterest().get(0);
				// Reaching the task itself ends the search, so of two matching tasks only the
				// later one is merged into the earlier.
				if (oldTask.equals(newTask)){
					return false;
				}
				if (merge_interest instanceof LaolaParseInterest && old_interest instanceof LaolaParseInterest){
					try{
						LaolaParseInterest oldint = (LaolaParseInterest)old_interest;
						LaolaParseInterest newint = (LaolaParseInterest)merge_interest;
						String[] old_params = oldint.getArgs();
						String[] new_params = newint.getArgs();
						Uri old_uri = oldint.getContentUri();
						Uri new_uri = newint.getContentUri();
						boolean uriequal = old_uri.equals(new_uri);
						if (uriequal){
							// Arrays.equals compares element by element and treats two null arrays
							// as equal.
							boolean paramsequal = Arrays.equals(old_params, new_params);
							if (uriequal && paramsequal){
								//put listener in old interest queue task
								oldTask.getInterest().add(merge_interest);
								Log.d("DATA","Thread: "+Thread.currentThread().getName()+" checkAndMerge: MERGED TWO INTERESTS! "+((LaolaParseInterest)old_interest).getContentUri().toString());
								return true;
							}
						}
					}catch(NullPointerException e){
						e.printStackTrace();
						return false;
					}
				}else if (merge_interest instanceof LaolaImageInterest && old_interest instanceof LaolaImageInterest){
					try {
						if (((LaolaImageInterest)old_interest).getUrl().equals(((LaolaImageInterest)merge_interest).getUrl())){
							// Same URL with a different maxdim stays a separate task, since the
							// image size differs.
							if (((LaolaImageInterest)old_interest).getMaxdim() == ((LaolaImageInterest)merge_interest).getMaxdim()){
								//put listener in old interest queue task
								oldTask.getInterest().add(merge_interest);
								Log.d("DATA","Thread: "+Thread.currentThread().getName()+" checkAndMerge: MERGED TWO INTERESTS! "+((LaolaImageInterest)old_interest).getUrl());
								return true;
							}
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
						return false;
					}
				}
			}
			
			return false;
		
	}
	/**
	 * Only queued tasks are affected; tasks already handed to an executor keep running and report
	 * back.
	 */
	public void cancelInterest(final LaolaParseInterest interest) {
		Log.d("DATA","Thread: "+Thread.currentThread().getName()+" cancelInterest: " );
		synchronized(interestQueue){
			// A null interest or one without a content URI drops every queued task.
			if (interest == null || interest.getContentUri() == null){
				
				interestQueue.clear();
			}else{
				// The queue holds tasks: the interest leaves the task it was merged into, and a
				// task left without interests leaves the queue.
				Iterator<LaolaInterestWorkerTask> it = interestQueue.iterator();
				while (it.hasNext()){
					LaolaInterestWorkerTask task = it.next();
					if (task.getInterest().remove(interest) && task.getInterest().isEmpty()){
						it.remove();
					}
				}
			}
		}
	}

	/**
	 * Parse threads run at maximum priority, image and IO threads at minimum.
	 */
	private final static class ParseThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable r) {
			Thread thr = new Thread(r);
			thr.setName("PARSE_THREAD");
			Log.d("LaolaInterestManager.java","newThread: parse");
			thr.setPriority(Thread.MAX_PRIORITY);
			return thr; 
		}
	}
	private final static class ImageThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable r) {
			Thread thr = new Thread(r);
			thr.setName("IMAGE_THREAD");
			Log.d("LaolaInterestManager.java","newThread: image");
			thr.setPriority(Thread.MIN_PRIORITY);
			return thr; 
		}
	}
	private final static class IOThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable r) {
			Thread thr = new Thread(r);
			thr.setName("IO_THREAD");
			Log.d("LaolaInterestManager.java","newThread: image");
			thr.setPriority(Thread.MIN_PRIORITY);
			return thr; 
		}
	}
	
	/**
	 * The list holds the task's first interest followed by any merged into it.
	 */
	@Override
	public void ContentReady(List<LaolaContentInterest> interest) {
		int i = 0;
		Bitmap data = null;
		for (LaolaContentInterest curr : interest){
			if (curr instanceof LaolaImageInterest){
				// Only the first interest's bitmap is read, and every image listener in the list
				// gets that same bitmap.
				if (i==0){
					data = ((LaolaImageInterest)curr).getData();
				}
				curr.getImageListener().imageContentReady(data, ((LaolaImageInterest)curr).url, ((LaolaImageInterest)curr).maxdim);
			}else{
				curr.getDataListener().dataContentReady(((LaolaParseInterest)curr).getContentUri());
				// The fetch timer changes the count on its own thread, holding interestQueue.
				synchronized(interestQueue){
					loadingCount--;
					evaluateLoadingCount(false,ctx);
				}
			}
			i++;
		}
	}
	@Override
	public void ContentFailure(List<LaolaContentInterest> interest, Exception err) {
		for (LaolaContentInterest curr : interest){
			if (curr.getDataListener() != null){
				curr.getDataListener().dataError((LaolaError)err);
				synchronized(interestQueue){
					loadingCount--;
				}
			}
		}
		synchronized(interestQueue){
			evaluateLoadingCount(false,ctx);
		}
	}
	/**
	 * Called with the interestQueue lock held, since it reads and resets loadingCount.
	 */
	private void evaluateLoadingCount(boolean positive, Context ctx){
		Log.d("DATA","Thread: "+Thread.currentThread().getName()+" loading count: direction: "+positive+" count:"+loadingCount);
		if (ctx != null){
			if (loadingCount == 0 && positive == true){
				ctx.sendBroadcast(new Intent("at.cyvovio.actions.LOADING_STARTED"));
			}else if (loadingCount <= 0 && positive == false){
				ctx.sendBroadcast(new Intent("at.cyvovio.actions.LOADING_ENDED"));
				// Resetting to 0 keeps a count that went below zero from holding back the next
				// LOADING_STARTED.
				loadingCount = 0;
			}
		}
	}
	
}
