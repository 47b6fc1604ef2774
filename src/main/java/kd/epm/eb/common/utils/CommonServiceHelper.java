package kd.epm.eb.common.utils;

import java.util.logging.Logger;

import kd.bos.form.plugin.AbstractFormPlugin;

public class CommonServiceHelper {

    /** 记录插件事件的异常，并在界面上提示 */
    public static void dealException(AbstractFormPlugin plugin, String place, Exception e) {
        Logger.getLogger(place).warning(e.toString());
        plugin.getView().showErrorNotification(e.getMessage() == null ? e.toString() : e.getMessage());
    }
}
