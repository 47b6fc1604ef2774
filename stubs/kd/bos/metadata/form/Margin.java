// Host platform stand-in.
package kd.bos.metadata.form;

public class Margin extends Padding {
    public void setTop(String top) { }
    public void setBottom(String bottom) { }
}
