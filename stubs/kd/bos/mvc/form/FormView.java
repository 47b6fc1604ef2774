// Host platform stand-in: a shown form, its model and page cache; what it did is kept for reading.
package kd.bos.mvc.form;

import java.util.*;

import kd.bos.entity.*;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.*;
import kd.bos.entity.property.TextProp;
import kd.bos.form.*;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.dao.*;
import kd.bos.metadata.form.FormMetadata;

public class FormView implements IFormView, IDataModel, IPageCache, IClientViewProxy {
    private final FormShowParameter parameter;
    private final AbstractFormPlugin plugin;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    private MainEntityType entityType;
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<String> notifications = new ArrayList<>();
    public final Map<String, Object> actions = new LinkedHashMap<>();
    public Object returnedData;
    public boolean closed;

    /** Opens the form: reads its layout, makes its plugin and fires the opening events. */
    public FormView(FormShowParameter parameter) throws ReflectiveOperationException {
        this.parameter = parameter;
        FormMetadata meta = (FormMetadata) MetadataDao.readRuntimeMeta(
                MetadataDao.getIdByNumber(parameter.getFormId(), MetaCategory.Form), MetaCategory.Form);
        for (Map<String, String> item : meta.getControls()) {
            Control control = "container".equals(item.get("type")) ? new Container() : new Control();
            control.setKey(item.get("key"));
            controls.put(control.getKey(), control);
        }
        plugin = (AbstractFormPlugin) Class.forName(meta.getPlugin()).newInstance();
        plugin.setView(this);
        plugin.initialize();
        plugin.registerListener(new EventObject(this));
        GetEntityTypeEventArgs args = new GetEntityTypeEventArgs(EntityMetadataCache.getDataEntityType(meta.getEntityId()));
        plugin.getEntityType(args);
        entityType = args.getNewEntityType() != null ? args.getNewEntityType() : args.getOriginalEntityType();
        plugin.afterCreateNewData(new EventObject(this));
    }

    @Override
    public FormShowParameter getFormShowParameter() { return parameter; }

    @Override
    public IDataModel getModel() { return this; }

    @Override
    public IPageCache getPageCache() { return this; }

    @Override
    public Control getControl(String key) {
        OnGetControlArgs args = new OnGetControlArgs(this, key);
        plugin.onGetControl(args);
        return args.getControl() != null ? args.getControl() : controls.get(key);
    }

    /**
     * Casts this view itself rather than looking up a platform service, so any type FormView does
     * not implement throws ClassCastException.
     */
    @Override
    public <T> T getService(Class<T> type) { return type.cast(this); }

    /**
     * Does nothing here, while the platform view refreshes that control on the client.
     */
    @Override
    public void updateView(String key) { }

    @Override
    public void showForm(FormShowParameter shown) { shownForms.add(shown); }

    @Override
    public void showSuccessNotification(String message) { notifications.add("success: " + message); }

    @Override
    public void showErrorNotification(String message) { notifications.add("error: " + message); }

    @Override
    public void returnDataToParent(Object data) { returnedData = data; }

    @Override
    public void close() { closed = true; }

    @Override
    public MainEntityType getDataEntityType() { return entityType; }

    @Override
    public Object getValue(String key) { return values.get(key); }

    @Override
    public void setValue(String key, Object value) {
        Object old = values.put(key, value);
        if (!Objects.equals(old, value)) {
            plugin.propertyChanged(new PropertyChangedArgs((TextProp) entityType.getProperties().get(key),
                    new ChangeData[]{new ChangeData(old, value)}));
        }
    }

    @Override
    public String get(String key) { return pageCache.get(key); }

    @Override
    public void put(String key, String value) { pageCache.put(key, value); }

    @Override
    public void addAction(String name, Object param) { actions.put(name, param); }
}
