/*
 * Parses the stream from a DataHttpInputStreamTask result with SAX, feeding it into a new instance
 * of the handler class named in the config. The handler gets the shared config bundle as extras
 * and is returned inside the result, which DataDBWriter tasks accept. The input stream is closed
 * whatever the outcome, and parsing failures are reported as a TaskFailedException naming the url.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;

import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;
import at.cyvovio.v2.data.process.exceptions.TaskFailedException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class DataXMLTask extends DataTask {
	
	public class DataTaskXMLResult extends DataTaskResult {
		public LaolaParserHandler handler;

		public DataTaskXMLResult(Context ctx) {
			super(ctx);
		}
		
	}
	
	public static class DataTaskXMLConfig extends DataTaskConfig {
		/**
		 * Must have a public constructor taking a Context, or the task fails with
		 * NoSuchMethodException wrapped in TaskFailedException.
		 */
		public Class<LaolaParserHandler> handler;
		/**
		 * When null, the parser chooses the encoding from the stream itself.
		 */
		public String encoding=null;

		@Override
		public Class[] getAcceptedResults() {
			return new Class[] {DataHttpInputStreamTask.DataTaskHttpInputStreamResult.class};
		}
	}

	public DataXMLTask(Context ctx, DataTaskXMLConfig config) {
		super(ctx, config);
	}
	
	
	/**
	 * process the data. should be called within a background thread
	 */
	@Override
	protected DataTaskResult process(DataTaskResult previousResult) {
		String url=getDataProcessProvider().getConfigBundle().getString("url");
		DataTaskXMLConfig config=((DataTaskXMLConfig)getConfig());
		
		DataHttpInputStreamTask.DataTaskHttpInputStreamResult result = (DataHttpInputStreamTask.DataTaskHttpInputStreamResult) previousResult;

		SAXParserFactory spf=SAXParserFactory.newInstance();

		try {
			SAXParser sp=spf.newSAXParser();
			XMLReader xr=sp.getXMLReader();
			
			// external entities are never loaded
			xr.setEntityResolver(new EntityResolver() {

				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			
			// Warnings and recoverable errors are ignored and parsing continues; only a fatal
			// error aborts it.
			xr.setErrorHandler(new ErrorHandler() {

				@Override
				public void warning(SAXParseException inException) throws SAXException {
				}

				@Override
				public void fatalError(SAXParseException inException)
						throws SAXException {
					// TaskFailedException is unchecked, since process declares no throws, so it
					// leaves parse and process without passing through the catch blocks below,
					// after the finally closes the stream.
					throw new TaskFailedException("error while parsing "+ url+", "+inException.getMessage());
					
				}

				@Override
				public void error(SAXParseException inException) throws SAXException {
				}
			});
			
			DataTaskXMLResult res = new DataTaskXMLResult(getContext());
			res.handler = config.handler.getConstructor(Context.class).newInstance(getContext());
			// The handler sees the same bundle object, so anything it stores there is visible to
			// later tasks and to the process listener.
			res.handler.setExtras(getDataProcessProvider().getConfigBundle());
			xr.setContentHandler(res.handler);
			InputSource inputSource = new InputSource(result.valueStream);
			
			if (config.encoding!=null) {
				inputSource.setEncoding(config.encoding);
			}
			xr.parse(inputSource);
			return res;
		} catch (InstantiationException e) {
			throw new TaskFailedException("error while parsing "+ url+", "+e.getMessage());
		} catch (IllegalAccessException e) {
			throw new TaskFailedException("error while parsing "+ url+", "+e.getMessage());
		} catch (IOException e) {
			throw new TaskFailedException("error while parsing "+ url+", "+e.getMessage());
		} catch (SAXException e) {
			throw new TaskFailedException("error while parsing "+ url+", "+e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new TaskFailedException("error while parsing "+ url+", "+e.getMessage());
		} catch (NoSuchMethodException e) {
			throw new TaskFailedException("error while parsing "+ url+", "+e.getMessage());
		} catch (InvocationTargetException e) {
			throw new TaskFailedException("error while parsing "+ url+", "+e.getMessage());
		}  finally {
			if(result!=null)
				try {
					result.valueStream.close();
				} catch (IOException e) {
				}
			
		}
	}

}
