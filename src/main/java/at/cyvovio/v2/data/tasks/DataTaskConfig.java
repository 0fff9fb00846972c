package at.cyvovio.v2.data.tasks;

/**
 * A task's settings and the results it takes as input (null: any).
 */
public abstract class DataTaskConfig {

	public abstract Class[] getAcceptedResults();
}
