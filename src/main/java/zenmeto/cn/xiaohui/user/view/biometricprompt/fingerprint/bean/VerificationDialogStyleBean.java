package zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.bean;

/** Texts of the fingerprint dialog; an empty one falls back to the default string. */
public class VerificationDialogStyleBean {
    private String title;
    private String subTitle;
    private String description;
    private String cancelBtnText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCancelBtnText() {
        return cancelBtnText;
    }

    public void setCancelBtnText(String cancelBtnText) {
        this.cancelBtnText = cancelBtnText;
    }
}
