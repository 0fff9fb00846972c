/*
 * Base for chain steps that consume a parsed JSON result; its config accepts only DataJSONTask's
 * result, and it carries an extras bundle for subclasses.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;
import android.os.Bundle;

/**
 * base for tasks that handle the result of a {@link DataJSONTask}
 */
public abstract class DataJSONHandler extends DataTask {
	
	public static class DataTaskJSONHandlerConfig extends DataTaskConfig {
		@Override
		public Class[] getAcceptedResults() {
			return new Class[] {DataJSONTask.DataTaskJSONResult.class};
		}
		
	}
	
	public static class DataTaskJSONHandlerResult extends DataTaskResult {

		public DataTaskJSONHandlerResult(Context ctx) {
			super(ctx);
		}
		
	}

	private Bundle extras = null;
	
	public DataJSONHandler(Context ctx, DataTaskJSONHandlerConfig config) {
		super(ctx, config);
	}
	
	public void setExtras(Bundle extras) {
		this.extras = extras;
	}
	
	/**
	 * Created lazily, so this never returns null; after setExtras(null) the next call starts a
	 * fresh empty bundle.
	 */
	public Bundle getExtras() {
		if (extras==null) 
			extras=new Bundle();
		return extras;
	}



}
