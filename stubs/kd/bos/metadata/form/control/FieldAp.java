// Host platform stand-in.
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp<FieldAp> {
    private Field<?> field;

    public void setField(Field<?> field) { this.field = field; }
    /**
     * Ignored here; the platform keeps this flag.
     */
    public void setFireUpdEvt(boolean fireUpdEvt) { }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("mustInput", field.isMustInput());
        return control;
    }
}
