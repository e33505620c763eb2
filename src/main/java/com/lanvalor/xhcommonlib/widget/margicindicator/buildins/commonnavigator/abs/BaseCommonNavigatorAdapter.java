/*
 * Abstract source of a navigator's title count, one title view per index and its indicator.
 * Subclasses call notifyDataSetChanged after changing that data, and every DataSetObserver
 * registered through the shared DataSetObservable is told, so it can rebuild.
 */
package com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Supplies a CommonNavigator's titles and indicator.
 */
public abstract class BaseCommonNavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
