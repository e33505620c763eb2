/*
 * Bottom dialog that shows share items in a four-column grid and reports the tapped item's type to
 * a callback. Builder collects items in order along with a callback. build puts the item list into
 * the fragment's argument Bundle as a Serializable and sets the callback directly on the instance.
 * initViews binds the views, reads the list back and attaches an adapter whose tap handler reports
 * the type and then dismisses.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.callback.OnClickByTypeCallBack;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.adapter.OnecludZoneShareItemAdapter;

public class ZenmeToShareDialog extends BaseBottomDialog {

    public ZenmeToShareDialog setOnClickByTypeCallBack(OnClickByTypeCallBack callback) {
        this.clickCallback = callback;
        return this;
    }

    @BindView(com.yunbiaoju.online.R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Starts empty; initViews replaces it with the list from the arguments.
     */
    private ArrayList<OnecludZoneShareItemAdapter.ShareItem> shareItems = new ArrayList<>();
    private static final String SHARE_ITEM_KEY = "SHARE_ITEM_KEY";
    OnClickByTypeCallBack clickCallback;

    public static ZenmeToShareDialog getInstance(Builder builder){
        ZenmeToShareDialog zenmeToShareDialog = new ZenmeToShareDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable(SHARE_ITEM_KEY, builder.shareItems);
        zenmeToShareDialog.setArguments(bundle);
        zenmeToShareDialog.setOnClickByTypeCallBack(builder.clickCallback);
        return zenmeToShareDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_oneclud_zone_share;
    }

    @Override
    protected void initViews(View rootView) {
        ButterKnife.bind(this, rootView);
        // Without arguments the grid gets no adapter and stays empty.
        if (getArguments() == null){
            return;
        }
        // Unchecked cast: the arguments must hold the ArrayList of ShareItem that getInstance put
        // there.
        shareItems = (ArrayList<OnecludZoneShareItemAdapter.ShareItem>) getArguments().getSerializable(SHARE_ITEM_KEY);

        // Four columns, so six items lay out as a row of four and a row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        OnecludZoneShareItemAdapter adapter = new OnecludZoneShareItemAdapter(getContext(), shareItems);
        adapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
            @Override
            public void onItemClick(BaseRecViewHolder vh, int position) {
                // The adapter's item at the tapped position carries the type reported below.
                OnecludZoneShareItemAdapter.ShareItem shareItem = (OnecludZoneShareItemAdapter.ShareItem) adapter.getItem(position);
                // The builder's callback receives the item's type before the dialog closes. It is
                // not kept in the arguments, so after a recreate it is null and the tap only closes.
                if (clickCallback != null) {
                    clickCallback.onClick(shareItem.type);
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public static class Builder{
        /**
         * Items appear in the grid in the order they were added, and duplicates are kept.
         */
        ArrayList<OnecludZoneShareItemAdapter.ShareItem> shareItems = new ArrayList<>();
        OnClickByTypeCallBack clickCallback;

        public Builder addShareItem(OnecludZoneShareItemAdapter.ShareItem shareItem) {
            shareItems.add(shareItem);
            return this;
        }

        public Builder setItemClickListener(OnClickByTypeCallBack b){
            this.clickCallback = b;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current items and callback.
         */
        public ZenmeToShareDialog build(){
            return getInstance(Builder.this);
        }
    }
}
