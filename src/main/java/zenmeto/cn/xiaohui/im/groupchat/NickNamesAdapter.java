/*
 * A RecyclerView adapter that shows one row per nickname, each formatted through the
 * user_im_group_at_someone string. The list is supplied with setNickNames, and tapping a row
 * passes that row's raw nickname to the NickNameClickListener if one is set.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class NickNamesAdapter extends RecyclerAdapterSafe<NickNamesAdapter.NickNameViewHolder> {
    private final String tag = "NickNamesAdapter";
    private List<String> nickNames;
    private AvatarLongClickNickNamesPopupUtil.NickNameClickListener clickListener;

    @NonNull
    @Override
    public NickNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.listitem_nickname, parent, false);
        return new NickNameViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull NickNameViewHolder holder, int position) {
        String nickName = nickNames.get(position);
        holder.tvNickNaem.setText(XiaohuiApp.getApp().getString(R.string.user_im_group_at_someone, nickName));
        // The click handler captures the raw nickname, not the formatted text, so the callback
        // gets the bare name.
        holder.itemView.setOnClickListener((view -> onNickNameClicked(nickName,view)));
    }

    private void onNickNameClicked(String nickName, View view) {
        LogUtils.v(tag,"onclick event @" + nickName);
        if (clickListener != null) {
            clickListener.callback(nickName);
        }
    }

    /**
     * The list is stored as given and no notify call is made here, so callers must notify the
     * adapter themselves after changing it.
     */
    public void setNickNames(List<String> nickNames) {
        this.nickNames = nickNames;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setNickNames is
        // called.
        return nickNames!=null? nickNames.size() : 0;
    }

    public void setNickNameClickListener(AvatarLongClickNickNamesPopupUtil.NickNameClickListener listener) {
        this.clickListener = listener;
    }

    class NickNameViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_nickName)
        TextView tvNickNaem;

        public NickNameViewHolder(View itemView) {
            super(itemView);
            // Fills tvNickNaem from the item view through the holder's binding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
