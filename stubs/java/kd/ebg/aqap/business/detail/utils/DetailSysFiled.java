/*
 * Stand-in for the host platform's setter of a detail's system fields by name.
 */
package kd.ebg.aqap.business.detail.utils;

import kd.ebg.aqap.common.model.DetailInfo;

public class DetailSysFiled {

    public static void set(DetailInfo detail, String name, String value) {
        if (!"bizRefNo".equals(name)) {
            throw new IllegalArgumentException("No system field " + name);
        }
        detail.setBizRefNo(value);
    }
}
