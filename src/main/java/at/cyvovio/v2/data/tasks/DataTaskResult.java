package at.cyvovio.v2.data.tasks;

import android.content.Context;

/**
 * What a task hands to the next one. A failed result fails the process; a stop result ends it as
 * a success.
 */
public abstract class DataTaskResult {

	public enum TASK_STATE { TASK_SUCCESS, TASK_FAILED, TASK_STOPPROCESS }

	private Context ctx;
	private TASK_STATE state = TASK_STATE.TASK_SUCCESS;

	public DataTaskResult(Context ctx) {
		this.ctx = ctx;
	}

	public Context getContext() {
		return ctx;
	}

	public TASK_STATE getState() {
		return state;
	}

	public void setState(TASK_STATE state) {
		this.state = state;
	}
}
