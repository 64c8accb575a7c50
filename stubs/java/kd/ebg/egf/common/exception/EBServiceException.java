/*
 * Stand-in for the host platform's service error: unchecked, it carries the message shown to the
 * user.
 */
package kd.ebg.egf.common.exception;

public class EBServiceException extends RuntimeException {

    public EBServiceException(String message) {
        super(message);
    }

    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
