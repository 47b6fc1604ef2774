// Host platform stand-in.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntryProp {
    public DynamicObjectType _collectionItemPropertyType = new DynamicObjectType();
}
