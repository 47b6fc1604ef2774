// Stand-in for the host platform.
package kd.bos.metadata.form;

public class Padding {
    public void setLeft(String left) {
    }

    public void setRight(String right) {
    }
}
