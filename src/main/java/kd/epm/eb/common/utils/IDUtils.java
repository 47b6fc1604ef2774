/*
 * Converts ids between text and Long, using 0 for a null id or empty text; non-numeric text throws
 * NumberFormatException.
 */
package kd.epm.eb.common.utils;

import kd.bos.util.StringUtils;

public class IDUtils {

    public static String toString(Object id) { return id == null ? "0" : id.toString(); }
    public static Long toLong(String id) { return StringUtils.isEmpty(id) ? 0L : Long.valueOf(id); }
}
