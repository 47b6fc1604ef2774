/*
 * A property identified only by its number; each CustomPropertyValue creates its own.
 */
package kd.epm.eb.common.entity.property;

public class CustomProperty {

    private final String number;

    public CustomProperty(String number) { this.number = number; }
    public String getNumber() { return number; }
}
