/*
 * Stand-in for RichText (com.zzhoujay.richtext): the settings of one rich text, gathered by
 * RichTextConfigBuild and applied by into(TextView).
 */
package com.zzhoujay.richtext;

import android.widget.TextView;

import com.zzhoujay.richtext.callback.Callback;
import com.zzhoujay.richtext.callback.DrawableGetter;
import com.zzhoujay.richtext.callback.LinkFixCallback;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

public final class RichTextConfig {
    final String source;
    ImageHolder.ScaleType scaleType = ImageHolder.ScaleType.none;
    int width;
    int height;
    boolean resetSize;
    boolean autoFix = true;
    boolean clickable;
    boolean sync;
    DrawableGetter placeHolder;
    LinkFixCallback linkFixCallback;
    OnUrlClickListener urlClickListener;
    Callback callback;

    private RichTextConfig(String source) {
        this.source = source == null ? "" : source;
    }

    public static final class RichTextConfigBuild {
        private final RichTextConfig config;

        RichTextConfigBuild(String source) {
            config = new RichTextConfig(source);
        }

        public RichTextConfigBuild scaleType(ImageHolder.ScaleType scaleType) {
            config.scaleType = scaleType;
            return this;
        }

        /** The box, in px, every image is drawn in (unless the HTML gives one and resetSize is off). */
        public RichTextConfigBuild size(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        /** True ignores the width and height the HTML gives an image. */
        public RichTextConfigBuild resetSize(boolean resetSize) {
            config.resetSize = resetSize;
            return this;
        }

        /** True shrinks an image wider than the TextView to its width. */
        public RichTextConfigBuild autoFix(boolean autoFix) {
            config.autoFix = autoFix;
            return this;
        }

        /** True makes links tappable. */
        public RichTextConfigBuild clickable(boolean clickable) {
            config.clickable = clickable;
            return this;
        }

        /** True builds the text on the calling thread; false on a worker, set on the main thread. */
        public RichTextConfigBuild sync(boolean sync) {
            config.sync = sync;
            return this;
        }

        public RichTextConfigBuild placeHolder(DrawableGetter placeHolder) {
            config.placeHolder = placeHolder;
            return this;
        }

        public RichTextConfigBuild linkFix(LinkFixCallback callback) {
            config.linkFixCallback = callback;
            return this;
        }

        public RichTextConfigBuild urlClick(OnUrlClickListener listener) {
            config.urlClickListener = listener;
            return this;
        }

        public RichTextConfigBuild done(Callback callback) {
            config.callback = callback;
            return this;
        }

        public RichText into(TextView textView) {
            RichText richText = new RichText(config, textView);
            richText.show();
            return richText;
        }
    }
}
