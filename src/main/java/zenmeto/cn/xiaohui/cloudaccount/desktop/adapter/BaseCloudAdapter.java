/*
 * Base for cloud account list adapters: it holds the bound account list and a loading flag for
 * subclasses, plus a helper that joins account ids into one comma-separated string.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

public abstract class BaseCloudAdapter<T extends AbstractCloudAccount, H extends RecyclerView.ViewHolder> extends RecyclerAdapterSafe<H> {
    public List<T> accounts;
    public boolean loading;

    /**
     * Returns an empty string when the list is null, empty or holds exactly one account. Otherwise
     * ids a, b, c give "a,b,c", because the trailing comma is deleted after the loop.
     */
    public String appendIdStrs() {
        StringBuilder idStrBuilder = new StringBuilder();
        if(!CommonUtils.isListEmpty(accounts) && accounts.size() !=1){
            for(T cloudAccount : accounts){
                idStrBuilder.append(cloudAccount.getId()).append(",");
            }
            idStrBuilder.deleteCharAt(idStrBuilder.length() - 1);
        }
        return idStrBuilder.toString();
    }
}
