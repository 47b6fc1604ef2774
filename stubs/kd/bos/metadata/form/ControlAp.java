// Host platform stand-in.
package kd.bos.metadata.form;

import java.util.*;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

public class ControlAp<T> {
    private String key;
    private LocaleString name;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public void setName(LocaleString name) { this.name = name; }
    /**
     * Width is dropped here, unlike the platform, which keeps it for the control's layout.
     */
    public void setWidth(LocaleString width) { }
    public void setHeight(LocaleString height) { }
    public void setStyle(Style style) { }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("key", key);
        control.put("name", String.valueOf(name));
        return control;
    }

    public Control buildRuntimeControl() {
        Control control = new Control();
        control.setKey(key);
        return control;
    }
}
