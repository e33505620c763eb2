/*
 * Backs a list of recommended chat servers, where each row is a DomainView showing a server's
 * company name and image. Tapping a row routes to a per-domain screen, carrying that server and
 * the DomainAction. The caller supplies the action at construction and the data later through
 * setList, which refreshes the list. A DomainAssociateImpl action opens the associate screen with
 * request code 14; any other action opens the login screen with code 13, so the host's
 * onActivityResult can tell the results apart.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.widget.DomainView;

public class RecommendLoginAdapter extends BaseAdapter{
    /**
     * Passed on unchanged as a serializable extra on every tap, and its runtime type picks the
     * target route.
     */
    private final DomainAction domainAction;
    private List<ChatServerInfo> chatServerInfos;
    private final Activity activity;

    public RecommendLoginAdapter(Activity activity, DomainAction domainAction) {
        this.activity = activity;
        this.domainAction = domainAction;

    }

    public void setList( List<ChatServerInfo> chatServerInfos ){
        this.chatServerInfos = chatServerInfos;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be attached before setList is first called.
        return chatServerInfos != null  ? chatServerInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return chatServerInfos != null  ? chatServerInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatServerInfo chatServerInfo = chatServerInfos.get(position);

        // New rows are inflated once and given a ViewHolder tag; recycled rows reuse that tag, so
        // only the bound data and the click listener change for each position.
        if( convertView == null ) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_login_recomment, null);
            if (convertView instanceof DomainView) {
                ViewHolder holder = new ViewHolder((DomainView) convertView);
                convertView.setTag(holder);
            }
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        holder.domainView.setDominInfo( chatServerInfo.getCompanyName(), chatServerInfo.getRecommendImage() );

        // A new listener replaces the old one on every bind, so a recycled row always opens the
        // server now at its position.
        holder.domainView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                String router;
                int requestCode;
                if( domainAction instanceof DomainAssociateImpl ){
                    router = "/main/SpecificDomainAssociateActivity";
                    requestCode = 14;
                }else {
                    router = "/main/SpecificDomainLoginActivity";
                    requestCode = 13;
                }
                ARouter.getInstance()
                        .build(router)
                        .withSerializable("chatServerInfo", chatServerInfo)
                        .withSerializable(BaseDomainActivity.domainActionExtra, domainAction)
                        .navigation(activity, requestCode );
            }
        });
        return convertView;
    }

    class ViewHolder{
        private final DomainView domainView;

        ViewHolder(DomainView domainView){

            this.domainView = domainView;

        }

    }
}
