package at.cyvovio.v2.data.process.exceptions;

/**
 * A task was given a result it does not accept as input.
 */
public class NonAcceptedInputException extends Exception {

	public NonAcceptedInputException(String message) {
		super(message);
	}
}
