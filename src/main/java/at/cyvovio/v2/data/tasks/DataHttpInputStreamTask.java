/*
 * Fetches the url stored under "url" in the process's shared config bundle and passes the open
 * response stream, its length and its Last-Modified time to the next task, such as DataXMLTask or
 * DataImageDecoderTask, which cast the previous result to this type. It ignores its own input.
 * Failures surface as a TaskFailedException, which DataProcess reports through onProcessFailed.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import at.cyvovio.data.dataio.connection.LaolaHttpClient;
import at.cyvovio.v2.data.process.exceptions.TaskFailedException;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;

/**
 * loads the configured url and provides its content as an input stream
 */
public class DataHttpInputStreamTask extends DataTask {

	public enum METHOD {
		GET,
		POST,
		PUT,
		DELETE
	}
	
	
	public class DataTaskHttpInputStreamResult extends DataTaskResult {
		
		public InputStream valueStream;
		public int code;
		public long modified;
		public long length;
		public String url;
		public METHOD method = METHOD.GET;
		
		
		public DataTaskHttpInputStreamResult(Context ctx) {
			super(ctx);
		}
	}

	public static class DataTaskHttpConfig extends DataTaskConfig {
		public METHOD method= METHOD.GET;
		public int timeout = 5000;
		public String encoding=null;

		/**
		 * Returning null lets start accept any previous result.
		 */
		@Override
		public Class[] getAcceptedResults() {
			return null;
		}
	}

	public DataHttpInputStreamTask(Context ctx, DataTaskConfig config) {
		super(ctx, config);
	}

	@Override
	protected DataTaskResult process(DataTaskResult previousResult) {
		String url=getDataProcessProvider().getConfigBundle().getString("url");
		if (url == null || url.length()==0)
			throw new TaskFailedException("received url is null");
		try {
				LaolaHttpClient.LaolaHttpContainer container = LaolaHttpClient.getInputStreamFromUrl(url, ((DataTaskHttpConfig)getConfig()).timeout);
				DataTaskHttpInputStreamResult res=new DataTaskHttpInputStreamResult(getContext());
				// The code is fixed at HTTP_OK; the response status is not read here.
				res.code=HttpURLConnection.HTTP_OK;
				res.method = ((DataTaskHttpConfig)getConfig()).method;
				// Stays 0 when the response has no Last-Modified header; otherwise parseDate gives
				// milliseconds since the epoch.
				long header = 0;
				if (container != null && container.getResponse() != null) {
					if (container.getResponse().containsHeader("Last-Modified")) {
						Header head=container.getResponse().getFirstHeader("Last-Modified");
						header = AndroidHttpClient.parseDate(head.getValue());
					}
					res.modified = header;
					res.length=container.getLength();
					res.valueStream = container.getStream();
				} else {
					throw new TaskFailedException("could not get content from url");
				}
				return res;
			
		} catch (Exception e) {
			throw new TaskFailedException(e.getMessage());
		}
	}
	

}
