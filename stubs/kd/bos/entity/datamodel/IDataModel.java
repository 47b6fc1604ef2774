// Host platform stand-in.
package kd.bos.entity.datamodel;

import kd.bos.entity.MainEntityType;

public interface IDataModel {
    MainEntityType getDataEntityType();

    Object getValue(String key);

    void setValue(String key, Object value);
}
