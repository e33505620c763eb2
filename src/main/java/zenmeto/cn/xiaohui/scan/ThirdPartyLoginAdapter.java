/*
 * Lists SiteAccount rows, each showing the user name, the third-party name and an icon loaded with
 * Glide. Tapping a row copies login fields into the hosting activity's intent and passes that
 * intent to ScanLoginLoadingManager. parentView keeps the last inflated row and is used only to
 * reach the activity on click. The caller supplies the list through setList and must then notify
 * the adapter itself.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;

public class ThirdPartyLoginAdapter extends RecyclerAdapterSafe<ThirdPartyLoginAdapter.ViewHolder> {
    /**
     * Overwritten on every inflate. Each row is inflated from the same parent, so its context is
     * the hosting activity, which onClick casts to Activity.
     */
    private View parentView;
    private List<SiteAccount> accounts;

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView username;
        TextView thirdPartyName;
        ImageView icon;

        public ViewHolder(View view) {
            super(view);
            username = view.findViewById(R.id.third_party_listitem_username);
            thirdPartyName = view.findViewById(R.id.third_party_name);
            icon = view.findViewById(R.id.third_party_listitem_icon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder whose item was removed, or has not been laid out yet, reports NO_POSITION
            // (-1). Returning here avoids accounts.get(-1).
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Activity activity = (Activity) parentView.getContext();
            // The activity's "k" extra is forwarded as "key". business_type is always "3" for
            // these site-account logins.
            String key = activity.getIntent().getStringExtra("k");
            SiteAccount info = accounts.get(this.getAdapterPosition());
            Map<String, String> stringStringMap = new ArrayMap<>();
            stringStringMap.put("key", key);
            stringStringMap.put("business_type", "3");
            stringStringMap.put("business_id", info.getId());
            stringStringMap.put("login_user", info.getUserName());
            stringStringMap.put("thirdparty_id", info.getThirdPartyId());
            startLogin(activity, stringStringMap);
        }

        private void startLogin(Activity activity, Map<String, String> mapData) {
            // getIntent returns the activity's own intent, so these extras stay on it and
            // overwrite any extras with the same keys from an earlier tap.
            Intent intent = activity.getIntent();
            for (String s : mapData.keySet()) {
                intent.putExtra(s, mapData.get(s));
            }
            new ScanLoginLoadingManager().initData(activity, intent);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_third_party_login, parent, false);
        return new ViewHolder(parentView);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        // position comes from RecyclerView and stays below getItemCount, which is the size of the
        // current list.
        SiteAccount thirdPartyAccountInfo = accounts.get(position);
        holder.username.setText(thirdPartyAccountInfo.getUserName());
        holder.thirdPartyName.setText(thirdPartyAccountInfo.getThirdPartyName());
        CloudAccountIcon accountIcon = CloudAccountIcon.from(thirdPartyAccountInfo);
        Glide.with(holder.itemView)
                .load(accountIcon.getImagePathListener().getImagePath())
                .into(holder.icon);
    }

    @Override
    public int getItemCount() {
        // Before setList is called the list is null, so the adapter reports 0 rows and no bind is
        // attempted.
        return null != accounts ? accounts.size() : 0;
    }

    /**
     * Only stores the reference. The caller must call notifyDataSetChanged, as updateAccountList
     * does.
     */
    public void setList(List<SiteAccount> thirdPartyAccountInfos) {
        this.accounts = thirdPartyAccountInfos;
    }
}
