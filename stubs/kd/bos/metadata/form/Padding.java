// Host platform stand-in.
package kd.bos.metadata.form;

public class Padding {
    /**
     * Both setters ignore their value; the platform bean keeps it.
     */
    public void setLeft(String left) { }
    public void setRight(String right) { }
}
