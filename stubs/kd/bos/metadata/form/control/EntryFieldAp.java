// Host platform stand-in.
package kd.bos.metadata.form.control;

public class EntryFieldAp extends FieldAp {
    /**
     * These setters ignore their values; the platform keeps them.
     */
    public void setQuickAddNew(boolean quickAddNew) { }
    public void setShowTitle(boolean showTitle) { }
    public void setFieldTextAlign(String fieldTextAlign) { }
    public void setLabelDirection(String labelDirection) { }
}
