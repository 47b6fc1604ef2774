// Host platform stand-in.
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.entity.EntityMetadata;

public class Field<T> {
    private boolean mustInput;

    /**
     * Ignores the key and metadata; the platform field keeps both.
     */
    public void setKey(String key) { }
    public boolean isMustInput() { return mustInput; }
    public void setMustInput(boolean mustInput) { this.mustInput = mustInput; }
    public void setEntityMetadata(EntityMetadata entityMetadata) { }
}
