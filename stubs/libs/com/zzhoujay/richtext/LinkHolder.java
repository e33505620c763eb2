/*
 * Stand-in for RichText (com.zzhoujay.richtext): one link of the text and how it is drawn.
 */
package com.zzhoujay.richtext;

public class LinkHolder {
    private final String url;
    private int color = 0xFF4E89AE;
    private boolean underLine = true;

    LinkHolder(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }
}
