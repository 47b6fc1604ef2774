/*
 * Loads every property value record of a model once. Values are indexed by record id, and member
 * sets by the key dimension!property!value: Entity!Region!Coast holds the comma-separated members
 * of value Coast of property Region in Entity.
 */
package kd.epm.eb.common.cache.propertycache.entity;

import java.util.*;

import com.google.common.collect.Sets;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.entity.property.CustomPropertyValue;

public class MemberPropCache {

    private final Map<Long, CustomPropertyValue> values = new HashMap<>();
    private final Map<String, Set<String>> members = new HashMap<>();

    public MemberPropCache(Long modelId) {
        for (DynamicObject obj : BusinessDataServiceHelper.load("epm_memberpropvalue", "", new QFilter("model", "=", modelId).toArray())) {
            CustomPropertyValue value = new CustomPropertyValue(obj.getString("number"), obj.getDynamicObject("prop").getString("number"));
            values.put(obj.getLong("id"), value);
            members.put(obj.getString("dimension") + "!" + value.getProp().getNumber() + "!" + value.getNumber(),
                    Sets.newHashSet(obj.getString("members").split(",")));
        }
    }

    public CustomPropertyValue getPropertyValue(Long id) { return values.get(id); }

    public Set<String> getMembers(String dim, String longNumber) {
        // longNumber is property!value, so getMembers("Entity", "Region!Coast") finds that key. A
        // miss gives a new empty set; a hit gives the cached set itself, so changing it changes
        // the cache.
        return members.getOrDefault(dim + "!" + longNumber, new HashSet<>());
    }
}
