/*
 * Binds SiteAccount rows to list items showing user name, poid and an icon that Glide loads from
 * the path given by CloudAccountIcon. The list starts empty; setPowerONEList swaps in a new one,
 * and the caller must then notify the adapter. Tapping a row builds login parameters from the host
 * activity's scan key "k" and the chosen account. Those parameters go onto the host's own intent,
 * which is started for a result with PoweroneLoginActivity.REQUEST_CODE.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;

public class PoweroneLoginAdapter extends RecyclerAdapterSafe<PoweroneLoginAdapter.ViewHolder> {
    /**
     * The row inflated most recently; click handling takes the host Activity from its context.
     */
    private View currentView;
    /**
     * Empty until setPowerONEList is called, so getItemCount is 0 before the list request answers.
     */
    private List<SiteAccount> accountList = Collections.emptyList();
    private static final String TAG = PoweroneLoginAdapter.class.getName();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_powerone_login, parent, false);
        return new ViewHolder(currentView);
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, int position) {
        SiteAccount siteAccount = accountList.get(position);
        holder.usernameView.setText(siteAccount.getUserName());
        holder.poidView.setText(siteAccount.getPoid());
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(siteAccount);
        Glide.with(holder.itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return accountList.size();
    }

    /**
     * Keeps the given list as it is, with no copy and no change notice; the caller triggers the
     * refresh.
     */
    public void setPowerONEList(List<SiteAccount> accountList) {
        this.accountList = accountList;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView usernameView;
        TextView poidView;
        ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            usernameView = itemView.findViewById(R.id.powerone_listitem_username);
            poidView = itemView.findViewById(R.id.powerone_listitem_poid);
            iconView = itemView.findViewById(R.id.cloud_account_listitem_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The cast requires the list to be inflated under an Activity context, or it throws
            // ClassCastException.
            Activity activity = (Activity) currentView.getContext();
            Intent intent = activity.getIntent();
            String scanKey = intent.getStringExtra("k");
            SiteAccount siteAccount = accountList.get(getAdapterPosition());
            Map<String, String> data = new ArrayMap<>();
            data.put("key", scanKey);
            // The business fields name the chosen account by its id and user name, under the scan
            // key taken from "k".
            data.put("business_type", "3");
            data.put("business_id", siteAccount.getId());
            data.put("login_user", siteAccount.getUserName());
            startLoginWithParams(activity, data);
        }
    }

    /**
     * Writes every parameter into the host activity's existing intent, so the extras stay on that
     * intent too, and then launches it with the code that PoweroneLoginActivity.onActivityResult
     * checks.
     */
    private void startLoginWithParams(Activity activity, Map<String, String> data) {
        Intent intent = activity.getIntent();
        for (String key : data.keySet()) {
            intent.putExtra(key, data.get(key));
        }
        activity.startActivityForResult(intent, PoweroneLoginActivity.REQUEST_CODE);
    }
}
