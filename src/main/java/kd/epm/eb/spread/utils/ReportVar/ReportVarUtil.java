/*
 * Loads a model's report variables of one process type into a map of dimension, then variable
 * number, then member set.
 */
package kd.epm.eb.spread.utils.ReportVar;

import java.util.*;

import com.google.common.collect.Sets;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ReportVarUtil {

    public static Map<String, Map<String, Set<String>>> getVarValuesByRule(String processType, Long modelId) {
        Map<String, Map<String, Set<String>>> varValues = new HashMap<>();
        QFilter[] filters = {new QFilter("model", "=", modelId), new QFilter("processtype", "=", processType)};
        for (DynamicObject var : BusinessDataServiceHelper.load("eb_reportvar", "dimension,number,members", filters)) {
            varValues.computeIfAbsent(var.getString("dimension"), k -> new HashMap<>())
                    .put(var.getString("number"), Sets.newHashSet(var.getString("members").split(",")));
        }
        return varValues;
    }
}
