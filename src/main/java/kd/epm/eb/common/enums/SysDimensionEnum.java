/*
 * System dimensions whose number is the constant's own name, for example Account.
 */
package kd.epm.eb.common.enums;

public enum SysDimensionEnum {
    Account, Entity, BudgetPeriod, Currency, Version, DataType, Metric;

    public String getNumber() { return name(); }
}
