/*
 * Stand-in for the host platform's detail-field configuration of one bank version and
 * transaction: the separator of a record's text, and the position in it of each JSON key.
 */
package kd.ebg.aqap.common.model;

import java.util.Map;

public class DetailFieldConf {

    private final Map<String, Integer> detailFields;
    private final String split;

    public DetailFieldConf(Map<String, Integer> detailFields, String split) {
        this.detailFields = detailFields;
        this.split = split;
    }

    public Map<String, Integer> getDetailFields() {
        return detailFields;
    }

    public String getSplit() {
        return split;
    }
}
