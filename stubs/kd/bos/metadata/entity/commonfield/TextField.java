// Host platform stand-in.
package kd.bos.metadata.entity.commonfield;

public class TextField extends Field<TextField> {
    /**
     * Ignores the style; the platform field keeps it.
     */
    public void setEditStyle(int editStyle) { }
}
