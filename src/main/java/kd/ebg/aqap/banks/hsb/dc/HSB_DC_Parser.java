/*
 * Reads the return code and message from the head of the bank's reply; 0_0000 is success.
 */
package kd.ebg.aqap.banks.hsb.dc;

import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom2.Element;

public class HSB_DC_Parser {

    /**
     * 解析银行响应码及响应信息
     */
    public static BankResponse parseResponeCode(Element root) {
        Element head = root.getChild("head");
        return new BankResponse(head.getChildTextTrim("ret_code"), head.getChildTextTrim("ret_info"));
    }
}
