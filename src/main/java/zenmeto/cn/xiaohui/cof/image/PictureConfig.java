/*
 * Configuration object for the picture viewer, filled through its Builder and passed whole as a
 * serializable Intent extra. PictureViewerActivity reads it back under EXTRA_CONFIG and relies on
 * its defaults: an empty list, position 0, an empty download folder and placeholder 0, which means
 * none.
 */
package zenmeto.cn.xiaohui.cof.image;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What PictureViewerActivity shows: the image URLs, which one first, whether a "2/5" counter and a
 * download button appear, the folder (under the pictures folder) downloads go to, and the image
 * shown while one loads.
 */
public class PictureConfig implements Serializable {
    public static final String EXTRA_CONFIG = "picture_config";

    /**
     * Never null: the Builder replaces a null list with an empty one.
     */
    private ArrayList<String> listData = new ArrayList<>();
    private int position;
    private String downloadPath = "";
    private boolean showNumber;
    private boolean needDownload;
    private int placeHolder;

    public List<String> getListData() {
        return listData;
    }

    public int getPosition() {
        return position;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public boolean isShowNumber() {
        return showNumber;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    /**
     * Opens the picture viewer with the given configuration.
     */
    public void gotoActivity(Context context, PictureConfig config) {
        Intent intent = new Intent(context, PictureViewerActivity.class);
        // The config argument, not this instance, is the one sent to the viewer.
        intent.putExtra(EXTRA_CONFIG, config);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task, so
            // the flag is added for such callers.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class Builder {
        private final PictureConfig config = new PictureConfig();

        public Builder setListData(List<String> list) {
            // Copies the list, so later changes to the caller's list do not reach the viewer.
            config.listData = list == null ? new ArrayList<>() : new ArrayList<>(list);
            return this;
        }

        public Builder setPosition(int position) {
            config.position = position;
            return this;
        }

        public Builder setDownloadPath(String path) {
            config.downloadPath = path == null ? "" : path;
            return this;
        }

        public Builder setIsShowNumber(boolean show) {
            config.showNumber = show;
            return this;
        }

        public Builder needDownload(boolean need) {
            config.needDownload = need;
            return this;
        }

        public Builder setPlaceHolder(int drawableRes) {
            config.placeHolder = drawableRes;
            return this;
        }

        public PictureConfig build() {
            // Returns the builder's own instance, so further setter calls on the same Builder also
            // change configs already built.
            return config;
        }
    }
}
