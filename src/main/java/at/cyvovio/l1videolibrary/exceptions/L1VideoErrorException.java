package at.cyvovio.l1videolibrary.exceptions;

/**
 * An error status from the token server: its code, status text and the comment shown to the user.
 */
public class L1VideoErrorException extends Exception {

    private final int code;
    private final String comment;

    public L1VideoErrorException(int code, String statusText, String comment) {
        super(statusText);
        this.code = code;
        this.comment = comment;
    }

    public int getCode() {
        return code;
    }

    public String getComment() {
        return comment;
    }
}
