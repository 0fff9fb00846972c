/*
 * Base for each step of a DataProcess chain. start checks the previous result's exact class
 * against the config's accepted result classes, then calls the subclass's process and keeps its
 * return for getResult. Before each start, DataProcess injects itself as the DataProcessProvider,
 * through which tasks read and write the shared config bundle.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;
import android.os.Bundle;

import at.cyvovio.v2.data.process.exceptions.CriticalProcessException;
import at.cyvovio.v2.data.process.exceptions.NonAcceptedInputException;
import at.cyvovio.v2.data.process.exceptions.TaskFailedException;

public abstract class DataTask {

	/**
	 * Implemented by DataProcess; its findTask matches a task's exact class.
	 */
	public interface DataProcessProvider {
		public DataTask findTask(Class<DataTask> toFind);
		public Bundle getConfigBundle();
	}
	
	public static class DataTaskAnyResult extends DataTaskResult {
		public DataTaskAnyResult(Context ctx) {
			super(ctx);
		}
	}
	
	private DataProcessProvider mDataProcessProvider = null;
	private DataTaskConfig config;
	private Context ctx;
	private DataTaskResult myResult;
	private int processId;
	
	public DataTask(Context ctx, DataTaskConfig config) {
		super();
		this.config = config;
		this.ctx=ctx;
	}

	public void setDataProcessProvider(DataProcessProvider list) {
		mDataProcessProvider=list;
	}
	
	protected DataProcessProvider getDataProcessProvider() {
		return mDataProcessProvider;
	}
	
	public DataTaskConfig getConfig() {
		return config;
	}

	public void setConfig(DataTaskConfig config) {
		this.config = config;
	}

	public Context getContext() {
		return ctx;
	}

	public DataTaskResult getResult() {
		return myResult;
	}
	
	public void setContext(Context ctx) {
		this.ctx = ctx;
	}
	
	public int getProcessId() {
		return processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public DataTaskResult start(DataTaskResult previousResult) throws NonAcceptedInputException, CriticalProcessException, TaskFailedException{
		boolean accepted=false;
		// A null config or a null accepted list accepts any input; DataTaskAnyResult in the list
		// does the same.
		if(config!=null &&  config.getAcceptedResults()!=null){
			for (Class<?> acc:config.getAcceptedResults()){
				if(acc.equals(DataTaskAnyResult.class)){
					accepted=true;
					break;
				}
				// Exact class match, so a subclass of an accepted result is rejected; for example,
				// DataJSONTask given an input-stream result throws NonAcceptedInputException,
				// which DataProcess reports as a failure.
				if(previousResult.getClass().equals(acc)){
					accepted=true;
					break;
				}
			}
			if (!accepted)
				throw new NonAcceptedInputException("Process: "+getProcessId()+", The Result which was used as an Input for this Task ("+this.getClass().getName()+") is not accepted. ");
		}
		myResult=process(previousResult);
		return myResult;
	}
	
	protected abstract DataTaskResult process(DataTaskResult previousResult) throws CriticalProcessException, TaskFailedException;
}
