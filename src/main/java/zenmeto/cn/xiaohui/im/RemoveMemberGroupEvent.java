/*
 * Plain event holder for one targetAtDomain string, given at construction and changeable through
 * the setter.
 */
package zenmeto.cn.xiaohui.im;

public class RemoveMemberGroupEvent {
    private String targetAtDomain;

    public RemoveMemberGroupEvent(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }

    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    public void setTargetAtDomain(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }
}
