/*
 * Stand-in for ImagePicker (com.lzy.imagepicker, the app's fork): one album of the app's Album
 * model: its name, folder and cover image.
 */
package com.lzy.imagepicker.models.album.entity;

import android.net.Uri;

public class AlbumItem {
    public String name;
    public String folderPath;
    public String coverImagePath;
    public Uri coverImageUri;

    public AlbumItem(String name, String folderPath, String coverImagePath, Uri coverImageUri) {
        this.name = name;
        this.folderPath = folderPath;
        this.coverImagePath = coverImagePath;
        this.coverImageUri = coverImageUri;
    }
}
