/*
 * An error exception variant that hands its code, status text and comment unchanged to
 * L1VideoErrorException.
 */
package at.cyvovio.l1videolibrary.exceptions;

public class L1VideoRestrictedException extends L1VideoErrorException {

    public L1VideoRestrictedException(int code, String statusText, String comment) {
        super(code, statusText, comment);
    }
}
