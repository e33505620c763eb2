/*
 * Stand-in for ImagePicker (com.lzy.imagepicker, the app's fork): a MediaStore loader whose
 * result is worked through off the main thread; the subscriptions are kept to be disposed of.
 */
package com.lzy.imagepicker;

import android.database.Cursor;

import androidx.loader.app.LoaderManager;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseDataSource implements LoaderManager.LoaderCallbacks<Cursor> {
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /** Stops the work still running on the loaded data. */
    public void dispose() {
        compositeDisposable.clear();
    }
}
