// Host platform stand-in.
package kd.bos.entity;

public class EntityMetadataCache {
    /**
     * A fresh type with a name and no properties, unlike the platform's stored metadata.
     */
    public static MainEntityType getDataEntityType(String name) {
        MainEntityType type = new MainEntityType();
        type.setName(name);
        return type;
    }
}
