/*
 * Carries one flag telling whether processes should be cleared after an upgrade finishes.
 */
package zenmeto.cn.xiaohui.system.replugin.bean;

public class RebootAfterUpgrade {
    /**
     * 升级完毕后是否清空进程
     */
    public boolean enabled;

    public RebootAfterUpgrade(boolean enabled) {
        this.enabled = enabled;
    }
}
