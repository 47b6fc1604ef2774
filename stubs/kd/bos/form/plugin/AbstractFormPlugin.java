// Host platform stand-in.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.*;
import kd.bos.form.*;
import kd.bos.form.control.Control;
import kd.bos.form.events.*;

public abstract class AbstractFormPlugin {
    private IFormView view;

    public void setView(IFormView view) { this.view = view; }
    public IFormView getView() { return view; }
    public IDataModel getModel() { return view.getModel(); }
    public IPageCache getPageCache() { return view.getPageCache(); }
    public Control getControl(String key) { return view.getControl(key); }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            getControl(key).addClickListener(this);
        }
    }

    public void initialize() { }
    public void registerListener(EventObject e) { }
    public void getEntityType(GetEntityTypeEventArgs e) { }
    public void afterCreateNewData(EventObject e) { }
    public void onGetControl(OnGetControlArgs e) { }
    public void propertyChanged(PropertyChangedArgs e) { }
    public void click(EventObject evt) { }
    public void closedCallBack(ClosedCallBackEvent e) { }
}
