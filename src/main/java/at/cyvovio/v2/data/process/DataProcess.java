package at.cyvovio.v2.data.process;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import at.cyvovio.v2.data.process.exceptions.CriticalProcessException;
import at.cyvovio.v2.data.process.exceptions.NonAcceptedInputException;
import at.cyvovio.v2.data.process.exceptions.TaskFailedException;
import at.cyvovio.v2.data.tasks.DataSuccessNotifierTask;
import at.cyvovio.v2.data.tasks.DataTask;
import at.cyvovio.v2.data.tasks.DataTaskResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one after another on the executor, feeding each task the result of the one
 * before.
 */
public class DataProcess implements DataTask.DataProcessProvider {

	public interface ProcessListener {
		/**
		 * the whole process finished successfully if it is asked at the earliest possible point--> the view is being updated
		 * @param bundle the configurations
		 */
		public void onProcessSuccess(DataProcess process,Bundle bundle);
		
		/**
		 * the whole process finished, whether or not successful
		 * @param bundle the configurations
		 */
		public void onProcessFinished(DataProcess process,Bundle bundle);
		
		/**
		 * the whole process failed for any reason (not critical) 
		 * @param bundle the configurations
		 */
		public void onProcessFailed(DataProcess process,Bundle bundle);
	}
	
	private List<DataTask> tasks=new LinkedList<DataTask>();
	private List<ResultReceiver> receivers = new ArrayList<ResultReceiver>();
	private Executor executor = null;
	private Context ctx=null;
	/**
	 * Shared by all tasks: they read "url" and "modified" from it and may write into it, and
	 * failures add "ResultError".
	 */
	private Bundle configBundle = null;
	
	private boolean isSuccess=false;
	private ProcessListener mProcessListener = null;	
		
	/**
	 * basic init
	 * @param ctx
	 * @param executor
	 * @param config the config parameters (url, etc)
	 */
	public DataProcess(Context ctx, Executor executor, Bundle config) {
		this.executor = executor;
		this.configBundle=config;
		this.ctx = ctx;
	}
	
	public void setProcessListener(ProcessListener list) {
		mProcessListener=list;
	}
	
	public List<ResultReceiver> getReceivers() {
		return receivers;
	}

	public void setReceivers(List<ResultReceiver> receivers) {
		this.receivers = receivers;
	}

	public Context getContext() {
		return ctx;
	}

	public void setContext(Context ctx) {
		this.ctx = ctx;
	}

	public void setTasks(List<DataTask> tasks) {
		this.tasks = tasks;
	}
	
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * starts the data process asynchronously
	 */
	public void startDataProcess() {
		TaskExecutor exec=new TaskExecutor();
		executor.execute(exec); //Initial start
	}
	
	private class TaskExecutor implements Runnable {
		@Override
		public void run() {
			// The first task gets this private result type, so its config must accept any input (a
			// null list or DataTaskAnyResult), or it fails with NonAcceptedInputException.
			DataTaskResult res=new InitialResultBundle(ctx);
			DataTask lastSuccess = null;
			// lastSuccess is the task last entered, whether or not it succeeded.
			for(DataTask task:tasks) {
				lastSuccess=task;
				try {
					// Set before start because tasks read the config bundle through the provider.
					task.setDataProcessProvider(DataProcess.this);
					DataTaskResult newResult= task.start(res);
					// A null result keeps the previous one, so the next task sees the older input.
					if (newResult!=null) 
						res=newResult;
					if (res.getState() == DataTaskResult.TASK_STATE.TASK_FAILED)
						break;//Whole process was not successful: reported once, after the loop
					// Stop-process ends the chain as a success.
					if (res.getState() == DataTaskResult.TASK_STATE.TASK_STOPPROCESS) {
						isSuccess=true;
						if (DataProcess.this.mProcessListener != null)
							mProcessListener.onProcessSuccess(DataProcess.this, configBundle);
						break;
					}					
					// A notifier task reports success in the middle of the chain and the loop goes
					// on, so onProcessSuccess can fire several times.
					if(task instanceof DataSuccessNotifierTask && DataProcess.this.mProcessListener != null) {
						isSuccess=true;
						mProcessListener.onProcessSuccess(DataProcess.this, configBundle);
					}
				} catch (NonAcceptedInputException e) {
					throwProcessFailed(res, task, e);
					break;
				} catch (CriticalProcessException e) {
					throwProcessFailed(res, task, e);
					break;
				} catch (TaskFailedException e) {
					throwProcessFailed(res, task, e);
					break;
				}
			}
			
			// Covers a chain that stopped at a result in the failed state.
			if (res.getState() == DataTaskResult.TASK_STATE.TASK_FAILED)
				throwProcessFailed(res, lastSuccess, null);
			
			// Always the last callback, after success or failure.
			if (mProcessListener!=null)
				mProcessListener.onProcessFinished(DataProcess.this, configBundle);
			//TODO: loop through receivers and also notify those (use this to update modified date)
		}
		
		
		
		/**
		 * Does not throw. It logs, stores the message under "ResultError" in the config bundle and
		 * notifies the listener.
		 */
		private void throwProcessFailed(DataTaskResult res, DataTask task, Exception e) {
			if (e!=null) {
				e.printStackTrace();
				configBundle.putString("ResultError", e.getMessage());
			}
			if (DataProcess.this.mProcessListener != null)
				mProcessListener.onProcessFailed(DataProcess.this, configBundle);
		}
	}

	@Override
	public DataTask findTask(Class<DataTask> toFind) {
		// Matches the exact class only, so subclasses are not found, and the first match in list
		// order wins.
		if(this.tasks!=null){
			for(DataTask task:tasks){
				if(task.getClass().equals(toFind)) return task;
			}
		}
		return null;
	}

	private class InitialResultBundle extends DataTaskResult {

		public InitialResultBundle(Context ctx) {
			super(ctx);
		}
		
	}

	@Override
	public Bundle getConfigBundle() {
		return configBundle;
	}
}
