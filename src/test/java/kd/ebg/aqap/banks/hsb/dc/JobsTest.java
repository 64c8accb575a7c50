/*
 * Runs the current- and history-balance services and the detail parser against a local HTTP server
 * that BankFrontEnd starts over the files in stubs/bank, and checks the parsed amounts, dates,
 * receipt numbers and error messages. The server starts once for the class and its address goes
 * into the system property bank.url, which ConnectionFactory.send reads on every request.
 * EBContext, from which ConnectionFactory and HSB_DC_Packer take the charset, is held per thread,
 * and HostExample.setContext is called before each test. The detail tests read reply files
 * themselves and hand the text to DetailParser.
 */
package kd.ebg.aqap.banks.hsb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import kd.ebg.aqap.banks.hsb.dc.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.hsb.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.hsb.dc.service.detail.DetailParser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.BankFrontEnd;
import stubs.HostExample;

/**
 * The balance and detail jobs as the host joins them, against the bank front-end stand-in.
 */
class JobsTest {

    private static final BankAcnt ACNT = new BankAcnt("6228480011112222");
    private static HttpServer bank;

    @BeforeAll
    static void startBank() throws IOException {
        // Port 0 asks the system for any free port, so runs do not clash; the port actually bound
        // is read back from getAddress on the next line.
        bank = BankFrontEnd.start(0, Path.of("stubs/bank"));
        System.setProperty("bank.url", "http://localhost:" + bank.getAddress().getPort() + "/");
    }

    @AfterAll
    static void stopBank() {
        bank.stop(0);
    }

    @BeforeEach
    void setContext() {
        HostExample.setContext();
    }

    private static BankBalanceRequest request(String from, String to) {
        return new BankBalanceRequest(ACNT, "CNY", LocalDate.parse(from), LocalDate.parse(to));
    }

    @Test
    void todayBalance() {
        BalanceInfo info = new TodayBalanceImpl().balance(request("2026-12-16", "2026-12-16")).getBankBalances().get(0);
        assertEquals(ACNT, info.getBankAcnt());
        // assertEquals on BigDecimal uses equals, which compares scale too: 125250.0 would fail
        // against 125250.00, so this also checks that the parser keeps the bank's two decimals.
        assertEquals(new BigDecimal("125250.00"), info.getCurrentBalance());
        assertEquals(new BigDecimal("124250.00"), info.getAvailableBalance());
    }

    @Test
    void historyBalance() {
        List<BalanceInfo> infos = new HisBalanceImpl().doBiz(request("2026-12-13", "2026-12-15")).getBankBalances();
        assertEquals(2, infos.size());
        assertEquals(LocalDateTime.parse("2026-12-14T23:59:59"), infos.get(0).getBalanceDateTime());
        assertEquals(new BigDecimal("120500.50"), infos.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("1000.00"), infos.get(1).getFreezeBalance());
        assertEquals("CNY", infos.get(1).getBankCurrency());
    }

    @Test
    void balanceErrors() {
        BankBalanceRequest unknown = new BankBalanceRequest(new BankAcnt("999"), "CNY", LocalDate.parse("2026-12-01"), LocalDate.parse("2026-12-02"));
        // The bank's return code and message come through in the exception text, joined by a
        // comma.
        assertTrue(assertThrows(EBServiceException.class, () -> new TodayBalanceImpl().balance(unknown)).getMessage().contains("1_0001,账户不存在"));
        assertTrue(assertThrows(EBServiceException.class, () -> new HisBalanceImpl().doBiz(unknown)).getMessage().contains("1_0001"));
        // A success reply whose acno differs from the requested 999 is passed straight to parse,
        // with no server call, and must be refused rather than credited to the account that was
        // asked for.
        String other = "<ap><head><ret_code>0_0000</ret_code></head><body><acno>6228480033334444</acno><balance>1</balance></body></ap>";
        assertTrue(assertThrows(EBServiceException.class, () -> new TodayBalanceImpl().parse(unknown, other)).getMessage().contains("不一致"));
        // 1 to 31 December is 31 days counted inclusively and is refused, while 16 November to 15
        // December on the next line is 30 days and is answered.
        assertTrue(assertThrows(EBServiceException.class, () -> new HisBalanceImpl().doBiz(request("2026-12-01", "2026-12-31"))).getMessage().contains("30天"));
        assertEquals(3, new HisBalanceImpl().doBiz(request("2026-11-16", "2026-12-15")).getBankBalances().size());
        // An empty body after the eight-digit length prefix gives an empty list, not an error.
        assertTrue(new HisBalanceImpl().parse(unknown, "00000000<ap><head><ret_code>0_0000</ret_code></head><body/></ap>").getBankBalances().isEmpty());
    }

    private static List<DetailInfo> detail(String reply) {
        return DetailParser.parseTodayDetail(new BankDetailRequest(ACNT), reply);
    }

    private static String reply(String name) throws IOException {
        // Files.readString decodes as UTF-8, and the path is relative to the working directory,
        // the same folder the server is started on.
        return Files.readString(Path.of("stubs/bank", name));
    }

    @Test
    void inlineDetail() throws IOException {
        List<DetailInfo> details = detail(reply("detail-inline.xml"));
        assertEquals(3, details.size());
        // The second record's receipt number is the first's plus -0001, while the third's differs,
        // so records sharing a base number are told apart by a suffix.
        assertEquals(details.get(0).getReceiptNo() + "-0001", details.get(1).getReceiptNo());
        assertNotEquals(details.get(0).getReceiptNo(), details.get(2).getReceiptNo());
        // jsonMap holds the fields configured in detail-fields.properties, built by MatchRule from
        // the record's separated text.
        assertTrue(details.get(0).getJsonMap().contains("\"postscript\":\"合同A-01\""));
        assertEquals(new BigDecimal("1000.00"), details.get(0).getCreditAmount());
        // A credit record gets a debit of 0.00, not null.
        assertEquals(new BigDecimal("0.00"), details.get(0).getDebitAmount());
        assertEquals(new BigDecimal("250.50"), details.get(2).getDebitAmount());
        assertEquals(LocalDateTime.parse("2026-12-16T09:30:15"), details.get(0).getTransTime());
    }

    @Test
    void fileDetail() throws IOException {
        List<DetailInfo> details = detail(reply("detail-file.xml"));
        assertEquals(2, details.size());
        assertEquals("杭州示例贸易有限公司", details.get(0).getAccName());
        assertEquals(new BigDecimal("99.50"), details.get(1).getDebitAmount());
    }

    @Test
    void detailErrors() throws IOException {
        String inline = reply("detail-inline.xml");
        // With record_num set to 0 the records still in the body are ignored, so the count governs
        // how many are read.
        assertTrue(detail(inline.replace("<record_num>3<", "<record_num>0<")).isEmpty());
        assertTrue(assertThrows(EBServiceException.class, () -> detail(reply("detail-badflag.xml"))).getMessage().contains("file_flag"));
        assertTrue(assertThrows(EBServiceException.class, () -> detail(inline.replace("|D|", "|X|"))).getMessage().contains("crdr_flag为X"));
        // Records whose date field is emptied are left out without an error: three records give
        // two.
        assertEquals(2, detail(inline.replace("|20261216|101500|", "||101500|")).size());
        // Any return code other than 0_0000 becomes an exception that names the code.
        assertTrue(assertThrows(EBServiceException.class, () -> detail(inline.replace("0_0000", "9_9999"))).getMessage().contains("9_9999"));
    }
}
