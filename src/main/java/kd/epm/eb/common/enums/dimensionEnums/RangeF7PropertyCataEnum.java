package kd.epm.eb.common.enums.dimensionEnums;

/** 范围选择界面返回行的类型 */
public enum RangeF7PropertyCataEnum {
    Property("2");

    private final String index;

    RangeF7PropertyCataEnum(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }
}
