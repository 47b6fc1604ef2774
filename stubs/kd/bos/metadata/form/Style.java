// Host platform stand-in.
package kd.bos.metadata.form;

public class Style {
    /**
     * Both setters ignore their value, unlike the platform's.
     */
    public void setMargin(Margin margin) { }
    public void setPadding(Padding padding) { }
}
