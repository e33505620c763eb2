/*
 * Holds the icon path, label string resource and click listener for one cloud-account entry. All
 * three are set once in the constructor and exposed unchanged through getters.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

public class CloudAccountItem {

    private final int cloudAccountLabelRes;
    private final String iconResPath;
    private final NoDoubleClickListener onClickListener;

    public CloudAccountItem(String iconResPath, int cloudAccountLabelRes, NoDoubleClickListener onClickListener){
        this.iconResPath = iconResPath;
        this.cloudAccountLabelRes = cloudAccountLabelRes;
        this.onClickListener = onClickListener;
    }
    public String getItemIconResPath() {
        return iconResPath;
    }

    public int getCloudAccountLabel(){
        return cloudAccountLabelRes;
    }

    public NoDoubleClickListener getOnClickListener() {
        return onClickListener;
    }
}
