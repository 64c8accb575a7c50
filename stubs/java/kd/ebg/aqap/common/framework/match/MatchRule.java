/*
 * Stand-in for the host platform's matching rules: the JSON of a detail's configured fields, and
 * the receipt number that tells one detail from another.
 */
package kd.ebg.aqap.common.framework.match;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.google.common.hash.Hashing;

import kd.ebg.egf.common.utils.string.StringUtils;

public class MatchRule {

    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /**
     * JSON text of each configured key with the field at its position in msg.
     */
    public String getDetailJsonWithNonStructuredData(Map<String, Integer> detailFields, String msg, String split) {
        String[] values = StringUtils.split(msg, split);
        JSONObject json = new JSONObject();
        detailFields.forEach((key, position) -> json.put(key, values[position]));
        return json.toJSONString();
    }

    /**
     * The accounting date and a digest of account, date and JSON: the same inputs give the same
     * number.
     */
    public String getReceiptNo(String accNo, String date, String json) {
        String digest = Hashing.sha256().hashString(accNo + "|" + date + "|" + json, StandardCharsets.UTF_8).toString();
        return date + digest.substring(0, 16).toUpperCase();
    }
}
