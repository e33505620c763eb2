/*
 * Adapter for the purchase list, in which each row shows an account's icon, name, account and IP,
 * and a trial or paid state. A trial row shows either time remaining or, once expired, a buy
 * button. A paid row shows a renew-style button. Tapping the state button fetches signing
 * parameters from TemplateService, appends them to the item's URL, and opens the purchase web page
 * through ARouter. Data comes in through setList, and the caller must trigger the refresh.
 */
package zenmeto.cn.xiaohui.shop;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.model.PurchaseListBean;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class PurchaseListAdapter extends RecyclerAdapterSafe<PurchaseListAdapter.ViewHolder> {
    /**
     * The list passed to setList, held by reference; null until the first call.
     */
    private List<PurchaseListBean> beans;
    private final String TAG11 = "PurchaseListAdapter";

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchaselist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        // getItemCount reports 0 while beans is null, so binding never reaches this get with an
        // unset list.
        PurchaseListBean bean = beans.get(position);
        LogUtils.v("dev", "onBindViewHolderSafe: " + bean.toString());
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(bean);
        Glide.with(holder.itemView).load(cloudAccountIcon.getImagePathListener().getImagePath()).into(holder.ivPic);
        // The server may send the literal text "null" for a missing IP, so both that text and a
        // real null show an empty IP.
        boolean isIpNull = bean.getIp() == null || "null".equals(bean.getIp());
        holder.tvDomainName.setText(holder.itemView.getContext().getString(R.string.purchase_accountshow, bean.getAccount(), isIpNull ? "" : bean.getIp()));
        holder.tvTitle.setText(bean.getDesktopName());
        long time = System.currentTimeMillis();
        if (bean.getOrderType() == 1) {//试用
            holder.tvRemark.setText(R.string.try_title);
            // A trial counts as expired from the exact expiry millisecond onward, so time ==
            // expired_at already shows the buy button.
            if (time >= bean.getExpired_at()) {
                holder.tvState.setBackgroundResource(R.drawable.bg_purchasebtn);
                holder.tvState.setText(R.string.purchase_buy);
                holder.tvState.setVisibility(View.VISIBLE);
                holder.tvTime.setVisibility(View.GONE);
            } else {
                holder.tvState.setVisibility(View.GONE);
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvTime.setText(holder.itemView.getContext().getString(R.string.left_day, getCompareDateStr(bean.getExpired_at())));
            }
        } else {//购买
            holder.tvState.setVisibility(View.VISIBLE);
            holder.tvState.setBackgroundResource(R.drawable.bg_purchasebuybtn);
            holder.tvState.setText(R.string.purchase_givemoney);
            holder.tvRemark.setText(R.string.continue_title);
        }
        // The listener is replaced on every bind, so a recycled holder always acts on its current
        // bean.
        holder.tvState.setOnClickListener(v -> onPurchaseClicked(bean, v));
    }

    private void onPurchaseClicked(PurchaseListBean bean, View v) {
        // The click itself only starts a network request. The page opens in the success callback,
        // and a failure shows a toast asking the user to tap again.
        TemplateService.getInstance().getLinkParam(howToOpenCurrentPage -> openPurchaseWebPage(bean, howToOpenCurrentPage), PurchaseListAdapter::showNetworkError);
    }

    private void openPurchaseWebPage(PurchaseListBean bean, JsonRestResponse pucharseRes) {
        // The four response values are sent as key=value pairs. optString means a missing key
        // still produces a pair rather than an exception.
        String[] param = new String[]{
                "token=" + pucharseRes.optString("token"),
                "xiaohui=" + pucharseRes.optString("xiaohui"),
                "company_name=" + pucharseRes.optString("company_name"),
                "sign=" + pucharseRes.optString("sign")
        };
        try {
            String args = StringUtils.append("&", param);
            String uri =StringUtils.appendUri(bean.getUrl(), args);
            ARouter.getInstance().build("/cloudaccount/PurchseWebActivity").withString("url",  uri).navigation();
        } catch (Exception e) {
            Log.e(TAG11, e.getMessage(), e);
            ARouter.getInstance().build("/cloudaccount/PurchseWebActivity").withString("url", bean.getUrl()).navigation();
        }
    }


    private static void showNetworkError(int code, String msg) {
        ToastUtils.showShort("网络异常，请重新点击");
    }

    /**
     * Returns the time until compareDate in one unit, truncated and never rounded up. The
     * difference is in seconds. Under 60 minutes it shows minutes, under 24 hours it shows hours,
     * and otherwise it shows days. For example, 90,000,000 ms ahead is 90000 s, which is 1500
     * minutes, which is 25 hours, shown as 1 day. A past date returns an empty string, and 59
     * seconds ahead shows 0 minutes.
     */
    public String getCompareDateStr(long compareDate) {//获取时间差
        long time = (compareDate - System.currentTimeMillis()) / 1000;
        if (time < 0) {
            return "";
        }

        int minute = (int) (time / 60);
        if (minute < 60) {
            return minute + "分钟";
        }

        int hour = minute / 60;
        if (hour < 24) {
            return hour + "小时";
        }

        int day = hour / 24;
        return day + "天";
    }


    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    /**
     * The list is stored without notifying observers, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setList(List<PurchaseListBean> list) {
        beans = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pic)
        ImageView ivPic;
        @BindView(com.yunbiaoju.online.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_domainName)
        TextView tvDomainName;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.ivrightrow)
        ImageView ivrightrow;
        @BindView(R.id.tv_remark)
        TextView tvRemark;
        @BindView(R.id.tv_time)
        TextView tvTime;

        /**
         * The fields are filled by ButterKnife as soon as the holder is constructed.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
