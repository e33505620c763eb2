package me.jessyan.art.http.imageloader;

/**
 * Stand-in for MVPArt's ImageLoader (me.jessyan:art, not served). The app only declares fields of
 * this type and clears them; it loads its images with Glide itself, so no member is needed.
 */
public final class ImageLoader {
    private ImageLoader() {
    }
}
