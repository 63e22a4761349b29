// Stand-in for the host platform: builds the parameter of a list form.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {

    public static ListShowParameter createShowListForm(String formId, boolean isMultiSelect) {
        ListShowParameter parameter = new ListShowParameter(formId);
        parameter.setMultiSelect(isMultiSelect);
        return parameter;
    }
}
