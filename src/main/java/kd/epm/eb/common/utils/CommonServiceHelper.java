/*
 * Logs an exception as a warning under the given name, then shows its message, or its toString
 * when the message is null, as an error on the plugin's view.
 */
package kd.epm.eb.common.utils;

import java.util.logging.Logger;

import kd.bos.form.plugin.AbstractFormPlugin;

public class CommonServiceHelper {

    public static void dealException(AbstractFormPlugin plugin, String place, Exception e) {
        Logger.getLogger(place).warning(e.toString());
        plugin.getView().showErrorNotification(e.getMessage() == null ? e.toString() : e.getMessage());
    }
}
