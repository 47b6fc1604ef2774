// Host platform stand-in: the database, in memory, one table per entity, records by id.
package kd.bos.servicehelper;

import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, Map<String, DynamicObject>> TABLES = new LinkedHashMap<>();

    public static Map<String, DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }

    /**
     * selectProperties is ignored, so the stored objects come back whole, whereas the platform
     * reads only the named fields.
     */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return table(entityName).values().stream()
                .filter(obj -> Arrays.stream(filters).allMatch(filter -> filter.test(obj)))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject[] load(Object[] ids, DynamicObjectType type) {
        Map<String, DynamicObject> table = table(type.getName());
        return Arrays.stream(ids).map(id -> table.get(String.valueOf(id))).filter(Objects::nonNull)
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }
}
