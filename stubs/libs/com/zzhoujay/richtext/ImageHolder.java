/*
 * Stand-in for RichText (com.zzhoujay.richtext): one image of the text: its source, the box it is
 * drawn in and how it is scaled into that box.
 */
package com.zzhoujay.richtext;

public class ImageHolder {
    /** none: the image at its own size from the box's corner; fit_center: scaled to fit the box, centred. */
    public enum ScaleType {
        none, fit_center
    }

    private final String source;
    private final int position;
    int width;
    int height;

    ImageHolder(String source, int position, int width, int height) {
        this.source = source;
        this.position = position;
        this.width = width;
        this.height = height;
    }

    public String getSource() {
        return source;
    }

    public int getPosition() {
        return position;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
