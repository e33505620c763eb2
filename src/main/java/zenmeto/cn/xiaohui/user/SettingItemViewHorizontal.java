/*
 * Horizontal settings entry built as a ConstraintLayout that always inflates
 * listitem_user_fragment_entrance_horizontal into itself. The constructor reads the title and icon
 * resource from the SettingItemView styleable and fills the title and icon views, and the setters
 * update those views afterwards. setGreyImage changes the title color at once. For remote images
 * the flag is read only when a download finishes in setImage, so it must be set before setImage
 * for the icon to come out grey.
 */
package zenmeto.cn.xiaohui.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.opensource.svgaplayer.SVGAImageView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.BitmapUtils;
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter;
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader;

/**
 * 水平布局的 SettingItemView.
 */
public class SettingItemViewHorizontal extends ConstraintLayout {
    private final Context context;
    private final ImageView icon;
    private TextView titleText;
    @DrawableRes
    private int imageResId;
    private String title;
    private int imageLoops = 0;
    private TextView badgeText;
    private ConstraintLayout rootView;
    //展示需要 灰色needGreyImage，所以需要在这里做判断参数
    private boolean greyed;

    public SettingItemViewHorizontal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        // Only indices 3, read as the title string, and 2, read as the icon resource, are used;
        // there is no layout attribute here because the layout is fixed.
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int id = ta.getIndex(i);
            if (id == 3) {
                // 标题
                title = ta.getString(id);
            } else if (id == 2) {
                // 图标
                imageResId = ta.getResourceId(id, 0);
            }
        }
        ta.recycle();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_user_fragment_entrance_horizontal, this);
        icon = view.findViewById(zenmeto.cn.xiaohui.user.R.id.ivIcon);
        titleText = view.findViewById(zenmeto.cn.xiaohui.user.R.id.tvTitle);
        titleText.setText(title);
        badgeText = view.findViewById(R.id.setting_item_badge);
        rootView = view.findViewById(R.id.cl_root_view);
        // Zero means no icon attribute was given.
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
     * 设置线上的icon
     */
    public void setImage(String imageUrl) {
        // SVGA URLs shown in an SVGAImageView go through Glide as a PictureDrawable without disk
        // caching; the greyed flag does not apply on this path.
        if (SvgaLoader.isSvga(imageUrl) && icon instanceof SVGAImageView) {
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context)
                    .as(PictureDrawable.class)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(imageUrl)
                    .listener(new SvgSoftwareLayerSetter()).into(icon);
        } else {
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.shape_gray_oval).error(R.drawable.shape_gray_oval);
            // A custom target replaces the plain into(ImageView) so each callback can choose what
            // to show; its view field is the icon passed in here.
            Glide.with(context).load(imageUrl).apply(options).into(new CustomViewTarget<ImageView, Drawable>(icon) {

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // On failure, and likewise when the request is cleared, the icon falls back to
                    // the gray oval.
                    view.setImageResource(R.drawable.shape_gray_oval);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // In grey mode the drawable is converted to a bitmap, and the result of
                    // BitmapUtils.createGreyBitmap is shown instead of the drawable.
                    if (greyed) {
                        // 灰度图像.
                        icon.setImageBitmap(BitmapUtils.createGreyBitmap(ImageUtils.drawable2Bitmap(resource)));
                    } else {
                        view.setImageDrawable(resource);
                    }
                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    view.setImageResource(R.drawable.shape_gray_oval);
                }
            });
        }
    }

    /**
     * 设置图片为灰色.
     * 将title也设置为灰色吧.
     */
    public void setGreyImage(boolean need) {
        // Only the title color changes immediately; an icon already shown is not recolored until
        // setImage loads again.
        this.greyed = need;
        if (greyed) {
            titleText.setTextColor(context.getResources().getColor(zenmeto.cn.xiaohui.user.R.color.color_9));
        } else {
            titleText.setTextColor(context.getResources().getColor(zenmeto.cn.xiaohui.user.R.color.color_3));
        }
    }


    /**
     * Sets a local drawable directly; greyed does not affect it.
     */
    public void setImageRes(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }

    public void setImageVisible(boolean visible) {
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContainerHeight(int height) {
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.height = height;
        rootView.setLayoutParams(lp);
    }

    /**
     * Counts above zero show the number, e.g. 3 as "3"; zero or less hides the badge.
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

    //设置背景颜色
    public void setBackgroundColor(String color) {
        // Parses the string with CommonUtils.parseColor and sets it as a plain color background on
        // the root view only. Because this method takes a String, it overloads the framework's
        // setBackgroundColor(int) rather than overriding it.
        int parsedColor = CommonUtils.parseColor(color);
        rootView.setBackground(new ColorDrawable(parsedColor));
    }
}
