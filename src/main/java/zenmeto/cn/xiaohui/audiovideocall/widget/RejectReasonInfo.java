/*
 * Pairs a rejection reason's display text with its code so it can appear in an
 * InputDropsPopupWindow list. getName supplies the shown text, while reasonCode is carried
 * alongside unchanged.
 */
package zenmeto.cn.xiaohui.audiovideocall.widget;

import zenmeto.com.xhbizlib.widget.InputDropsPopupWindow;

import org.jetbrains.annotations.NotNull;

public class RejectReasonInfo implements InputDropsPopupWindow.DropBean {

    public String reasonText;
    public int reasonCode;

    public RejectReasonInfo(String reasonText, int reasonCode) {
        this.reasonText = reasonText;
        this.reasonCode = reasonCode;
    }

    @NotNull
    @Override
    public String getName() {
        return this.reasonText;
    }
}
