/*
 * Stand-in for ImagePicker (com.lzy.imagepicker, the app's fork): how the picker's thumbnails and
 * previews are loaded; the app supplies it (Glide or Picasso). The fork passes the content uri.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height, Uri uri);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height, Uri uri);

    void clearMemoryCache();
}
