/*
 * An error exception variant that passes its code, status text and comment unchanged to
 * L1VideoErrorException.
 */
package at.cyvovio.l1videolibrary.exceptions;

public class L1VideoBlockedException extends L1VideoErrorException {

    public L1VideoBlockedException(int code, String statustext, String comment) {
        super(code, statustext, comment);
    }
}
