/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer): an ImageView that takes a parsed SVGA
 * animation and shows its first embedded image as a still; it draws no frames. startAnimation
 * runs the animation's clock (frames / fps, times loops; 0 loops is endless) and, when it runs out,
 * clears the image if clearsAfterStop is set.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    private int loops;
    private boolean clearsAfterStop = true;
    private SVGAVideoEntity videoItem;
    private final Runnable stopper = this::stopAnimation;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        Bitmap still = null;
        if (videoItem != null) {
            for (byte[] image : videoItem.images.values()) {
                still = BitmapFactory.decodeByteArray(image, 0, image.length);
                if (still != null) break;
            }
        }
        setImageBitmap(still);
    }

    public void startAnimation() {
        removeCallbacks(stopper);
        if (videoItem != null && loops > 0 && videoItem.loopMillis() > 0) {
            postDelayed(stopper, videoItem.loopMillis() * loops);
        }
    }

    private void stopAnimation() {
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stopper);
        super.onDetachedFromWindow();
    }
}
