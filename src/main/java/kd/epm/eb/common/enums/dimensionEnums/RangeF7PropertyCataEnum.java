/*
 * Picker item categories with string codes read by getIndex; only Property exists.
 */
package kd.epm.eb.common.enums.dimensionEnums;

public enum RangeF7PropertyCataEnum {
    Property("2");

    private final String index;

    RangeF7PropertyCataEnum(String index) { this.index = index; }
    public String getIndex() { return index; }
}
