/*
 * Shows a grid of picked photos plus an add tile marked by the sentinel path "addPic". Each bind
 * sizes the cover square and switches visibility between the add tile and the cover with its
 * delete icon. Remote paths load through Glide and local files through ImagePipelineConfigUtils,
 * and click listeners are rebound with the current position and path. Delete taps and add-tile
 * taps go to the shared IOnItemClick.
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
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.cof.util.ImagePipelineConfigUtils;

public class PhotoAdapter extends RecyclerAdapterSafe<PhotoAdapter.ViewHolder> {
    /**
     * The constructor overwrites this with its argument, and getItemCount calls size() on it with
     * no null check, so the list passed in must not be null.
     */
    private List<String> photoPaths=new ArrayList<>();
    private final Activity activity;
    private IOnItemClick itemClickListener;

    public PhotoAdapter(Activity activity, List<String> photoPaths, IOnItemClick listener) {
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
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_photo,parent,false));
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
        SimpleDraweeView coverView;
        RelativeLayout addView;
        public ViewHolder(@NonNull View view) {
            super(view);
            deleteView=view.findViewById(R.id.iv_delete);
            coverView=view.findViewById(R.id.iv_cover);
            addView=view.findViewById(R.id.rl_add);
        }
        public void setView(final int position, final String path){
            ViewGroup.LayoutParams layoutParams=coverView.getLayoutParams();
            // Three tiles per row, each as wide as the window width minus 45dp, divided by 3. If
            // the window is 1080 px and dp2px returns 135, each side is 315 px. Height and width
            // are set equal so the tile is square.
            layoutParams.height=layoutParams.width=(DisplayUtil.getWindowWidth(activity)- DisplayUtil.dp2px(activity,45.0F))/3;
            coverView.setLayoutParams(layoutParams);
            // Both branches set every view's visibility because holders are recycled and keep the
            // state of the row they last showed.
            if("addPic".equals(path)){
                deleteView.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                addView.setVisibility(View.VISIBLE);
            }else{
                coverView.setVisibility(View.VISIBLE);
                addView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
                // Any path starting with "http" is treated as a URL; every other path is treated
                // as a local file.
                if(path.startsWith("http")){
                    Glide.with(activity).load(path).into(coverView);
                }else{
                    ImagePipelineConfigUtils.setImg(coverView, ImagePipelineConfigUtils.getUriForFILE(path),512,512,0);
                }
            }
            // Listeners are set on every bind so they capture this row's position and path, not
            // those of a recycled row.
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
         * Only the add tile reacts to a row tap; it passes addView along with position, type 0 and
         * the path.
         */
        private void handleAddClick(String path, int position, View view) {
            if(itemClickListener != null && "addPic".equals(path)){
                itemClickListener.onItemClickWithView(position,0,addView,path);
            }
        }
    }
}
