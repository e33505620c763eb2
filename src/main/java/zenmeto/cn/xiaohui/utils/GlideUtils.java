package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

/** Image loading into views through Glide. */
public class GlideUtils {
    private static final GlideUtils INSTANCE = new GlideUtils();

    public static GlideUtils getInstance() {
        return INSTANCE;
    }

    /** Loads the url's picture as a bitmap into the view, with placeholder and error pictures. */
    public void loadContextBitmap(Context context, String url, ImageView imageView,
                                  @DrawableRes int placeholder, @DrawableRes int error) {
        Glide.with(context).asBitmap().load(url).placeholder(placeholder).error(error).into(imageView);
    }
}
