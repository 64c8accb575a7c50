/*
 * Stand-in for the host platform's amount helper.
 */
package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BigDecimalHelper {

    /**
     * A balance the bank may leave out (nullable) gives null when empty; any other empty or
     * non-numeric balance is an error.
     */
    public static BigDecimal str2BigDecimalForBalance(String balance, boolean nullable) {
        if (StringUtils.isEmpty(balance) && nullable) {
            return null;
        }
        try {
            return new BigDecimal(balance.trim());
        } catch (RuntimeException e) {
            throw new EBServiceException("The bank's balance is not an amount: " + balance, e);
        }
    }
}
