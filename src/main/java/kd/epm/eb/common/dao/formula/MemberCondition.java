/*
 * Jackson reads and writes these conditions through their fields directly, setters aside. toString
 * shows longnumber for a property condition and number otherwise.
 */
package kd.epm.eb.common.dao.formula;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * 成员条件：成员（或属性值）及其范围
 * range: 10 成员本身，20 成员及其所有下级，30 成员下的明细（成员为明细时即其本身）
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class MemberCondition {

    private String number;
    private String name;
    private String longnumber;
    private String range;
    /**
     * Kept as text; null or empty means the condition has no view of its own, and IDUtils.toLong
     * reads it as 0.
     */
    private String viewId;
    private String id;
    /**
     * When true, RuleCase.getMembers resolves this condition from the property cache by
     * longnumber, ignoring number and range.
     */
    private boolean prop;

    /**
     * Jackson needs this no-argument constructor to create instances before filling fields.
     */
    public MemberCondition() { }

    public MemberCondition(String number, String name, String longnumber, String range) {
        this.number = number;
        this.name = name;
        this.longnumber = longnumber;
        this.range = range;
    }

    public String getNumber() { return number; }
    public String getLongnumber() { return longnumber; }
    public void setLongnumber(String longnumber) { this.longnumber = longnumber; }
    public String getRange() { return range; }
    public String getViewId() { return viewId; }
    public void setViewId(String viewId) { this.viewId = viewId; }
    public void setId(String id) { this.id = id; }
    public boolean isProp() { return prop; }
    public void setProp(boolean prop) { this.prop = prop; }

    @Override
    public String toString() { return prop ? longnumber : number; }
}
