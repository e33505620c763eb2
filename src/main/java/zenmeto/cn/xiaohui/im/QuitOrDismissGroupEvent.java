/*
 * Plain event holder for one targetAtDomain string; the field is public and also has accessors.
 */
package zenmeto.cn.xiaohui.im;

public class QuitOrDismissGroupEvent {
    public String targetAtDomain;

    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    public void setTargetAtDomain(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }
}
