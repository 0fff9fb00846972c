/*
 * A checked exception that adds no fields or behaviour: its four constructors each pass the
 * message and cause straight to the matching constructor of Exception.
 */
package at.cyvovio.l1videolibrary.exceptions;

public class L1VideoPlaybackTerminateException extends Exception{

    public L1VideoPlaybackTerminateException() {
    }

    public L1VideoPlaybackTerminateException(String detailMessage) {
        super(detailMessage);
    }

    public L1VideoPlaybackTerminateException(Throwable throwable) {
        super(throwable);
    }

    public L1VideoPlaybackTerminateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
