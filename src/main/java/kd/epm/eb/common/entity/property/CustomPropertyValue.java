/*
 * A property value's number paired with its property, built from the property number, as
 * MemberPropCache does when keying member sets.
 */
package kd.epm.eb.common.entity.property;

public class CustomPropertyValue {

    private final String number;
    private final CustomProperty prop;

    public CustomPropertyValue(String number, String propNumber) {
        this.number = number;
        this.prop = new CustomProperty(propNumber);
    }

    public String getNumber() { return number; }
    public CustomProperty getProp() { return prop; }
}
