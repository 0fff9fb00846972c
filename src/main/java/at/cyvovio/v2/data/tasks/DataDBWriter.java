/*
 * Base for chain steps that take a parsed XML result; its config accepts only DataXMLTask's
 * result, so any other input makes start throw NonAcceptedInputException.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;

public abstract class DataDBWriter extends DataTask {

	public DataDBWriter(Context ctx, DataTaskDBWriterConfig config) {
		super(ctx, config);
	}

	public static class DataTaskDBWriterResult extends DataTaskResult {

		public DataTaskDBWriterResult(Context ctx) {
			super(ctx);
		}
		
	}
	
	public static class DataTaskDBWriterConfig extends DataTaskConfig {
		@Override
		public Class[] getAcceptedResults() {
			return new Class[] {DataXMLTask.DataTaskXMLResult.class};
		}
		
	}
}
