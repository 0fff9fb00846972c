package at.cyvovio.v2.data.tasks;

import android.content.Context;

/**
 *  this class notifies the UI that the process was successful until here. 
 *  It is especially useful if you are processing multiple files and updating always the same view.
 *  e.g.: first file might be important to show it, so include this task in between the other tasks
 */
public class DataSuccessNotifierTask extends DataTask {

	public class DataTaskSuccessNotifierResult extends DataTaskResult {

		public DataTaskSuccessNotifierResult(Context ctx) {
			super(ctx);
		}
		
	}
	
	public static class DataTaskSuccessNotifierConfig extends DataTaskConfig {

		@Override
		public Class[] getAcceptedResults() {
			// Accepts any previous result.
			return null;
		}
	}
	
	public DataSuccessNotifierTask(Context ctx, DataTaskSuccessNotifierConfig config) {
		super(ctx, config);
	}


	@Override
	protected DataTaskResult process(DataTaskResult previousResult) {
		// Passes the input through unchanged; DataProcess spots this task by its type and reports
		// success at this point.
		return previousResult;
	}
}
