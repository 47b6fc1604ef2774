/*
 * Immutable id, number and name shared by the model cache and each Dimension, set once in the
 * constructor.
 */
package kd.epm.eb.common.cache.impl;

public class BaseCache {

    private final Long id;
    private final String number;
    private final String name;

    public BaseCache(Long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public Long getId() { return id; }
    public String getNumber() { return number; }
    public String getName() { return name; }
}
