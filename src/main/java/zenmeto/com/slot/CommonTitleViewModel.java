/*
 * List item that shows one title taken from its PanelPojo. The title is read once when the model
 * is built. The holder finds its TextView once and sets the title on each bind.
 */
package zenmeto.com.slot;

import android.view.View;
import android.widget.TextView;

import com.example.xh_resource_slot.R;
import com.mikepenz.fastadapter.FastAdapter;

import java.util.List;

import zenmeto.com.pojo.PanelPojo;

import org.jetbrains.annotations.NotNull;

/**
 * <h1>CommonTitleViewModel</h1>
 * <p>通用标题</p>
 */
public class CommonTitleViewModel extends MultiAdapterModelWrapper<PanelPojo, CommonTitleViewModel, CommonTitleViewModel.ViewHolder> {
    private final static String TAG = "CommonTitleViewModel";
    private String title;

    public CommonTitleViewModel(PanelPojo panelPojo) {
        super(panelPojo);
        // The title is copied here, so later edits to the pojo's title are not shown. transform is
        // empty because nothing is left to derive.
        title = getPojo().getTitle();
    }

    @Override
    public void transform() {
    }

    @NotNull
    @Override
    public ViewHolder getViewHolder(@NotNull View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getType() {
        // A fixed resource id, so all title items share one view type and layout.
        return R.id.fastadapter_panel_common_title_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_panel_common_title;
    }

    public class ViewHolder extends FastAdapter.ViewHolder<CommonTitleViewModel> {

        private TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused for every item bound to it.
            titleView = itemView.findViewById(R.id.tvTitle);
        }

        @Override
        public void bindView(@NotNull CommonTitleViewModel item, @NotNull List<Object> payloads) {
            // Reads the field directly from the item, so a recycled holder always shows the
            // current item's title.
            titleView.setText(item.title);
        }

        @Override
        public void unbindView(@NotNull CommonTitleViewModel item) {
        }
    }
}
