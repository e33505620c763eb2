/*
 * Sample list item for FastAdapter. The view model copies text from its PanelPojo in transform,
 * and its holder writes the two strings into two TextViews on each bind.
 */
package zenmeto.com.slot;

import android.view.View;
import android.widget.TextView;

import com.example.xh_resource_slot.R;
import com.mikepenz.fastadapter.FastAdapter;

import java.util.List;

import zenmeto.com.pojo.PanelPojo;

/**
 * <h1>A1ViewModel</h1>
 * <p>示例</p>
 */
public class A1ViewModel extends MultiAdapterModelWrapper<PanelPojo,A1ViewModel,A1ViewModel.ViewHolder> {

    public A1ViewModel(PanelPojo panelPojo) {
        super(panelPojo);
    }

    @Override
    public void transform() {
        // Both fields take the same value, the pojo's type. Until transform has run they are null,
        // and bindView shows empty text.
        text1 = getPojo().getType();
        text2 = getPojo().getType();
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getType() {
        // A resource id used as the view type, so every item of this class shares one holder pool
        // and one layout.
        return R.id.fastadapter_panel_a1_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_panel_a1;
    }

    public class ViewHolder extends FastAdapter.ViewHolder<A1ViewModel> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(A1ViewModel item, List<Object> payloads) {
            // The views are looked up again on every bind rather than cached in the holder.
            TextView tv_text1 = (TextView) itemView.findViewById(R.id.tv_text1);
            TextView tv_text2 = (TextView) itemView.findViewById(R.id.tv_text2);
            tv_text1.setText(item.text1);
            tv_text2.setText(item.text2);
        }

        /**
         * Nothing is held that needs releasing when the view is recycled.
         */
        @Override
        public void unbindView(A1ViewModel item) {

        }
    }

    private String text1;

    private String text2;

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }
}
