/*
 * Ids follow the clock in milliseconds, but each exceeds the last by at least one: with last 1000
 * at time 1000, the next id is 1001.
 */
package kd.epm.eb.common.utils;

import java.util.concurrent.atomic.AtomicLong;

public class GlobalIdUtil {

    private static final AtomicLong LAST_ID = new AtomicLong();

    public static long genGlobalLongId() { return LAST_ID.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())); }
}
