/*
 * Renders a mixed RecyclerView list of meeting rows, where each MeetingInfo carries its own view
 * type that picks both the layout and the binding branch. getItemViewType reads the type straight
 * from the entry, onCreateViewHolder inflates a dedicated layout for head, foot, divider and the
 * two file-space rows, and onBindViewHolderSafe fills each kind. Clicks are delegated to listeners
 * registered through the setters, which receive the clicked view with the row's position or its
 * MeetingInfo stored as the tag. Fold and file listeners are read at bind time, so they should be
 * set before rows bind. The switch listener is read at click time.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping;

public class Meeting1025Adapter extends BaseRecyclerAdapter<Meeting1025Adapter.MeetingInfo> {
    /**
     * These values are stored in MeetingInfo.type and returned as view types. TYPE_ITEM and
     * TYPE_EMPTY have no case in onCreateViewHolder and fall through to the base adapter's holder
     * creation.
     */
    public static final int TYPE_HEAD = 10;
    public static final int TYPE_ITEM = 11;
    public static final int TYPE_FOOT = 12;
    public static final int TYPE_DIVIDE = 13;
    public static final int TYPE_EMPTY = 14;
    public static final int TYPE_PUB_FILE = 15;
    public static final int TYPE_BACK_FILE = 16;


    /**
     * Null listeners are tolerated: the switch one is null-checked before use, and setting null on
     * itemView just leaves that row unclickable.
     */
    private View.OnClickListener switchClickListener;
    private View.OnClickListener publicFoldClickListener;
    private View.OnClickListener backFoldClickListener;
    private View.OnClickListener foldClickListener;

    public Meeting1025Adapter(Context context, List<MeetingInfo> list) {
        super(context, R.layout.item_meeting1025_item, list);
    }

    public void setOnSwichCLicklistener(View.OnClickListener switchClickListener) {
        this.switchClickListener = switchClickListener;
    }

    public void setOnPublicFoldClickListener(View.OnClickListener publicFoldClickListener) {
        this.publicFoldClickListener = publicFoldClickListener;
    }

    public void setOnBackFoldClickListener(View.OnClickListener backFoldClickListener) {
        this.backFoldClickListener = backFoldClickListener;
    }

    public void setOnFoldClickListener(View.OnClickListener foldClickListener) {
        this.foldClickListener = foldClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return getList().get(position).type;
    }

    @NonNull
    @Override
    public BaseRecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_FOOT:
                return new BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meeting1025_foot, parent, false));
            case TYPE_DIVIDE:
                return new BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meeting1025_divide, parent, false));
            case TYPE_HEAD:
                return new BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meeting1025_head, parent, false));
            case TYPE_PUB_FILE:
                return new BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meeting_space_file_pub, parent, false));
            case TYPE_BACK_FILE:
                return new BaseRecViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meeting_space_file_back, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        MeetingInfo meetingInfo = getList().get(position);
        //防止复用导致的bug
        holder.itemView.setOnClickListener(null);
        // Foot and divider rows bind nothing; every other case fills its own views from the entry.
        switch (getItemViewType(position)) {
            case TYPE_FOOT:
                break;
            case TYPE_DIVIDE:
                break;
            case TYPE_HEAD:
                holder.setTextView(com.yunbiaoju.online.R.id.tv_title, meetingInfo.title);
                break;
            case TYPE_ITEM:
                holder.setTextView(com.yunbiaoju.online.R.id.tv_title, meetingInfo.meeting.getName());
                // A TYPE_ITEM row is drawn as a file with a 48dp thumbnail and share checkbox,
                // unless all() is positive and isFold() is true. In that case it becomes a folder
                // with a 25dp icon that opens on tap. For example, all() of 0 always gives the
                // file form, whatever isFold() returns.
                if (meetingInfo.meeting.all() <= 0 || !meetingInfo.meeting.isFold()) {
                    // The size is reset on every bind because the same ImageView may have been
                    // shrunk to 25dp when it last showed a folder row.
                    ViewGroup.LayoutParams layoutParams = holder.getImageView(R.id.iv_pic).getLayoutParams();
                    layoutParams.width = DensityUtil.dp2px(48);
                    layoutParams.height = DensityUtil.dp2px(48);
                    holder.getImageView(R.id.iv_pic).setLayoutParams(layoutParams);
                    // Without an image URL, the icon is chosen from the file name through
                    // FileTypeIconMapping.
                    if (TextUtils.isEmpty(meetingInfo.meeting.getImage())) {
                        int fileResId = FileTypeIconMapping.INSTANCE.getFileTypeIconResIdByMaterial(meetingInfo.meeting.getName());
                        holder.getImageView(R.id.iv_pic).setImageResource(fileResId);
                    } else {
                        Glide.with(mContext).load(meetingInfo.meeting.getImage()).into(holder.getImageView(R.id.iv_pic));
                    }
                    holder.getView(R.id.fl_check).setVisibility(View.VISIBLE);
                    holder.getView(R.id.fl_check).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View v) {
                            // The position captured at bind time goes into the tag, so the switch
                            // listener can find which entry was toggled.
                            v.setTag(position);
                            if (switchClickListener != null) {
                                switchClickListener.onClick(v);
                            }
                        }
                    });
                    // The box is set from isShare() on each bind, so any toggle not written back
                    // to the entry is lost when the row rebinds.
                    holder.getCheckBox(R.id.cb_check).setChecked(meetingInfo.meeting.isShare());
                } else {
                    // Hiding fl_check here matters because a recycled holder may have shown it for
                    // a file row.
                    holder.getView(R.id.fl_check).setVisibility(View.GONE);
                    ImageView imageView = holder.getImageView(R.id.iv_pic);
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = DensityUtil.dp2px(25);
                    layoutParams.height = DensityUtil.dp2px(25);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageResource(R.drawable.icon_folder);
                    // The whole MeetingInfo is put in the tag, unlike the file branch, which
                    // stores the position, so the fold listener reads the entry directly.
                    holder.itemView.setTag(meetingInfo);
                    holder.itemView.setOnClickListener(foldClickListener);
                }
                break;
            case TYPE_EMPTY:
                holder.setTextView(com.yunbiaoju.online.R.id.tv_title, "暂无内容");
                // The empty-state picture comes from the skin theme. When the theme gives no URL,
                // the image view keeps whatever its layout or an earlier bind left there.
                String listCloudNull = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_null();
                if (!TextUtils.isEmpty(listCloudNull)) {
                    Glide.with(mContext).load(listCloudNull).apply(new RequestOptions().centerCrop()).into(holder.getImageView(R.id.iv_pic));
                }
                holder.getView(R.id.fl_check).setVisibility(View.GONE);
                break;
            // Both file-space rows set text colour and background explicitly. They differ only in
            // the background and in which listener receives the click, with the entry as tag.
            case TYPE_PUB_FILE:
                holder.getTextView(R.id.tv_name).setTextColor(Color.BLACK);
                holder.itemView.setBackgroundColor(Color.WHITE);
                holder.itemView.setTag(meetingInfo);
                holder.itemView.setOnClickListener(publicFoldClickListener);
                break;
            case TYPE_BACK_FILE:
                holder.getTextView(R.id.tv_name).setTextColor(Color.BLACK);
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_d));
                holder.itemView.setTag(meetingInfo);
                holder.itemView.setOnClickListener(backFoldClickListener);
                break;
        }


    }


    /**
     * One row of the list. The type selects layout and binding, the title is read only by head
     * rows, and meeting only by item rows.
     */
    public static class MeetingInfo {
        public String title;
        public VideoMeetingScanInfo.IVideoMeeting meeting;
        @IntRange(from = TYPE_HEAD, to = TYPE_PUB_FILE)
        public int type;

        /**
         * Constructor for rows that show no title, which leaves title null.
         */
        public MeetingInfo(@IntRange(from = TYPE_HEAD, to = TYPE_PUB_FILE) int type, VideoMeetingScanInfo.IVideoMeeting meeting) {
            this.type = type;
            this.meeting = meeting;
        }

        public MeetingInfo(@IntRange(from = TYPE_HEAD, to = TYPE_PUB_FILE) int type, String title, VideoMeetingScanInfo.IVideoMeeting meeting) {
            this.type = type;
            this.title = title;
            this.meeting = meeting;
        }
    }
}
