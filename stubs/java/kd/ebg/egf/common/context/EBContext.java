/*
 * Stand-in for the host platform's context of the request being served: the charset of the
 * bank's messages, the bank request sequence and the bank version. The host fills it per thread
 * before it calls a service.
 */
package kd.ebg.egf.common.context;

public class EBContext {

    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);

    private String charset;
    private String bankRequestSeq;
    private String bankVersionID;

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getBankRequestSeq() {
        return bankRequestSeq;
    }

    public void setBankRequestSeq(String bankRequestSeq) {
        this.bankRequestSeq = bankRequestSeq;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }
}
