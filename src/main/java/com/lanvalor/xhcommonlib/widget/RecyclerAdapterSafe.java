/*
 * Wraps RecyclerView binding so a subclass's binding code never runs for a finishing or destroyed
 * Activity or an out-of-range position, and so whatever it throws is logged instead of propagated.
 * Both framework bind overloads make the same checks and then call the matching
 * onBindViewHolderSafe, which is what subclasses override.
 */
package com.lanvalor.xhcommonlib.widget;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * 防止RecyclerView.Adapter，onBindViewHolder 时Activity 已经被destroy，而引发Crash
 */
public abstract class RecyclerAdapterSafe<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final String TAG = "RecyclerAdapterSafe";

    /**
     * Only Activity contexts are checked for finishing or destroyed; any other context passes.
     */
    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        Context context = holder.itemView.getContext();
        if (context == null)
            return;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
                return;
        }
        // With 5 items, position 5 is skipped.
        if (position > getItemCount() - 1)
            return;

        // A caught failure leaves the holder as it was before this bind.
        try {
            onBindViewHolderSafe(holder, position);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        } catch (OutOfMemoryError oo) {
            LogUtils.e(TAG, oo);
            System.gc();
        } catch (Error e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position, @NonNull List<Object> payloads) {
        Context context = holder.itemView.getContext();
        if (context == null)
            return;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
                return;
        }
        if (position > getItemCount() - 1)
            return;
        try {
            onBindViewHolderSafe(holder, position, payloads);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        } catch (OutOfMemoryError oo) {
            LogUtils.e(TAG, oo);
            System.gc();
        } catch (Error e) {
            LogUtils.e(TAG, e);
        }
    }


    /**
     * By default this goes to RecyclerView's payload bind, which calls the two-argument
     * onBindViewHolder above, so the checks run again and then onBindViewHolderSafe(holder,
     * position) is called.
     */
    public void onBindViewHolderSafe(@NonNull T holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }


    /**
     * Empty by default; subclasses bind their views here.
     */
    public void onBindViewHolderSafe(@NonNull T holder, int position) {
    }

}
