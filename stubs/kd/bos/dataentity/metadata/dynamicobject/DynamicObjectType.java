// Host platform stand-in.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.property.TextProp;

public class DynamicObjectType {
    private String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType() { }
    public DynamicObjectType(String name) { this.name = name; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public DataEntityPropertyCollection getProperties() { return properties; }
    public void addProperty(TextProp property) { properties.put(property.getName(), property); }
}
