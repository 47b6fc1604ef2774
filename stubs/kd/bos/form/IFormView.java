// Host platform stand-in: a shown form.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    Control getControl(String key);

    <T> T getService(Class<T> type);

    void updateView(String key);

    void showForm(FormShowParameter parameter);

    void showSuccessNotification(String message);

    void showErrorNotification(String message);

    void returnDataToParent(Object data);

    void close();
}
