/*
 * Downloads the URL stored under "url" in the process provider's config bundle, reads the whole
 * body into memory and returns it as text in a DataTaskHttpStringResult; previousResult is not
 * read. A missing or empty URL and any IOException both become the unchecked TaskFailedException.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpClient;
import at.cyvovio.util.LaolaIOUtils;
import at.cyvovio.v2.data.process.exceptions.TaskFailedException;

import java.io.IOException;

/**
 * loads the configured url and provides its content as a string
 */
public class DataHttpStringTask extends DataTask {

	public static class DataTaskHttpStringResult extends DataTaskResult {
		public String result;

		public DataTaskHttpStringResult(Context ctx) {
			super(ctx);
		}
	}

	public DataHttpStringTask(Context ctx, DataHttpInputStreamTask.DataTaskHttpConfig config) {
		super(ctx, config);
	}

	@Override
	protected DataTaskResult process(DataTaskResult previousResult) {
		String url = getDataProcessProvider().getConfigBundle().getString("url");
		if (url == null || url.length() == 0)
			throw new TaskFailedException("received url is null");
		DataHttpInputStreamTask.DataTaskHttpConfig config = (DataHttpInputStreamTask.DataTaskHttpConfig) getConfig();
		try {
			byte[] body = LaolaIOUtils.readToBytes(LaolaHttpClient.getInputStreamFromUrl(url, config.timeout).getStream());
			DataTaskHttpStringResult res = new DataTaskHttpStringResult(getContext());
			// With no encoding configured the bytes decode as UTF-8; an unknown encoding name
			// throws UnsupportedEncodingException, which is an IOException, so it too ends as
			// TaskFailedException.
			res.result = new String(body, config.encoding != null ? config.encoding : "UTF-8");
			return res;
		} catch (IOException e) {
			throw new TaskFailedException(e.getMessage());
		}
	}
}
