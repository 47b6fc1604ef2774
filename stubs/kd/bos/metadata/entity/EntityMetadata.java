// Host platform stand-in.
package kd.bos.metadata.entity;

import java.util.*;

import kd.bos.metadata.entity.commonfield.Field;

public class EntityMetadata {
    private final List<Field<?>> items = new ArrayList<>();

    public List<Field<?>> getItems() { return items; }
}
