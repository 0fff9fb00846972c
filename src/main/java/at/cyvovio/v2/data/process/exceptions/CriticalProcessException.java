package at.cyvovio.v2.data.process.exceptions;

/**
 * A failure that ends the whole process.
 */
public class CriticalProcessException extends Exception {

	public CriticalProcessException(String message) {
		super(message);
	}
}
