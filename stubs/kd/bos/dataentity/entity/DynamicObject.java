// Host platform stand-in.
package kd.bos.dataentity.entity;

import java.util.*;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) { this.type = type; }
    public DynamicObjectType getDynamicObjectType() { return type; }
    public Object get(String name) { return values.get(name); }
    public void set(String name, Object value) { values.put(name, value); }
    public String getString(String name) { return Objects.toString(get(name), null); }
    public long getLong(String name) { return get(name) == null ? 0L : ((Number) get(name)).longValue(); }
    public boolean getBoolean(String name) { return Boolean.TRUE.equals(get(name)); }
    public DynamicObject getDynamicObject(String name) { return (DynamicObject) get(name); }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, k -> new DynamicObjectCollection(new DynamicObjectType(k)));
    }
}
