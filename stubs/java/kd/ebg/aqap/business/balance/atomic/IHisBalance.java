/*
 * Stand-in for the host platform's history-balance service.
 */
package kd.ebg.aqap.business.balance.atomic;

import java.time.LocalDate;

public interface IHisBalance {

    /**
     * The earliest date the bank answers for, or null where it sets none.
     */
    LocalDate limitDate();
}
