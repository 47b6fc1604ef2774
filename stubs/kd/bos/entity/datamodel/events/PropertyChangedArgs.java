// Host platform stand-in.
package kd.bos.entity.datamodel.events;

import kd.bos.entity.property.TextProp;

public class PropertyChangedArgs {
    private final TextProp property;
    private final ChangeData[] changeSet;

    public PropertyChangedArgs(TextProp property, ChangeData[] changeSet) {
        this.property = property;
        this.changeSet = changeSet;
    }

    public TextProp getProperty() { return property; }
    public ChangeData[] getChangeSet() { return changeSet; }
}
