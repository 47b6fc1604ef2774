// Host platform stand-in.
package kd.bos.metadata.form;

public class Margin {
    /**
     * These setters ignore their value; the platform bean keeps it.
     */
    public void setLeft(String left) { }
    public void setRight(String right) { }
    public void setTop(String top) { }
    public void setBottom(String bottom) { }
}
