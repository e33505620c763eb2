/*
 * Queries MediaStore for mp4 videos with a positive duration, either all of them or those whose
 * file path contains a given string, and groups them by folder for a picker. The constructor
 * starts a loader; when the cursor arrives, onLoadFinished reads it on an io thread into a list of
 * ImageFolder with an extra all-videos folder first, and delivers it on the main thread.
 * notifyLoaded then destroys the loader, keeps the list in the folders field and passes it to the
 * listener; on error the listener gets the field list instead.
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
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class VideoDataSource extends BaseDataSource {

    /**
     * Loader ids; the constructor starts one of them and onCreateLoader builds the matching query.
     */
    public static final int LOADER_ALL = 0;         //加载所有图片
    public static final int LOADER_BY_PATH = 1;     //根据路径，加载图片

    private ArrayList<ImageFolder> folders = new ArrayList<>();

    private static final String TAG = "ImageDataSource";


    /**
     * Order matters because columns are read by position, for example PROJECTION[6] is DATE_ADDED
     * for sorting and PROJECTION[1] is DATA for the path filter.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media._ID,
    };

    private FragmentActivity activity;
    private ImageDataSource.OnImagesLoadedListener listener;    //图片加载完成的回调接口


    public VideoDataSource(FragmentActivity activity, String path, ImageDataSource.OnImagesLoadedListener listener) {
        this.activity = activity;
        this.listener = listener;
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // A null path loads every matching video; otherwise the path reaches onCreateLoader in the
        // Bundle under the key "path".
        if (path == null) {
            loaderManager.initLoader(LOADER_ALL, null, this);//加载所有的图片
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            loaderManager.initLoader(LOADER_BY_PATH, bundle, this);//加载指定路径的图片
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        // The selection becomes "mime_type=? and duration > ?" with arguments video/mp4 and 0,
        // sorted newest first by date added.
        if (id == LOADER_ALL)
            cursorLoader = new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Video.Media.MIME_TYPE + "=? and " + MediaStore.Video.Media.DURATION + " > ?", new String[]{"video/mp4", "0"}, PROJECTION[6] + " DESC");
        // The path is wrapped as a LIKE pattern, so a path of DCIM becomes %DCIM% and matches any
        // file path containing it. An id other than the two constants leaves cursorLoader null.
        if (id == LOADER_BY_PATH)
            cursorLoader = new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Video.Media.MIME_TYPE + "=? and " + MediaStore.Video.Media.DURATION + " > ? and "
                            + PROJECTION[1] + " like ?",
                    new String[]{"video/mp4", "0", "%" + args.getString("path") + "%"}, PROJECTION[6] + " DESC");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {

       // The previous list is cleared; each scan fills a new list.
       folders.clear();

       // Start time, passed through to notifyLoaded for the elapsed-time logs.
       long s = System.currentTimeMillis();

        // The cursor is read inside subscribe, which subscribeOn moves to an io thread, and
        // results come back on the main thread. The disposable goes into compositeDisposable from
        // BaseDataSource.
        compositeDisposable.add(Observable.unsafeCreate(new ObservableSource<ArrayList<ImageFolder>>() {
            @Override
            public void subscribe(Observer<? super ArrayList<ImageFolder>> observer) {
                // This local list shadows the field, so the field stays cleared until notifyLoaded
                // assigns the finished list.
                ArrayList<ImageFolder> folders = new ArrayList<>();
                if (data != null) {
                    if (data.moveToFirst()) {
                        ArrayList<ImageItem> allImages = new ArrayList<>();//所有图片的集合,不分文件夹
                        do {

                            // Rows whose cursor lacks the duration column, or whose duration is
                            // not positive, are skipped even though the query already asks for
                            // duration > 0.
                            if(data.getColumnIndex(PROJECTION[7]) != -1){
                                long duration = data.getLong(data.getColumnIndexOrThrow(PROJECTION[7]));
                                if(duration > 0){
                                    String name = data.getString(data.getColumnIndexOrThrow(PROJECTION[0]));
                                    String path = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]));
                                    long size = data.getLong(data.getColumnIndexOrThrow(PROJECTION[2]));
                                    int width = data.getInt(data.getColumnIndexOrThrow(PROJECTION[3]));
                                    int height = data.getInt(data.getColumnIndexOrThrow(PROJECTION[4]));
                                    String mimeType = data.getString(data.getColumnIndexOrThrow(PROJECTION[5]));
                                    long addTime = data.getLong(data.getColumnIndexOrThrow(PROJECTION[6]));
                                    String id = data.getString(data.getColumnIndexOrThrow(PROJECTION[8]));


                                    // The content uri is built from the row id, e.g. id 42 gives
                                    // the external video uri with /42 appended.
                                    Uri contentUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                                    ImageItem imageItam = new ImageItem();
                                    imageItam.name = name;
                                    imageItam.path = path;
                                    imageItam.uri = contentUri;
                                    imageItam.size = size;
                                    imageItam.width = width;
                                    imageItam.height = height;
                                    imageItam.mimeType = mimeType;
                                    imageItam.addTime = addTime;
                                    imageItam.videoDuration = duration;

                                    Lmsg.i(TAG, "imageItam  : " + GsonUtil.objToJsonStr(imageItam));

                                    allImages.add(imageItam);


                                    File imageFile = new File(path);
                                    File folderFile = imageFile.getParentFile();
                                    ImageFolder folder = new ImageFolder();
                                    // A path with no parent leaves this folder's name and path
                                    // unset.
                                    if (folderFile != null) {
                                        folder.name = folderFile.getName();
                                        folder.path = folderFile.getAbsolutePath();
                                    }
                                    // Folder matching goes through ImageFolder equality. Because
                                    // rows arrive newest first, the first video seen in a folder
                                    // becomes its cover and later ones are appended to its images.
                                    if (!folders.contains(folder)) {
                                        ArrayList<ImageItem> images = new ArrayList<>();
                                        images.add(imageItam);
                                        folder.cover = imageItam;
                                        folder.images = images;
                                        folders.add(folder);
                                    } else {
                                        ImageFolder f = folders.get(folders.indexOf(folder));
                                        f.images.add(imageItam);
                                    }
                                }
                            }

                        } while (data.moveToNext());

                        //防止没有图片报异常

                        if (data.getCount() > 0 && allImages.size() > 0) {
                            //构造所有图片的集合
                            ImageFolder allImagesFolder = new ImageFolder();
                            // Reached only when at least one row passed the duration check; the
                            // cover is allImages.get(0), the newest video.
                            allImagesFolder.name = activity.getResources().getString(R.string.ip_all_images);
                            allImagesFolder.path = "/";
                            allImagesFolder.cover = allImages.get(0);
                            allImagesFolder.images = allImages;
                            folders.add(0, allImagesFolder);  //确保第一条是所有图片 ~
                        }
                    }
                }
                // A null or empty cursor still emits an empty list. Only onNext is signalled,
                // never onComplete, so the noOp completion callback does not run.
                observer.onNext(folders);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (folders)->{ notifyLoaded(loader, s ,folders);},
                        (throwable)->{ notifyError(loader, throwable);},
                        ()->{ noOp();})

        );

    }

    private void notifyLoaded(Loader<Cursor> loader, long s, ArrayList list)  throws Exception{
        // This runs after the cursor has been fully read, so removing the loader no longer affects
        // the rows, and later MediaStore changes do not rerun onLoadFinished.
        activity.getSupportLoaderManager().destroyLoader(loader.getId());
        // The field now holds the list built on the io thread, with the all-videos folder at index
        // 0 when present.
        folders = list;
        Lmsg.i("ImageDataSourceC", "video need time : " + (System.currentTimeMillis() - s));
        listener.onImagesLoaded(folders);
        Lmsg.i("ImageDataSourceC", "video need time : " + (System.currentTimeMillis() - s));
    }

    private void notifyError(Loader<Cursor> loader, Throwable throwable)  throws Exception{
        activity.getSupportLoaderManager().destroyLoader(loader.getId());
        // The field was cleared at the start of onLoadFinished, so the listener receives an empty
        // list.
        listener.onImagesLoaded(folders);
    }

    private static void noOp() throws Exception {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        System.out.println("--------");
    }
}
