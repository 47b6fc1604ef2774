/*
 * Process types with string codes read by getIndex; only RULE exists.
 */
package kd.epm.eb.common.enums;

public enum ProcessTypeEnum {
    RULE("1");

    private final String index;

    ProcessTypeEnum(String index) { this.index = index; }
    public String getIndex() { return index; }
}
