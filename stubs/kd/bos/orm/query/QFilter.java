// Host platform stand-in: "=" or "in", as text; "entry.field" reaches into an entry's rows.
package kd.bos.orm.query;

import java.util.*;
import java.util.stream.Stream;

import com.fasterxml.jackson.annotation.JsonValue;

import kd.bos.dataentity.entity.*;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject obj) {
        // Any operator but "in" acts here as equality by text, whereas the platform also supports
        // ordering and pattern operators.
        Collection<?> wanted = "in".equals(cp) ? (Collection<?>) value : Collections.singleton(value);
        return values(obj, property.split("\\."), 0).anyMatch(v -> wanted.stream().anyMatch(w -> String.valueOf(w).equals(String.valueOf(v))));
    }

    private static Stream<Object> values(Object obj, String[] path, int i) {
        if (obj instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) obj).stream().flatMap(row -> values(row, path, i));
        }
        return i == path.length ? Stream.of(obj) : obj == null ? Stream.empty() : values(((DynamicObject) obj).get(path[i]), path, i + 1);
    }

    @JsonValue
    @Override
    public String toString() { return property + " " + cp + " " + value; }
}
