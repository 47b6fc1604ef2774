// Host platform stand-in.
package kd.bos.form.control;

import java.util.*;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;

public class Control {
    private String key;
    private final List<AbstractFormPlugin> clickListeners = new ArrayList<>();

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    /**
     * This and setView ignore their argument; the platform control keeps both.
     */
    public void setModel(IDataModel model) { }
    public void setView(IFormView view) { }
    public void addClickListener(AbstractFormPlugin listener) { clickListeners.add(listener); }

    public void click() {
        for (AbstractFormPlugin listener : clickListeners) {
            listener.click(new EventObject(this));
        }
    }
}
