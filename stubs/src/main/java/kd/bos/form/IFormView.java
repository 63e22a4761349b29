// Stand-in for the host platform: what a plug-in sees of its form.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    IDataModel getModel();

    Control getControl(String key);

    void showErrorNotification(String text);

    void showMessage(String text);

    void showForm(FormShowParameter parameter);
}
