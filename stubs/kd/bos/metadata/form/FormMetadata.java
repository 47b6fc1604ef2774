// Host platform stand-in: a form layout, read from JSON.
package kd.bos.metadata.form;

import java.util.*;

public class FormMetadata extends HashMap<String, Object> {
    public String getEntityId() { return (String) get("number"); }
    public String getPlugin() { return (String) get("plugin"); }
    public List<Map<String, String>> getControls() { return (List<Map<String, String>>) get("controls"); }
}
