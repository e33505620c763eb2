/*
 * Same photo-grid-with-add-tile behavior as PhotoAdapter, but it uses the item_photo_revision
 * layout, which adds a background view behind the delete icon. Tiles keep the size given by the
 * layout instead of being resized on each bind. Local images are requested through
 * ImagePipelineConfigUtils with different arguments. The "addPic" sentinel path again marks the
 * add tile, and delete and add taps go to the IOnItemClick listener.
 */
package zenmeto.cn.xiaohui.cof.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.R;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.util.ImagePipelineConfigUtils;

public class PhotoAdapterRevision extends RecyclerAdapterSafe<PhotoAdapterRevision.ViewHolder> {
    /**
     * The constructor replaces this with its argument; getItemCount has no null check, so a
     * non-null list is required.
     */
    private List<String> photoPaths=new ArrayList<>();
    private Activity activity;
    private IOnItemClick itemClickListener;

    public PhotoAdapterRevision(Activity activity, List<String> photoPaths, IOnItemClick listener) {
        this.activity = activity;
        this.photoPaths = photoPaths;
        this.itemClickListener = listener;
    }
    /**
     * Swaps the list reference and redraws every row.
     */
    public void setList(List<String> photoPaths){
        this.photoPaths=photoPaths;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_photo_revision,parent,false));
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        holder.setView(position,photoPaths.get(position));
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteView;
        /**
         * Shown and hidden together with deleteView so the icon and its background always match.
         */
        View deleteBgView;
        SimpleDraweeView coverView;
        RelativeLayout addView;
        public ViewHolder(@NonNull View view) {
            super(view);
            deleteView=view.findViewById(R.id.iv_delete);
            deleteBgView=view.findViewById(R.id.v_delete_bg);
            coverView=view.findViewById(R.id.iv_cover);
            addView=view.findViewById(R.id.rl_add);
        }
        public void setView(final int position, final String path){
            // Every view's visibility is set in both branches because a recycled holder keeps its
            // previous row's state.
            if("addPic".equals(path)){
                deleteView.setVisibility(View.GONE);
                deleteBgView.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                addView.setVisibility(View.VISIBLE);
            }else{
                coverView.setVisibility(View.VISIBLE);
                addView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
                deleteBgView.setVisibility(View.VISIBLE);
                // Paths starting with "http" go to Glide; all others are treated as local files.
                if(path.startsWith("http")){
                    Glide.with(activity).load(path).into(coverView);
                }else{
                    // Same call as in PhotoAdapter, with arguments 100, 100, 5 instead of 512,
                    // 512, 0.
                    ImagePipelineConfigUtils.setImg(coverView, ImagePipelineConfigUtils.getUriForFILE(path),100,100,5);
                }
            }
            // Rebinding on each bind makes the listeners capture this row's position and path.
            itemView.setOnClickListener(view -> handleAddClick(path, position, view));
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(position,0,path);
                    }
                }
            });
        }

        /**
         * Taps on any tile other than "addPic" do nothing here; only the delete icon reports those
         * rows.
         */
        private void handleAddClick(String path, int position, View view) {
            if(itemClickListener != null && "addPic".equals(path)){
                itemClickListener.onItemClickWithView(position,0,addView,path);
            }
        }
    }
}
