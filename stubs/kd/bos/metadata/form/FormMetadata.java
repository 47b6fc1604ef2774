// Stand-in for the host platform.
package kd.bos.metadata.form;

import java.util.*;

public class FormMetadata {
    private final Map<String, Object> layout;

    public FormMetadata(Map<String, Object> layout) {
        this.layout = layout;
    }

    public String getEntityId() {
        return (String) layout.get("number");
    }

    public String getPlugin() {
        return (String) layout.get("plugin");
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, String>> getControls() {
        return (List<Map<String, String>>) layout.get("controls");
    }
}
