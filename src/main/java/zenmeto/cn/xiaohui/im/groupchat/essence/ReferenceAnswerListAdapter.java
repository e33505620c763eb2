/*
 * Shows a list of answers, each row with an avatar, name, time, content and a formatted id, and
 * lets a tap on a row send that answer back to the screen that opened the list. The caller
 * supplies the list through setAnswerList, and onBindViewHolderSafe reads rows from it by position
 * and loads the avatar URL with Glide. A tap builds a result holding the answer's id. Only when
 * the row's context is a ReferenceEssenceActivity is it set as an OK result, and that activity is
 * then finished.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.quote.activity.ReferenceEssenceActivity;
import zenmeto.cn.xiaohui.model.AnswerItem;

public class ReferenceAnswerListAdapter extends RecyclerAdapterSafe<ReferenceAnswerListAdapter.MyViewHolder> {
    /**
     * Stored as passed in; it is null until setAnswerList runs, and getItemCount reports zero
     * while it is null.
     */
    private List<AnswerItem> items;
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reference_answer, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(MyViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final AnswerItem item = items.get(position);
        holder.tvName.setText(item.getName());
        holder.tvTime.setText(item.getAnswerTime());
        holder.tvContent.setText(item.getAnswerContent());
        // The idtitle string is used as a format pattern with the id as its only argument.
        holder.tvId.setText(String.format(holder.itemView.getContext().getString(R.string.idtitle), item.getIncreId()));
        Glide.with(holder.ivHead.getContext()).load(item.getHeadUrl()).into(holder.ivHead);
        // The listener is set again on every bind, so a recycled row always returns the item it
        // now shows.
        holder.itemView.setOnClickListener(view -> returnAnswerResult(item, context, view));
    }

    private static void returnAnswerResult(AnswerItem item, Context context, View view) {
        Intent intent = new Intent();
        intent.putExtra("increId", item.getIncreId());
        // In any other context the intent is built and dropped, so a tap has no effect.
        if (context instanceof ReferenceEssenceActivity) {
            ReferenceEssenceActivity referenceEssenceActivity = (ReferenceEssenceActivity) context;
            referenceEssenceActivity.setResult(Activity.RESULT_OK, intent);
            referenceEssenceActivity.finish();
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Does not notify the adapter; the caller must refresh the list after setting it.
     */
    public void setAnswerList(List<AnswerItem> items) {
        this.items = items;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.ivHead)
        ImageView ivHead;
        @BindView(com.yunbiaoju.online.R.id.tvName)
        TextView tvName;
        @BindView(com.yunbiaoju.online.R.id.tvTime)
        TextView tvTime;
        @BindView(com.yunbiaoju.online.R.id.tvContent)
        TextView tvContent;
        @BindView(com.yunbiaoju.online.R.id.tvId)
        TextView tvId;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from the row view through the binding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
