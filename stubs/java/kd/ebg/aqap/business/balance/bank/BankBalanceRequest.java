/*
 * Stand-in for the host platform's balance query of one account and currency; the dates are
 * those of a history-balance query.
 */
package kd.ebg.aqap.business.balance.bank;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.aqap.common.model.BankAcnt;

public class BankBalanceRequest {

    private final BankAcnt acnt;
    private final String bankCurrency;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public BankBalanceRequest(BankAcnt acnt, String bankCurrency, LocalDate startDate, LocalDate endDate) {
        this.acnt = acnt;
        this.bankCurrency = bankCurrency;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public List<BankAcnt> getBankAcntList() {
        return List.of(acnt);
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }
}
