/*
 * Opens a full-screen black dialog holding a single ImageView, then fills it either from a URL
 * through Glide or from a drawable resource. Both entry points share show, which builds and
 * displays the dialog before the image is set.
 */
package zenmeto.cn.xiaohui.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

/**
 * Shows a tapped photo (an avatar, a QR code) full screen on black; a tap closes it.
 */
public class Zoomer {

    public static void zoomPhoto(Activity activity, View source, String url) {
        ImageView image = show(activity);
        // show returns null for a missing or finishing activity, so no dialog opens and nothing is
        // loaded.
        if (image != null) {
            Glide.with(activity).load(url).into(image);
        }
    }

    public static void zoomPhoto(Activity activity, View source, @DrawableRes int resId) {
        ImageView image = show(activity);
        if (image != null) {
            image.setImageResource(resId);
        }
    }

    private static ImageView show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.BLACK);
        // The image fills the whole dialog, so a tap anywhere on it closes the dialog.
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // getWindow may be null; then only the image's own black background shows.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        dialog.show();
        return image;
    }
}
