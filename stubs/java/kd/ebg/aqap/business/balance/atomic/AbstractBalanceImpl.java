/*
 * Stand-in for the host platform's base of a balance service: doBiz packs the request, sends it to
 * the bank's front end over a connection that the service configures, and parses the reply. The
 * helpers set a BalanceInfo from the text of a reply.
 */
package kd.ebg.aqap.business.balance.atomic;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;

public abstract class AbstractBalanceImpl {

    public abstract String pack(BankBalanceRequest request);

    public abstract EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr);

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    public abstract void configFactory(ConnectionFactory factory);

    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        String message = pack(request);
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        return parse(request, factory.send(message));
    }

    /**
     * Sets the request's account whose number is the reply's acno.
     */
    protected void setBankAcnt(BalanceInfo balanceInfo, List<BankAcnt> bankAcntList, String acno) {
        BankAcnt bankAcnt = bankAcntList.stream()
                .filter(acnt -> acnt.getAccNo().equalsIgnoreCase(acno))
                .findFirst()
                .orElseThrow(() -> new EBServiceException("The bank answered for account " + acno + ", which was not asked for."));
        balanceInfo.setBankAcnt(bankAcnt);
    }

    /**
     * The reply's currency where it gives one, else the request's.
     */
    protected void setBankCurrency(BalanceInfo balanceInfo, String requestCurrency, String curCode) {
        balanceInfo.setBankCurrency(StringUtils.isEmpty(curCode) ? requestCurrency : curCode);
    }

    protected void setBalanceDateTime(BalanceInfo balanceInfo, String dateTime, DateTimeFormatter formatter) {
        balanceInfo.setBalanceDateTime(LocalDateTime.parse(dateTime, formatter));
    }

    protected void setCurrentBalance(BalanceInfo balanceInfo, String balance) {
        balanceInfo.setCurrentBalance(BigDecimalHelper.str2BigDecimalForBalance(balance, false));
    }

    protected void setAvailableBalance(BalanceInfo balanceInfo, String balance) {
        balanceInfo.setAvailableBalance(BigDecimalHelper.str2BigDecimalForBalance(balance, true));
    }

    protected void setFreezeBalance(BalanceInfo balanceInfo, String balance) {
        balanceInfo.setFreezeBalance(BigDecimalHelper.str2BigDecimalForBalance(balance, true));
    }
}
