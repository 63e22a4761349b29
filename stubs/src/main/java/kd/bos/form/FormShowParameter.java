// Stand-in for the host platform: what a form to show is, and whom it answers when it closes.
package kd.bos.form;

public class FormShowParameter {
    private final String formId;
    private CloseCallBack closeCallBack;

    public FormShowParameter(String formId) {
        this.formId = formId;
    }

    public String getFormId() {
        return formId;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }
}
