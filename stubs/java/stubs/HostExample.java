/*
 * Plays the host platform's part, to try the adapter: it sets the request context and calls the
 * services as the host does, then prints what they give.
 *   today ACCNO CUR | history ACCNO CUR YYYYMMDD YYYYMMDD | detail ACCNO REPLYFILE
 * The bank front end's address is -Dbank.url=http://localhost:PORT/.
 */
package stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.hsb.dc.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.hsb.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.hsb.dc.service.detail.DetailParser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;

public class HostExample {

    public static void main(String[] args) throws IOException {
        setContext();
        BankAcnt acnt = new BankAcnt(args[1]);
        try {
            switch (args[0]) {
                case "today" -> print(new TodayBalanceImpl().balance(new BankBalanceRequest(acnt, args[2], null, null)));
                case "history" -> print(new HisBalanceImpl().doBiz(new BankBalanceRequest(acnt, args[2],
                        LocalDate.parse(args[3], DateTimeFormatter.BASIC_ISO_DATE), LocalDate.parse(args[4], DateTimeFormatter.BASIC_ISO_DATE))));
                case "detail" -> {
                    // No detail query is sent. The bank's reply is read from a saved file and
                    // parsed directly.
                    for (DetailInfo d : DetailParser.parseTodayDetail(new BankDetailRequest(acnt), Files.readString(Path.of(args[2])))) {
                        System.out.printf("%s %s -> %s %s | %s | debit %s credit %s balance %s | %s | receipt %s | %s%n",
                                d.getAccNo(), d.getAccName(), d.getOppAccNo(), d.getOppAccName(), d.getTransTime(),
                                d.getDebitAmount(), d.getCreditAmount(), d.getBalance(), d.getExplanation(), d.getReceiptNo(), d.getJsonMap());
                    }
                }
                default -> System.out.println("today ACCNO CUR | history ACCNO CUR YYYYMMDD YYYYMMDD | detail ACCNO REPLYFILE");
            }
        } catch (EBServiceException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * What the host sets before it calls a service.
     */
    public static void setContext() {
        EBContext context = EBContext.getContext();
        context.setCharset("GBK");
        // The sequence is the current time in milliseconds, so two runs in the same millisecond
        // would send the same one.
        context.setBankRequestSeq(String.valueOf(System.currentTimeMillis()));
        context.setBankVersionID("HSB_DC");
    }

    private static void print(EBBankBalanceResponse response) {
        for (BalanceInfo b : response.getBankBalances()) {
            System.out.printf("%s %s %s balance %s available %s frozen %s%n", b.getBankAcnt().getAccNo(), b.getBankCurrency(),
                    b.getBalanceDateTime(), b.getCurrentBalance(), b.getAvailableBalance(), b.getFreezeBalance());
        }
    }
}
