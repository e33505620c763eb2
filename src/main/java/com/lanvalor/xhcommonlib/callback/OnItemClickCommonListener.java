package com.lanvalor.xhcommonlib.callback;

/**
 * Told which item (and at which position) was picked.
 */
public interface OnItemClickCommonListener<T> {
    void onClick(T item, int position);
}
