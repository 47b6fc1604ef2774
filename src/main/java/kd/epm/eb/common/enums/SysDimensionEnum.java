package kd.epm.eb.common.enums;

/** 系统维度，编码即英文名 */
public enum SysDimensionEnum {
    Account, Entity, BudgetPeriod, Currency, Version, DataType, Metric;

    public String getNumber() {
        return name();
    }
}
