/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer): what SVGAParser read from an animation
 * file: its view box, frame rate, frame count and embedded images (encoded, by key, in file order).
 */
package com.opensource.svgaplayer;

import java.util.LinkedHashMap;
import java.util.Map;

public class SVGAVideoEntity {
    public final float width;
    public final float height;
    public final int fps;
    public final int frames;
    public final Map<String, byte[]> images;

    SVGAVideoEntity(float width, float height, int fps, int frames, Map<String, byte[]> images) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
        this.images = new LinkedHashMap<>(images);
    }

    /** How long one loop plays, in milliseconds. */
    long loopMillis() {
        return fps > 0 ? frames * 1000L / fps : 0;
    }
}
