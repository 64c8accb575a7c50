/*
 * Queries the current balance of one account and currency through the 200108 transaction. pack
 * sends only the account number and currency. parse rejects replies with a non-success code or a
 * different account number, then builds a single BalanceInfo. The account, currency and time in
 * that record come from the request and the local clock, not from the reply.
 */
package kd.ebg.aqap.banks.hsb.dc.service.balance;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Packer;
import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 查询当日账户余额
 */
public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest request) {
        // The head carries transaction code 200108, matching getBizCode, and the bank request
        // sequence from the request context.
        Element root = HSB_DC_Packer.buildHead("200108", RequestContextUtils.getRequestContext().getBankRequestSeq());
        //设置请求报文<body>
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "cur_code", request.getBankCurrency());
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return HSB_DC_Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        // Everything before the first <ap> is cut off so parsing starts at the root; without <ap>,
        // indexOf returns -1 and substring throws.
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(responseStr, encoding);

        //查询检查返回结果
        BankResponse rsp = HSB_DC_Parser.parseResponeCode(root);
        // Only 0_0000, compared ignoring case, counts as success; any other code aborts with the
        // bank's code and message.
        if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("余额查询失败，原因：%1$s,%2$s", "TodayBalanceImpl_3", "ebg-aqap-banks-hsb-dc", new Object[0]),
                    rsp.getResponseCode(),
                    rsp.getResponseMessage()));
        }

        Element body = root.getChild("body");
        String acno = body.getChildTextTrim("acno");
        body.getChildTextTrim("cur_code");
        body.getChildTextTrim("acname");
        String balance = body.getChildTextTrim("balance");
        String use_balance = body.getChildTextTrim("use_balance");
        body.getChildTextTrim("freeze_bal");
        // The account check ignores case, and a reply with no acno also fails here because
        // equalsIgnoreCase returns false for null.
        if (!request.getAcnt().getAccNo().equalsIgnoreCase(acno)) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("余额查询失败，原因：请求账号与银行响应的账号不一致。", "TodayBalanceImpl_1", "ebg-aqap-banks-hsb-dc", new Object[0]));
        }

        BalanceInfo balanceInfo = new BalanceInfo();
        List<BalanceInfo> balances = new ArrayList<>();
        balances.add(balanceInfo);
        // Account and currency are copied from the request, so the record always matches what was
        // asked for once the account check above has passed.
        balanceInfo.setBankAcnt(request.getAcnt());
        balanceInfo.setBankCurrency(request.getBankCurrency());
        // The balance time is the server's local clock at the moment of parsing.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        // Current and available balances go through the same helper, with false passed for the
        // current balance and true for the available one.
        balanceInfo.setCurrentBalance(BigDecimalHelper.str2BigDecimalForBalance(balance,false));
        balanceInfo.setAvailableBalance(BigDecimalHelper.str2BigDecimalForBalance(use_balance,true));

        return new EBBankBalanceResponse(balances);
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "200108";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询账户余额 (200108交易)", "TodayBalanceImpl_2", "ebg-aqap-banks-hsb-dc", new Object[0]);
    }

    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        // The query is handed to the inherited doBiz together with this request.
        return doBiz(request);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Both headers match the ones set for the history-balance transaction: form-encoded
        // content and GBK content encoding.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");
    }
}
