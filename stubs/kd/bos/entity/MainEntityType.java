// Host platform stand-in.
package kd.bos.entity;

public class MainEntityType extends EntityType {
    @Override
    public Object clone() {
        MainEntityType copy = new MainEntityType();
        copy.setName(getName());
        copy.getProperties().putAll(getProperties());
        return copy;
    }
}
