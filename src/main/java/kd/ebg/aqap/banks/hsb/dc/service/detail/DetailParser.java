/*
 * Turns the bank's transaction-detail reply into DetailInfo records. parseTodayDetail forwards to
 * parseNormalDetail, which first checks the response code. Records are pipe-separated and come
 * either inline from body/serial_record or from a file fetched through DetailFileDownLoad, as
 * chosen by head/file_flag. Each record is cut from the flat token array by position, dated, split
 * into debit or credit, and tagged with a JSON map and a receipt number from MatchRule. A per-call
 * countMap adds counter suffixes to receipt numbers that repeat within one reply.
 */
package kd.ebg.aqap.banks.hsb.dc.service.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Parser;
import kd.ebg.aqap.banks.hsb.dc.service.proxy.DetailFileDownLoad;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.DetailFieldUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailFieldConf;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailParser {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DetailParser.class);

    /**
     * 解析当日交易的明细查询结果
     */
    public static List<DetailInfo> parseTodayDetail(BankDetailRequest request, String rspStr)
            throws EBServiceException {
        return parseNormalDetail(request, rspStr);
    }

    /**
     * 解析正常交易明细查询结果
     *
     * @param request 交易明细请求
     * @param rspStr  交易明细响应
     * @return 交易明细列表
     */
    private static List<DetailInfo> parseNormalDetail(BankDetailRequest request, String rspStr) throws EBServiceException {
        List<DetailInfo> detailList = new ArrayList<>(16);
        String encoding = RequestContextUtils.getCharset();

        // Everything before the first <ap> is dropped so the XML parser starts at the root;
        // without <ap>, substring(-1) throws.
        rspStr = rspStr.substring(rspStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(rspStr, encoding);
        JSONObject jsonObject = null;

        //查询检查返回结果
        BankResponse rsp = HSB_DC_Parser.parseResponeCode(root);
        // Only 0_0000, compared ignoring case, is accepted; anything else aborts with the bank's
        // code and message.
        if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("交易明细失败，原因:%1$s,%2$s", "DetailParser_6", "ebg-aqap-banks-hsb-dc", new Object[0]),
                    rsp.getResponseCode(),
                    rsp.getResponseMessage()));
        }

        Element head = root.getChild("head");
        String file_flag = head.getChildTextTrim("file_flag");
        logger.info("交易明细返回file_flag:为" + file_flag);

        Element body = root.getChild("body");
        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");

        // A record count of 0 returns the empty list before file_flag is examined, so no file
        // download happens.
        if ("0".equalsIgnoreCase(record_num)) {
            return detailList;
        }
        // A file_flag of 1 means the records come from the named file and 0 means inline
        // serial_record; any other value, including a missing flag, fails the whole query.
        String[] splits = new String[0];
        // 读取明细记录到 serial_record 字段信息后，进行条目分行
        if ("1".equalsIgnoreCase(file_flag)) {
            // file_flag表示明细记录存放在外部文件后，进行文件读取操作
            String file_name = body.getChildTextTrim("file_name");
            DetailFileDownLoad fileDownLoad = new DetailFileDownLoad();
            // The downloaded content is split on | in the same way as the inline text, so both
            // sources share the indexing below.
            String detailContent = fileDownLoad.doBiz(file_name);
            splits = StringUtils.split(detailContent, "|");
        } else if ("0".equalsIgnoreCase(file_flag)) {
            String serial_record = body.getChildTextTrim("serial_record");
            splits = StringUtils.split(serial_record, "|");
        } else {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("明细查询失败，原因：银行返回的file_flag字段不正确，银企平台无法获取明细记录。", "DetailParser_1", "ebg-aqap-banks-hsb-dc", new Object[0]));
        }

        // parseInt throws NumberFormatException if record_num or field_num is missing or not a
        // number.
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);

        logger.info("进行明细文件截取");
        String msg = "";
        // 银行的明细查询接口扩展
        DetailFieldConf detailField = DetailFieldUtil.getInstance()
                .getDetailField(EBContext.getContext().getBankVersionID(), "200110");
        // DetailInfo传输之前做一个收款流水号重复编号的处理
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);

        // Record i occupies tokens fieldNum*i to fieldNum*i+fieldNum-1, so tokens 0 to fieldNum-1
        // are never read and splits needs at least fieldNum*(recordNum+1) entries; with fieldNum
        // 40, record 1 spans indexes 40 to 79 and its account number sits at 41.
        for (int i = 1; i <= recordNum; i++) {
            // 将明细扩展字段以指定分隔符方式整合在一起（每个字段值之后加入"|"）
            StringBuilder buffer = new StringBuilder();
            for (int j = 0; j < fieldNum; j++) {
                // msg becomes the record's trimmed fields, each followed by |, and is the text
                // MatchRule later scans for configured extension fields.
                buffer.append(splits[fieldNum * i + j].trim()).append("|");
            }
            msg = buffer.toString();
            logger.info("第{}条交易明细的内容：{}", i, msg);
            String acno, cur_code, tr_acdt, tr_time, host_serial_no, acname, oppAcntNumber, oppName, oppBank,
                    crdr_flag, amt, balance, summary, postscript, tr_timestamp;
            // Offsets within a record are 1 account, 2 currency, 3 accounting date, 5 host serial,
            // 7 account name, 8 and 10 counterparty account and name, 11 counterparty bank, 23
            // debit/credit flag, 24 amount, 25 balance, 34 summary and 36 timestamp, so fieldNum
            // must be at least 37; unlike msg, these values are taken untrimmed.
            acno = splits[fieldNum * i + 1];
            cur_code = splits[fieldNum * i + 2];
            tr_acdt = splits[fieldNum * i + 3];
            tr_time = splits[fieldNum * i + 4];
            host_serial_no = splits[fieldNum * i + 5];
            acname = splits[fieldNum * i + 7];
            oppAcntNumber = splits[fieldNum * i + 8];
            oppName = splits[fieldNum * i + 10];
            oppBank = splits[fieldNum * i + 11];
            crdr_flag = splits[fieldNum * i + 23];
            amt = splits[fieldNum * i + 24];
            balance = splits[fieldNum * i + 25];
            summary = splits[fieldNum * i + 34];
            postscript = splits[fieldNum * i + 35];
            // 记录的时间戳
            tr_timestamp = splits[fieldNum * i + 36];

            DetailInfo detail = new DetailInfo();

            detail.setAccNo(acno);
            detail.setAccName(acname);
            detail.setOppAccNo(oppAcntNumber);
            detail.setOppAccName(oppName);
            detail.setBankName(oppBank);
            detail.setCurrency(cur_code);
            // bizRefNo is set only when the host serial is non-empty.
            if (!StringUtils.isEmpty(host_serial_no)) {
                DetailSysFiled.set(detail, "bizRefNo", host_serial_no);
            }
            // 交易时间
            try {
                // A record with no accounting date is skipped, not failed, and the remaining
                // records still parse.
                if (StringUtils.isEmpty(tr_acdt)) {
                    logger.info("银行返回的交易日期为空。");
                    continue;
                }
                // The date alone gives a midnight time, which stays if the timestamp below is too
                // short or cannot be parsed.
                detail.setTransTime(LocalDateTime.parse(tr_acdt + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                detail.setTransDate(detail.getTransTime().toLocalDate());
                try {
                    // Non-digits are removed and the first 14 digits are read as yyyyMMddHHmmss; a
                    // timestamp written like yyyy-MM-dd HH:mm:ss.SSSSSS leaves 20 digits, of which
                    // 14 are kept.
                    tr_timestamp = tr_timestamp.replaceAll("[^0-9]", "");
                    if (tr_timestamp.length() >= 14) {
                        tr_timestamp = tr_timestamp.substring(0, 14);
                        LocalDateTime txDateTime = LocalDateTime.parse(tr_timestamp, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                        detail.setTransTime(txDateTime);
                    }
                } catch (DateTimeParseException e) {
                    logger.info("timestamp格式有误：{}。", tr_timestamp);
                }
            } catch (Exception e) {
                // Any other failure in this block, such as a malformed accounting date, is logged
                // and only this record is skipped.
                logger.error("第" + i + "条明细异常", e);
                continue;
            }

            // An empty balance is left unset, while a non-numeric one throws NumberFormatException
            // out of the whole parse.
            if (!StringUtils.isEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }

            //收支标志
            if ("D".equalsIgnoreCase(crdr_flag.trim())) {
                // D books amt as the debit with a zero credit; the C branch below does the
                // reverse.
                detail.setDebitAmount(new BigDecimal(amt));
                detail.setCreditAmount(new BigDecimal("0.00"));
            } else if ("C".equalsIgnoreCase(crdr_flag.trim())) {
                detail.setDebitAmount(new BigDecimal("0.00"));
                detail.setCreditAmount(new BigDecimal(amt));
            } else {
                // A flag other than C or D, compared trimmed and ignoring case, fails the whole
                // reply instead of skipping the record.
                throw EBExceiptionUtil.serviceException(String.format(
                        ResManager.loadKDString("银行返回的借贷标志crdr_flag为%s,期待返回C或者D", "DetailParser_8", "ebg-aqap-banks-hsb-dc", new Object[0]), crdr_flag));
            }

            detail.setExplanation(summary);

            jsonObject = new JSONObject();
            String json = null;
            // Without a detail-field configuration for this bank version and code 200110, the JSON
            // starts empty; otherwise MatchRule extracts the configured fields from msg using the
            // configured separator.
            if (detailField != null) {
                json = MatchRule.getInstance().getDetailJsonWithNonStructuredData(
                        detailField.getDetailFields(),
                        msg,
                        detailField.getSplit()
                );

            }
            if (StringUtils.isNotEmpty(json)) {
                jsonObject = JSON.parseObject(json);
            }

            // 将用于区分不同明细的特征字段加入json，用于明细防重及生成收款流水号
            jsonObject.put("tr_acdt", tr_acdt);
            // These key fields are added on top of any configured fields and replace same-named
            // keys, so records differing in date, serial, flag, amount or accounts give different
            // JSON.
            jsonObject.put("host_serial_no", host_serial_no);
            jsonObject.put("crdr_flag", crdr_flag);
            jsonObject.put("amt", amt);
            jsonObject.put("accNo",acno);
            jsonObject.put("oppAcntNumber",oppAcntNumber);
            detail.setJsonMap(JSON.toJSONString(jsonObject));

            // The receipt number is derived from the requested account number, the accounting date
            // and the JSON text.
            String receiptNo = MatchRule.getInstance().getReceiptNo(request.getAcnt().getAccNo(),
                    tr_acdt,
                    JSON.toJSONString(jsonObject));
            // Within one reply the first occurrence keeps the number unchanged with count 0; the
            // second becomes receiptNo-0001 and the third receiptNo-0002.
            if (countMap.containsKey(receiptNo)) {
                // 存在重复编号
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                receiptNo = receiptNo + '-' + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detail.setReceiptNo(receiptNo);
            // The host serial also becomes the bank detail number, even when it is empty.
            detail.setBankDetailNo(host_serial_no);
            detailList.add(detail);
        }

        return detailList;
    }

}
