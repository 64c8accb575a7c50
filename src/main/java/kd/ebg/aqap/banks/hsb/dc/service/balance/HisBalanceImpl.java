/*
 * Builds and reads the bank's 03031702A0002 history-balance exchange for one account and currency.
 * pack checks the inclusive date span, builds an XML head and body, and hands the serialized XML
 * to HSB_DC_Packer.buildCommonMsg. parse cuts the reply down to its <ap> root and stops on any
 * response code other than 0_0000. It then turns each dto under body/dtos into a BalanceInfo
 * stamped at the end of its day. Both methods read the charset from the current request context,
 * so the request and reply use the same encoding.
 */
package kd.ebg.aqap.banks.hsb.dc.service.balance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Packer;
import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 查询账户历史余额
 */
public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    /**
     * 历史余额查询最多支持30天
     */
    private static final int MAX_QUERY_DAYS = 30;

    @Override
    public String pack(BankBalanceRequest request) {
        // The span counts both ends, so equal start and end dates give 1 and a range of exactly
        // thirty calendar days gives 30; 31 or more is rejected before any XML is built.
        long days = ChronoUnit.DAYS.between(request.getStartDate(), request.getEndDate()) + 1;
        if (days > MAX_QUERY_DAYS) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("历史余额查询范围不允许超过30天。", "HisBalanceImpl_0", "ebg-aqap-banks-hsb-dc", new Object[0]));
        }

        // The head carries the same transaction code that getBizCode reports, plus the bank
        // request sequence taken from the request context.
        Element root = HSB_DC_Packer.buildHead("03031702A0002", RequestContextUtils.getRequestContext().getBankRequestSeq());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "cur_code", request.getBankCurrency());
        // BASIC_ISO_DATE writes both dates as eight digits in yyyyMMdd form.
        JDomUtils.addChild(body, "begin_date", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "end_date", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "start", "1");   // 分页查询时请求序号
        // The page starts at record 1 and its size equals the day count, so the whole range fits
        // in the single page this method requests and no follow-up page is built.
        JDomUtils.addChild(body, "size", String.valueOf(days));    // 分页查询时返回的最大记录数为查询天数
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return HSB_DC_Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        // Everything before the first <ap> is dropped so the XML parser starts at the root
        // element; a reply without <ap> makes indexOf return -1 and substring throw.
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(responseStr, encoding);

        //查询检查返回结果
        BankResponse rsp = HSB_DC_Parser.parseResponeCode(root);
        // Any code other than 0_0000, compared ignoring case, aborts with the bank's code and
        // message inserted into the localized text.
        if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("历史余额查询失败，原因：%1$s,%2$s", "HisBalanceImpl_1", "ebg-aqap-banks-hsb-dc", new Object[0]),
                    rsp.getResponseCode(),
                    rsp.getResponseMessage()));
        }

        Element body = root.getChild("body");
        Element dtos = body.getChild("dtos");
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        // A missing dtos element or an empty dto list yields a response with an empty list rather
        // than an error.
        if (dtos != null) {
            List<Element> dtoList = dtos.getChildren("dto");
            if (dtoList != null && !dtoList.isEmpty()) {
                for (Element dto : dtoList) {
                    BalanceInfo balanceInfo = new BalanceInfo();
                    String acno = dto.getChildTextTrim("acno");
                    String statDate = dto.getChildTextTrim("stat_date");
                    String balance = dto.getChildTextTrim("balance");
                    String useBalance = dto.getChildTextTrim("use_balance");
                    String freezeBal = dto.getChildTextTrim("freeze_bal");
                    String curCode = dto.getChildTextTrim("cur_code");

                    setBankAcnt(balanceInfo, request.getBankAcntList(), acno);
                    setBankCurrency(balanceInfo, request.getBankCurrency(), curCode);
                    // Appending 235959 to the eight-digit stat_date makes a fourteen-digit value
                    // for the yyyyMMddHHmmss pattern, so each balance is stamped at 23:59:59 on
                    // its own day.
                    setBalanceDateTime(balanceInfo, statDate + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                    setCurrentBalance(balanceInfo, balance);
                    setAvailableBalance(balanceInfo, useBalance);
                    setFreezeBalance(balanceInfo, freezeBal);
                    balanceInfos.add(balanceInfo);
                }
            }
        }
        return new EBBankBalanceResponse(balanceInfos);
    }

    @Override
    public String getDeveloper() {
        return "kingdee";
    }

    @Override
    public String getBizCode() {
        return "03031702A0002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询账户历史余额 (03031702A0002交易)", "HisBalanceImpl_2", "ebg-aqap-banks-hsb-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The content type is form-encoded and the content encoding is declared as GBK on the
        // connection used for this transaction.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");
    }

    @Override
    public LocalDate limitDate() {
        return null;
    }
}
