/*
 * List item that shows one image from its PanelPojo and opens the pojo's route when the image is
 * tapped. The URL and route are copied in the constructor. The holder loads the image with Glide,
 * using rounded corners and caching, on each bind, and sets the click listener to navigate through
 * RouteProxy.
 */
package zenmeto.com.slot;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xh_resource_slot.R;
import com.mikepenz.fastadapter.FastAdapter;

import java.util.List;

import zenmeto.com.pojo.PanelPojo;
import zenmeto.com.xhbizlib.DensityUtils;
import zenmeto.com.xhbizlib.route.RouteProxy;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;

import org.jetbrains.annotations.NotNull;

/**
 * <h1>图片列表viewModel</h1>
 * <p>显示图片列表</p>
 */
public class ImageListViewModel extends MultiAdapterModelWrapper<PanelPojo, ImageListViewModel, ImageListViewModel.ViewHolder> {
    private final static String TAG = "ImageListViewModel";
    private String imageUrl;
    private String route;

    public ImageListViewModel(PanelPojo panelPojo) {
        super(panelPojo);
        // Both values are fixed at construction, so transform has nothing to do.
        imageUrl = getPojo().getImage1();
        route = getPojo().getRoute();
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
        // A fixed resource id, so all image items share one view type and holder pool.
        return R.id.fastadapter_panel_image_list_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_panel_image_list_item;
    }

    public class ViewHolder extends FastAdapter.ViewHolder<ImageListViewModel> {

        private ImageView imageView;
        /**
         * Taken from the item view and used both for Glide and for navigation.
         */
        private Context context;

        public ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            imageView = itemView.findViewById(R.id.ivImage);
        }

        @Override
        public void bindView(@NotNull ImageListViewModel item, @NotNull List<Object> payloads) {
            // A 5 dp corner radius converted to pixels for the current display. It is recomputed
            // on each bind.
            int corner = DensityUtils.dp2px(context, 5f);
            // All four corners are rounded, and the image is stretched to fill the view exactly.
            RoundCornerOption option = new RoundCornerOption(corner, RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.FIT_XY);
            // Memory caching stays on and the disk cache keeps all variants.
            // skipMemoryCache(false) is set again on the request below.
            option.skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Glide ties the load to the context's lifecycle. Loading into the same ImageView
            // replaces any earlier request for a recycled view.
            Glide.with(context).load(item.imageUrl)
                    .apply(option)
                    .skipMemoryCache(false)
                    .into(imageView);
            // The listener is replaced on each bind, so a recycled holder navigates to the route
            // of the item it was last bound to.
            imageView.setOnClickListener(v -> {
                navigateToRoute(item, v);
            });
        }

        /**
         * 跳转到对应的页面
         */
        private void navigateToRoute(ImageListViewModel item, View v) {
            // The route string comes straight from the pojo, and v is not used.
            RouteProxy.navigate(item.route, context);
        }

        @Override
        public void unbindView(@NotNull ImageListViewModel item) {
        }
    }
}
