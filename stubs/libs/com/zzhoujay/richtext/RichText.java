/*
 * Stand-in for RichText (com.zzhoujay.richtext): shows HTML in a TextView. The text is parsed by
 * the framework's Html; each <img> shows the place holder, then the image, fetched off the main
 * thread (kept in the cache dir given to initCacheDir) and drawn in its box; links are drawn and
 * handled as the config says.
 */
package com.zzhoujay.richtext;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichText {
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("(src|width|height)\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
    private static File cacheDir;

    private final RichTextConfig config;
    private final WeakReference<TextView> textViewRef;
    private final List<ImageDrawable> images = new ArrayList<>();
    private int pending;

    RichText(RichTextConfig config, TextView textView) {
        this.config = config;
        this.textViewRef = new WeakReference<>(textView);
    }

    public static void initCacheDir(File dir) {
        cacheDir = dir == null ? null : new File(dir, "richText");
    }

    public static RichTextConfig.RichTextConfigBuild from(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    void show() {
        if (config.sync) {
            apply(parse());
        } else {
            WORKERS.execute(() -> {
                CharSequence text = parse();
                MAIN.post(() -> apply(text));
            });
        }
    }

    private CharSequence parse() {
        Map<String, int[]> htmlSizes = new HashMap<>();
        Matcher tag = IMG_TAG.matcher(config.source);
        while (tag.find()) {
            String src = null;
            int[] size = new int[2];
            Matcher attr = ATTR.matcher(tag.group());
            while (attr.find()) {
                String name = attr.group(1).toLowerCase();
                if (name.equals("src")) src = attr.group(2);
                else size[name.equals("width") ? 0 : 1] = parseInt(attr.group(2));
            }
            if (src != null && size[0] > 0 && size[1] > 0) htmlSizes.put(src, size);
        }
        // Only HTML is handled, through the framework's Html class; RichText's own parser and its
        // Markdown mode are not used in this stub.
        Spanned html = Html.fromHtml(config.source, Html.FROM_HTML_MODE_LEGACY, source -> {
            int[] given = config.resetSize ? null : htmlSizes.get(source);
            ImageHolder holder = given != null ? new ImageHolder(source, images.size(), given[0], given[1])
                    : new ImageHolder(source, images.size(), config.width, config.height);
            ImageDrawable drawable = new ImageDrawable(holder);
            images.add(drawable);
            return drawable;
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        for (URLSpan url : text.getSpans(0, text.length(), URLSpan.class)) {
            LinkHolder holder = new LinkHolder(url.getURL());
            if (config.linkFixCallback != null) config.linkFixCallback.fix(holder);
            int start = text.getSpanStart(url);
            int end = text.getSpanEnd(url);
            text.removeSpan(url);
            text.setSpan(new LinkSpan(holder), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.replace("px", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void apply(CharSequence text) {
        TextView textView = textViewRef.get();
        if (textView == null) {
            return;
        }
        for (ImageDrawable image : images) {
            Drawable placeHolder = config.placeHolder != null ? config.placeHolder.getDrawable(image.holder, config, textView) : null;
            image.setInner(placeHolder, textView);
        }
        if (config.clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
        pending = images.size();
        if (pending == 0) {
            done();
        }
        for (ImageDrawable image : images) {
            load(image);
        }
    }

    private void done() {
        if (config.callback != null) config.callback.done(true);
    }

    private void load(ImageDrawable image) {
        final String source = image.holder.getSource();
        WORKERS.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(source);
            } catch (IOException | RuntimeException e) {
                bitmap = null;
            }
            final Bitmap loaded = bitmap;
            MAIN.post(() -> {
                TextView textView = textViewRef.get();
                if (textView == null) return;
                if (loaded != null) {
                    image.setInner(new BitmapDrawable(textView.getResources(), loaded), textView);
                    textView.setText(textView.getText());
                }
                if (--pending == 0) done();
            });
        });
    }

    /** A local path or file: URI is read directly; anything else is fetched once into the cache dir. */
    private static Bitmap decode(String source) throws IOException {
        if (source == null || source.isEmpty()) {
            return null;
        }
        if (source.startsWith("/") || source.startsWith("file://")) {
            return BitmapFactory.decodeFile(source.startsWith("file://") ? Uri.parse(source).getPath() : source);
        }
        File cached = cacheDir == null ? null : new File(cacheDir, Integer.toHexString(source.hashCode()) + "_" + source.length());
        if (cached != null && cached.isFile()) {
            return BitmapFactory.decodeFile(cached.getPath());
        }
        try (InputStream in = new URL(source).openStream()) {
            if (cached == null || (!cacheDir.isDirectory() && !cacheDir.mkdirs())) {
                return BitmapFactory.decodeStream(in);
            }
            try (OutputStream out = new FileOutputStream(cached)) {
                byte[] buf = new byte[8192];
                for (int n = in.read(buf); n > 0; n = in.read(buf)) out.write(buf, 0, n);
            }
        }
        return BitmapFactory.decodeFile(cached.getPath());
    }

    /** The drawable an <img> becomes: its box, holding the place holder and then the image. */
    private final class ImageDrawable extends Drawable {
        final ImageHolder holder;
        private Drawable inner;

        ImageDrawable(ImageHolder holder) {
            this.holder = holder;
        }

        void setInner(Drawable drawable, TextView textView) {
            inner = drawable;
            int w = holder.width;
            int h = holder.height;
            if ((w <= 0 || h <= 0) && drawable != null) {
                w = drawable.getIntrinsicWidth();
                h = drawable.getIntrinsicHeight();
            }
            int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (config.autoFix && maxWidth > 0 && w > maxWidth) {
                h = h * maxWidth / w;
                w = maxWidth;
            }
            setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
        }

        @Override
        public void draw(Canvas canvas) {
            if (inner == null) {
                return;
            }
            Rect box = getBounds();
            int iw = inner.getIntrinsicWidth();
            int ih = inner.getIntrinsicHeight();
            if (iw <= 0 || ih <= 0) {
                inner.setBounds(box);
            } else if (config.scaleType == ImageHolder.ScaleType.fit_center) {
                float scale = Math.min((float) box.width() / iw, (float) box.height() / ih);
                int w = Math.round(iw * scale);
                int h = Math.round(ih * scale);
                int left = box.left + (box.width() - w) / 2;
                int top = box.top + (box.height() - h) / 2;
                inner.setBounds(left, top, left + w, top + h);
            } else {
                inner.setBounds(box.left, box.top, box.left + Math.min(iw, box.width()), box.top + Math.min(ih, box.height()));
            }
            inner.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            if (inner != null) inner.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (inner != null) inner.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /** A link drawn with its holder's colour and underline; a tap goes to the listener, or opens the URL. */
    private final class LinkSpan extends ClickableSpan {
        private final LinkHolder holder;

        LinkSpan(LinkHolder holder) {
            this.holder = holder;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(holder.getColor());
            paint.setUnderlineText(holder.isUnderLine());
        }

        @Override
        public void onClick(View widget) {
            if (config.urlClickListener != null && config.urlClickListener.urlClicked(holder.getUrl())) {
                return;
            }
            try {
                widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(holder.getUrl()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                // nothing views such links here
            }
        }
    }
}
