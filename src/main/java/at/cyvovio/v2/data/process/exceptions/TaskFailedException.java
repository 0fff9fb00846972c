package at.cyvovio.v2.data.process.exceptions;

/**
 * A task could not do its work; the process fails.
 */
public class TaskFailedException extends RuntimeException {

	public TaskFailedException(String message) {
		super(message);
	}
}
