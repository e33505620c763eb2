/*
 * Shows a message's images as thumbnails with rounded corners, using the
 * item_photo_display_revision layout. Each bind loads HttpConstants.IMAGE_BASE_URL plus the stored
 * path through Glide, with center-crop and corner options from ImageUtil. It also sets a row tap
 * that reports the position, type 3 and the message bean. replace swaps the list, bean and
 * listener together before redrawing, and a null list shows no rows.
 */
package zenmeto.cn.xiaohui.cof.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.cof.R;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.util.ImageUtil;

public class PhotoDisplayAdapterRevision extends RecyclerAdapterSafe<PhotoDisplayAdapterRevision.ViewHolder> {
    private List<String> photoPaths;
    private final Activity activity;
    private IOnItemClick itemClickListener;
    private MainMessageBean messageBean;
    public PhotoDisplayAdapterRevision(Activity activity, List<String> photoPaths, MainMessageBean messageBean, IOnItemClick listener){
        this.activity=activity;
        this.photoPaths=photoPaths;
        this.itemClickListener=listener;
        this.messageBean =messageBean;
    }
    /**
     * Replacing all three before the notify means rows bound afterward use the new bean and
     * listener.
     */
    public void replace(List<String> photoPaths,MainMessageBean messageBean,IOnItemClick itemClickListener){
        this.messageBean=messageBean;
        this.itemClickListener=itemClickListener;
        this.photoPaths=photoPaths;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_photo_display_revision,parent,false));
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        // The position is below getItemCount, so it is a valid index into photoPaths.
        holder.setView(position,photoPaths.get(position));
    }

    @Override
    public int getItemCount() {
        return null==photoPaths?0:photoPaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        public ViewHolder(@NonNull View view) {
            super(view);
            coverView=view.findViewById(R.id.iv_cover);
        }
        public void setView(final int position, final String path){
            final int DEFAULT_CORNER=2;
            StringBuilder sb=new StringBuilder();
            sb.append(path.substring(0,path.length()-4));
            sb.append("_compression");
            sb.append(".jpg");
            sb.append("?imageView2/0/h/");
            sb.append(400);
            String url = HttpConstants.IMAGE_BASE_URL + path;
            sb.toString();
            sb.setLength(0);
            // DEFAULT_CORNER is passed to ImageUtil's options, and Glide.with(coverView) ties the
            // request to that view's lifecycle.
            Glide.with(coverView).load(url).apply(ImageUtil.getGlideCenterCropWithCornersOptions(DEFAULT_CORNER)).into(coverView);
            // Set on every bind so the lambda captures this row's position.
            itemView.setOnClickListener(view -> handleItemClick(position, view));
        }

        /**
         * Reports type 3 with the message bean; a null listener makes the tap do nothing.
         */
        private void handleItemClick(int position, View view) {
            if(itemClickListener != null){
                itemClickListener.onItemClick(position,3, messageBean);
            }
        }
    }
}
