/*
 * Parses the text from a DataHttpStringTask result into a JSON object or array for the next step,
 * such as a DataJSONHandler. Any other kind of previous result is rejected by start before parsing
 * begins.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;

import at.cyvovio.v2.data.process.exceptions.TaskFailedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DataJSONTask extends DataTask {

	public static class DataTaskJSONResult extends DataTaskResult {
		//TODO: handle other JSON types

		public JSONObject result;
		public JSONArray resultArray;
		
		public DataTaskJSONResult(Context ctx) {
			super(ctx);
		}
		
	}
	
	public static class DataTaskJSONConfig extends DataTaskConfig {

		@Override
		public Class[] getAcceptedResults() {
			return new Class[] {DataHttpStringTask.DataTaskHttpStringResult.class};
		}
	}

	public DataJSONTask(Context ctx,
			DataTaskJSONConfig config) {
		super(ctx, config);
	}

	@Override
	protected DataTaskResult process(DataTaskResult previousResult) {
		Object json;
		// Only used to name the source in the error message.
		String url=getDataProcessProvider().getConfigBundle().getString("url");
		DataTaskJSONConfig config=((DataTaskJSONConfig)getConfig());
		DataHttpStringTask.DataTaskHttpStringResult httpResult = (DataHttpStringTask.DataTaskHttpStringResult) previousResult;
		DataTaskJSONResult returnResult = new DataTaskJSONResult(getContext());
		try {
			// nextValue reads only the first value; if it is neither an object nor an array, for
			// example a bare string or number, both fields stay null and the task still returns
			// normally.
			json = new JSONTokener(httpResult.result).nextValue();
			if (json instanceof JSONObject)
				returnResult.result = (JSONObject)json;
			else if (json instanceof JSONArray)
				returnResult.resultArray = (JSONArray)json;
			return returnResult;
		} catch (JSONException e) {
			throw new TaskFailedException("error while JSON parsing "+ url+", "+e.getMessage());
		}

	}

}
