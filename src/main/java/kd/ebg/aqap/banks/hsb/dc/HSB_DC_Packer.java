/*
 * Builds the bank's request messages. buildHead makes the <ap> root with a <head> carrying the
 * transaction code and the bank request sequence; the caller adds <body>. buildCommonMsg puts
 * before the XML the eight-digit length, in bytes of the request charset, that every message of
 * the bank starts with.
 */
package kd.ebg.aqap.banks.hsb.dc;

import java.nio.charset.Charset;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class HSB_DC_Packer {

    /**
     * 组装请求报文头
     */
    public static Element buildHead(String trCode, String bankRequestSeq) {
        Element root = new Element("ap");
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "tr_code", trCode);
        JDomUtils.addChild(head, "req_no", bankRequestSeq);
        return root;
    }

    /**
     * 组装发送给银行的完整报文：8位报文长度 + XML
     */
    public static String buildCommonMsg(String xml) {
        int length = xml.getBytes(Charset.forName(RequestContextUtils.getCharset())).length;
        return String.format("%08d", length) + xml;
    }
}
