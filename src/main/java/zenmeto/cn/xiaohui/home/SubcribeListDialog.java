/*
 * A bottom dialog listing subscription types. newInstance puts the list into the fragment
 * arguments, onCreate reads it back, and initView shows it through SubcribeTypesAdapter. A tap
 * passes the chosen item to the callback, if one is set, and then always dismisses the dialog. The
 * callback is a plain field that is not stored in the arguments, so a recreated dialog needs it
 * set again.
 */
package zenmeto.cn.xiaohui.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.yunbiaoju.online.R;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.bean.SubcribleTypeInfo;

/**
 * 底部弹窗式列表
 */
public class SubcribeListDialog extends BaseBottomDialog {
    RecyclerView     recyclerView;
    private SubcribeTypesAdapter     adapter;
    private OnItemClickCallBack      itemClickCallBack;
    private ArrayList<SubcribleTypeInfo> subcribeTypes;

    /**
     * Returns this, so the callback can be set in a chain after newInstance.
     */
    public SubcribeListDialog setOnItemClickCallBack(OnItemClickCallBack itemClickCallBack) {
        this.itemClickCallBack = itemClickCallBack;
        return this;
    }

    public interface OnItemClickCallBack {
        void onItemPosClick(SubcribleTypeInfo moreModel);
    }

    /**
     * The list travels in the arguments Bundle under "info" rather than through a field, so it can
     * be read again when the fragment is recreated.
     */
    public static SubcribeListDialog newInstance(ArrayList<SubcribleTypeInfo> bean) {
        Bundle frag = new Bundle();
        frag.putParcelableArrayList("info", bean);
        SubcribeListDialog fragment = new SubcribeListDialog();
        fragment.setArguments(frag);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments the list stays null, and that null is what the adapter receives.
            subcribeTypes = getArguments().getParcelableArrayList("info");
        }
    }

    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.dialog_subscribe_list;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new SubcribeTypesAdapter(getActivity(), zenmeto.cn.xiaohui.R.layout.item_subcribe_type, subcribeTypes);
        adapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
            @Override
            public void onItemClick(BaseRecViewHolder holder, int position) {
                if (itemClickCallBack != null) {
                    SubcribleTypeInfo info = adapter.getItem(position);
                    itemClickCallBack.onItemPosClick(info);

                }
                // The dialog closes on every tap, even when no callback is set.
                SubcribeListDialog.this.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
