/*
 * Stand-in for the host platform's access to the current request's context (see EBContext).
 */
package kd.ebg.egf.common.context;

public class RequestContextUtils {

    public static EBContext getRequestContext() {
        return EBContext.getContext();
    }

    public static String getCharset() {
        return getRequestContext().getCharset();
    }
}
