/*
 * Stand-in for the host platform's answer to a balance query.
 */
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

public class EBBankBalanceResponse {

    private final List<BalanceInfo> bankBalances;

    public EBBankBalanceResponse(List<BalanceInfo> bankBalances) {
        this.bankBalances = bankBalances;
    }

    public List<BalanceInfo> getBankBalances() {
        return bankBalances;
    }
}
