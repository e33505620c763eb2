/*
 * Stand-in for ImagePicker (com.lzy.imagepicker, the app's fork): loads the device's images from
 * MediaStore (all of them, or those whose path contains the given one), newest first, groups them
 * by directory behind an "all images" folder, and hands the folders to the listener on the main
 * thread. GIFs are left out unless the picker shows them.
 */
package com.lzy.imagepicker;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ImageDataSource extends BaseDataSource {
    public static final int LOADER_ALL = 0;
    public static final int LOADER_BY_PATH = 1;

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID,
    };

    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> imageFolders);
    }

    private final FragmentActivity activity;
    private final OnImagesLoadedListener listener;

    public ImageDataSource(FragmentActivity activity, String path, OnImagesLoadedListener listener) {
        this.activity = activity;
        this.listener = listener;
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        if (path == null) {
            loaderManager.initLoader(LOADER_ALL, null, this);
        } else {
            Bundle args = new Bundle();
            args.putString("path", path);
            loaderManager.initLoader(LOADER_BY_PATH, args, this);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        if (id == LOADER_BY_PATH && args != null) {
            selection = PROJECTION[1] + " like ?";
            selectionArgs = new String[]{"%" + args.getString("path") + "%"};
        }
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection, selectionArgs, PROJECTION[6] + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull final Loader<Cursor> loader, final Cursor data) {
        final boolean showGif = ImagePicker.getInstance().isShowGif();
        final String allName = activity.getString(R.string.ip_all_images);
        compositeDisposable.add(Observable.fromCallable(() -> group(data, showGif, allName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folders -> {
                    LoaderManager.getInstance(activity).destroyLoader(loader.getId());
                    listener.onImagesLoaded(folders);
                }, error -> {
                    LoaderManager.getInstance(activity).destroyLoader(loader.getId());
                    listener.onImagesLoaded(new ArrayList<>());
                }));
    }

    private static ArrayList<ImageFolder> group(Cursor data, boolean showGif, String allName) {
        ArrayList<ImageFolder> folders = new ArrayList<>();
        ArrayList<ImageItem> all = new ArrayList<>();
        if (data != null && data.moveToFirst()) {
            do {
                String mimeType = data.getString(data.getColumnIndexOrThrow(PROJECTION[5]));
                String path = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]));
                if (path == null || (!showGif && "image/gif".equalsIgnoreCase(mimeType))) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.name = data.getString(data.getColumnIndexOrThrow(PROJECTION[0]));
                item.path = path;
                item.size = data.getLong(data.getColumnIndexOrThrow(PROJECTION[2]));
                item.width = data.getInt(data.getColumnIndexOrThrow(PROJECTION[3]));
                item.height = data.getInt(data.getColumnIndexOrThrow(PROJECTION[4]));
                item.mimeType = mimeType;
                item.addTime = data.getLong(data.getColumnIndexOrThrow(PROJECTION[6]));
                item.uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        data.getString(data.getColumnIndexOrThrow(PROJECTION[7])));
                all.add(item);
                File dir = new File(path).getParentFile();
                ImageFolder folder = new ImageFolder();
                if (dir != null) {
                    folder.name = dir.getName();
                    folder.path = dir.getAbsolutePath();
                }
                int index = folders.indexOf(folder);
                if (index < 0) {
                    folder.cover = item;
                    folder.images = new ArrayList<>();
                    folder.images.add(item);
                    folders.add(folder);
                } else {
                    folders.get(index).images.add(item);
                }
            } while (data.moveToNext());
        }
        if (!all.isEmpty()) {
            ImageFolder allFolder = new ImageFolder();
            allFolder.name = allName;
            allFolder.path = "/";
            allFolder.cover = all.get(0);
            allFolder.images = all;
            folders.add(0, allFolder);
        }
        return folders;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
