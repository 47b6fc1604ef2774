// Host platform stand-in.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {
    public static void delete(String entityName, QFilter[] filters) {
        for (DynamicObject obj : BusinessDataServiceHelper.load(entityName, "id", filters)) {
            BusinessDataServiceHelper.table(entityName).remove(obj.getString("id"));
        }
    }
}
