package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad, not served): an item that
 * says which of a BaseMultiItemQuickAdapter's layouts shows it.
 */
public interface MultiItemEntity {
    int getItemType();
}
