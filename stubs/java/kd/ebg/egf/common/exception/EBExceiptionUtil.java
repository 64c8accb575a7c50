/*
 * Stand-in for the host platform's factory of service errors.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message);
    }
}
