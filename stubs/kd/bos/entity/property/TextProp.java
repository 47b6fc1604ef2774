// Host platform stand-in.
package kd.bos.entity.property;

public class TextProp {
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
