/*
 * Asks the server for the configured url's date header and compares it with the date saved under
 * "modified" in the shared config bundle. A match sets the result's state to TASK_STOPPROCESS,
 * which DataProcess treats as success and uses to end the chain; otherwise the new date goes into
 * the bundle and later tasks run.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpClient;
import at.cyvovio.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * this task can be used to check against the file that was read the last time
 */
public class DataModifiedCheckerTask extends DataTask {

	public static class DataTaskCacheCheckerConfig extends DataTaskConfig {
		public int timeout=1000;
		public @Deprecated long minimalUpdateTime= 30*1000*1000;

		@Override
		public Class[] getAcceptedResults() {
			return null;
		}	
	}
	
	public class DataTaskModifiedCheckerResult extends DataTaskResult {
		public boolean modified=false;		

		public DataTaskModifiedCheckerResult(Context ctx) {
			super(ctx);
		}
		
	}
	
	public DataModifiedCheckerTask(Context ctx,
			DataTaskConfig config) {
		super(ctx, config);
	}



	@Override
	protected DataTaskResult process(DataTaskResult previousResult) {
		DataTaskCacheCheckerConfig config = (DataTaskCacheCheckerConfig)getConfig();

		String modified=getDataProcessProvider().getConfigBundle().getString("modified");
		// An absent saved date becomes empty, which can never count as unchanged.
		if (modified==null) modified="";
		
		String url=getDataProcessProvider().getConfigBundle().getString("url");
		// getLong gives 0 for a missing key, so the logged time passed then equals the current
		// time.
		long lastUpdate=getDataProcessProvider().getConfigBundle().getLong("updated");
		long now=System.currentTimeMillis();
		
		DataTaskModifiedCheckerResult res  = new DataTaskModifiedCheckerResult(this.getContext());
		
		//TODO: check against minimal update time
		
		Log.d("DataModifiedCheckerTask.java: " +this.getClass().getName(), "process: file="+ url+" time passed:"+(now-lastUpdate)+" interval:"+config.minimalUpdateTime+" lastUpdate:"+lastUpdate);

		String date=null;
		try {
			date = LaolaHttpClient.getHttpHeaderDate(url, config.timeout);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		
		// Modified is the default, so a failed header request, with date left null, lets the chain
		// go on to refetch.
		res.modified=true;
		
		if (date!=null) {
			try {
				// Unchanged only when both trimmed values are non-empty and equal; for example, a
				// saved "" against any server date counts as modified.
				if (!(modified.trim().equals(date.trim()) && modified.trim().length()>0 && date.trim().length()>0)) {
					Log.d("DataModifiedCheckerTask.java: " +this.getClass().getName()  , "process: file="+ url+"modified on server" );	
					getDataProcessProvider().getConfigBundle().putString("modified", date);
				} else {
					Log.d("DataModifiedCheckerTask.java: " +this.getClass().getName()  , "process: file="+ url+" not modified" );		
					res.modified=false;
				}					
			
			} catch (Exception e) {
			}	
		}
		
		if (!res.modified)
			res.setState(DataTaskResult.TASK_STATE.TASK_STOPPROCESS);

		return res;
	}

}
