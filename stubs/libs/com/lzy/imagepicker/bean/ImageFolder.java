/*
 * Stand-in for ImagePicker (com.lzy.imagepicker, the app's fork): the images of one directory.
 * Two folders are the same when name and path match, ignoring case (either may be unset).
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable {
    public String name;
    public String path;
    public ImageItem cover;
    public ArrayList<ImageItem> images;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageFolder)) {
            return false;
        }
        ImageFolder other = (ImageFolder) o;
        return same(path, other.path) && same(name, other.name);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    @Override
    public int hashCode() {
        return (path == null ? 0 : path.toLowerCase().hashCode()) * 31 + (name == null ? 0 : name.toLowerCase().hashCode());
    }
}
