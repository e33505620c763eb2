package com.lanvalor.xhcommonlib.widget;

import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder that looks child views up by id once and keeps them.
 */
public class BaseRecViewHolder extends RecyclerView.ViewHolder {
    public View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public BaseRecViewHolder(@NonNull View itemView) {
        super(itemView);
        this.convertView = itemView;
    }

    /**
     * The child with this id (the item view itself for its own id), or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public View getView(int id) {
        return get(id);
    }

    public TextView getTextView(int id) {
        return get(id);
    }

    public ImageView getImageView(int id) {
        return get(id);
    }

    public CheckBox getCheckBox(int id) {
        return get(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return get(id);
    }

    public RecyclerView getRecyclerView(int id) {
        return get(id);
    }

    /**
     * Shows the text in the TextView with this id; null clears it.
     */
    public TextView setTextView(int id, CharSequence text) {
        TextView tv = getTextView(id);
        if (tv != null) {
            tv.setText(text == null ? "" : text);
        }
        return tv;
    }
}
