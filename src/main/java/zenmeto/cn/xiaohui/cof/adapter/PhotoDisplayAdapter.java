/*
 * Displays the images of one MainMessageBean as square thumbnails loaded from the server. Each
 * stored path becomes the URL of a compressed variant: its last four characters are replaced with
 * "_compression.jpg" and HttpConstants.IMAGE_BASE_URL is put in front. Tapping any thumbnail
 * reports the position with type 3 and the whole message bean rather than the path. replace swaps
 * the list, bean and listener together and redraws.
 */
package zenmeto.cn.xiaohui.cof.adapter;

import android.app.Activity;
import android.util.Log;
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
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;

public class PhotoDisplayAdapter extends RecyclerAdapterSafe<PhotoDisplayAdapter.ViewHolder> {
    private List<String> photoPaths;
    private final Activity activity;
    private IOnItemClick itemClickListener;
    private MainMessageBean messageBean;
    public PhotoDisplayAdapter(Activity activity, List<String> photoPaths, MainMessageBean messageBean, IOnItemClick listener){
        this.activity=activity;
        this.photoPaths=photoPaths;
        this.itemClickListener=listener;
        this.messageBean =messageBean;
    }
    /**
     * All three are replaced before notifyDataSetChanged, so rows bound afterward see the new bean
     * and listener.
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
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_photo_display,parent,false));
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        holder.setView(position,photoPaths.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return null==photoPaths?0:photoPaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        public ViewHolder(@NonNull View view) {
            super(view);
            coverView=view.findViewById(R.id.iv_cover);
        }
        public void setView(final int position, final String path){
            ViewGroup.LayoutParams layoutParams=coverView.getLayoutParams();
            // Three thumbnails per row: the window width minus 90dp, divided by 3, used for both
            // sides to make a square.
            layoutParams.height=layoutParams.width=(DisplayUtil.getWindowWidth(activity)- DisplayUtil.dp2px(activity,90.0F))/3;
            coverView.setLayoutParams(layoutParams);
            StringBuilder sb=new StringBuilder();
            // Drops the last four characters, for example an extension such as ".png", so
            // "a/b/p.png" becomes "a/b/p_compression.jpg". A path shorter than four characters
            // makes substring throw.
            sb.append(path.substring(0,path.length()-4));
            sb.append("_compression");
            sb.append(".jpg");
            Log.d("wt", "orgin="+path+"compress =" + sb.toString());
            // Glide.with(coverView) ties the request to that view's lifecycle.
            Glide.with(coverView).load(HttpConstants.IMAGE_BASE_URL + sb.toString()).into(coverView);
            sb.setLength(0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null){
                        // Passes the bean, not the path, with type 3; a null listener makes taps
                        // do nothing.
                        itemClickListener.onItemClick(position,3,messageBean);
                    }
                }
            });
        }
    }
}
