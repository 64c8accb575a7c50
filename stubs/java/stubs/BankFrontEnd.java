/*
 * Stand-in for the bank's direct-connect front end, to try and test the adapter on this machine.
 * On a loopback port it answers 200108 (current balance) and 03031702A0002 (history balance)
 * from the data file balances.txt, and serves the detail files in files/, both in the folder it
 * is given (stubs/bank by default). Messages are GBK; the port is that of -Dbank.url.
 */
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BankFrontEnd {

    private static final Charset GBK = Charset.forName("GBK");

    public static void main(String[] args) throws IOException {
        int port = URI.create(System.getProperty("bank.url")).getPort();
        start(port, Path.of(args.length > 0 ? args[0] : "stubs/bank"));
        System.out.println("Bank front end stand-in on port " + port);
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, 200, transaction(read(exchange), folder));
            } catch (RuntimeException e) {
                answer(exchange, 400, e.toString());
            }
        });
        server.createContext("/file", exchange -> {
            Path file = folder.resolve("files").resolve(read(exchange).trim());
            if (Files.isRegularFile(file)) {
                answer(exchange, 200, Files.readString(file));
            } else {
                answer(exchange, 404, "no file " + file.getFileName());
            }
        });
        server.start();
        return server;
    }

    private static String transaction(String message, Path folder) throws IOException {
        Element request = JDomUtils.string2Root(message.substring(message.indexOf("<ap>")), "GBK");
        String trCode = request.getChild("head").getChildText("tr_code");
        Element body = request.getChild("body");
        // balances.txt: acno|cur_code|acname|yyyyMMdd|balance|use_balance|freeze_bal, by date
        List<String[]> rows = Files.readAllLines(folder.resolve("balances.txt")).stream()
                .filter(line -> !line.startsWith("#"))
                .map(line -> line.split("\\|"))
                .filter(row -> row[0].equals(body.getChildText("acno")) && row[1].equals(body.getChildText("cur_code")))
                .toList();
        Element reply = new Element("ap");
        Element head = JDomUtils.addChild(reply, "head");
        JDomUtils.addChild(head, "tr_code", trCode);
        JDomUtils.addChild(head, "req_no", request.getChild("head").getChildText("req_no"));
        Element replyBody = JDomUtils.addChild(reply, "body");
        String code = "0_0000";
        String info = "交易成功";
        if (rows.isEmpty()) {
            code = "1_0001";
            info = "账户不存在或币种不符";
        } else if ("200108".equals(trCode)) {
            // The current balance is the account's last matching row in balances.txt, whatever its
            // date, because no date is compared for this code.
            addBalance(replyBody, rows.get(rows.size() - 1));
        } else if ("03031702A0002".equals(trCode)) {
            String begin = body.getChildText("begin_date");
            String end = body.getChildText("end_date");
            Element dtos = JDomUtils.addChild(replyBody, "dtos");
            // The dates are compared as text, with both ends included, and start counts from 1.
            // For example, start 1 and size 10 give the first ten rows in the range.
            rows.stream()
                    .filter(row -> row[3].compareTo(begin) >= 0 && row[3].compareTo(end) <= 0)
                    .skip(Long.parseLong(body.getChildText("start")) - 1)
                    .limit(Long.parseLong(body.getChildText("size")))
                    .forEach(row -> JDomUtils.addChild(addBalance(JDomUtils.addChild(dtos, "dto"), row), "stat_date", row[3]));
        } else {
            code = "1_0002";
            info = "不支持的交易" + trCode;
        }
        JDomUtils.addChild(head, "ret_code", code);
        JDomUtils.addChild(head, "ret_info", info);
        String xml = JDomUtils.root2StringWithoutXMLDeclaration(reply, "GBK");
        return String.format("%08d", xml.getBytes(GBK).length) + xml;
    }

    private static Element addBalance(Element parent, String[] row) {
        JDomUtils.addChild(parent, "acno", row[0]);
        JDomUtils.addChild(parent, "cur_code", row[1]);
        JDomUtils.addChild(parent, "acname", row[2]);
        JDomUtils.addChild(parent, "balance", row[4]);
        JDomUtils.addChild(parent, "use_balance", row[5]);
        JDomUtils.addChild(parent, "freeze_bal", row[6]);
        return parent;
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), GBK);
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(GBK);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
