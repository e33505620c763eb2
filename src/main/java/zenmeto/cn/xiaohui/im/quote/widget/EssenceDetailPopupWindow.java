/*
 * Pops up from the bottom of the screen with the details of one reference answer: a numbered
 * title, the answerer's avatar, name and date, and either the text content or an image. View
 * fields are bound once in initContentView from the layout given by getLayoutId. showEssenceWindow
 * then fills them and shows the window, so it relies on that binding having happened. Tapping the
 * image opens a full picture viewer for it.
 */
package zenmeto.cn.xiaohui.im.quote.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.BasePopupWindow;
import com.lanvalor.xhcommonlib.widget.GenericViewHolder;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.image.PictureConfig;
import zenmeto.cn.xiaohui.model.ReferenceAnswerObj;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class EssenceDetailPopupWindow extends BasePopupWindow {

    /**
     * These are bound in initContentView and stay null until then, so showEssenceWindow must not
     * be called earlier.
     */
    private ImageView avatarView;
    private TextView nameView;
    private TextView dateView;
    private TextView contentView;
    private ImageView contentImageView;
    private TextView titleView;

    public EssenceDetailPopupWindow(Activity activity) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initContentView(GenericViewHolder holder) {
        titleView = holder.getChildTextView(R.id.tvEssenceTitle);
        // These three ids come from a different resource package than the essence views, so both
        // resource sets must hold the matching ids in popup_essence_detail.
        avatarView = holder.getChildImageView(com.yunbiaoju.online.R.id.ivUserAvatar);
        nameView = holder.getChildTextView(com.yunbiaoju.online.R.id.tvUserName);
        dateView = holder.getChildTextView(com.yunbiaoju.online.R.id.tvDate);
        contentView = holder.getChildTextView(R.id.tvEssenceContent);
        contentImageView = holder.getChildImageView(R.id.ivEssenceContent);
        // Lets long answer text scroll inside its own TextView rather than make the popup grow.
        contentView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_essence_detail;
    }

    public void showEssenceWindow(ReferenceAnswerObj answerObj, View anchor) {
        // The answer's incre_id is formatted into the essence string resource to build the title.
        titleView.setText(Cxt.getStr(R.string.essence,answerObj.getIncre_id()));
        nameView.setText(answerObj.getAnswerer().getNick_name());
        // created_at is turned into display text by StringUtils.longToDateStr.
        dateView.setText(StringUtils.longToDateStr(answerObj.getCreated_at()));
        GlideApp.with(mActivity).load(answerObj.getAnswerer().getAvatar()).circleCrop().into(avatarView);
        // Choosing which view to show depends only on whether a thumbnail URL exists. With no
        // thumbnail the text is shown. Otherwise the full content_url image is loaded and the text
        // is hidden. Each branch sets both visibilities, because the popup may be reused for
        // answers of the other kind.
        if(TextUtils.isEmpty(answerObj.getContent_thumb_url()) !=false){
            contentView.setVisibility(View.VISIBLE);
            contentImageView.setVisibility(View.GONE);
            contentView.setText(answerObj.getContent());
        }else{
            contentImageView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            GlideApp.with(mActivity).load(answerObj.getContent_url()).into(contentImageView);
            // NoDoubleClickListener guards against repeated taps opening the viewer more than
            // once.
            contentImageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    // The viewer gets a one-item list, so position 0 is the only valid start
                    // index.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(answerObj.getContent_url());
                    PictureConfig config = new PictureConfig.Builder().setListData(list)//图片地址集合
                            .setPosition(0)//图片位置
                            .setDownloadPath("xiaohui")//图片下载地址
                            .setIsShowNumber(true)//是否显示数字
                            .needDownload(true)//是否需要下载
                            .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                            .build();
                    config.gotoActivity(mActivity,config);
                }
            });
        }

        // Gravity.BOTTOM with zero offsets puts the popup at the bottom edge of the anchor's
        // window, not next to the anchor view.
        showAtLocation(anchor,Gravity.BOTTOM,0,0);
    }
}
