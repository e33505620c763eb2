/*
 * Reusable settings row built as a LinearLayout that inflates either a layout chosen by a styled
 * attribute or listitem_setting into itself. The constructor reads the title, icon resource and
 * layout from the SettingItemView styleable. It then looks up the icon, title, subtitle, badge,
 * message, arrow and root views by id, and the setters change those views directly afterwards. Any
 * layout given through the attribute needs the same ids, since the setters call the looked-up
 * views directly.
 */
package zenmeto.cn.xiaohui.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.opensource.svgaplayer.SVGAImageView;

import zenmeto.cn.xiaohui.R;
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter;
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader;

public class SettingItemView extends LinearLayout {
    private final Context context;
    private final ImageView icon;
    private ImageView arrowIcon;
    private TextView titleText;
    private int imageResId;
    private String title;
    private int imageLoops = 0;
    private TextView badgeText;

    private TextView messageText;

    private ConstraintLayout rootView;

    private TextView subTitleText;

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        // -1 marks that no layout attribute was given, so the default layout is used.
        int layoutId = -1;
        // Only attributes present in the XML are visited; the index from getIndex is compared with
        // 3, read as the title string, 2, read as the icon resource, and 1, read as the layout
        // resource; any other index is ignored.
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int id = ta.getIndex(i);
            if (id == 3) {
                // 标题
                title = ta.getString(id);
            } else if (id == 2) {
                // 图标
                imageResId = ta.getResourceId(id, 0);
            } else if (id == 1) {
                // 自定义布局
                layoutId = ta.getResourceId(id, -1);
            }
        }
        // The TypedArray is recycled before inflation, after every needed value has been copied
        // out.
        ta.recycle();
        if (layoutId == -1) {
            layoutId = R.layout.listitem_setting;
        }
        // Inflating with this as root attaches the layout's views as children of this row.
        View view = LayoutInflater.from(context).inflate(layoutId, this);
        icon = (ImageView) view.findViewById(R.id.setting_item_icon);
        titleText = (TextView) view.findViewById(R.id.setting_item_text);
        titleText.setText(title);
        this.subTitleText = view.findViewById(R.id.tv_sub_title);
        badgeText = (TextView) view.findViewById(R.id.setting_item_badge);
        messageText = (TextView) view.findViewById(R.id.setting_item_msg_hint);
        rootView = view.findViewById(R.id.cl_root_view);
        arrowIcon = view.findViewById(R.id.iv_icon);

        // A zero icon resource means none was given, so the layout's own image stays.
        if (imageResId != 0) {
            icon.setImageResource(imageResId);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setImageLoops(int loops) {
        imageLoops = loops;
    }

    /**
     * When SvgaLoader recognizes the URL and the icon view is an SVGAImageView, Glide decodes it
     * as a PictureDrawable, stretched to fill the view, without disk caching and with
     * SvgSoftwareLayerSetter as listener; any other URL loads normally with a gray oval shown
     * while loading and on error.
     */
    public void setImage(String imageUrl) {
        if (SvgaLoader.isSvga(imageUrl) && icon instanceof SVGAImageView) {
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context)
                    .as(PictureDrawable.class)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(imageUrl)
                    .listener(new SvgSoftwareLayerSetter()).into(icon);
        } else {
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.shape_gray_oval).error(R.drawable.shape_gray_oval);
            Glide.with(context).load(imageUrl).apply(options).into(icon);
        }
    }

    public void setImageVisible(boolean visible) {
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContainerHeight(int height) {
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.height = height;
        rootView.setLayoutParams(lp);
    }

    public void setSubTitleVisible(boolean visible) {
        subTitleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubTitle(String subTitle) {
        subTitleText.setText(subTitle);
    }

    /**
     * Zero or a negative count hides the badge; a positive count is shown as its number, e.g. 5
     * shows "5".
     */
    public void setBadge(int badge) {
        if (badge > 0) {
            badgeText.setVisibility(View.VISIBLE);
            badgeText.setText(String.valueOf(badge));
        } else {
            badgeText.setVisibility(View.GONE);
        }
    }

    public void setBadgeVisibility(int visibility) {
        badgeText.setVisibility(visibility);
    }

    /**
     * Null or empty text hides the message view; anything else shows it.
     */
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
    }

    /**
     * Hiding uses INVISIBLE, so the arrow still keeps its space in the row.
     */
    public void setArrowVisible(boolean visible) {
        if (visible) {
            arrowIcon.setVisibility(VISIBLE);
        } else {
            arrowIcon.setVisibility(INVISIBLE);
        }
    }

    public void setArrowSrc(int arrowSrc) {
        arrowIcon.setImageResource(arrowSrc);
    }


    /**
     * The string is turned into a color by CommonUtils.parseColor and set as a plain color
     * background on the root view, replacing its previous background.
     */
    public void setBackgroundColorString(String color) {
        int parsedColor = CommonUtils.parseColor(color);
        rootView.setBackground(new ColorDrawable(parsedColor));
    }

    public void setBackgroundColorInt(@ColorInt int color) {
        rootView.setBackground(new ColorDrawable(color));
    }
}
