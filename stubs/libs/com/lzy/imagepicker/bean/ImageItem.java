/*
 * Stand-in for ImagePicker (com.lzy.imagepicker, the app's fork): one picked image or video.
 * Two items are the same when path and time added match. The uri travels as text when the item is
 * serialized (android.net.Uri is not Serializable).
 */
package com.lzy.imagepicker.bean;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;
    public transient Uri uri;
    public String compressFilePath;
    public long videoDuration;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        return Objects.equals(path, other.path) && addTime == other.addTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, addTime);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String text = (String) in.readObject();
        uri = text == null ? null : Uri.parse(text);
    }

    /** A picked video rather than an image, told by its MIME type. */
    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }
}
